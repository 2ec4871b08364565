/*
 * Records a deal amount, a remark and optional photos for one customer, then sends them through
 * InputDealMoneyPresenter. The submit button checks both text fields. It then either submits at
 * once or first uploads the locally picked images through UpLoadPresenter, whose onUpLoadSuccess
 * callback calls submit with the returned images. Both presenters are attached in onCreate, before
 * any click can reach them. Picked images come back in onActivityResult, which replaces the
 * adapter's items.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.CommonUtil
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.bean.OssImage
import com.dorverix.app.mvp.base.WhiteActionBarUI
import com.dorverix.app.mvp.contract.InputDealMoneyContract
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.presenter.InputDealMoneyPresenter
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.dorverix.app.ui.adapter.GenJingPostGalleryAdapter
import kotlinx.android.synthetic.main.ui_enter_transaction_amount.*

class EnterTransactionAmountUI : WhiteActionBarUI(), InputDealMoneyContract.View,
    UpLoadContract.View {
    companion object {
        /**
         * Always puts the ID extra, which onCreate reads with a non-null assertion.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, EnterTransactionAmountUI::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    private lateinit var imageAdapter: GenJingPostGalleryAdapter
    private val mPresenter: InputDealMoneyPresenter by lazy { InputDealMoneyPresenter() }
    private var customerId = ""
    private val PICKER_CODE = 111

    private val upLoadPresenter: UpLoadPresenter by lazy { UpLoadPresenter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_enter_transaction_amount)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "录入成交金额")
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        mPresenter.attachView(this)
        upLoadPresenter.attachView(this)
        // Throws if the screen was opened without the ID extra.
        customerId = intent.getStringExtra("ID")!!
        CommonUtil.appendStar(tv3)
        btnNext.setMultipleClick {
            // Each field's hint text is reused as its validation toast.
            if (etMoney.text.isNullOrEmpty()) {
                showToast(etMoney.hint.toString())
                return@setMultipleClick
            }
            if (etRemark.text.isNullOrEmpty()) {
                showToast(etRemark.hint.toString())
                return@setMultipleClick
            }
            // Upload picked local images first; submit directly when there are none
            val list = imageAdapter.getLocalPath()
            if (list.isNullOrEmpty()) submit() else upLoadPresenter.upLoad(this, list, "Circle")
        }

        val mLayoutManager = GridLayoutManager(this, 4)
        rv.layoutManager = mLayoutManager
        // Capacity is 9. The add callback opens the picker with the adapter's max size and current
        // items.
        imageAdapter = GenJingPostGalleryAdapter(9) {
            showImagePicker(
                this,
                PICKER_CODE,
                imageAdapter.maxSize,
                imageAdapter.datas,
                "image/*"
            )
        }
        rv.adapter = imageAdapter
    }

    // Every uploaded path is appended with a leading comma, and drop(1) strips the first
    // character. With no remote paths and uploads "a" and "b", remotePaths becomes ",a,b" and
    // photos is sent as "a,b". The photos key is left out when remotePaths is empty.
    private fun submit(images: MutableList<OssImage>? = null) {
        var remotePaths = imageAdapter.getRemotePath()
        images?.forEach { remotePaths += "," + it.filePath }
        val params = buildParams()
        if (remotePaths.isNotEmpty())
            params.addProperty("photos", remotePaths.drop(1))
        mPresenter.inputDealMoney(params)
    }

    private fun buildParams(): JsonObject {
        val params = JsonObject()
        params.addProperty("money", etMoney.text.toString())
        params.addProperty("remark", etRemark.text.toString())
        params.addProperty("customerId", customerId)
        return params
    }

    override fun inputDealMoneySuccess() {
        showToast("录入成功")
        // Closes the screen only after the presenter reports success.
        finish()
    }

    // The upload only feeds into submit here, so code is ignored.
    override fun onUpLoadSuccess(code: Int, images: MutableList<OssImage>) {
        submit(images)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val images: ArrayList<String>? = data?.getStringArrayListExtra("selectItems")

        // Only an OK result for PICKER_CODE with non-null data resets the adapter, and images can
        // still be null if the extra is absent.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PICKER_CODE -> if (data != null) {
                    imageAdapter.resetNotify(images)

                }
            }
        }
    }
}
