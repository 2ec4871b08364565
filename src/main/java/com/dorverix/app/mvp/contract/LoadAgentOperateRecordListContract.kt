/*
 * Loads agent operate records from a refresh flag alone, with no page or parameters.
 */
package com.dorverix.app.mvp.contract

import com.dorverix.app.bean.AgentOperateRecord
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface LoadAgentOperateRecordListContract {
    interface Presenter : IPresenter<View> {
        fun loadRecordList(isRefresh: Boolean)
    }

    interface View : IBaseView {
        /**
         * Unlike the articles contract, the list here is non-null and read-only.
         */
        fun bindRecordList(isRefresh: Boolean, list: List<AgentOperateRecord>)
    }
}
