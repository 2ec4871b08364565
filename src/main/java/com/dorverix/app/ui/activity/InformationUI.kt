/*
 * Shows an information screen whose back button closes it and whose next button calls
 * InformationUI1.start.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import kotlinx.android.synthetic.main.ui_information.*

class InformationUI : FullUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_information)

        initStatusBarHeight(titleLayout)
        setNightStatus()

        back.setMultipleClick {
            finish()
        }

        // InformationUI1.start opens CreateEnterpriseUI rather than InformationUI1, and finishes
        // any open WelcomeUI.
        btnNext.setMultipleClick {
            InformationUI1.start(this)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InformationUI::class.java))
        }
    }

}
