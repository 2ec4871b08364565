/*
 * Settings screen that reports and clears the app cache, toggles a stored boolean preference,
 * shows the installed version name and routes to web pages, other setting screens, logout and the
 * system app-details page. All wiring happens once in onCreate through click listeners, while
 * onResume refreshes the notification indicator each time the screen returns to the foreground.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.PreferenceUtils
import com.base.library.view.ShadeView
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.utils.CacheUtil

class SettingUI : FullUI() {

    companion object {
        /**
         * Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which this does not
         * add, so callers should pass an Activity.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_setting)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        // If size calculation throws, the label keeps whatever text the layout gave it.
        try {
            findViewById<TextView>(R.id.tvClean).text =
                CacheUtil.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<ConstraintLayout>(R.id.btnClean).setMultipleClick {
            CacheUtil.clearAllCache(this)
            showToast(this, "缓存已清理")
            // Re-reads the size after clearing so the label shows what remains rather than the old
            // total.
            try {
                findViewById<TextView>(R.id.tvClean).text =
                    CacheUtil.getTotalCacheSize(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        // Defaults to false until the toggle below is first tapped.
        val SHIPINGDONGTAI: Boolean = PreferenceUtils.getPrefBoolean(this, "SHIPINGDONGTAI", false)
        findViewById<TextView>(R.id.tv5).setSelected(SHIPINGDONGTAI)
        // The view's selected state is the working value; each tap flips it and writes it back at
        // once, so the preference and the view stay in step.
        findViewById<TextView>(R.id.tv5).setOnClickListener {
            it.isSelected = !it.isSelected
            PreferenceUtils.setPrefBoolean(this, "SHIPINGDONGTAI", it.isSelected)
        }
        // Reads this app's own package info with no flags, so it does not throw for a missing
        // package.
        findViewById<TextView>(R.id.tvVersionName).text =
            "v${packageManager.getPackageInfo(packageName, 0).versionName}"

        findViewById<ConstraintLayout>(R.id.btnAbout).setMultipleClick {
            WebUI.start(this, "关于我们", "http://www.vendor.example/program/app/")
        }
        findViewById<ConstraintLayout>(R.id.btnYingSi).setMultipleClick {
            WebUI.start(this, "隐私政策", "https://portal.example/htmls/article/info/001002004.html")
        }
        findViewById<ConstraintLayout>(R.id.btnYongHuXieYi).setMultipleClick {
            WebUI.start(this, "用户协议", "https://portal.example/htmls/article/info/001002001.html")
        }
        findViewById<ConstraintLayout>(R.id.btn2).setMultipleClick {
            YingSiSettingUI.start(this)
        }
        findViewById<ConstraintLayout>(R.id.ivPhone).setMultipleClick {
            EditEnterpriseUI.start(this)
        }
        findViewById<TextView>(R.id.btnTui).run {
            // Login is checked only here, so the button does not reappear or hide if login changes
            // while the screen stays open.
            visibility = if (!YouMiApplication.isLogin()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.btnTui).setMultipleClick {
            YouMiApplication.saveLoginCache(null)
            LoginUI.start(this)
        }
        findViewById<TextView>(R.id.tv6).setMultipleClick {
            // The package: URI opens the system details page for this app, where notification
            // permission can be changed.
            val uri = Uri.parse("package:" + this.packageName)
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri
            )
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.btnSwitchingPhone).setMultipleClick {
            SwitchingPhoneUI.start(this)
        }
        findViewById<ConstraintLayout>(R.id.btnSwitchingWeChat).setMultipleClick {
            SwitchingWeChatUI.start(this)
        }
    }

    /**
     * Runs on every return, including back from the details page opened by tv6, so the indicator
     * reflects changes made there.
     */
    override fun onResume() {
        //是否允许推送
        val notification2 = NotificationManagerCompat.from(applicationContext)
        val isOpened = notification2.areNotificationsEnabled()
        findViewById<TextView>(R.id.tv6).isSelected = isOpened
        super.onResume()
    }
}
