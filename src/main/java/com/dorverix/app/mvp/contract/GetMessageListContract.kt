/*
 * Pairs a presenter that asks for one page of messages with JSON params and a view that binds a
 * nullable MessageList list.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.MessageList
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 消息列表
 */
interface GetMessageListContract {
    interface View : IBaseView {
        fun bindList(isRefresh: Boolean, data: List<MessageList>?)
    }

    interface Presenter : IPresenter<View> {
        /**
         * The same isRefresh flag is also a parameter of bindList.
         */
        fun getMessageList(isRefresh: Boolean, page: Int, params: JsonObject)
    }
}
