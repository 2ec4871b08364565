/*
 * Shows one customer's details screen: contact data, tags, the latest follow-up records and the
 * recorded deal amounts. The data is fetched through five presenters, keyed by the customer id and
 * card id taken from the launching intent. onCreate attaches every presenter and wires the clicks,
 * then sends the customer-info, deal-list and follow-list requests. Each reply lands in binData or
 * one of the bindDataList overloads, which fill three recycler adapters and the header views. Tag
 * editing loads a tree list once, builds a tag dialog from it and sends an update built from the
 * shared upParams object. EventBus events posted elsewhere reload the matching data.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.toStr
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.view.ShadeView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CustomerInfo
import com.dorverix.app.bean.FollowList
import com.dorverix.app.bean.InputDealList
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.event.FollowUpRecordChangEvent
import com.dorverix.app.event.LuRuChengJiaoChangEvent
import com.dorverix.app.event.UpCustomerEvent
import com.dorverix.app.mvp.contract.GetCustomerInfoContract
import com.dorverix.app.mvp.contract.GetFollowListContract
import com.dorverix.app.mvp.contract.GetInputDealListContract
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.contract.UpdCustomerContract
import com.dorverix.app.mvp.presenter.GetCustomerInfoPresenter
import com.dorverix.app.mvp.presenter.GetFollowListPresenter
import com.dorverix.app.mvp.presenter.GetInputDealListPresenter
import com.dorverix.app.mvp.presenter.GetTreeListPresenter
import com.dorverix.app.mvp.presenter.UpdCustomerPresenter
import com.dorverix.app.ui.dialog.BiaoQianDialog
import com.dorverix.app.ui.dialog.CallPhoneDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CustomerDetailsUI : FullUI(), GetCustomerInfoContract.View, GetInputDealListContract.View, GetFollowListContract.View, GetTreeListContract.View,
    UpdCustomerContract.View {
    /**
     * Sends the customer update only when tv13 has text. The tag dialog callback writes the chosen
     * names into tv13 before calling this, so clearing every tag shows a toast and sends no
     * request.
     */
    fun upDdta() {
        if (findViewById<TextView>(R.id.tv13).text.isNullOrEmpty()) {
            showToast(this, "请选择标签")
            return
        }
        updCustomerPresenter.UpdCustomer(getUpParams())
    }

    /**
     * The three adapters are created in onCreate and must exist before any presenter reply
     * arrives. Adapter fills rv, Adapter1 fills rv1 and Adapter2 fills rv2.
     */
    private lateinit var adapter: Adapter
    private lateinit var adapter1: Adapter1
    private lateinit var adapter2: Adapter2

    /**
     * One row of the horizontal contact strip: label text, shown value and icon resource. Despite
     * its name, phone holds whichever value the row shows: phone, WeChat id, email or company
     * name.
     */
    class MeumBean(var name: String, var phone: String, var icon: Int)

    /**
     * Last customer record from binData. getUpParams reads its phone and name, so it is null until
     * the first reply.
     */
    private var bean: CustomerInfo.GetCustomerInfoResponse? = null
    /**
     * Request body shared by binData, the tag dialog callback and getUpParams. Each of them writes
     * into the same object, and adding an existing key replaces the old value. lableIds therefore
     * always holds the most recent server or dialog selection.
     */
    private val upParams = JsonObject()
    private lateinit var customerId: String
    private lateinit var cardId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_customer_details)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()

        // Both extras are force-unwrapped, so the activity crashes at start unless the intent
        // carries ID and ID1. They must be set before any of the params builders below run.
        customerId = intent.getStringExtra("ID")!!
        cardId = intent.getStringExtra("ID1")!!
        // Views are attached before any request is sent, so replies always find a view to call
        // back.
        mPresenter.attachView(this)
        updCustomerPresenter.attachView(this)
        getInputDealListPresenter.attachView(this)
        getFollowListPresenter.attachView(this)
        getTreeListPresenter.attachView(this)

        // The first click loads the tag tree, and bindDataList(TreeBean) then builds and shows the
        // dialog. Later clicks reuse that dialog until an EditTagGroupEvent clears the flag. After
        // that, the next click reloads the tree.
        findViewById<ConstraintLayout>(R.id.btn3).setMultipleClick {
            if (isLoadTreeList) {
                biaoQianDialog!!.show()
            } else {
                getTreeListPresenter.loadDataList(JsonObject())
            }
        }
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@CustomerDetailsUI, LinearLayoutManager.HORIZONTAL, false)
            // Inside apply, the qualified name sets the activity field. The plain adapter
            // assignment below sets the RecyclerView's own adapter.
            this@CustomerDetailsUI.adapter = Adapter()
            // The 14dp spacing goes to the first and third border arguments with zero for the
            // others. The decoration size is 6dp.
            val spacing = DisplayUtil.dp2px(14f)
            findViewById<RecyclerView>(R.id.rv).addItemDecoration(
                LinearDecoration().setSize(DisplayUtil.dp2px(6f))
                    .setBorder(spacing, 0, spacing, 0)
            )
            adapter = this@CustomerDetailsUI.adapter
        }
        findViewById<RecyclerView>(R.id.rv1).apply {
            layoutManager = LinearLayoutManager(this@CustomerDetailsUI, LinearLayoutManager.VERTICAL, false)
            // adapter1 here is the activity field, since RecyclerView has no member by that name.
            // The next line then hands it to the RecyclerView.
            adapter1 = Adapter1()
            adapter = adapter1
        }
        findViewById<RecyclerView>(R.id.rv2).apply {
            layoutManager = LinearLayoutManager(this@CustomerDetailsUI, LinearLayoutManager.VERTICAL, false)
            adapter2 = Adapter2()
            adapter = adapter2
        }
        // Opens the deal-entry screen for this customer. A LuRuChengJiaoChangEvent later reloads
        // the deal list.
        findViewById<TextView>(R.id.btnLuRu).setMultipleClick {
            EnterTransactionAmountUI.start(this@CustomerDetailsUI, customerId)
        }
        // Reuses btnAdd's handler. That handler is only installed in binData, so until customer
        // info arrives this call finds no listener and nothing happens.
        findViewById<TextView>(R.id.btn2).setMultipleClick {
            findViewById<TextView>(R.id.btnAdd).callOnClick()
        }

        // tv4 starts unselected with the up arrow, which matches the deal section being visible.
        findViewById<TextView>(R.id.tv4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_xia_sanjia_kong_up, 0)
        // Toggles the deal section. When tv4 is selected, the total (tv5) and the deal list (rv2)
        // are hidden and the arrow points down. Deselecting restores both.
        findViewById<TextView>(R.id.tv4).setMultipleClick {
            findViewById<TextView>(R.id.tv4).isSelected = !findViewById<TextView>(R.id.tv4).isSelected
            if (findViewById<TextView>(R.id.tv4).isSelected) {
                findViewById<TextView>(R.id.tv5).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv2).visibility = View.GONE
                findViewById<TextView>(R.id.tv4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_xia_sanjia_kong, 0)
            } else {
                findViewById<TextView>(R.id.tv5).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_xia_sanjia_kong_up, 0)
            }
        }
        findViewById<ConstraintLayout>(R.id.btn4).setMultipleClick(TypePickerClick(this))
        // The three requests run independently. Their replies may come back in any order, because
        // each fills separate views.
        mPresenter.getCustomerInfo(getCustomerParams())
        getInputDealListPresenter.loadDataList(getParams1())
        getFollowListPresenter.loadDataList(getParams1())
        // Registration comes last, after every presenter is attached, so an early event can
        // already trigger a reload.
        EventBus.getDefault().register(this)
    }

    /**
     * Lazy presenters are created on first use in onCreate, even though they are declared after
     * it.
     */
    private val mPresenter by lazy {
        GetCustomerInfoPresenter()
    }
    private val getInputDealListPresenter by lazy {
        GetInputDealListPresenter()
    }
    private val getFollowListPresenter by lazy {
        GetFollowListPresenter()
    }
    /**
     * Builds a new object on each call, so presenters never share or mutate one request body.
     * getParams1 builds the same two fields.
     */
    private fun getCustomerParams(): JsonObject {
        return JsonObject().apply {
            addProperty("customerId", customerId)
            addProperty("cardId", cardId)
        }
    }

    private fun getParams1(): JsonObject {
        return JsonObject().apply {
            addProperty("customerId", customerId)
            addProperty("cardId", cardId)
        }
    }

    /**
     * Runs on the first load and again after each UpCustomerEvent. Every click handler set here is
     * replaced on each call, so it captures the newest data. The contact strip always has four
     * rows, and a missing value becomes an empty string.
     */
    override fun binData(data: CustomerInfo) {
        findViewById<ConstraintLayout>(R.id.contentView).visibility = View.VISIBLE
        bean = data.data
        findViewById<TextView>(R.id.tvName).text = data.data?.name
        findViewById<TextView>(R.id.tvPhone).text = data.data?.phone
        GlideApp.with(this).loadAvatar(data.data?.logo, findViewById(R.id.iv))
        findViewById<TextView>(R.id.tvCustomerRemark).text = data.data?.customerRemark
        val list = ArrayList<MeumBean>()
        list.add(MeumBean("拨打电话", data.data?.phone ?: "", R.mipmap.ic_customer_phone))
        list.add(MeumBean("添加微信", data.data?.personalWx ?: "", R.mipmap.ic_customer_weixin))
        list.add(MeumBean("邮箱", data.data?.email ?: "", R.mipmap.ic_customer_email))
        list.add(MeumBean("企业", data.data?.createCompanyName ?: "", R.mipmap.ic_customer_qiye))
        adapter.resetNotify(list)
        findViewById<ImageView>(R.id.btnCall).setMultipleClick {
            val phone = data.data?.phone ?: ""
            CallPhoneDialog(this, phone, NoOpAction).show()
        }
        // A missing amount shows as 0.
        findViewById<TextView>(R.id.tv5).text = "成交总额：${data.data?.turnoverAmount ?: "0"}元"
        // Elvis binds tighter than ==, so a null state compares as an empty string. A state of 1
        // picks the first label and 2 the second. Any other value, null included, picks the third.
        findViewById<TextView>(R.id.tv3).text = if (data.data?.customerState ?: "" == "1") "独占客户" else if (data.data?.customerState ?: "" == "2") "共享客户" else "成单客户"
        // The raw state code is kept on the view and sent back when the customer is updated
        findViewById<TextView>(R.id.tv3).contentDescription = data.data?.customerState
        findViewById<TextView>(R.id.btnReadMore).setMultipleClick {
            val name = data.data?.name ?: ""
            val phone = data.data?.phone ?: ""
            val logo = data.data?.logo ?: ""
            FollowUpRecordUI.start(this, cardId, customerId, name, phone, logo)
        }
        findViewById<TextView>(R.id.btnAdd).setMultipleClick {
            val name = data.data?.name ?: ""
            EditFollowUpNotesUI.start(this, cardId, name)
        }
        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            UpCustomersUI.start(this, customerId, data.data)
        }
        // Server tags are split into parallel name and id lists in the same order. The names go
        // into tv13 via toStr, and the ids replace lableIds in upParams. With no tags, tv13 is
        // hidden and left empty, so upDdta would refuse to send.
        val names = ArrayList<String>()
        val ids = ArrayList<String>()
        data.data?.lableResponseList?.forEach {
            names.add(it.lableName ?: "")
            ids.add(it.lableId ?: "")
        }
        findViewById<TextView>(R.id.tv13).text = names.toStr()
        val idsMap = JsonArray()
        ids.forEach {
            idsMap.add(it)
        }
        upParams.add("lableIds", idsMap)
        findViewById<TextView>(R.id.tv13).visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Replaces every row of the deal list with the reply.
     */
    override fun bindDataList(data: InputDealList?) {
        adapter2.resetNotify(data!!.data)
    }

    /**
     * Adapter1 keeps the whole list but shows at most three rows. The summary line is built from
     * the first record's time and follower name. For an empty list, tvFollowNew keeps its previous
     * text.
     */
    override fun bindDataList(data: FollowList?) {
        adapter1.resetNotify(data!!.data)
        if (data.data?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.tvFollowNew).text = data.data!![0].createTime + "由 " + data.data!![0].followName + " 主动加入 "
        }
    }

    /**
     * Once true, biaoQianDialog is non-null, which the btn3 handler relies on for its
     * force-unwrap.
     */
    private var isLoadTreeList = false
    /**
     * Builds a new tag dialog on each tree load and shows it at once. Its callback updates tv13's
     * text and visibility and rebuilds lableIds from the chosen ids. It then calls upDdta, so
     * every confirmed choice sends an update.
     */
    override fun bindDataList(data: TreeBean?) {
        isLoadTreeList = true
        biaoQianDialog = BiaoQianDialog(this, data) { ids, names ->
            findViewById<TextView>(R.id.tv13).visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv13).text = names
            val idsMap = JsonArray()
            ids.toList()?.forEach {
                idsMap.add(it)
            }
            upParams.add("lableIds", idsMap)
            upDdta()
        }.apply { show() }

    }

    private var biaoQianDialog: BiaoQianDialog? = null

    /**
     * Nothing more happens on success, because tv13 already shows the chosen tags before the
     * request is sent.
     */
    override fun UpdCustomerSuccess() {

    }

    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent) {
        isLoadTreeList = false
    }

    @Subscribe
    fun followUpRecordChangEvent(event: FollowUpRecordChangEvent) {
        getFollowListPresenter.loadDataList(getParams1())
    }

    @Subscribe
    fun luRuChengJiaoChangEvent(event: LuRuChengJiaoChangEvent) {
        getInputDealListPresenter.loadDataList(getParams1())
    }

    @Subscribe
    fun upCustomerEvent(event: UpCustomerEvent) {
        mPresenter.getCustomerInfo(getCustomerParams(), false)
    }

    override fun onDestroy() {
        // Unregisters before the superclass teardown, so no event is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private val updCustomerPresenter by lazy {
        UpdCustomerPresenter()
    }

    /**
     * Adds the fixed fields to the shared upParams on top of whatever lableIds it holds, then
     * returns that same object. customerState comes from tv3's contentDescription, which binData
     * fills with the raw state code.
     */
    private fun getUpParams(): JsonObject {
        upParams.addProperty("customerId", customerId)
        upParams.addProperty("userId", customerId)
        upParams.addProperty("cardId", cardId)
        upParams.addProperty("phone", bean?.phone.toString())
        upParams.addProperty("name", bean?.name.toString())
        upParams.addProperty("customerState", findViewById<TextView>(R.id.tv3).contentDescription.toString())
        upParams.addProperty("companyId", YouMiApplication.loginData?.companyId)
        return upParams
    }

    private inner class Adapter : BaseRecyclerAdapter<MeumBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@CustomerDetailsUI).inflate(R.layout.item_customer_details, parent, false))
        }

        /**
         * The click passes this row's bean and the clicked view to AdapterItemClick.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: MeumBean) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvName1).text = bean.phone
            holder.itemView.findViewById<ImageView>(R.id.iv).setImageResource(bean.icon)
            holder.itemView.setMultipleClick {
                AdapterItemClick(this@CustomerDetailsUI, bean)(it)
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    private inner class Adapter1 : BaseRecyclerAdapter<FollowList.FollowRecordResponse>() {
        // Only the latest three follow-up records are shown here
        override fun getItemCount(): Int {
            // With five records, only rows 0 to 2 are bound. itemCount in onBindViewHolder is this
            // capped value, so row 2 gets the last-row style.
            return super.getItemCount().coerceAtMost(3)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@CustomerDetailsUI).inflate(R.layout.item_customer_details_1, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.followName
            // A remark of type 1 shows a fixed text. Any other type shows its data as text.
            if (bean.parsedFollowRemark?.type != 1) {
                holder.itemView.findViewById<TextView>(R.id.tv).text = bean.parsedFollowRemark?.data.toString()
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv).text = "为客户打上标签"
            }

            // A time with a space between date and time is shown on two lines inside tvDate.
            val str = bean.createTime?.replace(" ", "\n")
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = str
            // Row 0 gets ivTag, only view1 and dark text. The last shown row gets ivTag1,
            // only view4 and grey text. Rows in between get ivTag1, view3, view4 and grey text.
            if (position == 0) {
                holder.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivTag1).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.view2).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view3).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view4).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#333333"))
                holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#333333"))
            } else if (position == itemCount - 1) {
                holder.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivTag1).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view2).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view3).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view4).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#999999"))
                holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#999999"))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivTag1).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view2).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view3).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.view4).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#999999"))
                holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#999999"))
            }
            super.onBindViewHolder(holder, position)
        }
    }

    private inner class Adapter2 : BaseRecyclerAdapter<InputDealList.InputDealMoneyResponse>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@CustomerDetailsUI).inflate(R.layout.item_customer_details_1, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Unlike Adapter1, this list is not capped, so every deal gets a row.
            val bean = getItem(position)!!
            holder.itemView.findViewById<TextView>(R.id.tv).text = "成交金额：￥${bean.money}  备注:" + (bean.remark ?: "")
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name.toString()
            val str = bean.createTime?.replace(" ", "\n")
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = str
            // Elvis binds tighter than >, so a null list counts as size 0. With three deals, row 0
            // gets the first style, row 1 the middle style and row 2 the last style. With a single
            // deal, the else branch shows ivTag and dark text with all four line views hidden.
            // Adapter1 instead gives a lone row view1.
            if (datas?.size ?: 0 > 1) {
                if (position == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.ivTag1).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.view2).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view3).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view4).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#333333"))
                    holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#333333"))
                } else if (position == datas!!.size - 1) {
                    holder.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.ivTag1).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.view1).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view2).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view3).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view4).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#999999"))
                    holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#999999"))
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.ivTag1).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.view1).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view2).visibility = View.INVISIBLE
                    holder.itemView.findViewById<View>(R.id.view3).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.view4).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#999999"))
                    holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#999999"))
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivTag1).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view1).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view2).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view3).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.view4).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#333333"))
                holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#333333"))
            }
            super.onBindViewHolder(holder, position)
        }
    }

    var typePicker: OptionsPickerView<KeyValue>? = null

    companion object {
        fun start(context: Context, id: String, cardId: String) {
            val intent = Intent(context, CustomerDetailsXiuUI::class.java)
            // onCreate of this class reads these same two keys with force-unwraps, so both values
            // must be non-null.
            intent.putExtra("ID", id)
            intent.putExtra("ID1", cardId)
            context.startActivity(intent)
        }
    }

    /**
     * Created lazily on its first use in onCreate's attach calls, before any btn3 click can load
     * the tree.
     */
    private val getTreeListPresenter by lazy {
        GetTreeListPresenter()
    }

}
