package com.telbelix.base

/**
 * Attach/detach contract; "in" lets a presenter for a broader view type stand in where a narrower
 * one is expected.
 */
interface IPresenter<in V :IBaseView> {

    /**
     * 绑定View层
     */
    fun attachView(mRootView: V)

    /**
     * 解绑View层
     */
    fun detachView()
}
