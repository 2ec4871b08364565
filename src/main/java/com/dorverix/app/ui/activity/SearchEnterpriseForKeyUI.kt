/*
 * Takes a keyword from et2 and, when btnPost is tapped, opens SearchEnterpriseForKeyNextUI with
 * it, or shows a toast instead if the field is empty.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.dorverix.app.R
import kotlinx.android.synthetic.main.ui_search_enterprise_for_key.*

class SearchEnterpriseForKeyUI: FullUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_search_enterprise_for_key)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        back.setMultipleClick { finish() }
        btnPost.setMultipleClick {
            // Empty input stops the search, and the field's hint text doubles as the toast
            // message.
            if (et2.text.isNullOrEmpty()) {
                showToast(this, et2.hint.toString())
                return@setMultipleClick
            }
            // The text is passed untrimmed, so input made only of spaces passes the check above.
            SearchEnterpriseForKeyNextUI.start(this, et2.text.toString())
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchEnterpriseForKeyUI::class.java))
        }
    }
}
