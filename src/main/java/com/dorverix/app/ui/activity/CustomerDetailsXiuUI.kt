/*
 * Shows one customer's detail screen: onCreate reads the customer and card ids from the launching
 * intent, attaches five presenters, and requests customer info and the follow-up plan list.
 * binData fills the header, contact buttons and status icon. On its first call it also builds two
 * tabs backed by a ViewPager; later calls only pass new data to the second fragment. Tab selection
 * and pager page changes drive each other, and both do nothing to fragments while the fragment
 * list is empty. EventBus handlers, registered in onCreate and unregistered in onDestroy, reload
 * data or refresh the first fragment when other screens change records.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.base.library.copyText
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.bean.KeyValue
import com.base.library.fragment.BaseFm
import com.base.library.ui.FullUI
import com.base.library.utils.PreferenceUtils
import com.bigkoo.pickerview.view.OptionsPickerView
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CustomerInfo
import com.dorverix.app.bean.PlanList
import com.dorverix.app.event.AddPlanEvent
import com.dorverix.app.event.FollowUpRecordChangEvent
import com.dorverix.app.event.LuRuChengJiaoChangEvent
import com.dorverix.app.event.UpCustomerEvent
import com.dorverix.app.mvp.contract.DeleteCustomerContract
import com.dorverix.app.mvp.contract.FinishPlanContract
import com.dorverix.app.mvp.contract.GetCustomerInfoContract
import com.dorverix.app.mvp.contract.GetPlanListContract
import com.dorverix.app.mvp.contract.InputDealMoneyContract
import com.dorverix.app.mvp.presenter.DeleteCustomerPresenter
import com.dorverix.app.mvp.presenter.FinishPlanPresenter
import com.dorverix.app.mvp.presenter.GetCustomerInfoPresenter
import com.dorverix.app.mvp.presenter.GetPlanListPresenter
import com.dorverix.app.mvp.presenter.InputDealMoneyPresenter
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.dorverix.app.ui.dialog.KyglMoreDialog
import com.dorverix.app.ui.dialog.TransactionValueDialog
import com.dorverix.app.ui.fragment.GenJingListFm
import com.dorverix.app.ui.fragment.KhxqFm

import kotlinx.android.synthetic.main.ui_customer_details_xiu.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Receives results for five presenters; each one is attached to this activity in onCreate before
 * any request is sent.
 */
class CustomerDetailsXiuUI : FullUI(), GetCustomerInfoContract.View,GetPlanListContract.View, DeleteCustomerContract.View,InputDealMoneyContract.View,FinishPlanContract.View {
    /**
     * Lazy, so the presenter is created on first use, which is the attachView call in onCreate.
     */
    private val mPresenter: GetCustomerInfoPresenter by lazy {
        GetCustomerInfoPresenter()
    }

    private val getPlanListPresenter: GetPlanListPresenter by lazy {
        GetPlanListPresenter()
    }
    internal val deleteCustomerPresenter: DeleteCustomerPresenter by lazy {
        DeleteCustomerPresenter()
    }

    private val finishPlanPresenter: FinishPlanPresenter by lazy {
        FinishPlanPresenter()
    }

    private val inputDealMoneyPresenter: InputDealMoneyPresenter by lazy {
        InputDealMoneyPresenter()
    }

    /**
     * Built on the first More tap and reused after that; its delete callback reads customerId and
     * the login card id each time it runs.
     */
    var kyglMoreDialog: KyglMoreDialog? = null

    /**
     * Set from the "ID" extra in onCreate; it is sent in every request and used to filter the plan
     * list.
     */
    var customerId = ""

    /**
     * Set from the "ID1" extra; it is sent with customer info requests and passed on to the
     * follow-up fragment and the plan and notes screens.
     */
    private var cardId = ""

    private var transactionValueDialog: TransactionValueDialog? = null

    /**
     * Latest customer payload from binData; click handlers read it when clicked, so they see
     * refreshed data after a reload.
     */
    private var bean: CustomerInfo.GetCustomerInfoResponse? = null
    private var typePicker: OptionsPickerView<KeyValue>? = null

    companion object {
        //activity启动方法（上下文，要传递的参数）
        fun start(context: Context, id: String, cardId: String) {
            context.startActivity(
                Intent(context, CustomerDetailsXiuUI::class.java)
                    .putExtra("ID", id)
                    .putExtra("ID1", cardId)
            )
        }

    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_customer_details_xiu)

        initStatusBarHeight(titleLayout)
        setNightStatus()

        // Throws NullPointerException if the extra is missing.
        customerId = intent.getStringExtra("ID")!!
        cardId = intent.getStringExtra("ID1")!!

        // Presenters are attached before the requests at the end of onCreate, so their results can
        // reach this view.
        mPresenter.attachView(this)

        getPlanListPresenter.attachView(this)

        deleteCustomerPresenter.attachView(this)
        inputDealMoneyPresenter.attachView(this)
        finishPlanPresenter.attachView(this)


        back.setMultipleClick {
            finish()
        }
        btnMore.setMultipleClick {
            if (kyglMoreDialog == null) {
                kyglMoreDialog = KyglMoreDialog(this) {
                    // The delete request carries the logged-in user's card id, which is null when
                    // there is no login data, rather than the cardId extra used elsewhere.
                    val params = JsonObject()
                    params.addProperty("customerIds", customerId)
                    val loginData = YouMiApplication.getLoginData()
                    params.addProperty("cardId", loginData?.cardId)
                    deleteCustomerPresenter.deleteCustomer(params)
                }
            }
            kyglMoreDialog!!.show()
        }
        btnChengJiao.setMultipleClick {
            EnterTransactionAmountUI.start(this, customerId)
        }


        (tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                if (customView != null) {
                    (customView.findViewById<View>(R.id.tabView)).visibility = View.GONE
                    (customView.findViewById<View>(R.id.icSanJaio)).visibility = View.INVISIBLE
                    (customView.findViewById<View>(R.id.tvName) as TextView).isSelected = false
                }
                // Fragments stay empty until the first binData, so tab events before that only
                // change the tab visuals.
                if (fragments.isEmpty()) {
                    return
                }
                // The tab position doubles as the index into fragments.
                fragments[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                if (customView != null) {
                    (customView.findViewById<View>(R.id.tabView)).visibility = View.VISIBLE
                    (customView.findViewById<View>(R.id.icSanJaio)).visibility = View.VISIBLE
                    (customView.findViewById<View>(R.id.tvName) as TextView).isSelected = true
                }
                if (fragments.isEmpty()) {
                    return
                }
                fragments[tab.position].onSelect(tab.position, null)
                // Moving the pager fires onPageSelected, which selects this same tab again;
                // TabLayout treats that as a reselect, and onTabReselected is empty, so the loop
                // stops there.
                vpModule.setCurrentItem(tab.position, false)
            }


        })


        vpModule.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swipe path: selecting the matching tab runs onTabSelected, which keeps tab visuals
            // and fragment callbacks in step with the page.
            override fun onPageSelected(position: Int) {
                if (fragments.isEmpty()) {
                    return
                }
                val tabAt = tabLayout.getTabAt(position)
                tabAt?.select()

                fragments[position].onSelect(0)

            }

        })
        // Initial loads; their results come back through binData and bindDataList.
        mPresenter.getCustomerInfo(getCustomerParams())

        //获取客户跟进计划
        val params = JsonObject()
        params.addProperty("customerId", customerId)
        getPlanListPresenter.loadDataList(params)


        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

    }

    private fun getCustomerParams(): JsonObject {
        val params = JsonObject()
        params.addProperty("customerId", customerId)
        params.addProperty("cardId", cardId)
        return params
    }

    /**
     * 组装数据
     */
    private fun getParams1(): JsonObject {
        val params = JsonObject()
        params.addProperty("customerId", customerId)
        params.addProperty("cardId", cardId)
        return params
    }

    /**
     * Runs for the initial load and for each reload triggered by the event handlers, and binds the
     * click handlers again every time.
     */
    override fun binData(data: CustomerInfo) {
        contentView.visibility = View.VISIBLE
        bean = data.data
        tvName.text = data.data?.name

        // A missing province or city becomes empty text and a missing district becomes "-", so
        // province "A" with no city and no district shows "地址：A-".
        tvAddress.text =
            "地址：" + (if (bean?.province == null) "" else bean?.province) + (if (bean?.city == null) "" else bean?.city) + (if (bean?.district == null) "-" else bean?.district)
        tvCompanyName.text = "公司：" + if (data.data?.createCompanyName == null) "-" else data.data?.createCompanyName
        tvTime.text = "最近跟进时间：" + if (bean?.createTime == null) "-" else bean?.createTime

        val avatarView = (iv)
        GlideApp.with(this).loadAvatar(data.data?.logo, avatarView)

        // The icons ending in _1 are used when the field is empty; tv1 and tv3 depend on the phone
        // and tv2 on the WeChat id.
        tv1.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (data.data?.phone.isNullOrEmpty()) R.mipmap.ic_kyxq_call_1 else R.mipmap.ic_kyxq_call,
            0,
            0
        )
        tv2.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (data.data?.personalWx.isNullOrEmpty()) R.mipmap.ic_kyxq_wechat_1 else R.mipmap.ic_kyxq_wechat,
            0,
            0
        )
        tv3.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (data.data?.phone.isNullOrEmpty()) R.mipmap.ic_kyxq_msg_1 else R.mipmap.ic_kyxq_msg,
            0,
            0
        )


        tv1.isSelected = !data.data?.phone.isNullOrEmpty()
        tv2.isSelected = !data.data?.personalWx.isNullOrEmpty()
        tv3.isSelected = !data.data?.phone.isNullOrEmpty()

        // Any other state, including null, shows the deal icon.
        ivGenJingStatus.setImageResource(
            when {
                bean?.genJingState == "跟进中" -> R.mipmap.ic_genjing_ing
                bean?.genJingState == "未跟进" -> R.mipmap.ic_genjing_status
                else -> R.mipmap.ic_genjing_chegnjiao
            }
        )


        btnCall.setMultipleClick {
            // isNullOrEmpty never returns null, so this comparison is just the check itself.
            if (bean?.phone.isNullOrEmpty() == true) {
                showToast("未绑定手机号")
                return@setMultipleClick
            }
            CallPhoneDialog(this, data.data?.phone ?: "") {
            }.show()
        }
        btnWeCaht.setMultipleClick {
            if (bean?.personalWx.isNullOrEmpty() == true) {
                showToast("未绑定微信")
                return@setMultipleClick
            }

            // The copy reads bean at click time, not the data passed to this binData call.
            this@CustomerDetailsXiuUI.copyText(bean?.personalWx, false)
            showToast("微信号复制成功")
        }
        // With no stored "ShowCusSms" value the default "0" hides the SMS button; any other stored
        // value shows it.
        var wechatEnabled=PreferenceUtils.getPrefString(this,"ShowCusSms","0")

        btnMsg.visibility=if(wechatEnabled=="0") View.GONE else View.VISIBLE


        btnMsg.setMultipleClick {
            if (bean?.phone.isNullOrEmpty() == true) {
                showToast("未绑定手机号")
                return@setMultipleClick
            }
            this@CustomerDetailsXiuUI.sendSmsWithBody(this, bean?.phone ?: "", null)
        }

        ivPhone.setMultipleClick {
            EditFollowUpNotesUI.start(
                this, cardId,
                data.data?.name ?: ""
            )


        }

        btnBianJi.setMultipleClick {

            UpCustomersUI.start(this, customerId, data.data)
        }
        btn2.setMultipleClick {

            // layout2 is visible only when bindDataList found an open plan, so it serves as the
            // has-plan flag.
            if (layout2.visibility == View.VISIBLE) {
                this@CustomerDetailsXiuUI.showToast("计划已存在")
                return@setMultipleClick
            }
            AddJiHuaUI.start(this, customerId, cardId)
        }

        val tags = ArrayList<String>()
        val tagsId = ArrayList<String>()

        data.data?.lableResponseList?.forEach {
            tags.add(it.lableName?:"")
            tagsId.add(it.lableId?:"")

        }
        btnBianJi.setMultipleClick {

            UpCustomersUI.start(this, customerId, data.data)
        }

        // The first call creates the fragments in a fixed order, GenJingListFm at 0 and KhxqFm at
        // 1; the casts in the else branch and in the event handlers depend on this order.
        if (fragments.isEmpty()) {
            //初始化 Tab
            mutableListOf("跟进记录", "客户详情").forEachIndexed { index, s ->
                val newTab = tabLayout.newTab()
                    .setCustomView(R.layout.tab_khxq_view)
                val customView = newTab.customView!!
                val tvTabName = customView.findViewById<TextView>(R.id.tvName)
                tvTabName.text = s
                // Adding the first tab as selected fires onTabSelected while fragments is still
                // empty, so only its visuals change.
                tabLayout.addTab(newTab, index == 0)
            }
            fragments.add(GenJingListFm().setCustomerId(customerId, cardId))
            fragments.add(KhxqFm().setData(bean))

            val supportFragmentAdapter = SupportFragmentAdapter(supportFragmentManager, fragments)
            vpModule.adapter = supportFragmentAdapter
        } else {
            // Later calls keep the existing pager and only pass the new bean to the details
            // fragment.
            val khxqFm = fragments[1] as KhxqFm
            khxqFm.restData(bean)
        }

    }

    override fun inputDealMoneySuccess() {
    }


    /**
     * A follow-up record change only refreshes the record list; the header is not reloaded.
     */
    @Subscribe
    fun followUpRecordChangEvent(event: FollowUpRecordChangEvent) {
        if (fragments.isNotEmpty()) {
            val genFollowToFragment = fragments[0] as GenJingListFm
            genFollowToFragment.refresh()
        }
    }

    @Subscribe
    fun luRuChengJiaoChangEvent(event: LuRuChengJiaoChangEvent) {
        // Reloads the header through binData and also refreshes the record list.
        mPresenter.getCustomerInfo(getCustomerParams(), false)
        if (fragments.isNotEmpty()) {
            val genFollowToFragment = fragments[0] as GenJingListFm
            genFollowToFragment.refresh()
        }

    }

    /**
     * Reloads the header after the customer was edited.
     */
    @Subscribe
    fun upCustomerEvent(event: UpCustomerEvent) {
        mPresenter.getCustomerInfo(getCustomerParams(), false)
    }


    /**
     * Requests the plans again so layout2 shows the newly added plan.
     */
    @Subscribe
    fun addPlanEvent(event: AddPlanEvent) {
        //获取客户跟进计划
        val params = JsonObject()
        params.addProperty("customerId", customerId)
        getPlanListPresenter.loadDataList(params)
    }

    /**
     * Unregisters before super so no event reaches a destroyed activity.
     */
    override fun onDestroy() {

        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    override fun deleteCustomerSuccess() {

        finish()

    }

    /**
     * Empty until the first binData fills it; it is created during construction, so it already
     * exists when onCreate's listeners read it.
     */
    private val fragments = ArrayList<BaseFm>()



    override fun bindDataList(data: List<PlanList>?) {

        // Keeps plans for this customer whose state is "0"; only the first one is shown, so a list
        // with another customer's plan and then this customer's open plan shows the second entry.
        val filter = data?.filter {
            it.customerId == customerId && it.state == "0"
        }
        if (filter.isNullOrEmpty()) {
            layout2.visibility = View.GONE
        } else {
            layout2.visibility = View.VISIBLE
            tvJiHua.text = filter[0].remark
            tvDate.text = filter[0].createTime
            // The listener captures the plan shown by this load; a later load binds a new one.
            btnFinsh.setMultipleClick {
                val params = JsonObject()
                params.addProperty("cusPlanId", filter[0].cus_plan_id)
                finishPlanPresenter.finishPlan(params)
            }

        }

    }

    /**
     * Hides the plan locally without requesting the list again.
     */
    override fun finishPlanSuccess() {
        layout2.visibility = View.GONE
        this.showToast("计划已完成")
    }


    /**
     * Opens an SMS composer for the number through a smsto URI; a null body leaves the message
     * empty.
     */
    fun sendSmsWithBody(context: Context, number: String, body: String?) {
        val uri: Uri = Uri.parse("smsto:$number")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", body)
        context.startActivity(intent)
    }
}
