/*
 * Runs a screen that either creates a company or edits the logged-in user's company, depending on
 * a boolean extra. A single shared JsonObject collects the request fields from several places: the
 * area picker, the loaded company data and the form at save time. The save button sends it to
 * updCompany or AddCompany. In edit mode the screen loads the company first, then fetches the
 * industry list and then the category list only to look up display names for the stored ids. Each
 * step ends the chain with dismissLoading when nothing is left to resolve. The logo goes through
 * image picker, crop and upload, and EventBus delivers industry and category choices made on other
 * screens.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.content.FileProvider
import androidx.core.view.isVisible

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.utils.FileUtils
import com.bigkoo.pickerview.view.OptionsPickerView
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.FenLeiBean
import com.dorverix.app.bean.HangYeBean
import com.dorverix.app.bean.OssImage
import com.dorverix.app.event.CheckFenLeiEvent
import com.dorverix.app.event.CheckHangYeEvent
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.AddCompanyContract
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.GetFenLeiContract
import com.dorverix.app.mvp.contract.GetHangYeContract
import com.dorverix.app.mvp.contract.UpLoadContract
import com.dorverix.app.mvp.presenter.AddCompanyPresenter
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.GetFenLeiPresenter
import com.dorverix.app.mvp.presenter.GetHangYePresenter
import com.dorverix.app.mvp.presenter.UpLoadPresenter
import com.soundcloud.android.crop.Crop

import java.io.File

import kotlinx.android.synthetic.main.ui_edit_enterprise.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditEnterpriseUI : FullUI(), AddCompanyContract.View, UpLoadContract.View, GetCompanyIdContract.View,
    GetHangYeContract.View, GetFenLeiContract.View {

    companion object {
        /**
         * The mode travels under the key "ID", and onCreate reads it back with a default of true,
         * so an Intent without the extra opens in edit mode.
         */
        fun start(context: Context, isEdit: Boolean = true) {
            context.startActivity(
                Intent(context, EditEnterpriseUI::class.java)
                    .apply {
                        putExtra("ID", isEdit)
                    }
            )
        }
    }

    /**
     * Records which request started the crop, so a crop result is uploaded only when it followed
     * the avatar pick.
     */
    private var TEMPORARY_CODE = 0

    var areaPicker: OptionsPickerView<City>? = null

    /**
     * Set just before the crop starts and read again when the crop result returns, so both steps
     * use the same output file.
     */
    private var cropPath: String? = null

    /**
     * Set by CheckHangYeEvent, or by bindData with only industryId filled; bindDataList fills in
     * the name later.
     */
    private var selectBean: HangYeBean.HangYe? = null

    /**
     * Set by CheckFenLeiEvent, or by bindData with only value filled; the category list callback
     * fills in the text later.
     */
    private var selectBean1: FenLeiBean? = null

    private var isEdit = true

    private val mPresenter by lazy {
        AddCompanyPresenter()
    }

    private val getCompanyIdPresenter by lazy {
        GetCompanyIdPresenter()
    }

    private val getHangYePresenter by lazy {
        GetHangYePresenter()
    }

    private val getFenLeiPresenter by lazy {
        GetFenLeiPresenter()
    }

    /**
     * Always an empty body; it is the request for getCompanyId.
     */
    fun buildParams(): JsonObject {
        return JsonObject()
    }

    /**
     * Lives as long as the screen, so keys stay between saves; addProperty replaces a key's value
     * rather than adding a duplicate.
     */
    private val params = JsonObject()

    private val HANGYE = 111
    private val AVATAR_CODE = 1001

    private val upLoadPresenter by lazy {
        UpLoadPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_edit_enterprise)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        // The presenters are attached before any request is made, so their callbacks have a view
        // to call.
        mPresenter.attachView(this)
        upLoadPresenter.attachView(this)
        getCompanyIdPresenter.attachView(this)
        getHangYePresenter.attachView(this)
        getFenLeiPresenter.attachView(this)

        isEdit = intent.getBooleanExtra("ID", true)

        tvTitle.text = if (isEdit) "编辑企业" else "创建企业"
        btnSave.text = if (isEdit) "保存" else "确定创建"
        // Marks the required labels; the region label is added only in edit mode, matching the
        // region check on save.
        val tvs = arrayOf(tv1, tv2, tv4, tv6, tv8)
        CommonUtil.appendStar(tvs)
        if (isEdit) {
            val tvs = arrayOf(tvCity)
            CommonUtil.appendStar(tvs)
        }
        back.setMultipleClick {
            finish()
        }
        // Region, address and company notice are shown only when editing, and the referrer section
        // only when creating.
        btnCity.isVisible = isEdit
        addressLayout.isVisible = isEdit
        tvCompanyNotice.isVisible = isEdit
        etCompanyNotice.isVisible = isEdit
        layoutTuiJian.isVisible = !isEdit
        btnCity.setMultipleClick {
            // The area data is loaded on the first tap only; later taps reuse the built picker.
            if (areaPicker == null) loadArea()
            else areaPicker?.show()
        }
        btnHangYe.setMultipleClick {
            CheckHangYeUI.start(this, selectBean)
        }
        btnFenLei.setMultipleClick {
            CheckFenLeiUI.start(this, selectBean1)
        }

        ivAvatar.setOnClickListener {
            showImagePicker(AVATAR_CODE, 1)
        }
        btnSave.setMultipleClick {
            // Checks run in this order: name, industry, category, region (edit only), password.
            // The first failure shows a toast and stops the save.
            if (et1.text.isNullOrEmpty()) {
                showToast(et1.hint.toString())
                return@setMultipleClick
            }
            if (selectBean == null) {
                showToast("请选择所属行业")
                return@setMultipleClick
            }
            if (selectBean1 == null) {
                showToast("请选择产品分类")
                return@setMultipleClick
            }
            // tvCity1.isSelected serves as the "region chosen" flag; the picker sets it, and
            // bindData sets it when the loaded region text is not empty.
            if (!tvCity1.isSelected && isEdit) {
                showToast("请选择地区")
                return@setMultipleClick
            }
            if (et2.text.isNullOrEmpty()) {
                showToast(et2.hint.toString())
                return@setMultipleClick
            }

            params.addProperty("companyName", et1.text.toString())

            // The uploaded logo URL is kept in contentDescription, where onUpLoadSuccess or
            // bindData put it.
            if (!ivAvatar.contentDescription.isNullOrEmpty()) {
                //logo
                params.addProperty("companyLogo", ivAvatar.contentDescription.toString())
            }

            //行业
            params.addProperty("industryId", selectBean?.industryId)

            //分类标签
            params.addProperty("companyTag", selectBean1?.value)

            //企业简介
            params.addProperty("companyNotice", etCompanyNotice.text.toString())

            //密码
            params.addProperty("password", et2.text.toString())

            //推荐人公司id
            params.addProperty("agentCompanyId", et3.text.toString())

            if (!etAddress.text.isNullOrEmpty()) {
                //详细地址
                params.addProperty("address", etAddress.text.toString())
            }
            if (isEdit) {
                // The companyId comes from the login data, and only edits send it.
                val userInfo = YouMiApplication.loginData
                params.addProperty("companyId", userInfo?.companyId.toString())
            }
            if (isEdit) {
                mPresenter.updCompany(params)
            } else {
                mPresenter.AddCompany(params)
            }
        }
        if (isEdit) {
            // The existing company is fetched here; its data arrives in bindData, which starts the
            // name lookups.
            getCompanyIdPresenter.getCompanyId(buildParams(), false)
        }
        // Receives the selection events posted by the industry and category screens; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    private fun loadArea() {
        YouMiApplication.getArea(this) {
            areaPicker = PickerFactory.getAreaPicker(
                this,
                it,
                object : PickerFactory.DataSelect<City> {
                    // city and area may be null, and then an empty string is stored. For example,
                    // province "A" with no city gives params city "" and a label of "A".
                    override fun choose(province: City, city: City?, area: City?) {

                        params.addProperty("province", province.areaName)
                        params.addProperty("city", city?.areaName ?: "")
                        params.addProperty("district", area?.areaName ?: "")

                        tvCity1.text =
                            String.format("${province.areaName}${city?.areaName ?: ""}${area?.areaName ?: ""}")
                        tvCity1.isSelected = true
                    }
                },
                3,
                Color.parseColor("#108BFF"),
                "地区选择"
            )
            areaPicker?.show()
        }
    }

    override fun AddCompanySuccess() {
        // finish only schedules the close, so this Activity can still be used as the context to
        // start the next screen.
        finish()
        if (!isEdit) {
            ChoosingBusinessUI.start(this)
        }
    }

    override fun updCompanySuccess() {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun checkHangYeEvent(event: CheckHangYeEvent) {
        // Each event replaces the whole selection and its label, including a null bean, which
        // clears the label.
        selectBean = event.bean
        tv5.text = selectBean?.industryName ?: ""
    }

    @Subscribe
    fun checkFenLeiEvent(event: CheckFenLeiEvent) {
        selectBean1 = event.bean
        tv7.text = selectBean1?.text ?: ""
    }

    override fun onUpLoadSuccess(code: Int, image: OssImage) {
        GlideApp.with(this).loadDefault(image.filePath, ivAvatar, R.mipmap.ic_add_qiye)
        // Stores the uploaded path so the next save sends it as companyLogo.
        ivAvatar.contentDescription = image.filePath
        dismissLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored; "selectItems" holds the paths chosen in the
        // image picker, and the first one is cropped.
        data ?: return
        if (resultCode != Activity.RESULT_OK) return
        val list = data.getStringArrayListExtra("selectItems")

        if (requestCode == AVATAR_CODE) {
            // The millisecond timestamp gives each crop a new file name in the temp cache
            // directory.
            cropPath = FileUtils.getSdCacheFilePath(FileUtils.temp, "${System.currentTimeMillis()}.jpg")
            // From Android N on, file Uris cannot be passed to other apps, so content Uris are
            // built through the FileProvider with the authority packageName.provider.
            val of = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Crop.of(
                    Uri.fromFile(File(list!![0])),
                    Uri.fromFile(File(cropPath!!))
                )
                    .asSquare()
            } else
                Crop.of(
                    FileProvider.getUriForFile(
                        this,
                        "${packageName}.provider",
                        File(list!![0])
                    ),
                    FileProvider.getUriForFile(
                        this,
                        "${packageName}.provider",
                        File(cropPath!!)
                    )
                )
                    .asSquare()
            TEMPORARY_CODE = AVATAR_CODE
            of.start(this)
        } else if (requestCode == Crop.REQUEST_CROP && TEMPORARY_CODE == AVATAR_CODE) {
            // The crop has written its output to cropPath, which is uploaded under the "UserHead"
            // category with the avatar request code.
            upLoadPresenter.upLoad(this, cropPath!!, "UserHead", AVATAR_CODE)
        }
    }

    override fun bindData(data: CompanyInfo) {
        et1.setText(data.data?.companyName)
        et2.setText(data.data?.password)
        // A referrer id of "0" is shown as an empty field; a null id also becomes "".
        et3.setText(if (data.data?.agentCompanyId == "0") "" else data.data?.agentCompanyId ?: "")
        etCompanyNotice.setText(data.data?.companyNotice)
        // The region label joins province, city and district, with missing parts left out.
        tvCity1.text = String.format(
            "${data.data?.province ?: ""}${data.data?.city ?: ""}${data.data?.district ?: ""}"
        )
        tvCity1.isSelected = tvCity1.text.isNotEmpty()

        // The loaded region is copied into params, so a save without opening the picker still
        // sends the stored region.
        params.addProperty("province", data.data?.province ?: "")
        params.addProperty("city", data.data?.city ?: "")
        params.addProperty("district", data.data?.district ?: "")

        if (!data.data?.industryId.isNullOrEmpty()) {
            // Only the id is known here; the name is looked up from the industry list in
            // bindDataList.
            selectBean = HangYeBean.HangYe()
            selectBean?.industryId = data.data?.industryId
        }
        if (!data.data?.companyTag.isNullOrEmpty()) {
            selectBean1 = FenLeiBean()
            selectBean1?.value = data.data?.companyTag
        }
        if (!data.data?.companyLogo.isNullOrEmpty()) {
            GlideApp.with(this).loadDefault(data.data?.companyLogo, ivAvatar, R.mipmap.ic_add_qiye)
            ivAvatar.contentDescription = data.data?.companyLogo
        }

        etAddress.setText(data.data?.address)

        // With no industry to resolve, the lookup chain ends here; otherwise the industry list is
        // requested next.
        if (selectBean == null) {
            dismissLoading()
        } else {
            getHangYePresenter.loadDataList(true, 1, JsonObject())
        }
    }

    override fun bindDataList(isRefresh: Boolean, data: HangYeBean?) {
        //赋予名称
        val find = data?.data?.filter {
            // The first list entry whose industryId matches gives the name; with no match, the
            // label is left as it was.
            it.industryId == selectBean!!.industryId
        }
        if (!find.isNullOrEmpty()) {
            selectBean!!.industryName = find[0].industryName
            tv5.text = selectBean!!.industryName
        }
        // The category list is requested only when there is a category value to name; otherwise
        // loading ends here.
        if (selectBean1 == null) {
            dismissLoading()
        } else {
            getFenLeiPresenter.loadDataList(true, 1, JsonObject())
        }
    }

    override fun bindDataList(isRefresh: Boolean, data: MutableList<FenLeiBean>?) {
        //赋予名称
        val find = data?.filter {
            // The category is matched by value, and the first match's text becomes the label; this
            // is the last step of the chain, so loading ends either way.
            it.value == selectBean1!!.value
        }
        if (!find.isNullOrEmpty()) {
            selectBean1!!.text = find[0].text
            tv7.text = selectBean1!!.text
        }
        dismissLoading()
    }

}
