/*
 * Shows a masked lead with a call button. The tap first runs the contacts check. When that check
 * passes, it asks for company info. bindData then shows the expired-service dialog or dials the
 * number.
 */
package com.dorverix.app.ui.activity

import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.ui.dialog.ServiceExpiredDialog
import com.dorverix.app.ui.fragment.yanTongXun
import kotlinx.android.synthetic.main.ui_service_follow_in.*

/**
 * 客源跟进：显示查询结果的名称与号码（与列表一样打码），拨号与列表的拨号一样先验证通讯录权限和企业服务
 * （extras "name"、"phone"、"type"）
 */
class ServiceFollowInActivity : FullUI(), GetCompanyIdContract.View {

    private val getCompanyIdPresenter by lazy { GetCompanyIdPresenter() }
    // Kept from the extras so that bindData can dial it later.
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_service_follow_in)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        getCompanyIdPresenter.attachView(this)
        back.setMultipleClick { finish() }
        phone = intent.getStringExtra("phone") ?: ""
        tvName.text = intent.getStringExtra("name")
        // For example, "13812345678" shows as "138****5678". A 5-digit "12345" shows as
        // "123****2345".
        tvPhone.text = "${phone.take(3)}****${phone.takeLast(4)}"
        btnCall.setMultipleClick {
            // Company info is fetched only when the callback reports true.
            yanTongXun { if (it) getCompanyIdPresenter.getCompanyId(JsonObject()) }
        }
    }

    // The list's check (SearchKeYuanFm.yanCompanyInfo): companyType 1 means the service is not bought or expired.
    override fun bindData(data: CompanyInfo) {
        dismissLoading()
        // One fixed login phone skips the companyType check and always dials.
        if (data.data?.companyType == 1 && YouMiApplication.getLoginData()?.phone != "10000000000") {
            ServiceExpiredDialog(this).show()
        } else {
            // "客源查询" goes in the directory slot and 0 as the type.
            CallPhone.callPhone(this, phone, "客源查询", 0)
        }
    }
}
