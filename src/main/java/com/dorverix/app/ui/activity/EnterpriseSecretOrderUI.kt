/*
 * Lets the user set a name and password for the company whose id arrives in the launching intent,
 * submits them through CreateCardPresenter, then reloads the user's info and picks the next
 * screen. start() packs the extras, and onCreate reads them and attaches both presenters before
 * any click can fire. After a successful submit, createCardSuccess calls GetUserInfoPresenter,
 * whose result comes back through binData. binData then routes either to the home screen or back
 * to the enterprise-switching screen.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.AppManager
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.event.JoinQiYeEvent
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.CreateCardContract
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.dorverix.app.mvp.presenter.CreateCardPresenter
import com.dorverix.app.mvp.presenter.GetUserInfoPresenter
import com.telbelix.base.IBaseView
import kotlinx.android.synthetic.main.ui_enterprise_secret_order.*
import org.greenrobot.eventbus.EventBus

class EnterpriseSecretOrderUI : FullUI(), CreateCardContract.View, GetUserInfoContract.View {

    private var isEdit = false //编辑企业秘钥
    private var companyId = ""
    private var companyName = ""

    private val mPresenter: CreateCardPresenter by lazy {
        CreateCardPresenter()
    }

    private val getUserInfoPresenter: GetUserInfoPresenter by lazy {
        GetUserInfoPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_enterprise_secret_order)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        // Both presenters must be attached before the button handlers run, because their results
        // come back through this activity's createCardSuccess and binData callbacks.
        mPresenter.attachView(this)
        getUserInfoPresenter.attachView(this)
        isEdit = intent.getBooleanExtra("ID", false)
        // start() always writes "ID1" and "Title"; launching this screen without "ID1" makes the
        // !! throw in onCreate.
        companyId = intent.getStringExtra("ID1")!!
        companyName = intent.getStringExtra("Title") ?: ""
        back.setMultipleClick {
            finish()
        }
        btnPost.setMultipleClick {
            // et2 (the password) is checked before et3 (the name), so only the first empty field's
            // hint is shown as the toast and nothing is sent.
            if (et2.text.isNullOrEmpty()) {
                showToast(et2.hint.toString())
                return@setMultipleClick
            }
            if (et3.text.isNullOrEmpty()) {
                showToast(et3.hint.toString())
                return@setMultipleClick
            }
            val jsonObject = JsonObject()
            jsonObject.addProperty("name", et3.text.toString())
            jsonObject.addProperty("companyId", companyId)
            jsonObject.addProperty("password", et2.text.toString())
            // style and useBg are always sent as fixed values, a number and a string "0"
            // respectively.
            jsonObject.addProperty("style", 0)
            jsonObject.addProperty("useBg", "0")
            // If no login data is present, the phone property is added with a null value rather
            // than left out.
            jsonObject.addProperty("phone", YouMiApplication.getLoginData()?.phone)
            // isEdit comes straight from the "ID" extra, false unless the caller passed true.
            mPresenter.createCard(jsonObject, isEdit, false)
        }
    }

    override fun createCardSuccess() {
        // An empty JsonObject is sent as the request body; the fetched user info is delivered to
        // binData.
        getUserInfoPresenter.getUserInfo(JsonObject())
    }

    override fun binData(data: UserInfoBean) {
        // Checks the activity stack for a live SwitchingEnterprisesUI instance to choose where to
        // go next.
        val activityList = AppManager.getActivitys().filter {
            it is SwitchingEnterprisesUI
        }
        if (activityList.isEmpty()) {
            AppHomeUI.start(this)
        } else {
            // The two events are posted before SwitchingEnterprisesUI is started again, so
            // existing subscribers hear about the change first.
            EventBus.getDefault().post(JoinQiYeEvent())
            EventBus.getDefault().post(SwitchingEvent())
            SwitchingEnterprisesUI.start(this)
        }
    }

    companion object {
        /**
         * companyName may be null; onCreate turns a null "Title" extra into "".
         */
        fun start(context: Context, isEdit: Boolean = false, companyId: String, companyName: String? = "") {
            val intent = Intent(context, EnterpriseSecretOrderUI::class.java)
            intent.putExtra("ID", isEdit)
            intent.putExtra("ID1", companyId)
            intent.putExtra("Title", companyName)
            context.startActivity(intent)
        }
    }

}
