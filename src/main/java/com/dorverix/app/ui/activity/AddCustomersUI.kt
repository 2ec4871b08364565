/*
 * Runs a screen for entering a new customer. The form is prefilled from the launching intent,
 * picker dialogs and other screens fill in choices, and Save checks the required fields before
 * passing one JSON body to the manual-add presenter. Values that are not typed text are kept in
 * views' contentDescription or written straight into the shared params object, so tag ids and the
 * province, city and district reach the request only through that object. Choices made on other
 * screens come back as EventBus events. When a lingQuId was passed, a successful add is followed
 * by a changeCustomer call, and the screen closes only after that call succeeds.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.base.library.bean.KeyValue
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.bean.CompanyScale
import com.dorverix.app.bean.HangYeBean
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.event.CheckHangYeEvent
import com.dorverix.app.event.CompanyScaleEvent
import com.dorverix.app.event.CusLevelEvent
import com.dorverix.app.event.CusSourceFromEvent
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.ChangeCustomerContract
import com.dorverix.app.mvp.contract.GetCompanyScaleContract
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.contract.ManualAddContract
import com.dorverix.app.mvp.presenter.ChangeCustomerPresenter
import com.dorverix.app.mvp.presenter.GetCompanyScalePresenter
import com.dorverix.app.mvp.presenter.GetTreeListPresenter
import com.dorverix.app.mvp.presenter.ManualAddPresenter
import com.dorverix.app.ui.dialog.BiaoQianDialog

import kotlinx.android.synthetic.main.ui_add_customers.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddCustomersUI : FullUI(), ManualAddContract.View, GetTreeListContract.View, GetCompanyScaleContract.View,
    ChangeCustomerContract.View {
    companion object {
        /**
         * Launches the form, and each argument may be null; onCreate turns a missing lingQuId into
         * an empty string, which selects the plain add path.
         */
        fun start(context: Context, name: String? = null, phone: String? = null, lingQuId: String? = null) {
            val intent = Intent(context, AddCustomersUI::class.java)
            intent.putExtra("ID", name)
            intent.putExtra("ID1", phone)
            intent.putExtra("Data", lingQuId)
            context.startActivity(intent)
        }
    }

    /**
     * The four presenters are created on first use and are all attached to this view in onCreate,
     * before any click can reach them.
     */
    private val mPresenter by lazy {
        ManualAddPresenter()
    }
    private val getTreeListPresenter by lazy {
        GetTreeListPresenter()
    }
    private val getCompanyScalePresenter by lazy {
        GetCompanyScalePresenter()
    }
    private val changeCustomerPresenter by lazy {
        ChangeCustomerPresenter()
    }
    /**
     * Set once the tag tree has arrived and the dialog exists. EditTagGroupEvent clears it, so the
     * next tag click loads the tree again and rebuilds the dialog.
     */
    private var isLoadTreeList = false
    private var isLoad1 = false
    /**
     * Built from the first company-scale list it receives and then reused, so later lists do not
     * change its options.
     */
    private var typePicker1: OptionsPickerView<CompanyScale>? = null
    private var typePicker: OptionsPickerView<KeyValue>? = null
    private var areaPicker: OptionsPickerView<City>? = null
    private var selectBean: HangYeBean.HangYe? = null
    private var biaoQianDialog: BiaoQianDialog? = null
    private var name: String? = null
    private var phone: String? = null
    /**
     * An empty string means no id was passed; both the save click and ManualAddSuccess branch on
     * this.
     */
    private var lingQuId = ""
    @JvmField
    val params = JsonObject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_add_customers)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        getTreeListPresenter.attachView(this)
        getCompanyScalePresenter.attachView(this)
        changeCustomerPresenter.attachView(this)
        name = intent.getStringExtra("ID")
        phone = intent.getStringExtra("ID1")
        lingQuId = intent.getStringExtra("Data") ?: ""
        etName.setText(name)
        etPhone.setText(phone)
        CommonUtil.appendStar(tv1, tv10, tvFrom, tvGrade, tv2, tv9)
        back.setMultipleClick {
            finish()
        }
        btnBiaoQian.setMultipleClick {
            // The !! holds because isLoadTreeList is set only right after the dialog is built.
            // Otherwise the tree is requested, and bindDataList opens the dialog when the tree
            // arrives.
            if (isLoadTreeList) biaoQianDialog!!.show()
            else getTreeListPresenter.loadDataList(JsonObject())
        }
        btnType.setMultipleClick {
            // Built once. Choosing an option shows its label in tv11 and keeps its code, "1" to
            // "3", in contentDescription, which is sent as customerState.
            if (typePicker == null) {
                val list = arrayListOf<KeyValue>()
                list.add(KeyValue("独占客户", "1"))
                list.add(KeyValue("共享客户", "2"))
                list.add(KeyValue("成单客户", "3"))
                typePicker =
                    PickerFactory.getOnePicker<KeyValue>(this@AddCustomersUI, list) {
                        tv11.text = it.key
                        tv11.contentDescription = it.value
                    }
            }
            typePicker!!.show()
        }
        // Defaults the share-range code to "2" so the save check passes even if the picker is
        // never opened; the label text is not set here.
        tv11.contentDescription = "2"
        btnEnterpriseScale.setMultipleClick {
            CompanyScaleUI.start(this@AddCustomersUI)
        }
        btnFrom.setMultipleClick {
            CusSourceFromUI.start(this@AddCustomersUI)
        }
        btnGrade.setMultipleClick {
            CusLevelUI.start(this@AddCustomersUI)
        }
        btnIndustry.setMultipleClick {
            CheckHangYeUI.start(this@AddCustomersUI, selectBean)
        }
        btnAddress.setMultipleClick {
            // The first click fetches the area data, and loadArea shows the picker itself once it
            // is built; later clicks reuse it.
            if (areaPicker == null) {
                loadArea()
            } else {
                areaPicker!!.show()
            }
        }
        btnCance.setMultipleClick {
            finish()
        }
        btnSave.setMultipleClick {
            // Checks run in this order and stop at the first gap: name, source, level, phone,
            // share range, then tags. The other fields are optional.
            if (etName.text.isNullOrEmpty()) {
                showToast(etName.hint.toString())
                return@setMultipleClick
            }
            if (tvFromMsg.contentDescription.isNullOrEmpty()) {
                showToast("请选择客户来源")
                return@setMultipleClick
            }
            if (tvGradeMsg.contentDescription.isNullOrEmpty()) {
                showToast("请选择客户等级")
                return@setMultipleClick
            }
            if (etPhone.text.isNullOrEmpty()) {
                showToast(etPhone.hint.toString())
                return@setMultipleClick
            }
            if (tv11.contentDescription.isNullOrEmpty()) {
                showToast("请选择共享范围")
                return@setMultipleClick
            }

            // Reads the names that are shown. Confirming the dialog with no tags sets empty text,
            // which blocks saving.
            if (tvlab.text.isNullOrEmpty()) {
                showToast("请选择标签")
                return@setMultipleClick
            }
            // With a lingQuId, the add is sent with false as its second argument; otherwise the
            // presenter's default is used.
            if ("" != lingQuId) mPresenter.ManualAdd(buildParams(), false)
            else mPresenter.ManualAdd(buildParams())
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Writes the current form into params and returns that same object. Fields never filled go out
     * as empty strings, while industry and the login fields may be null.
     */
    private fun buildParams(): JsonObject {
        params.addProperty(
            "phone",
            etPhone.text.toString()
        )
        params.addProperty("cusSourceFrom", tvFromMsg.contentDescription.toString())
        params.addProperty("cusLevel", tvGradeMsg.contentDescription.toString())

        params.addProperty("name", etName.text.toString())

        params.addProperty("personalWx", etPersonalWx.text.toString())
        params.addProperty("companyWx", etCompanyWx.text.toString())
        params.addProperty("email", etEmail.text.toString())
        params.addProperty("industry", selectBean?.industryName)
        params.addProperty("companyScale", (tvEnterpriseScaleMsg.contentDescription ?: "").toString())

        params.addProperty("address", etAddress.text.toString())
        params.addProperty("companyWebsite", etwebsite.text.toString())
        params.addProperty("position", etPosition.text.toString())
        params.addProperty("createCompanyName", etCreateCompanyName.text.toString())
        params.addProperty("customerRemark", etCustomerRemark.text.toString())
        params.addProperty(
            "customerState",
            tv11.contentDescription.toString()
        )

        params.addProperty("turnoverAmount", et13.text.toString())
        params.addProperty("companyId", YouMiApplication.loginData?.companyId)
        params.addProperty("lastUpdateName", YouMiApplication.loginData?.userName)

        return params
    }

    /**
     * Called after the add succeeds. With a lingQuId, the screen stays open until
     * changeCustomerSuccess.
     */
    override fun ManualAddSuccess() {
        if ("" != lingQuId) {
            val p = JsonObject()
            p.addProperty("id", lingQuId.toString())
            changeCustomerPresenter.changeCustomer(p)
        } else {
            showToast("添加成功")
            finish()
        }
    }

    /**
     * The dialog is rebuilt on each load and shown at once, so the first tag click opens it
     * without a second click.
     */
    override fun bindDataList(data: TreeBean?) {
        isLoadTreeList = true
        biaoQianDialog = BiaoQianDialog(
            this,
            data
        ) { ids, names ->
            tvlab.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
            tvlab.text = names
            // Replaces lableIds each time the dialog returns. If toList gives null, an empty array
            // is stored.
            val array = JsonArray()
            val list = ids.toList()
            if (list != null) {
                for (str in list) {
                    array.add(str)
                }
            }
            params.add("lableIds", array)
        }
        biaoQianDialog!!.show()
    }

    /**
     * Choosing an option stores the same text as the label and as contentDescription, and
     * buildParams sends that text as companyScale.
     */
    override fun bindDataList(isRefresh: Boolean, data: List<CompanyScale>?) {
        if (typePicker1 == null) {
            typePicker1 =
                PickerFactory.getOnePicker(this@AddCustomersUI, data!!) {
                    tvEnterpriseScaleMsg.text = it.text
                    tvEnterpriseScaleMsg.contentDescription = it.text
                }
        }
        typePicker1!!.show()
    }

    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent) {
        // Only marks the tree as stale; the old dialog stays until the next tag click reloads the
        // tree.
        isLoadTreeList = false
    }

    /**
     * The handlers below copy the chosen text into contentDescription too, because buildParams() and
     * the save checks read the value from there.
     */
    @Subscribe
    fun companyScaleEvent(event: CompanyScaleEvent) {
        tvEnterpriseScaleMsg.text = event.bean.text
        tvEnterpriseScaleMsg.contentDescription = event.bean.text
    }

    @Subscribe
    fun cusSourceFromEvent(event: CusSourceFromEvent) {
        tvFromMsg.text = event.bean.text
        tvFromMsg.contentDescription = event.bean.text
    }

    @Subscribe
    fun cusLevelEvent(event: CusLevelEvent) {
        tvGradeMsg.text = event.bean.text
        tvGradeMsg.contentDescription = event.bean.text
    }

    @Subscribe
    fun checkHangYeEvent(event: CheckHangYeEvent) {
        // Keeps the whole bean so it can be passed back to CheckHangYeUI as the current choice;
        // only its industryName is sent.
        selectBean = event.bean
        tvIndustryMsg.text = selectBean?.industryName ?: ""
    }

    private fun loadArea() {
        // The picker is built and shown inside the callback, so areaPicker stays null until the
        // data arrives, and a click before then calls loadArea again.
        YouMiApplication.getArea(this@AddCustomersUI) {
            areaPicker = PickerFactory.getAreaPicker(
                this@AddCustomersUI,
                it,
                object : PickerFactory.DataSelect<City> {
                    override fun choose(item1: City, item2: City?, item3: City?) {
                        // A missing city or district level is stored as an empty string. For
                        // example, choosing only province A gives city "" and district "", and the
                        // label shows just A. With all three levels, the names are joined with no
                        // separator.
                        params.addProperty("province", item1.areaName)
                        params.addProperty("city", item2?.areaName ?: "")
                        params.addProperty("district", item3?.areaName ?: "")
                        tvAddressMsg.text =
                            String.format(item1.areaName + (item2?.areaName ?: "") + (item3?.areaName ?: ""))
                        tvAddressMsg.isSelected = true
                    }
                }, 3, Color.parseColor("#108BFF"), "地区选择"
            )
            areaPicker!!.show()
        }
    }

    override fun onDestroy() {
        // Unregisters before the base teardown, so later events are no longer delivered to this
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * End of the lingQuId path: both the add and the follow-up change have succeeded, so the
     * screen closes.
     */
    override fun changeCustomerSuccess() {
        showToast("添加成功")
        finish()
    }

}
