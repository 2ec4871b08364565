/*
 * Runs the account-deletion screen. Tapping the delete button sends the cached login's cardId to
 * DeleteAccountPresenter. When the presenter reports success, the screen shows a toast, clears the
 * saved login and finishes every task of the app.
 */
package com.dorverix.app.ui.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.mvp.contract.DeleteAccountContract
import com.dorverix.app.mvp.presenter.DeleteAccountPresenter

class ZhuXiaoUI : FullUI(), DeleteAccountContract.View {

    private val mPresenter by lazy { DeleteAccountPresenter() }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ZhuXiaoUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_zhuxiao)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // The view is attached here, before the click listeners below exist, so a delete request
        // can never run without a view to receive its callback.
        mPresenter.attachView(this)

        findViewById<ShadeView>(R.id.back).setMultipleClick { finish() }
        findViewById<TextView>(R.id.btnDel).setMultipleClick {
            val d = JsonObject()
            // With no cached login, cardId is null, and Gson's addProperty then stores a JSON null
            // instead of omitting the key.
            d.addProperty("cardId", YouMiApplication.loginData?.cardId)
            mPresenter.deleteAccount(d)
        }
    }

    override fun deleteAccountSuccess() {
        showToast("注销成功")
        // The cached login is cleared before the app closes, so a later launch does not come back
        // as the deleted account.
        YouMiApplication.saveLoginCache(null)
        exitAPP()
    }

    private fun exitAPP() {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = activityManager.appTasks
        // Each AppTask is finished and removed from the recent-tasks list, which closes all of the
        // app's screens, not only this one.
        for (task in tasks) {
            task.finishAndRemoveTask()
        }
    }

}
