/*
 * View contract for presenters. Every method except getContext has an empty or fallback default,
 * so implementers override only what they display. Paging outcomes go to the PullRecyclerView from
 * getPullView, or to the deprecated pullResult when it returns null.
 */
package com.telbelix.base

import android.content.Context

import com.shihang.pulltorefresh.PullRecyclerView

import io.reactivex.disposables.Disposable

interface IBaseView {
    /**
     * 显示网络访问错误信息提示
     * @param error 提示信息
     * @param code
     */
    fun showError(error: String, code:Int = -1){

    }

    /**
     * 显示网络访问正确信息提示
     * @param message 提示信息
     */
    fun showSuccess(message: String?){

    }

    /**
     * 显示提示文字kotlin
     */
    fun showToastMsg(content: String?){

    }

    /**
     * 显示加载中视图
     */
    fun showLoading(disposable: Disposable? = null, cancelEnable:Boolean = true, message:String? = null){

    }

    /**
     * 隐藏加载中视图
     */
    fun dismissLoading(){

    }

    /**
     * 获取Context
     */
    fun getContext() : Context

    /**
     * 未注册事件
     */
    fun unRegisteredEvent(){

    }

    /**
     * @return 如果用 recyclerView 嵌套PullRecyclerView 加载状态会跟着变化可以去实现这个 view 标识 分页view
     */
    fun getPullView(): PullRecyclerView? {
        return null
    }


    /**
     * 分页加载失败
     *
     */
    fun pullError(isRefresh: Boolean, message: String?, code: Int) {
        // With no pull view, falls back to pullResult with success false, moreEnable false and the
        // same message.
        @Suppress("DEPRECATION")
        getPullView()?.loadError(isRefresh, message, code) ?: pullResult(false, isRefresh, false, message)
    }

    /**
     * 分页加载成功
     *
     */
    fun pullSuccess(isRefresh: Boolean, moreEnable: Boolean) {
        // getPullView is called twice here, so an override should return the same view on each
        // call.
        if (getPullView() != null) {
            getPullView()?.loadFinish(isRefresh, moreEnable)
        } else {
            @Suppress("DEPRECATION")
            pullResult(true, isRefresh, moreEnable)
        }
    }

    /**
     * 旧方法
     */
    @Deprecated("")
    fun pullResult(success:Boolean, isRefresh : Boolean, moreEnable: Boolean = false, message: String? = null){

    }

}
