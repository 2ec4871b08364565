/*
 * Keeps one process-wide OSS STS token in memory and refreshes it from the server through
 * Retrofit. The class is both the presenter and its own view, using the application context.
 * Callers read the token through getStsToken, which starts a refresh when the cached token fails
 * the validity check.
 */
package com.aliyun.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.base.library.bean.BaseBean
import com.base.library.utils.CommonUtil
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.OSSToken
import com.dorverix.app.http.RetrofitManager
import com.telbelix.base.BasePresenter
import com.telbelix.base.IBaseView
import com.telbelix.exception.DataCheckException
import com.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Date

class StsTokenManager: BasePresenter<IBaseView>(),IBaseView{

    companion object{
        /**
         * lazy creates one shared instance on first access; the property's JVM getter is already
         * named getInstance, so the function below needs another JVM name.
         */
        val instance: StsTokenManager by lazy { StsTokenManager() }
        @JvmName("instanceOf") fun getInstance() = instance
    }

    private var mStsToken: OSSToken? = null

    fun isCurrentStsValid(): Boolean{
        val tokenData = mStsToken?:return false
        val accessId = tokenData.accessId
        val accessSecret = tokenData.accessSecret
        val securityToken = tokenData.securityToken
        // If parseDate returns null, the expiration test does not fail, so the token still counts
        // as valid.
        val expiration = tokenData.expiration
        // Valid means all four fields are non-empty and the expiration ("yyyy-MM-dd HH:mm:ss") has
        // not passed.
        return !TextUtils.isEmpty(accessId) && !TextUtils.isEmpty(accessSecret) && !TextUtils.isEmpty(securityToken) && !TextUtils.isEmpty(expiration)
                && CommonUtil.parseDate(expiration)?.before(Date()) != true
    }

    fun getStsToken(): OSSToken?{
        // The refresh is asynchronous, so this call still returns the stale or null token, and
        // only later calls see the new one.
        if (!isCurrentStsValid()) refreshStsToken{_,_->}
        return mStsToken
    }

    fun refreshStsToken(onStsToken:(OSSToken?,String)->Unit){
        taskClear()
        // RxJava sends exceptions thrown in the success consumer to the error consumer, so both
        // checks below reach onStsToken as a null token with the exception message.
        val disposable: Disposable = RetrofitManager.service.getStsToken()
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer<BaseBean<OSSToken>> { it ->
                if (!it.httpCheck()) throw DataCheckException(it.msg, it.code_2)
                if (it.data == null) throw DataCheckException(code = 1006)
                // Only a successful response replaces the cache; on any error the previous token
                // is kept.
                mStsToken = it.data
                onStsToken(it.data,"刷新成功")
            }, Consumer<Throwable> { onStsToken(null, it.message.toString()) })
        addSubscription(disposable)
    }

    override fun getContext(): Context = YouMiApplication.getInstance()
}
