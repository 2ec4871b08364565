/*
 * Base MVP presenter that holds a nullable view, keeps Rx subscriptions in one
 * CompositeDisposable, and builds consumers that validate server responses and route errors to the
 * view. attachView stores the view and, when it is a LifecycleOwner, registers the presenter so
 * ON_DESTROY calls detachView, which drops the view and clears every subscription. checkConsumer
 * turns bad BaseBean responses into login redirects or a thrown DataCheckException, which RxJava
 * passes on to the error consumer. errorConsumer and pullErrorConsumer convert a Throwable into a
 * message and push it to the view only while one is attached.
 */
package com.telbelix.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.base.library.bean.BaseBean
import com.telbelix.exception.DataCheckException
import com.telbelix.exception.ExceptionHandle
import com.youmi.BaseApplication

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

@Suppress("unused")
open class BasePresenter<T :IBaseView> : IPresenter<T>, LifecycleObserver {

    /**
     * JvmName makes Java see the getter as rootView(), so it does not clash with the explicit
     * getMRootView below.
     */
    @get:JvmName("rootView")
    var mRootView: T? = null
        private set

    fun getMRootView(): T? = mRootView

    /**
     * Holds every subscription added through addSubscription until taskClear or
     * removeSubscription.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Throws when mRootView is null, e.g. before attachView or after detachView.
     */
    fun checkViewAttached() {
        if (mRootView == null) {
            throw BasePresenter.MvpViewNotAttachedException()
        }
    }

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
        if (mRootView is LifecycleOwner){
            mRootView.lifecycle.addObserver(this)
        }
    }

    /**
     * Runs automatically on ON_DESTROY only when the attached view was a LifecycleOwner; otherwise
     * callers must invoke it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun detachView() {
        this.mRootView = null
        taskClear()
    }

    /**
     * 清空事件
     */
    fun taskClear() {
        // clear disposes current subscriptions but, unlike dispose, keeps the container accepting
        // new ones, so the presenter can be attached again.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    /**
     * 添加事件
     */
    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * 移除事件
     */
    fun removeSubscription(disposable: Disposable?) {
        if (disposable != null) {
            // CompositeDisposable.remove also disposes the removed subscription.
            compositeDisposable.remove(disposable)
        }
    }

    /**
     * 检查服务器返回数据的合法性 返回data层
     * 会在onError中回调
     * @param next
     *  消费的回调
     * @param check
     * 是否检查data字段是否为空
     * @param showErMsg 是否把 [DataCheckException.message] show 到页面上
     *
     */
    fun <B> checkConsumer(
        check: Boolean = false,
        showErMsg: Boolean = true,
        next: ((B) -> Unit)
    ): Consumer<BaseBean<B>> {
        return object : Consumer<BaseBean<B>> {
            override fun accept(bean: BaseBean<B>) {
                // Codes "-1", "5" and "402" send the user to login with the view's context (null
                // if detached) and skip next, so the stream sees neither data nor an error.
                if (bean.code == "-1"){
                    BaseApplication.getInstance().toLogin(mRootView?.getContext())
                }else if (bean.code == "5"){
                    BaseApplication.getInstance().toLogin(mRootView?.getContext())
                }else if (bean.code == "402"){
                    BaseApplication.getInstance().toLogin(mRootView?.getContext())
                }else if (!bean.httpCheck() && !bean.msg.contains("频繁请求")) {
                    // Without showErMsg the failure still goes to onError, with no text to show.
                    throw DataCheckException(if (showErMsg) bean.msg else "", bean.code_2)
                }else if (check && bean.data == null && !bean.msg.contains("频繁请求")){
                    // e.g. when httpCheck passes, check is true and data is null, the consumer
                    // throws with code 1006.
                    throw DataCheckException(code = 1006)
                }else{
                    // Also reached when msg contains 频繁请求, which skips both checks, so next may
                    // receive null data; with check false, null data always reaches it.
                    next.invoke(bean.data)
                }
            }
        }
    }

    /**
     * Fixed check=false and showErMsg=true; a Kotlin call passing only next resolves here.
     */
    fun <B> checkConsumer(next: ((B) -> Unit)): Consumer<BaseBean<B>> = checkConsumer(false, true, next)

    /**
     * 不检查直接返回整个basebean
     */
    fun <B> baseConsumer(next: ((BaseBean<B>) -> Unit)): Consumer<BaseBean<B>> {
        // No validation, so login codes and failed httpCheck responses reach next unchanged.
        return object : Consumer<BaseBean<B>> {
            override fun accept(bean: BaseBean<B>) {
                next.invoke(bean)
            }
        }
    }

    /**
     * 处理网络访问异常，可以在onError中回调 BaseView中showError 方法
     *
     */
    fun errorConsumer(
        dismissDialog: Boolean = true,
        errorToast: Boolean = true,
        next: ((String) -> Unit) = {}
    ): Consumer<Throwable> {
        return object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // The message is computed even with no view attached, but then nothing else runs,
                // not even next.
                val message = ExceptionHandle.handleException(e)
                mRootView?.run {
                    if (dismissDialog) {
                        dismissLoading()
                    }
                    if (errorToast) {
                        // The exact message 手机号未注册 triggers unRegisteredEvent instead of
                        // showError; with errorToast false, neither runs.
                        if (message == "手机号未注册"){
                            unRegisteredEvent()
                        }else{
                        showError(message, ExceptionHandle.errorCode)
                    }
                    }
                    next.invoke(message)
                }
            }
        }
    }


    /**
     * 处理网络访问异常，可以在onError中回调 BaseView中showError 方法
     * 本来能和 [errorConsumer] 合并 但是因为 需要在 onError 中多回调一个pullView的方法
     * 大多数的地方使用的是 [errorConsumer] 所以不去动他
     *
     */
    fun pullErrorConsumer(
        isRefresh: Boolean = true,
        errorToast: Boolean = true,
        dismissDialog: Boolean = true,
        next: ((String) -> Unit) = {}
    ): Consumer<Throwable> {
        return object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                val message = ExceptionHandle.handleException(e)
                // Order: dismiss loading, optional showError, pullError (pull view or pullResult
                // fallback), next, then the deprecated pullResult with success false.
                mRootView?.run {
                    if (dismissDialog) {
                        dismissLoading()
                    }
                    if (errorToast) {
                        showError(message, ExceptionHandle.errorCode)
                    }
                    pullError(isRefresh, message, ExceptionHandle.errorCode)
                    next.invoke(message)
                    @Suppress("DEPRECATION")
                    pullResult(false, isRefresh, message = message)
                }
            }
        }
    }

    /**
     * Thrown by checkViewAttached; being private, outside code can catch it only as
     * RuntimeException.
     */
    private class MvpViewNotAttachedException : RuntimeException(
        "Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter"
    )
}
