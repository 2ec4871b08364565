/*
 * Collects a single text of feedback, shows its length in a counter, and submits it through
 * SaveWebBackPresenter. Only a non-empty text is sent. On success the presenter calls
 * saveWebBackSuccess, which shows a toast.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.mvp.contract.SaveWebBackContract
import com.dorverix.app.mvp.presenter.SaveWebBackPresenter
import kotlinx.android.synthetic.main.ui_feedback.*

class FeedbackUI : FullUI(), SaveWebBackContract.View {

    private val mPresenter: SaveWebBackPresenter by lazy {
        SaveWebBackPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_feedback)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        // tvRemarkCount follows et's length using the "%s/50" pattern, whose %s slot lengthLinkage
        // fills.
        et.lengthLinkage(tvRemarkCount, "%s/50")
        back.setMultipleClick {
            finish()
        }
        btnNext.setMultipleClick {
            // An empty field shows its own hint as the message and sends no request.
            if (et.text.isNullOrEmpty()) {
                showToast(et.hint.toString())
                return@setMultipleClick
            }
            mPresenter.saveWebBack(buildParams())
        }
    }

    // The request body holds only the "content" key with the raw text.
    private fun buildParams(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("content", et.text.toString())
        return jsonObject
    }

    override fun saveWebBackSuccess() {
        // Only a toast is shown; the activity stays open, so the same text can be sent again.
        showToast("提交成功")
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackUI::class.java))
        }
    }
}
