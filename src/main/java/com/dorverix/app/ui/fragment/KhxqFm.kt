/*
 * Shows one customer's detail record in a fragment by copying fields of a stored response object
 * into text views. The object comes from setData or restData, but nothing is drawn until initViews
 * has marked the view as ready. Data set before that is kept and drawn when initViews runs, and
 * restData redraws it in place later.
 */
package com.dorverix.app.ui.fragment

import android.widget.TextView
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.dorverix.app.R
import com.dorverix.app.bean.CustomerInfo

class KhxqFm : BaseFm() {

    override fun getLayout(): Int {
        return R.layout.fm_kyxq
    }

    private var bean: CustomerInfo.GetCustomerInfoResponse? = null
    /**
     * Set once by initViews and never cleared.
     */
    private var isInt = false
    override fun initViews() {
        isInt = true
        bindData()
    }

    private fun bindData() {
        // Before initViews there is no view to fill, so the bean is just kept for later.
        if (!isInt)
            return
        view!!.findViewById<TextView>(R.id.tv1).text = bean?.createCompanyName ?: ""
        view!!.findViewById<TextView>(R.id.tvName).text = bean?.name ?: ""
        view!!.findViewById<TextView>(R.id.tv2).text = bean?.cusSourceFrom ?: ""
        view!!.findViewById<TextView>(R.id.tv3).text = bean?.cusLevel ?: ""
        view!!.findViewById<TextView>(R.id.tv4).text = bean?.industry ?: ""
        // Joins the three address parts with no separator, and a missing part adds nothing.
        view!!.findViewById<TextView>(R.id.tv5).text =
            (bean?.province ?: "") + (bean?.city ?: "") + (bean?.district ?: "")
        view!!.findViewById<TextView>(R.id.tv6).text = bean?.companyScale ?: ""
        view!!.findViewById<TextView>(R.id.tv7).text = bean?.companyWebsite ?: ""
        view!!.findViewById<TextView>(R.id.tv8).text = bean?.genJingState
        view!!.findViewById<TextView>(R.id.tv9).text = bean?.followName ?: ""
        view!!.findViewById<TextView>(R.id.tv10).text = bean?.createTime ?: ""
        view!!.findViewById<TextView>(R.id.tv11).text = bean?.updateTime ?: ""
        view!!.findViewById<TextView>(R.id.tv12).text = bean?.lastUpdateName ?: ""
        view!!.findViewById<TextView>(R.id.tv13).text = bean?.createTime ?: ""
        view!!.findViewById<TextView>(R.id.tv14).text = bean?.type
        // Parses the string and integer-divides it by 100, so "12345" shows 123 and a missing
        // value shows 0.
        view!!.findViewById<TextView>(R.id.tv15).text =
            ((bean?.turnoverAmount ?: "0").toInt() / 100).toString()
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {

    }

    /**
     * Returns this so it can be chained right after construction.
     */
    fun setData(bean: CustomerInfo.GetCustomerInfoResponse?): KhxqFm {
        this.bean = bean
        return this
    }

    fun restData(bean: CustomerInfo.GetCustomerInfoResponse?) {
        this.bean = bean
        bindData()
    }
}
