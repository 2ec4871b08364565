/*
 * Launch screen that either shows the privacy-policy dialogs on first run or goes straight to
 * routing the user. Until the "Privacy" preference is stored, the first dialog's agree path (or
 * the second dialog's agree path) requests storage and phone permissions, and every permission
 * outcome calls toHome. toHome initialises the SDKs, sets initSuccess, stores the preference and
 * calls tryJumpHomeUI. tryJumpHomeUI does nothing until initSuccess is true, then opens
 * registration, login or home depending on the saved login data. The presenter's list callback
 * routes separately, by whether the company list is empty.
 */
package com.dorverix.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.aliyun.mvp.presenter.StsTokenManager
import com.base.library.dialog.MessageDialog
import com.base.library.permission.PermissionHandler
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.PreferenceUtils
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.mvp.contract.ChoosingBusinessListContract
import com.dorverix.app.mvp.presenter.ChoosingBusinessListPresenter
import com.dorverix.app.ui.dialog.PrivacyPolicyDialog
import com.dorverix.app.ui.dialog.PrivacyPolicyNextDialog

/**
 * Acts as the presenter's view, so company-list results arrive in bindCommodityList.
 */
class WelcomeUI : BaseUI(), ChoosingBusinessListContract.View {

    /**
     * Gate for tryJumpHomeUI; set by init when privacy was already accepted, by toHome, and by the
     * last pager page's click.
     */
    var initSuccess = false
    private var isCopySuccess = false
    private var privacyPolicyDialog: PrivacyPolicyDialog? = null
    private var privacyPolicyNextDialog: PrivacyPolicyNextDialog? = null
    /**
     * Set in the STS refresh callback whether or not a token came back.
     */
    private var stsInitSuccess = false

    /**
     * Created on first access, which is the attachView call in onCreate.
     */
    private val choosingBusinessListPresenter: ChoosingBusinessListPresenter by lazy {
        ChoosingBusinessListPresenter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_welcome)

        choosingBusinessListPresenter.attachView(this)

        init()
    }


    fun init() {
        // 第一次进入APP才会弹出隐私政策
        if (!PreferenceUtils.getPrefBoolean(this, "Privacy", false)) {
            showPrivacyPolicyDialog()
        } else {
            // Must be set before the jump, because tryJumpHomeUI returns immediately while
            // initSuccess is false.
            initSuccess = true
            tryJumpHomeUI()
        }

        var viewPager = findViewById<ViewPager>(R.id.vp_media)
        PreferenceUtils.getPrefBoolean(this, "isFirst", true)
    }


    fun tryJumpHomeUI() {
        if (!initSuccess) {
            return
        }
        // A null login record makes phone, companyId and cardId read as null, which isNullOrEmpty
        // treats as empty.
        if (YouMiApplication.isLogin()) {
            if (YouMiApplication.getLoginData()?.phone.isNullOrEmpty()) {
                RegistrationUI.start(this)
            } else {
                // Home needs a companyId and a cardId that are both non-empty and not "0"; e.g.
                // companyId "12" with cardId "0" goes to LoginUI.
                if ((YouMiApplication.getLoginData()?.companyId.isNullOrEmpty())
                    || ("0" == YouMiApplication.getLoginData()?.companyId)
                    || (YouMiApplication.getLoginData()?.cardId.isNullOrEmpty())
                    || ("0" == YouMiApplication.getLoginData()?.cardId)
                ) {
                    LoginUI.start(this)
                } else {
                    AppHomeUI.start(this)
                }
            }
        } else {
            LoginUI.start(this)
        }

    }


    private fun initStsToken() {
        // A null token only adds a toast; the flag and the jump attempt follow in both cases.
        StsTokenManager.getInstance().refreshStsToken { ossToken, error ->
            if (ossToken == null) {
                showToast(error)
            }
            stsInitSuccess = true
            tryJumpHomeUI()
        }
    }

    //隐私协议政策
    private fun showPrivacyPolicyDialog() {
        // The dialog is built once and reused on later calls; its callback receives a string code.
        if (privacyPolicyDialog == null) {
            privacyPolicyDialog = PrivacyPolicyDialog(this) {
                when (it) {
                    "1" -> {
                        showNextPrivacyPolicyDialog()
                    }
                    "2" -> {
                        // Code "2" asks for storage and phone permissions; granted, denied and
                        // never-ask all lead to toHome, so refusal does not block startup.
                        requestPermission(
                            arrayOf(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_PHONE_STATE"
                            ), object : PermissionHandler() {

                                override fun onGranted() {
                                    toHome()
                                }

                                override fun onDenied() {
                                    toHome()//拒绝之后继续运行
                                }

                                override fun onNeverAsk(): Boolean {
                                    toHome()
                                    // Returning true reports that the never-ask case was handled
                                    // here.
                                    return true
                                }
                            }
                        )
                    }
                    else -> {
                    }
                }
            }.setTvMsg()


        }
        privacyPolicyDialog?.show()
    }


    fun toHome() {
        // SDKs are initialised only after the user agrees, before the agreement is stored and
        // routing runs.
        YouMiApplication.getInstance().initAllSdk()
        initSuccess = true
        // Persisting true makes init skip both dialogs on later launches.
        PreferenceUtils.setPrefBoolean(this, "Privacy", true)
        tryJumpHomeUI()
    }


    /**
     * Built once and reused, like the first dialog.
     */
    fun showNextPrivacyPolicyDialog() {
        if (privacyPolicyNextDialog == null) {
            privacyPolicyNextDialog =
                PrivacyPolicyNextDialog(this) {
                    when (it) {
                        "1" -> {
                            // Code "1" closes the screen without storing "Privacy", so the next
                            // launch shows the first dialog again.
                            finish()
                        }
                        "2" -> {
                            // Code "2" runs the same permission request, and every outcome calls
                            // toHome.
                            requestPermission(
                                arrayOf(
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_PHONE_STATE"
                                ), object : PermissionHandler() {

                                    override fun onGranted() {
                                        toHome()
                                    }

                                    override fun onDenied() {
                                        toHome()
                                    }

                                    override fun onNeverAsk(): Boolean {
                                        toHome()
                                        return true
                                    }
                                }
                            )
                        }
                        else -> {
                        }
                    }
                }.setTvMsg()


        }
        privacyPolicyNextDialog?.show()
    }


    private fun showNoPermissionDialog() {
        // The dialog has only a confirm action, which opens this app's system details page by its
        // package URI and then closes this screen.
        MessageDialog(this)
            .setNoCancelStyle()
            .setMessage("在设置-应用程序 开启存储，电话权限，以保证功能的正常使用")
            .setConfirmClick { _ ->
                val uri = Uri.parse("package:" + packageName)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                startActivity(intent)
                finish()
            }
            .show()
    }


    /**
     * An empty or null company list opens InformationUI1; any entries open ChoosingBusinessUI.
     */
    override fun bindCommodityList(
        isRefresh: Boolean,
        data: MutableList<CompanyList>?,
    ) {
        if (data.isNullOrEmpty()) {
            InformationUI1.start(this)
        } else {
            ChoosingBusinessUI.start(this)
        }
    }

    /**
     * Inner class, so page clicks can set the activity's initSuccess and call tryJumpHomeUI.
     */
    inner class WelcomeAdapter : PagerAdapter() {

        /**
         * The page count comes from this array; all three pages show the same drawable.
         */
        private val drawables = intArrayOf(R.drawable.logo,R.drawable.logo,R.drawable.logo)

        override fun getCount(): Int {
            return drawables.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val view = ImageView(container.context)
            view.setBackgroundResource(drawables[position])
            // Only the final page (position 2 of 3) gets a click handler.
            if (position == drawables.size - 1) {
                view.setMultipleClick {

                    // Stores "isFirst" as false, then opens the gate and attempts the jump.
                    PreferenceUtils.setPrefBoolean(
                        container.context,
                        "isFirst",
                        false
                    )
                    initSuccess = true
                    tryJumpHomeUI()

                }
            }
            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches a page to its key.
            return view === obj
        }
    }
}
