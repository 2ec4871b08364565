package com.base.library.ui

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.base.library.showToast

/**
 * A screen drawn under a transparent status bar; pages pad their title bar with
 * initStatusBarHeight and pick the icon colour with setDayStatus/setNightStatus.
 */
open class FullUI : BaseUI() {
    private val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setApi19TransparentStatusBar()
    }

    override fun setApi19TransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = layoutFlags
        }
    }

    /**
     * Light icons; the page stays drawn under the status bar.
     */
    override fun setDayStatus() {
        window.decorView.systemUiVisibility = layoutFlags
    }

    /**
     * Dark icons; the page stays drawn under the status bar.
     */
    override fun setNightStatus() {
        window.decorView.systemUiVisibility = layoutFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun showToast(msg: CharSequence?) = showToast(this, msg)
}
