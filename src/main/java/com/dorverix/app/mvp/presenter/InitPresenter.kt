/*
 * Fetches init settings with signed parameters and stores the showCusSms value in preferences
 * under "ShowCusSms". No loading is shown and the view gets no callback.
 */
package com.dorverix.app.mvp.presenter

import com.base.library.utils.PreferenceUtils
import com.google.gson.JsonObject
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.InitContract
import com.telbelix.base.BasePresenter
import com.rx.scheduler.SchedulerUtils

class InitPresenter : BasePresenter<InitContract.View>(), InitContract.Presenter {
    override fun loadData(jsonParams: JsonObject) {
            val disposable = RetrofitManager.service.init(ApiService.sign(jsonParams))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    checkConsumer {
                        // The value is written only while a view is attached, because the view
                        // supplies the Context.
                        if (mRootView!=null) {
                            PreferenceUtils.setPrefString(
                                mRootView!!.getContext(),
                                "ShowCusSms",
                                it?.showCusSms ?: ""
                            )
                        }
                    },
                    errorConsumer()
                )
            addSubscription(disposable)

    }

}
