/*
 * A screen for entering or editing a text of up to 200 characters and sending it through a
 * presenter. start puts an optional id and text into the intent, and onCreate reads them back to
 * prefill the field and its counter. On submit, an empty field shows its own hint as a toast.
 * Otherwise requestParams builds the JSON body, and the success callback shows a toast and closes
 * the screen.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.mvp.contract.InsertUserCommonListContract
import com.dorverix.app.mvp.presenter.InsertUserCommonListPresenter

class AddMsgUI : FullUI(), InsertUserCommonListContract.View {
    private val mPresenter by lazy { InsertUserCommonListPresenter() }

    /**
     * commonId: 常用语id
     * text: 常用语
     */
    private var commonId: String? = null
    private var text: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_add_msg)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // The presenter is attached before the click handlers are wired, so it already has this
        // view when a submit is made.
        mPresenter.attachView(this)

        val et = findViewById<EditText>(R.id.et)
        val tvRemarkCount = findViewById<TextView>(R.id.tvRemarkCount)
        val back = findViewById<ShadeView>(R.id.back)
        val btnNext = findViewById<TextView>(R.id.btnNext)

        commonId = intent.getStringExtra("ID")
        text = intent.getStringExtra("Data")
        et.setText(text)
        // The counter is set once by hand for the prefilled text: "hello" shows 5/200, and a
        // missing text shows 0/200.
        tvRemarkCount.text = "${text?.length ?: 0}/200"

        back.setMultipleClick {
            finish()
        }

        et.lengthLinkage(tvRemarkCount, "%s/200")

        btnNext.setMultipleClick {
            // Only an empty field is blocked here; text made only of spaces still goes on to be
            // sent.
            if (et.text.isNullOrEmpty()) {
                showToast(et.hint.toString())
                return@setMultipleClick
            }
            mPresenter.insertUserCommonList(requestParams)
        }
    }

    override fun insertUserCommonListSuccess() {
        showToast("保存成功")
        finish()
    }

    val requestParams: JsonObject
        get() {
            val param = JsonObject()
            // With a null or empty id, no commonId key is added. start(context) leaves it out,
            // while start(context, "7", "hi") sends commonId "7".
            if (commonId.isNullOrEmpty().not()) {
                param.addProperty("commonId", commonId)
            }
            // The field is read at submit time, so any changes made after prefilling are sent.
            param.addProperty("text", findViewById<EditText>(R.id.et).text.toString())
            param.addProperty("type", "3")
            return param
        }

    companion object {

        /**
         * Both extras default to null, so the screen opens with an empty field and no id.
         */
        fun start(context: Context, commonId: String? = null, text: String? = null) {
            val intent = Intent(context, AddMsgUI::class.java)
            intent.putExtra("ID", commonId)
            intent.putExtra("Data", text)
            context.startActivity(intent)
        }

    }

}
