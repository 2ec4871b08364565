/*
 * Settings screen that shows the logged-in user's registered phone number and opens ZhuXiaoUI when
 * btn2 is tapped.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import kotlinx.android.synthetic.main.ui_yingsi_setting.*

class YingSiSettingUI : FullUI() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, YingSiSettingUI::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_yingsi_setting)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        // Without login data, the template prints "null" after the label.
        tv1.text = "注册手机号：${YouMiApplication.getLoginData()?.phone}"
        back.setMultipleClick {
            finish()
        }
        btn2.setMultipleClick {
            ZhuXiaoUI.start(this)
        }
    }

}
