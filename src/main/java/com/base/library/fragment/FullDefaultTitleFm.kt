/*
 * Wraps a subclass's content layout in a container topped by a default title bar, set up in
 * onCreateView, and routes the bar's left and right clicks to overridable methods.
 */
package com.base.library.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.R
import com.base.library.config.DefaultTitleHelper

abstract class FullDefaultTitleFm : BaseFm() {
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleHelper: DefaultTitleHelper
        private set
    private val titleClick = object : DefaultTitleHelper.TitleClickListener {
        override fun leftClick(v: View) = this@FullDefaultTitleFm.leftClick(v)
        override fun rightClick(v: View) = this@FullDefaultTitleFm.rightClick(v)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fm_full_title, container, false) as LinearLayout
        // Passes rootView only as the container for layout parameters; the base class inflates
        // getLayout() unattached and records the host activity.
        val view = super.onCreateView(inflater, rootView, savedInstanceState)
        //标题栏
        val titleLayout = rootView.findViewById<View>(R.id.titleLayout)
        //设置标题的状态栏撑开高度
        initStatusBarHeight(titleLayout as ViewGroup)
        titleHelper = DefaultTitleHelper(titleLayout, rootView.findViewById(R.id.defaultActionBar)!!, titleClick)
        //标题背景设为白色
        titleHelper.fullBar?.setBackgroundColor(Color.WHITE)
        titleHelper.actionBarLine = true
        titleHelper.lightMode = false
        //添加内容布局
        rootView.addView(view, LinearLayout.LayoutParams(-1, -1))
        return rootView
    }

    /**
     * Default back action finishes the host, and does nothing if the host reference is null.
     */
    open fun leftClick(v: View) {
        getBaseUI()?.finish()
    }

    open fun rightClick(v: View) {

    }
}
