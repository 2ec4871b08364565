/*
 * Lets the user edit an existing customer and save the changes through UpdCustomerPresenter. start
 * passes the customer response and id as intent extras. onCreate reads them, wires the click
 * handlers, registers with EventBus and calls bindData to fill the form. Choices made on other
 * screens come back as @Subscribe events, which write both the visible text and the
 * contentDescription of a field. The contentDescription holds the value that is sent. Save checks
 * the required fields, then buildParams fills the shared params object that the picker and tag
 * callbacks also write into.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.base.library.bean.KeyValue
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.toStr
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.view.ShadeView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.bean.CustomerInfo
import com.dorverix.app.bean.HangYeBean
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.event.CheckHangYeEvent
import com.dorverix.app.event.CompanyScaleEvent
import com.dorverix.app.event.CusLevelEvent
import com.dorverix.app.event.CusSourceFromEvent
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.contract.UpdCustomerContract
import com.dorverix.app.mvp.presenter.GetTreeListPresenter
import com.dorverix.app.mvp.presenter.UpdCustomerPresenter
import com.dorverix.app.ui.dialog.BiaoQianDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UpCustomersUI: FullUI(), UpdCustomerContract.View, GetTreeListContract.View {
    private val mPresenter by lazy { UpdCustomerPresenter() }
    private val getTreeListPresenter by lazy { GetTreeListPresenter() }
    /**
     * The customer id. It is also sent as both customerId and userId. onCreate throws
     * NullPointerException when the ID extra is missing.
     */
    private var customerId = ""
    /**
     * This can be null. bindData then leaves the fields empty, and buildParams sends a null
     * cardId.
     */
    var data: CustomerInfo.GetCustomerInfoResponse? = null
    private var biaoQianDialog: BiaoQianDialog?=null
    /**
     * This becomes true once bindDataList has built biaoQianDialog. EditTagGroupEvent sets it back
     * to false, so the next tag tap fetches the tree list again.
     */
    private var isLoadTreeList = false
    var areaPicker: OptionsPickerView<City>?=null
    var typePicker: OptionsPickerView<KeyValue>?=null
    /**
     * The current industry choice. bindData seeds it from data.industry and CheckHangYeEvent
     * replaces it. Its industryName is sent as "industry".
     */
    private var selectBean: HangYeBean.HangYe?=null
    companion object{
        /**
         * The response is stored with putExtra as a Serializable, and onCreate reads it back with
         * getSerializableExtra.
         */
        fun start(context: Context,id:String, data: CustomerInfo.GetCustomerInfoResponse?){
            val intent=Intent(context, UpCustomersUI::class.java)
            intent.putExtra("Data",data)
            intent.putExtra("ID",id)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_add_customers)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)
        getTreeListPresenter.attachView(this)
        // The cast is nullable, so a missing Data extra gives null instead of an exception.
        data=intent.getSerializableExtra("Data") as CustomerInfo.GetCustomerInfoResponse?
        customerId=intent.getStringExtra("ID")?:throw NullPointerException()
        findViewById<TextView>(R.id.tvTitle).text = "编辑客户"
        CommonUtil.appendStar(
            findViewById<TextView>(R.id.tv1),
            findViewById(R.id.tv10),
            findViewById(R.id.tvFrom),
            findViewById(R.id.tvGrade),
            findViewById(R.id.tv2),
            findViewById(R.id.tv9)
        )
        setMultipleClick(findViewById<ShadeView>(R.id.back)){ finish() }
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btnBiaoQian)){
            // The first tap only requests the tree list, and bindDataList shows the dialog when
            // the result arrives. Later taps reuse that dialog until EditTagGroupEvent clears the
            // flag.
            if(isLoadTreeList){
                biaoQianDialog?:throw NullPointerException()
                biaoQianDialog!!.show()
            }else getTreeListPresenter.loadDataList(JsonObject())
        }
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btnType)){
            // The picker is built on the first tap and reused after that. Picking writes the label
            // into tv11 and its value "1", "2" or "3" into contentDescription, which buildParams
            // sends as customerState.
            if(typePicker==null){
                val data=ArrayList<KeyValue>()
                data.add(KeyValue("独占客户","1"))
                data.add(KeyValue("共享客户","2"))
                data.add(KeyValue("成单客户","3"))
                typePicker=PickerFactory.getOnePicker(this,data){
                    findViewById<TextView>(R.id.tv11).text=it.key
                    findViewById<TextView>(R.id.tv11).contentDescription=it.value
                }
            }
            typePicker?:throw NullPointerException()
            typePicker!!.show()
        }
        // These screens return their choices through the events handled by the @Subscribe methods
        // below.
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btnEnterpriseScale)){ CompanyScaleUI.start(this) }
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btnFrom)){ CusSourceFromUI.start(this) }
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btnGrade)){ CusLevelUI.start(this) }
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btnIndustry)){ CheckHangYeUI.start(this,selectBean) }
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btnAddress)){
            // On the first tap the area list is loaded asynchronously, and loadArea shows the
            // picker in its callback. Later taps show the cached picker.
            if(areaPicker==null) loadArea()
            else{
                areaPicker?:throw NullPointerException()
                areaPicker!!.show()
            }
        }
        setMultipleClick(findViewById<TextView>(R.id.btnCance)){ finish() }
        setMultipleClick(findViewById<TextView>(R.id.btnSave)){
            // The checks run in this order, and the first one that fails shows a toast and stops
            // the save. Name and phone use their hint as the message. Source, level and sharing
            // type are checked on contentDescription, and tags are checked on the text. Industry,
            // scale and address are not checked.
            if(findViewById<EditText>(R.id.etName).text.isNullOrEmpty()){
                showToast(this,findViewById<EditText>(R.id.etName).hint.toString())
                return@setMultipleClick
            }else if(findViewById<TextView>(R.id.tvFromMsg).contentDescription.isNullOrEmpty()){
                showToast(this,"请选择客户来源")
                return@setMultipleClick
            }else if(findViewById<TextView>(R.id.tvGradeMsg).contentDescription.isNullOrEmpty()){
                showToast(this,"请选择客户等级")
                return@setMultipleClick
            }else if(findViewById<EditText>(R.id.etPhone).text.isNullOrEmpty()){
                showToast(this,findViewById<EditText>(R.id.etPhone).hint.toString())
                return@setMultipleClick
            }else if(findViewById<TextView>(R.id.tvlab).text.isNullOrEmpty()){
                showToast(this,"请选择标签")
                return@setMultipleClick
            }else if(findViewById<TextView>(R.id.tv11).contentDescription.isNullOrEmpty()){
                showToast(this,"请选择共享范围")
                return@setMultipleClick
            }
            mPresenter.UpdCustomer(buildParams())
        }
        // Registration comes after the handlers are set up. It stays in place until onDestroy, so
        // events from the picker screens reach this screen while it is alive.
        EventBus.getDefault().register(this)
        bindData(data)
    }
    private fun bindData(data: CustomerInfo.GetCustomerInfoResponse?){
        findViewById<EditText>(R.id.etName).setText(data?.name)
        findViewById<TextView>(R.id.tvFromMsg).text=data?.cusSourceFrom
        findViewById<TextView>(R.id.tvFromMsg).contentDescription=data?.cusSourceFrom
        findViewById<TextView>(R.id.tvGradeMsg).text=data?.cusLevel
        findViewById<TextView>(R.id.tvGradeMsg).contentDescription=data?.cusLevel
        // Missing parts become empty strings. For example, province "A" with null city and
        // district shows "A". isSelected is true only when the combined text is not empty.
        findViewById<TextView>(R.id.tvAddressMsg).text="${data?.province ?:""}${data?.city ?:""}${data?.district ?:""}"
        findViewById<TextView>(R.id.tvAddressMsg).isSelected=findViewById<TextView>(R.id.tvAddressMsg).text.isNullOrEmpty()==false
        findViewById<EditText>(R.id.etAddress).setText(data?.address)
        findViewById<TextView>(R.id.tvEnterpriseScaleMsg).text=data?.companyScale
        findViewById<TextView>(R.id.tvEnterpriseScaleMsg).contentDescription=data?.companyScale
        findViewById<EditText>(R.id.etwebsite).setText(data?.companyWebsite)
        findViewById<EditText>(R.id.etPhone).setText(data?.phone)
        findViewById<EditText>(R.id.etPersonalWx).setText(data?.personalWx)
        findViewById<EditText>(R.id.etCompanyWx).setText(data?.companyWx)
        findViewById<EditText>(R.id.etEmail).setText(data?.email)
        findViewById<EditText>(R.id.etPosition).setText(data?.position)
        findViewById<EditText>(R.id.etCreateCompanyName).setText(data?.createCompanyName)
        findViewById<EditText>(R.id.etCustomerRemark).setText(data?.customerRemark)
        // Tag names and ids are collected in matching order, and a null name or id becomes "".
        val lab=ArrayList<String>()
        val labID=ArrayList<String>()
        data?.lableResponseList?.let {
            for (tree in it){
                lab.add(tree.lableName?:"")
                labID.add(tree.lableId?:"")
            }
        }
        findViewById<TextView>(R.id.tvlab).text=lab.toStr()
        val labArr=JsonArray()
        labID.forEach { labArr.add(it) }
        // This seeds lableIds so that unchanged tags are sent on save. The tag dialog callback
        // replaces the key when a new selection is made.
        params.add("lableIds",labArr)
        // "1" and "2" map to their own labels, and any other value, null included, shows the third
        // label. contentDescription keeps the raw value, so a null customerState still fails the
        // sharing-type check on save until a type is picked.
        findViewById<TextView>(R.id.tv11).text=if(data?.customerState == "1"){
            "独占客户"
        }else if(data?.customerState == "2"){
            "共享客户"
        }else{
            "成单客户"
        }
        findViewById<TextView>(R.id.tv11).contentDescription=data?.customerState
        // A new HangYe is created even when data is null. Its industryName is then "", so
        // buildParams sends an empty industry instead of null.
        selectBean= HangYeBean.HangYe()
        selectBean!!.industryName=data?.industry?:""
        findViewById<TextView>(R.id.tvIndustryMsg).text=data?.industry?:""
    }
    /**
     * One request object for the life of the screen. Keys set outside buildParams (lableIds,
     * province, city, district) stay until replaced. The area keys are only present after the area
     * picker has been used.
     */
    private val params =JsonObject()
    /**
     * This overwrites the same keys on every call. lableIds, province, city and district are left
     * as earlier code set them, so the area keys are sent only after the area picker has been
     * used. contentDescription values are turned into strings here, and the save checks guard only
     * some of them against null.
     */
    private fun buildParams():JsonObject{
        params.addProperty("customerId",customerId)
        params.addProperty("userId",customerId)
        params.addProperty("cardId",data?.cardId)
        params.addProperty("phone",findViewById<EditText>(R.id.etPhone).text.toString())
        params.addProperty("cusSourceFrom",findViewById<TextView>(R.id.tvFromMsg).contentDescription.toString())
        params.addProperty("cusLevel",findViewById<TextView>(R.id.tvGradeMsg).contentDescription.toString())
        params.addProperty("name",findViewById<EditText>(R.id.etName).text.toString())
        params.addProperty("personalWx",findViewById<EditText>(R.id.etPersonalWx).text.toString())
        params.addProperty("companyWx",findViewById<EditText>(R.id.etCompanyWx).text.toString())
        params.addProperty("email",findViewById<EditText>(R.id.etEmail).text.toString())
        params.addProperty("industry",selectBean?.industryName)
        params.addProperty("companyScale",findViewById<TextView>(R.id.tvEnterpriseScaleMsg).contentDescription.toString())
        params.addProperty("address",findViewById<EditText>(R.id.etAddress).text.toString())
        params.addProperty("companyWebsite",findViewById<EditText>(R.id.etwebsite).text.toString())
        params.addProperty("position",findViewById<EditText>(R.id.etPosition).text.toString())
        params.addProperty("createCompanyName",findViewById<EditText>(R.id.etCreateCompanyName).text.toString())
        params.addProperty("customerRemark",findViewById<EditText>(R.id.etCustomerRemark).text.toString())
        params.addProperty("customerState",findViewById<TextView>(R.id.tv11).contentDescription.toString())
        params.addProperty("turnoverAmount",findViewById<EditText>(R.id.et13).text.toString())
        // Both values come from the login data held in YouMiApplication and are null when no login
        // data is present.
        params.addProperty("companyId",YouMiApplication.loginData?.companyId)
        params.addProperty("lastUpdateName",YouMiApplication.loginData?.userName)
        return params
    }
    /**
     * Called by the presenter after a successful update. It shows a toast and closes the screen.
     */
    override fun UpdCustomerSuccess() {
        showToast(this,"编辑成功")
        finish()
    }
    /**
     * Called with the tree list that the tag button requested. The dialog is built with a callback
     * and shown at once.
     */
    override fun bindDataList(data: TreeBean?) {
        isLoadTreeList=true
        biaoQianDialog=BiaoQianDialog(this,data) { id, name ->
            findViewById<TextView>(R.id.tvlab).apply {
                // An empty selection hides tvlab and leaves its text empty, which blocks the next
                // save with the tag toast.
                visibility=if(name.isEmpty()) View.GONE else View.VISIBLE
                text=name
            }
            val labArr=JsonArray()
            // lableIds is replaced with the ids derived from the callback's id string, so tags
            // chosen earlier are dropped.
            id.toList()?.forEach { labArr.add(it) }
            params.add("lableIds",labArr)
        }
        biaoQianDialog!!.show()
    }
    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent){
        isLoadTreeList=false
    }
    @Subscribe
    fun companyScaleEvent(event: CompanyScaleEvent){
        // Text and contentDescription get the same text, so the displayed label is also the value
        // that is sent.
        findViewById<TextView>(R.id.tvEnterpriseScaleMsg).text=event.bean.text
        findViewById<TextView>(R.id.tvEnterpriseScaleMsg).contentDescription=event.bean.text
    }
    @Subscribe
    fun cusSourceFromEvent(event: CusSourceFromEvent){
        findViewById<TextView>(R.id.tvFromMsg).text=event.bean.text
        findViewById<TextView>(R.id.tvFromMsg).contentDescription=event.bean.text
    }
    @Subscribe
    fun cusLevelEvent(event: CusLevelEvent){
        findViewById<TextView>(R.id.tvGradeMsg).text=event.bean.text
        findViewById<TextView>(R.id.tvGradeMsg).contentDescription=event.bean.text
    }
    @Subscribe
    fun checkHangYeEvent(event: CheckHangYeEvent){
        // The whole bean is kept so CheckHangYeUI.start can receive the current choice on the next
        // tap.
        selectBean=event.bean
        findViewById<TextView>(R.id.tvIndustryMsg).text=selectBean?.industryName?:""
    }
    private fun loadArea(){
        // The picker is built inside the callback because the area data arrives there. It is then
        // shown immediately, and later address taps reuse it.
        YouMiApplication.getArea(this){
            areaPicker = PickerFactory.getAreaPicker(this, it, object : PickerFactory.DataSelect<City> {
                override fun choose(province: City, city: City?, area: City?) {
                    // Writing the area into params right away means these keys survive later
                    // buildParams calls. A missing city or district is sent as "".
                    params.addProperty("province",province.areaName)
                    params.addProperty("city",city?.areaName?:"")
                    params.addProperty("district",area?.areaName?:"")
                    findViewById<TextView>(R.id.tvAddressMsg).text =
                        String.format("${province.areaName}${city?.areaName?:""}${area?.areaName?:""}")
                    findViewById<TextView>(R.id.tvAddressMsg).isSelected=true
                }
            }, 3, Color.parseColor("#108BFF"), "地区选择")
            areaPicker?:throw NullPointerException()
            areaPicker!!.show()
        }
    }
    override fun onDestroy() {
        // Unregisters the EventBus subscription made in onCreate before the activity is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
