/*
 * Defines the view and presenter pair for a search history screen. The presenter loads, adds and
 * clears entries using a Context, and the view receives a possibly null list.
 */
package com.dorverix.app.mvp.contract

import android.content.Context

import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface SearchHistoryContract {
    interface View : IBaseView {
        fun bindHistory(history: MutableList<String>?)
    }

    interface Presenter : IPresenter<View> {
        fun loadHistory(context: Context)
        /**
         * When a caller omits isInit, it defaults to true.
         */
        fun addHistory(context: Context, history: String, isInit: Boolean = true)
        fun clearHistory(context: Context)
    }
}
