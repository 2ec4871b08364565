/*
 * Full-screen phone-number entry screen that applies the status bar inset to the title layout and
 * sets the night status style. The back button closes it, and the next button opens LoginUI.
 * Typing an 11-character number opens AuthCodeLoginUI2 with that number.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.dorverix.app.R

class AuthCodeLoginUI : FullUI() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AuthCodeLoginUI::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_authentication_code_login)
        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        findViewById<TextView>(R.id.btnNext).setMultipleClick {
            // Opens LoginUI without reading the typed phone number.
            LoginUI.start(this)
        }
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString()
                // An empty field returns early and opens nothing.
                if (phone.isEmpty()) {
                    return
                }
                // This fires on every edit that leaves exactly 11 characters, so deleting one
                // digit and typing it again opens AuthCodeLoginUI2 a second time. Text of 10 or 12
                // characters opens nothing.
                if (phone.length == 11) {
                    AuthCodeLoginUI2.start(this@AuthCodeLoginUI, phone)
                }
            }
        })
    }
}
