package com.dorverix.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import kotlinx.android.synthetic.main.ui_service_follow_in.*

/**
 * 客源跟进：显示查询结果的名称与号码，拨号按钮打开拨号盘（extras "name"、"phone"、"type"）
 */
class ServiceFollowInActivity : FullUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_service_follow_in)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        back.setMultipleClick { finish() }
        val phone = intent.getStringExtra("phone") ?: ""
        tvName.text = intent.getStringExtra("name")
        tvPhone.text = phone
        btnCall.setMultipleClick {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
    }
}
