/*
 * Pairs a presenter that requests a share poster from JSON params and a view that receives a
 * non-null ShareBean on success.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.ShareBean
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 名片海报
 */
interface GetSharePosterContract {

    interface View : IBaseView {
        /**
         * 名片海报
         */
        fun getSharePosterSuccess(data: ShareBean)
    }

    interface Presenter : IPresenter<View> {
        fun getSharePoster(params: JsonObject)
    }
}
