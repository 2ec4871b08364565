/*
 * Shows a report form where the user types text (counted against 200 characters) and picks up to 9
 * images into a three-column grid. Tapping the submit button checks the text, then sends it
 * through the presenter. The presenter's success callback shows a toast and closes the screen. The
 * picker's result comes back through onActivityResult and replaces the grid's contents.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import com.base.library.expansion.lengthLinkage
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.mvp.contract.SaveWebBackContract
import com.dorverix.app.mvp.presenter.SaveWebBackPresenter
import com.dorverix.app.ui.adapter.GenJingPostGalleryAdapter
import kotlinx.android.synthetic.main.ui_reports.*

/**
 * 举报
 */
class ReportingUI : FullUI(),SaveWebBackContract.View{
    // Attached to this view in onCreate, before either button can trigger a request.
    private val mPresenter: SaveWebBackPresenter by lazy { SaveWebBackPresenter() }
    private lateinit var imageAdapter: GenJingPostGalleryAdapter
    // Request code that onActivityResult matches, so results from other launches are ignored.
    private val PICKER_CODE = 111

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_reports)
        initStatusBarHeight(titleLayout);setNightStatus()
        mPresenter.attachView(this)
        lengthLinkage(et,tvRemarkCount,"%s/200")
        back.setMultipleClick { finish() }
        // An empty box stops the request and shows the field's hint as the message.
        btnNext.setMultipleClick { if (et.text == null || et.text.isEmpty()) { showToast(et.hint.toString()); return@setMultipleClick }
            mPresenter.saveWebBack(buildParams())
        }

        rv.layoutManager = GridLayoutManager(this, 3)
        // The 9 is the image limit; the callback opens the picker with the room and current
        // selection the adapter holds.
        imageAdapter = GenJingPostGalleryAdapter(9) {
            showImagePicker(PICKER_CODE, imageAdapter.maxSize, imageAdapter.datas, "image/*")
        }
        rv.adapter = imageAdapter
    }

    // Only the typed text goes into the request body, under the key "content".
    private fun buildParams(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("content", et.text.toString())
        return jsonObject
    }

    override fun saveWebBackSuccess() {
        showToast("提交成功");finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is null when data is null, and it is only used once the checks below pass.
        val stringArrayList  = data?.getStringArrayListExtra("selectItems")
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == PICKER_CODE) {
            // Replaces the adapter's items with the picker's list rather than adding to them.
            imageAdapter.resetNotify(stringArrayList)
        }
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, ReportingUI::class.java))
    }
}
