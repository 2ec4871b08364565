/*
 * Covers help pages, service phones and company info with one contract: three presenter loaders
 * take JSON params, and three view binders take nullable data.
 */
package com.dorverix.app.mvp.contract

import com.google.gson.JsonObject
import com.dorverix.app.bean.ServicePhones
import com.dorverix.app.bean.ShareCompany
import com.dorverix.app.bean.WebHelps
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

/**
 * 帮助中心
 */
interface GetWebHelpsContract {
    /**
     * bindShareCompany has an empty default body, so a view that shows no company info need not
     * override it.
     */
    interface View : IBaseView {

        /**
         * The list may be null.
         */
        fun bindDataList(isRefresh: Boolean, data: MutableList<WebHelps>?)

        /**
         * 客户电话
         */
        fun bindServicePhones(data: ServicePhones?)

        /**
         * 公司信息
         */
        fun bindShareCompany(data: ShareCompany?) {}
    }

    interface Presenter : IPresenter<View> {
        /**
         * Only the help list is paged, so isRefresh and page apply to this call alone.
         */
        fun loadDataList(isRefresh: Boolean, page: Int, params: JsonObject)

        /**
         * 获取客户电话
         */
        fun loadServicePhones(params: JsonObject)

        /**
         * 获取公司信息
         */
        fun loadShareCompany(params: JsonObject)
    }
}
