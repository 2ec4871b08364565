/*
 * Shows a paged, pull-to-refresh list of customer records, with sort and tag filters and a batch
 * mode for selecting and deleting several records. Every filter is written into the one shared
 * `params` object, either by a dialog callback or by an EventBus event, and `getParams` adds the
 * fixed fields before each page request. Reloads are started through
 * `getPullView().showLoading(true)`. `btn3.isSelected` serves as the batch-mode flag, and the
 * adapter reads it on every bind. Presenters are attached in `initViews`, and EventBus is
 * registered there and unregistered in `onDestroy`.
 */
package com.dorverix.app.ui.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setClickText
import com.base.library.expansion.setColorText
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CustomerList
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.event.DelCustomerEvent
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.event.LableIdsEvent
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.DeleteCustomerContract
import com.dorverix.app.mvp.contract.GetCustomerListContract
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.presenter.DeleteCustomerPresenter
import com.dorverix.app.mvp.presenter.GetCustomerListPresenter
import com.dorverix.app.mvp.presenter.GetTreeListPresenter
import com.dorverix.app.ui.activity.CustomerDetailsUI
import com.dorverix.app.ui.dialog.BiaoQianDialog
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.dorverix.app.ui.dialog.KeyuanPaiXuDialog
import com.dorverix.app.ui.dialog.KeyuanSaiXuanDialog
import com.dorverix.app.ui.dialog.KeyuanSaiXuanLableDialog
import com.shihang.pulltorefresh.PullRecyclerView

import kotlinx.android.synthetic.main.fm_keyuan_guangli_xiu_xiu.*
import kotlinx.android.synthetic.main.item_home_keyuanguangli_xiu.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AppKeYuanGuangliFmXiuXiu : BaseFm(),
    GetCustomerListContract.View,
    GetTreeListContract.View, DeleteCustomerContract.View {

    /**
     * A load starts here only while no customer page has been delivered yet, so selecting the tab
     * again after a successful load keeps the current list.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess) {
            getPullView().showLoading(true)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fm_keyuan_guangli_xiu_xiu
    }

    //页面Adapter
    private lateinit var adapter: Adapter

    /**
     * The presenters are attached first because the click handlers and the pull listener wired
     * below call them.
     */
    override fun initViews() {
        mPresenter.attachView(this)
        getTreeListPresenter.attachView(this)
        deleteCustomerPresenter.attachView(this)
        //ivPhone 排序
        ivPhone.setMultipleClick {
            // The sort dialog is built on first click and then reused. Its callback removes a key
            // when the value is empty, so the request leaves that sort field out, and ivPhone
            // shows as selected while either value is set.
            if (keyuanPaiXuDialog == null) {
                keyuanPaiXuDialog = KeyuanPaiXuDialog(
                    context!!
                ) { sort, sortType ->
                    if (sort.isNotEmpty()) {
                        params.addProperty("sort", sort)
                    } else {
                        params.remove("sort")
                    }

                    if (sortType.isNotEmpty()) {
                        params.addProperty("sortType", sortType)
                    } else {
                        params.remove("sortType")
                    }

                    ivPhone.isSelected = sort.isNotEmpty() || sortType.isNotEmpty()
                    getPullView().showLoading(true)

                }
            }
            keyuanPaiXuDialog!!.show()
        }
        //标签弹窗
        btn2.setMultipleClick {
            // The first click only requests the tag tree, and `bindDataList(TreeBean?)` then
            // builds and shows the dialog. Later clicks show the dialog already built.
            if (isLoadTreeList) {
                keyuanSaiXuanLableDialog!!.show()
            } else {
                getTreeListPresenter.loadDataList(JsonObject())
            }

        }
        //批量
        btn3.setMultipleClick {
            // Setting btn3 selected switches on batch mode; notifyDataSetChanged rebinds the rows
            // so they show btnCheck in place of btnCall.
            btn3.isSelected = true
            btnChekAll.visibility = View.VISIBLE
            btnCance.visibility = View.VISIBLE
            btnNum.visibility = View.VISIBLE
            btnDel.visibility = View.VISIBLE
            viewLine.visibility = View.VISIBLE
            ivPhone.visibility = View.INVISIBLE
            btn2.visibility = View.INVISIBLE
            btn3.visibility = View.INVISIBLE
            adapter.notifyDataSetChanged()
        }
        // Leaving batch mode clears each item's isSelect, so no earlier pick is still checked
        // when batch mode is entered again.
        btnCance.setMultipleClick {
            btnChekAll.visibility = View.GONE
            btnCance.visibility = View.GONE
            btnNum.visibility = View.GONE
            btnDel.visibility = View.GONE
            viewLine.visibility = View.GONE
            ivPhone.visibility = View.VISIBLE
            btn2.visibility = View.VISIBLE
            btn3.visibility = View.VISIBLE
            btn3.isSelected = false
            adapter.datas?.forEach {
                it.isSelect = false
            }
            btnChekAll.isSelected = false
            btnChekAll.text = "全选"
            // setClickText colours the given number strings inside the text; with 12 rows this
            // reads "共12条,已选择0条", with "12" and "0" highlighted.
            btnNum.text = "共${adapter.datas?.size ?: 0}条,已选择0条"
            btnNum.setClickText(
                ContextCompat.getColor(context!!, R.color.c_108bff),
                btnNum.text.toString(),
                arrayOf((adapter.datas?.size ?: 0).toString(), "0")
            ) {

            }
            adapter.notifyDataSetChanged()
        }
        //全选
        btnChekAll.setMultipleClick {
            // The toggled state is copied into every row's isSelect, so all rows end up either
            // checked or unchecked.
            btnChekAll.isSelected = !btnChekAll.isSelected
            btnChekAll.text = if (btnChekAll.isSelected) {
                "全不选"
            } else {
                "全选"
            }
            adapter.datas?.forEach {
                it.isSelect = btnChekAll.isSelected
                adapter.notifyDataSetChanged()
                btnNum.text = "共${adapter.datas?.size ?: 0}条,已选择${
                    adapter.datas?.count {
                        it.isSelect
                    } ?: 0
                }条"
                btnNum.setClickText(
                    ContextCompat.getColor(context!!, R.color.c_108bff),
                    btnNum.text.toString(),
                    arrayOf(
                        (adapter.datas?.size ?: 0).toString(),
                        (adapter.datas?.count {
                            it.isSelect
                        } ?: 0).toString()
                    )
                ) {

                }

            }


        }
        btnDel.setMultipleClick {
            val selectIds = JsonObject()
            val list = adapter.datas?.filter {
                it.isSelect
            }
            if (list.isNullOrEmpty()) {
                showToast(context, "未选择客源")
                return@setMultipleClick
            }
            // Each id is prefixed with a comma and the first character is dropped afterwards: ids
            // "a" and "b" give ",a,b", which is sent as "a,b".
            var selectId = ""
            list.forEach {
                selectId += ",${it.customerId}"
            }
            if (selectId.isNotEmpty()) {
                selectIds.addProperty("customerIds", selectId.substring(1))
            }
            val loginData = YouMiApplication.loginData
            selectIds.addProperty("cardId", loginData?.cardId)
            // This screen reloads its list when a DelCustomerEvent arrives, through
            // delCustomerEvent below.
            deleteCustomerPresenter.deleteCustomer(selectIds)
        }

        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // Every refresh and every page request sends the filters held in params at that moment,
        // through getParams.
        pullView.setPullListener { refresh, page ->
            mPresenter.loadDataList(refresh, page, getParams())
        }

        val jsonObject = JsonObject()
        val loginData = YouMiApplication.loginData
        jsonObject.addProperty("cardId", loginData?.cardId)
        // The first load is started here only if showBack(true) was called before initViews;
        // otherwise it waits for onSelect or an event.
        if (isShowBack) {
            getPullView().showLoading(true)
        }
        // Registration comes last, after the adapter and views that the subscriber methods use
        // have been set up.
        EventBus.getDefault().register(this)
    }

    /**
     * Returns the same shared object each time rather than a copy. Sort and tag keys set earlier
     * stay in it, and cardId, customerState and type are overwritten on every call.
     */
    fun getParams(): JsonObject {
        val loginData = YouMiApplication.loginData
        params.addProperty("cardId", loginData?.cardId)
        params.addProperty("customerState", getCustomerState())
        params.addProperty("type", "1")
        return params
    }

    private val params = JsonObject()
    fun getCustomerState(): String {
        return customerState
    }

    /**
     * Only affects the initial load if it is called before initViews runs.
     */
    fun showBack(it: Boolean) {
        this.isShowBack = it
    }

    /**
     * The tag dialog is created from the first tree, and again from a tree fetched after tag groups
     * are edited.
     */
    override fun bindDataList(data: TreeBean?) {
        this.isLoadTreeList = true
        // The dialog is built only when none exists, so a later tree is used only after
        // editTagGroupEvent has cleared the field. Its callback turns the ids into a JsonArray,
        // removes lableIds when that array is empty, and marks btn2 while any id is chosen.
        if (keyuanSaiXuanLableDialog == null) {
            keyuanSaiXuanLableDialog = KeyuanSaiXuanLableDialog(
                context!!,
                data
            ) { ids, names ->
                val array = JsonArray()
                ids.toList()?.forEach {
                    array.add(it)
                }
                if (array.size() != 0) {
                    params.add("lableIds", array)
                } else {
                    params.remove("lableIds")

                }
                btn2.isSelected = ids.isNotEmpty()
                getPullView().showLoading(true)
            }
        }

        keyuanSaiXuanLableDialog!!.show()
    }


    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    /**
     * Becomes true once a tag tree has been delivered, and is reset by editTagGroupEvent.
     */
    private var isLoadTreeList = false
    /**
     * A refresh replaces the rows, while a page load appends to them. The counter is then
     * recomputed, so rows kept in the list keep their isSelect marks.
     */
    override fun bindDataList(isRefresh: Boolean, data: CustomerList?) {
        this.isSuccess = true
        if (isRefresh) {
            adapter.resetNotify(data?.data)
        } else {
            adapter.addNotify(data?.data)
        }
        btnNum.text = "共${adapter.datas?.size ?: 0}条,已选择${
            adapter.datas?.count {
                it.isSelect
            } ?: 0
        }条"
        btnNum.setClickText(
            ContextCompat.getColor(context!!, R.color.c_108bff),
            btnNum.text.toString(),
            arrayOf(
                (adapter.datas?.size ?: 0).toString(),
                (adapter.datas?.count {
                    it.isSelect
                } ?: 0).toString()
            )
        ) {

        }
    }

    override fun deleteCustomerSuccess() {}

    private var biaoQianDialog: BiaoQianDialog? = null
    private var keyuanSaiXuanLableDialog: KeyuanSaiXuanLableDialog? = null
    private var keyuanSaiXuanDialog: KeyuanSaiXuanDialog? = null
    var keyuanPaiXuDialog: KeyuanPaiXuDialog? = null

    //是否显示返回按钮
    private var isShowBack = false


    /**
     * A fixed value, sent as "customerState" in every list request.
     */
    private val customerState = "4"

    /**
     * Set by the first delivered customer page and never cleared; onSelect reads it.
     */
    private var isSuccess = false

    /**
     * Unregistering before super.onDestroy stops events from reaching a fragment that is being
     * torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun switchingEvent(event: SwitchingEvent) {
        getPullView().showLoading(true)
    }

    @Subscribe
    fun delCustomerEvent(event: DelCustomerEvent) {
        getPullView().showLoading(true)
    }

    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent) {
        // Clearing both fields makes the next btn2 click fetch the tree again and build a new
        // dialog from it.
        isLoadTreeList = false
        keyuanSaiXuanLableDialog = null
    }

    @Subscribe
    fun lableIdsEvent(event: LableIdsEvent) {
        // Converts the ids in the same way as the tag dialog callback and replaces the lableIds
        // filter, but does not change btn2's selected state.
        val array = JsonArray()
        event.lableIds.toList()?.forEach {
            array.add(it)
        }
        if (array.size() != 0) {
            params.add("lableIds", array)
        } else {
            params.remove("lableIds")

        }
        getPullView().showLoading(true)
    }

    /**
     * The presenters are created lazily on first use, which here happens at attachView in
     * initViews.
     */
    private val mPresenter: GetCustomerListPresenter by lazy {
        GetCustomerListPresenter()
    }
    private val getTreeListPresenter: GetTreeListPresenter by lazy {
        GetTreeListPresenter()
    }
    private val deleteCustomerPresenter: DeleteCustomerPresenter by lazy {
        DeleteCustomerPresenter()
    }

    inner class Adapter : BaseRecyclerAdapter<CustomerList.CustomerResponse>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_home_keyuanguangli_xiu,
                    parent,
                    false
                )
            )
        }

        /**
         * How a row looks and what a click does both depend on btn3.isSelected at bind time, which
         * is why each batch-mode switch calls notifyDataSetChanged.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CustomerList.CustomerResponse) {
            holder.itemView.run {
                tvName.text = bean.name
                tvState.text = bean.genJingState
                // The colour is picked by exact match on genJingState; any other text, or null,
                // falls to the last colour.
                tvState.setTextColor(
                    Color.parseColor(
                        when (bean.genJingState) {
                            "跟进中" -> "#FC7155"
                            "未跟进" -> "#FFB02F"
                            else -> "#02BEB6"
                        }
                    )
                )
                tvPhone.text = "公司：${bean.createCompanyName ?: ""}"
                btnCheck.visibility = if (btn3.isSelected) View.VISIBLE else View.GONE
                btnCall.visibility = if (btn3.isSelected) View.GONE else View.VISIBLE
                tvDate.setColorText(
                    "${bean.recordResponse?.createTime} 由${bean.followName}完成跟进",
                    bean.followName.toString(),
                    ContextCompat.getColor(this@AppKeYuanGuangliFmXiuXiu.context!!, R.color.c_108bff)
                )
                GlideApp.with(this.context).loadAvatar(
                    bean.userLogo,
                    iv
                )
                // The row's selected state mirrors bean.isSelect, so the checked look follows the
                // data after each rebind.
                isSelected = bean.isSelect
                // In batch mode a click toggles this row, refreshes the counter and marks
                // btnChekAll only when every row is selected. For example, 3 of 3 selected shows
                // "全不选", while 2 of 3 shows "全选". Outside batch mode the click opens the details
                // screen, passing "" for a null id.
                setMultipleClick {
                    if (btn3.isSelected) {
                        bean.isSelect = !bean.isSelect
                        notifyDataSetChanged()
                        btnNum.text = "共${datas?.size ?: 0}条,已选择${
                            datas?.count {
                                it.isSelect
                            } ?: 0
                        }条"
                        btnNum.setClickText(
                            ContextCompat.getColor(this@AppKeYuanGuangliFmXiuXiu.context!!, R.color.c_108bff),
                            btnNum.text.toString(),
                            arrayOf(
                                (datas?.size ?: 0).toString(),
                                (datas?.count {
                                    it.isSelect
                                } ?: 0).toString()
                            )
                        ) {

                        }
                        btnChekAll.isSelected = datas?.let { list ->
                            list.count {
                                it.isSelect
                            } == list.size
                        } ?: false
                        btnChekAll.text = if (btnChekAll.isSelected) {
                            "全不选"
                        } else {
                            "全选"
                        }


                    } else {
                        this@AppKeYuanGuangliFmXiuXiu.context?.let {
                            CustomerDetailsUI.start(
                                it,
                                bean.customerId ?: "",
                                bean.cardId ?: ""
                            )
                        }
                    }
                }


                // bean.phone.toString() turns a null phone into the text "null" before it reaches
                // the dialog.
                btnCall.setMultipleClick {
                    CallPhoneDialog(this@AppKeYuanGuangliFmXiuXiu.context!!, bean.phone.toString()) {}.show()
                }
            }
            super.onBindViewHolder(holder, bean)
        }
    }

}
