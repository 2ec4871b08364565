/*
 * Shows a screen whose back button closes it, whose tv3 opens SearchEnterpriseUI and whose tv6
 * opens EditEnterpriseUI with false.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.os.Bundle

import com.base.library.AppManager
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import kotlinx.android.synthetic.main.ui_information1.*

class InformationUI1 : FullUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_information1)

        initStatusBarHeight(titleLayout)
        setNightStatus()

        back.setMultipleClick {
            finish()
        }
        tv3.setMultipleClick {
            SearchEnterpriseUI.start(this)
        }
        tv6.setMultipleClick {
            EditEnterpriseUI.start(this, false)
        }
    }

    // start never launches this activity: it opens CreateEnterpriseUI, then finishes each
    // WelcomeUI found in AppManager's activity list.
    companion object {
        fun start(context: Context) {
            CreateEnterpriseUI.start(context)
            AppManager.getActivitys().forEach {
                if (it is WelcomeUI){
                    it.finish()
                }
            }

        }
    }

}
