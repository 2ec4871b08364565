/*
 * Claims a lead for the logged-in user. After the company check, it builds a JSON request with the
 * lead's name and id, the user's card and company ids, and a one-entry contact list, then sends it
 * through receiveCustomerCluesPresenter.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.bean.QuerySourcesList

/**
 * 领取客源
 */
private class LeadClaimClick(private val adapter: SearchKeYuanFm.Adapter, private val bean: QuerySourcesList) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        if (adapter.fragment.companyInfo != null && adapter.fragment.yanCompanyInfo(adapter.fragment.companyInfo!!)!!) {
            return
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("name", bean.name)
        jsonObject.addProperty("cardId", bean.id)
        // If loginData is null, these two properties are sent as JSON null.
        jsonObject.addProperty("ascriptionId", YouMiApplication.loginData?.cardId)
        jsonObject.addProperty("companyId", YouMiApplication.loginData?.companyId)
        val itemListStr: ArrayList<CustomerCluesList.ItemList> = arrayListOf()
        val itemList = CustomerCluesList.ItemList()
        // The lead's phone goes in as a single contact item of type "1".
        itemList.type = "1"
        itemList.contact = bean.phone
        itemListStr.add(itemList)
        // The list is added as a JSON string inside a string property, not as a nested array.
        jsonObject.addProperty("itemList", JsonUtil.toJson(itemListStr))
        adapter.fragment.receiveCustomerCluesPresenter.receiveCustomerClues(jsonObject)
    }
}
