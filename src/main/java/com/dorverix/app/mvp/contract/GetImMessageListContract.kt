/*
 * Pairs a view that binds a page of ImMessageList items with a presenter that fetches a page from
 * JsonObject parameters. Both sides carry isRefresh.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.ImMessageList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetImMessageListContract {
    interface View : IBaseView {
        /**
         * The list may be null.
         */
        fun bindList(isRefresh: Boolean, data: List<ImMessageList>?)
    }

    interface Presenter : IPresenter<View> {
        fun getImMessageList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
