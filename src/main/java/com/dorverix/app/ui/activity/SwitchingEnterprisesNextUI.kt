/*
 * Shows one company passed in the launch intent and lets the user switch into it, or quit or
 * dissolve it. onCreate reads the CompanyList extra written by start, attaches both presenters and
 * wires the clicks. The swap presenter answers through swapCompanySuccess, which posts a
 * JoinQiYeEvent and closes the screen. The quit presenter answers through quitCompanySuccess or
 * dissolutionCompanySuccess, and both of those open LoginUI.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.dialog.MessageDialog
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.event.JoinQiYeEvent
import com.dorverix.app.mvp.contract.QuitCompanyContract
import com.dorverix.app.mvp.contract.SwapCompanyContract
import com.dorverix.app.mvp.presenter.QuitCompanyPresenter
import com.dorverix.app.mvp.presenter.SwapCompanyPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 选择企业身份下一页。
 *
 */
class SwitchingEnterprisesNextUI : FullUI(), SwapCompanyContract.View, QuitCompanyContract.View {
    var bean: CompanyList? = null
    private val swapCompanyPresenter by lazy { SwapCompanyPresenter() }

    //退出企业
    private val quitCompanyPresenter by lazy { QuitCompanyPresenter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_switching_enterprises_next)

        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()

        // Both presenters are attached before any click handler exists, so every request made from
        // this screen has a view to report back to.
        swapCompanyPresenter.attachView(this)
        quitCompanyPresenter.attachView(this)

        findViewById<ShadeView>(R.id.back).setMultipleClick { finish() }

        // The cast is non-null, so the screen expects to be opened through start, which stores the
        // company under the same "Bean" key.
        bean = intent.getSerializableExtra("Bean") as CompanyList

        findViewById<TextView>(R.id.tvName).text = bean?.companyName

        // The request body combines the logged-in user's phone and id with this company's id and
        // card id.
        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            val `object` = JsonObject()
            `object`.addProperty("mobile", YouMiApplication.loginData?.phone)
            `object`.addProperty("userId", YouMiApplication.loginData?.userId)
            `object`.addProperty("companyId", bean?.companyId)
            `object`.addProperty("cardId", bean?.cardId)
            swapCompanyPresenter.swapCompany(`object`, bean)
        }

        //退出企业
        findViewById<TextView>(R.id.btn2).setMultipleClick {
            // Equal roleId and companyId select the dissolve wording. For example, roleId 7 and
            // companyId 7 ask about dissolving, while roleId 3 and companyId 7 ask about quitting.
            MessageDialog(this).setMessage(
                if (bean?.roleId
                    == bean?.companyId
                ) "是否需要解散该企业?" else "是否需要退出该企业?"
            ).setConfirmClick {
                // The confirm handler repeats the same comparison, so the request it sends always
                // matches the message the dialog showed.
                if (bean?.roleId
                    == bean?.companyId
                ) {
                    quitCompanyPresenter.dissolutionCompanyContract(
                        bean?.companyId.toString(), bean?.cardId.toString()
                    )
                } else {
                    quitCompanyPresenter.quitCompanyContract(
                        bean?.companyId.toString(), bean?.cardId.toString()
                    )
                }
            }.show()
        }
    }

    override fun swapCompanySuccess(data: UserInfo) {
        // Any EventBus subscriber is told about the switch before this screen closes.
        EventBus.getDefault().post(JoinQiYeEvent())
        finish()
    }

    override fun quitCompanySuccess() {
        showToast(this, "退出成功")
        // The success callbacks open the login screen without finishing this one.
        LoginUI.start(this)

    }

    override fun dissolutionCompanySuccess() {
        showToast(this, "退出成功")
        LoginUI.start(this)
    }

    companion object {
        fun start(context: Context, bean: CompanyList) {
            val intent = Intent(context, SwitchingEnterprisesNextUI::class.java)
            intent.putExtra("Bean", bean)
            context.startActivity(intent)
        }
    }

}
