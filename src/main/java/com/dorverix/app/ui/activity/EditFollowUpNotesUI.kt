/*
 * Lets the user add a follow-up record for a card: pick a follow type, pick a location, write a
 * remark and optionally attach images. The three presenters are attached in onCreate before any
 * click can use them. Submitting checks the type, location and remark in that order. If local
 * images are present they are uploaded first, and onUpLoadSuccess then calls submit with the
 * returned paths; otherwise submit runs at once. Results from the image picker and address screen
 * come back through onActivityResult, told apart by request code, and a successful save shows a
 * toast and closes the screen.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.bean.FollowTypeList
import com.dorverix.app.bean.MyPoiItem
import com.dorverix.app.bean.OssImage
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.AddFollowContract
import com.dorverix.app.mvp.contract.GetFollowTypeContract
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.presenter.AddFollowPresenter
import com.dorverix.app.mvp.presenter.GetFollowTypePresenter
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.dorverix.app.ui.adapter.GenJingPostGalleryAdapter

/**
 * 添加跟进记录
 * */
class EditFollowUpNotesUI : FullUI(), GetFollowTypeContract.View, AddFollowContract.View,
    UpLoadContract.View {

    private lateinit var imageAdapter: GenJingPostGalleryAdapter
    /**
     * Becomes true once the type list first arrives, so later taps reopen the existing typePicker
     * instead of loading again.
     */
    private var isLoad = false
    private var typePicker: OptionsPickerView<FollowTypeList>? = null
    private val mPresenter: GetFollowTypePresenter by lazy { GetFollowTypePresenter() }
    private val addFollowPresenter: AddFollowPresenter by lazy { AddFollowPresenter() }
    private var cardId = ""
    private var name = ""
    private val PICKER_CODE = 111
    private val upLoadPresenter: UpLoadPresenter by lazy { UpLoadPresenter() }
    private val ADDRESS_CODE = 113
    /**
     * Index returned by the address screen, passed back on the next open so it can restore the
     * choice; starts at "0".
     */
    private var index = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_edit_follow_up_notes)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // start() always puts both extras; launching this screen another way without them makes !!
        // throw.
        cardId = intent.getStringExtra("ID")!!
        name = intent.getStringExtra("ID1")!!
        mPresenter.attachView(this)
        addFollowPresenter.attachView(this)
        upLoadPresenter.attachView(this)

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.ivPhone).setMultipleClick {
            if (!isLoad) {
                mPresenter.loadDataList()
            } else {
                typePicker!!.show()
            }
        }
        findViewById<ConstraintLayout>(R.id.btn2).setMultipleClick {
            AddressSelectUi.start(this, ADDRESS_CODE, index)
        }
        findViewById<TextView>(R.id.btnPost).setMultipleClick {
            // The picked type's value is kept in contentDescription; empty means no type chosen
            // yet, and buildParams sends it as followType.
            if (findViewById<TextView>(R.id.tv11).contentDescription.isNullOrEmpty()) {
                showToast(this, "请选择跟进方式")
                return@setMultipleClick
            } else if (!findViewById<TextView>(R.id.tvAddress).isSelected) {
                showToast(this, "请选择位置")
                return@setMultipleClick
            }
            if (findViewById<EditText>(R.id.etMsg).text.isNullOrEmpty()) {
                showToast(this, findViewById<EditText>(R.id.etMsg).hint.toString())
            } else {
                val localPath = imageAdapter.getLocalPath()
                if (localPath.isNullOrEmpty()) {
                    submit()
                } else {
                    // Upload runs first; its success callback calls submit with the uploaded
                    // images so they join any already-remote paths.
                    upLoadPresenter.upLoad(this, localPath, "Circle")
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 4)
        imageAdapter = GenJingPostGalleryAdapter(9) {
            showImagePicker(this, PICKER_CODE, imageAdapter.maxSize, imageAdapter.datas, "image/*")
        }
        findViewById<RecyclerView>(R.id.rv).adapter = imageAdapter
    }

    /**
     * Joins remote and new image paths with commas; substring(1) later drops the leading comma,
     * e.g. "" plus paths a and b gives ",a,b", sent as "a,b".
     */
    private fun submit(images: List<OssImage>? = null) {
        var imgs = imageAdapter.getRemotePath()
        images?.forEach {
            imgs = "$imgs,${it.filePath}"
        }
        addFollowPresenter.AddFollow(buildParams().apply {
            // followImgs is left out entirely when there are no images.
            if (imgs.isNotEmpty()) addProperty("followImgs", imgs.substring(1))
        })
    }

    private fun buildParams(): JsonObject {
        val tip = JsonObject()
        tip.addProperty("cardId", cardId)
        // Sends the picked type's value stored by bindDataList, not the visible label.
        tip.addProperty("followType", findViewById<TextView>(R.id.tv11).contentDescription.toString())
        tip.addProperty("followRemark", findViewById<EditText>(R.id.etMsg).text.toString())
        // Sends the displayed address text, which is empty when the chosen location item hides the
        // position.
        tip.addProperty("address", findViewById<TextView>(R.id.tvAddress).text.toString())
        return tip
    }

    override fun bindDataList(data: MutableList<FollowTypeList>?) {
        isLoad = true
        // The picker is built only on the first list; data!! throws if the presenter delivers
        // null.
        if (typePicker == null) {
            typePicker = PickerFactory.getOnePicker(this, data!!) {
                findViewById<TextView>(R.id.tv11).text = it.text
                findViewById<TextView>(R.id.tv11).contentDescription = it.value
            }
        }
        typePicker!!.show()
    }

    override fun AddFollowSuccess() {
        showToast(this, "保存成功")
        finish()
    }

    override fun onUpLoadSuccess(code: Int, images: MutableList<OssImage>) {
        submit(images)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Read before the result check, so it is null when no data came back; only the image
        // picker branch uses it.
        val images = data?.getStringArrayListExtra("selectItems")
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == PICKER_CODE) {
                imageAdapter.resetNotify(images)
            } else if (requestCode == ADDRESS_CODE) {
                findViewById<TextView>(R.id.tvAddress).isSelected = true
                val bean = data.getSerializableExtra("Bean") as MyPoiItem
                // Saved so the next AddressSelectUi.start call reopens with the same selection.
                index = data.getStringExtra("Index")!!
                findViewById<TextView>(R.id.tvAddress).text =
                    if (bean.title == "不显示位置") "" else bean.snippet.toString()
            }
        }
    }

    companion object {
        /**
         * Puts the card id under "ID" and the name under "ID1", the keys onCreate reads.
         */
        fun start(context: Context, cardId: String, name: String) {
            val intent = Intent(context, EditFollowUpNotesUI::class.java)
            intent.putExtra("ID", cardId)
            intent.putExtra("ID1", name)
            context.startActivity(intent)
        }
    }
}
