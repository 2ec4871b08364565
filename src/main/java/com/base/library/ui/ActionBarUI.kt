/*
 * Activity base that fills the support action bar with an inflated title layout wrapped by
 * DefaultTitleHelper and sends the helper's left and right clicks to overridable methods. A
 * subclass must call setDefaultActionBarBg or setActionBarLayout. Each of these removes the bar's
 * elevation, hides the home area, inflates a layout and installs the helper's actionBar view as a
 * full-size custom view.
 */
package com.base.library.ui

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar
import com.base.library.R
import com.base.library.config.DefaultTitleHelper

/**
 * 使用：
 * 第一步：继承 ActionBarUI
 * 第二步：调用 setActionBarLayout(resId)/setDefaultActionBarBg(resId) 其中一个
 * 未找到 ActionBar 时两者都会抛出异常
 */
open class ActionBarUI : BaseUI() {

    /**
     * Only the two setters assign this. Reading it before either has run throws
     * UninitializedPropertyAccessException, and each later setter call replaces the helper.
     */
    lateinit var titleHelper: DefaultTitleHelper
        private set

    //点击事件监听
    private val titleClick = object : DefaultTitleHelper.TitleClickListener {
        override fun leftClick(v: View) {
            this@ActionBarUI.leftClick(v)
        }

        override fun rightClick(v: View) {
            this@ActionBarUI.rightClick(v)
        }
    }

    /**
     * By default the left title button closes the activity. Override this to change that.
     */
    open fun leftClick(v: View) {
        finish()
    }

    open fun rightClick(v: View) {

    }
    /**
     * 设置默认的Title背景颜色
     *
     * @param bgColor 背景色
     */
    fun setDefaultActionBarBg(bgColor: Int) {
        // Both setters need a theme that supplies a support action bar. With a theme that has no
        // action bar, this is null and a plain Exception is thrown.
        val actionBar = supportActionBar
                ?: throw Exception("ActionBarUI Theme 错误")
        //去除陨影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.elevation = 0f
        }
        //设置自定义布局
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayShowCustomEnabled(true)
        val view = LayoutInflater.from(this).inflate(R.layout.title_theme, null)
        titleHelper = DefaultTitleHelper(null, view, titleClick)
        // bgColor must be a drawable or colour resource id, because it goes to
        // setBackgroundResource and not to setBackgroundColor.
        titleHelper.actionBar.setBackgroundResource(bgColor)
        val layoutParams = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
        actionBar.setCustomView(titleHelper.actionBar, layoutParams)
    }

    /**
     * 设置自定义的ActionBar
     *
     * @param layoutId 布局文件
     */
    fun setActionBarLayout(@LayoutRes layoutId: Int) {
        val actionBar = supportActionBar
                ?: throw Exception("ActionBarUI Theme 错误")
        //去除陨影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.elevation = 0f
        }
        //设置自定义布局
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayShowCustomEnabled(true)
        // The inflated layout is handed to DefaultTitleHelper, and the helper's actionBar view is
        // what gets installed, not this view directly.
        val view = LayoutInflater.from(this).inflate(layoutId, null)
        titleHelper = DefaultTitleHelper(null, view, titleClick)
        val layoutParams = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
        actionBar.setCustomView(titleHelper.actionBar, layoutParams)
    }

}
