package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.TreeIndustrys
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetIndustrysContract {
    /**
     * The view has two bind methods, one for a flat String list and one for a TreeIndustrys list.
     */
    interface View : IBaseView {
        fun bindDataList(data : MutableList<String>)
        fun bindNewDataList(data : MutableList<TreeIndustrys>)
    }

    interface Presenter : IPresenter<View> {
        fun loadDataList(params: JsonObject)
        fun loadNewDataList(params: JsonObject)
    }
}
