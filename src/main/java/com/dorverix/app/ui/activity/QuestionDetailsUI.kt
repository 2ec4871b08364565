/*
 * Shows one help question with its answer, both passed in through intent extras, and lets the user
 * rate the answer as helpful or not. start packs the id, question and answer under keys that
 * onCreate reads back. Each rating tap first sets the selected state of the two views, then sends
 * the id and a flag built from that state to the presenter. The presenter's success callback picks
 * its toast from the same state, and the presenter is attached in onCreate before any tap can
 * reach it.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.base.library.expansion.setClickText
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.mvp.contract.UpdateWebHelpContract
import com.dorverix.app.mvp.presenter.UpdateWebHelpPresenter
import kotlinx.android.synthetic.main.ui_question_details.*

class QuestionDetailsUI : FullUI(), UpdateWebHelpContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_question_details)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        // The !! throws if the activity is launched without these extras, so launch it through
        // start.
        id = intent.getStringExtra("ID")!!
        ask = intent.getStringExtra("ID1")!!
        answer = intent.getStringExtra("Data")!!
        tv.text = "问：$ask"
        tvContent.text = answer
        back.setMultipleClick { finish() }
        tvHint.setClickText(ContextCompat.getColor(this, R.color.c_108bff),
            "未解决问题？前往问题反馈",
            arrayOf("问题反馈")) { FeedbackUI.start(this) }
        ivPhone.setOnClickListener {
            // Selection is set before building params because buildParams derives the flag from
            // ivPhone's selected state.
            ivPhone.isSelected = true
            btn2.isSelected = false
            mPresenter.UpdateWebHelp(buildParams())
        }
        // btn2 is the "not helpful" choice: it clears ivPhone, so buildParams sends flag 0.
        btn2.setOnClickListener {
            ivPhone.isSelected = false
            btn2.isSelected = true
            mPresenter.UpdateWebHelp(buildParams())
        }
    }

    private var id: String = ""
    private var ask: String = ""
    private var answer: String = ""

    private val mPresenter by lazy { UpdateWebHelpPresenter() }

    // flag is 1 when the answer was marked as helpful, 0 otherwise
    private fun buildParams(): JsonObject {
        val json = JsonObject()
        json.addProperty("id", id)
        json.addProperty("flag", if (ivPhone.isSelected) 1 else 0)
        return json
    }

    override fun UpdateWebHelpSuccess() {
        // Reads ivPhone's selection when the callback runs, not the flag that was sent, so the
        // message follows whichever button was tapped last.
        showToast(if (ivPhone.isSelected) "感谢您的认可" else "请通过下方的意见反馈描述您的问题")
    }

    companion object {
        /**
         * These keys must match those read in onCreate: ask goes under "ID1" and answer under
         * "Data".
         */
        fun start(context: Context, id: String, ask: String, answer: String) {
            val intent = Intent(context, QuestionDetailsUI::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("ID1", ask)
            intent.putExtra("Data", answer)
            context.startActivity(intent)
        }
    }
}
