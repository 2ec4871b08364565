/*
 * Builds activity screens with a title bar above the page content, on top of FullUI. Subclasses
 * call one of three setup methods, and each one sets the content view and runs the status bar
 * helpers from FullUI. setHasFullBar and setDefaultFullBarBg also build titleHelper, whose clicks
 * pass through titleClick into the open leftClick and rightClick.
 */
package com.base.library.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.R
import com.base.library.config.DefaultTitleHelper

/**
 * 带顶部ActionBar的基本界面
 */
open class FullActionBarUI : FullUI() {
    /**
     * 标题栏助手
     */
    lateinit var titleHelper: DefaultTitleHelper
        /**
         * Only setHasFullBar and setDefaultFullBarBg assign it; reading it after only
         * setContentView(Int, Int) throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * 返回按钮单击监听
     */
    open fun leftClick(v: View) {
        finish()
    }

    /**
     * 控制按钮单击监听
     */
    open fun rightClick(v: View) {
    }

    /**
     * 标题栏点击监听
     */
    private val titleClick = object : DefaultTitleHelper.TitleClickListener {
        override fun leftClick(v: View) {
            this@FullActionBarUI.leftClick(v)
        }

        override fun rightClick(v: View) {
            this@FullActionBarUI.rightClick(v)
        }
    }

    /**
     * 设置带顶部栏的UI
     */
    fun setHasFullBar(
        fullBarId: Int,
        layoutId: Int
    ) {
        super.setContentView(layoutId)
        // layoutId must contain a ViewGroup with fullBarId, which in turn holds
        // R.id.defaultActionBar; otherwise the !! throws.
        val container = findViewById<ViewGroup>(fullBarId)!!
        setApi19TransparentStatusBar()
        initStatusBarHeight(container)
        titleHelper = DefaultTitleHelper(container, container.findViewById(R.id.defaultActionBar)!!, titleClick)
        titleHelper.setLightMode(false)
        titleHelper.titleGoneAll()
    }

    /**
     * 设置带顶部栏的UI
     */
    fun setDefaultFullBarBg(
        bgColor: Int,
        layoutId: Int
    ) {
        // The returned view is the inflated bar, not the outer LinearLayout, so bgColor, used as a
        // resource id, colors only the bar.
        val container = setContentView(R.layout.title_full_actionbar, layoutId)
        container.setBackgroundResource(bgColor)
        setApi19TransparentStatusBar()

        titleHelper = DefaultTitleHelper(container, container.findViewById(R.id.defaultActionBar)!!, titleClick)
        titleHelper.setLightMode(false)
        titleHelper.titleGoneAll()
    }

    /**
     * 设置带顶部栏的UI
     */
    fun setContentView(
        fullBarLayout: Int,
        layoutId: Int
    ): ViewGroup {
        // Inflated with no parent; the vertical LinearLayout then gives it full width and wrapped
        // height, and the page content goes below it.
        val title = LayoutInflater.from(this).inflate(fullBarLayout, null)
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        container.addView(title)
        LayoutInflater.from(this).inflate(layoutId, container, true)
        super.setContentView(container)
        initStatusBarHeight(title as ViewGroup)
        setDayStatus()
        return title
    }
}
