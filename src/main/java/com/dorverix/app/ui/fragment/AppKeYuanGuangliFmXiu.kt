/*
 * Shows a pull-to-refresh list of customer records that can be filtered, sorted, multi-selected
 * and deleted. The three presenters are attached in initViews: the list presenter pages data
 * through getParams, the tree presenter feeds the label-filter dialog, and the delete presenter
 * receives comma-joined ids. The state dialog, the sort dialog and label events all write into the
 * shared params object or customerState, then call pullView.showLoading(true). btn3.isSelected
 * acts as the multi-select flag, and the adapter reads it on every bind. EventBus registration in
 * initViews is paired with unregistering in onDestroy.
 */
package com.dorverix.app.ui.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setClickText
import com.base.library.expansion.setColorText
import com.base.library.fragment.BaseFm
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
import com.dorverix.app.ui.activity.AddCustomersUI
import com.dorverix.app.ui.activity.CustomerDetailsUI
import com.dorverix.app.ui.activity.KeYuanGuanLiSearchUI
import com.dorverix.app.ui.dialog.BiaoQianDialog
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.dorverix.app.ui.dialog.KeyuanPaiXuDialog
import com.dorverix.app.ui.dialog.KeyuanSaiXuanDialog
import com.dorverix.app.ui.dialog.KeyuanSaiXuanLableDialog
import com.shihang.pulltorefresh.PullRecyclerView

import kotlinx.android.synthetic.main.fm_keyuan_guangli_xiu.*
import kotlinx.android.synthetic.main.item_home_keyuanguangli_xiu.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 客源管理
 */
class AppKeYuanGuangliFmXiu : BaseFm(), GetCustomerListContract.View, GetTreeListContract.View,
        DeleteCustomerContract.View {

    override fun getLayout(): Int = layout


    private val layout: Int = R.layout.fm_keyuan_guangli_xiu

    /**
     * Each presenter is created on first use and gets this fragment as its view in initViews,
     * before any click or pull can reach it.
     */
    private val mPresenter by lazy {
        GetCustomerListPresenter()
    }
    private val getTreeListPresenter by lazy {
        GetTreeListPresenter()
    }
    private val deleteCustomerPresenter by lazy {
        DeleteCustomerPresenter()
    }
    /**
     * Assigned in initViews before the pull listener is installed, so bind callbacks and button
     * handlers can use it without a null check.
     */
    private lateinit var adapter: Adapter

    private var biaoQianDialog: BiaoQianDialog? = null

    /**
     * Shows loading only while no list page has arrived yet; once bindDataList sets isSuccess,
     * selecting this tab again keeps the current list.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess) {
            pullView.showLoading(true)
        }
    }

    private var isShowBack = false

    /**
     * Must be called before initViews, which reads the flag once for the back button and the first
     * loading call; a later call only affects the restore in btnCance.
     */
    fun showBack(isShowBack: Boolean) {
        this.isShowBack = isShowBack
    }

    override fun initViews() {
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this);
        getTreeListPresenter.attachView(this)
        deleteCustomerPresenter.attachView(this)



        btnSearch.setMultipleClick {
            KeYuanGuanLiSearchUI.start(context!!)
        }

        // The state dialog is built once and reused, so its callback lambda keeps writing the same
        // customerState and tvTitle on every later show.
        tvTitle.setMultipleClick {

            if (keyuanSaiXuanDialog == null) {

                keyuanSaiXuanDialog = KeyuanSaiXuanDialog(context!!) {
                    // Maps the chosen label to the numeric code listed on customerState; a label
                    // outside these four leaves customerState unchanged but still becomes the
                    // title text.
                    when (it) {
                        "共享客户" -> {
                            customerState = "2";
                        }
                        "独占客户" -> {
                            customerState = "1";
                        }
                        "成单客户" -> {
                            customerState = "3";
                        }
                        "全部客户" -> {
                            customerState = "4";
                        }
                    }
                    tvTitle.text = it


                    pullView.showLoading(true)
                }
            }

            keyuanSaiXuanDialog!!.show()

        }

        back.setMultipleClick {
            context?.finish()
        }
        back.isVisible = isShowBack
        ivPhone.setMultipleClick {

            if (keyuanPaiXuDialog == null) {

                // An empty sort or sortType removes its key from the shared params instead of
                // sending an empty value, and the icon stays selected while either value is
                // non-empty.
                keyuanPaiXuDialog = KeyuanPaiXuDialog(context!!) { sort, sortType ->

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
                    pullView.showLoading(true)
                }
            }

            keyuanPaiXuDialog!!.show()

        }


        // The first click only requests the tree; the dialog is created and shown in
        // bindDataList(TreeBean), and later clicks reuse it until editTagGroupEvent resets the
        // flag.
        btn2.setMultipleClick {

            if (isLoadTreeList) {

                keyuanSaiXuanLableDialog!!.show()
            } else {

                val params = JsonObject()
                getTreeListPresenter.loadDataList(params)
            }


        }


        // Enters multi-select mode: btn3.isSelected is the flag the adapter checks, so the refresh
        // below redraws every row with a check box instead of the call button.
        btn3.setMultipleClick {
            btn3.isSelected = true;
            btnChekAll.isVisible = true;
            btnCance.isVisible = true;
            btnNum.isVisible = true;
            btnDel.isVisible = true;

            back.isVisible = false
            btnSearch.isVisible = false
            btnAdd.isVisible = false
            ivPhone.isInvisible = true
            btn2.isInvisible = true
            btn3.isInvisible = true

            adapter.notifyDataSetChanged()
        }

        // Leaves multi-select mode, clears each bean's isSelect and restores the normal toolbar.
        btnCance.setMultipleClick {

            btnChekAll.isVisible = false;
            btnCance.isVisible = false;
            btnNum.isVisible = false;
            btnDel.isVisible = false;


            back.isVisible = isShowBack

            btnSearch.isVisible = true

            btnAdd.isVisible = true

            ivPhone.isVisible = true
            btn2.isVisible = true
            btn3.isVisible = true
            btn3.isSelected = false;
            adapter.getDatas()?.forEach {
                it.isSelect = false
            }
            btnChekAll.isSelected = false
            btnChekAll.text = "全选"
            btnNum.text = "共${adapter.getDatas()?.size ?: 0}条,已选择0条"
            // Recolours the two numbers inside btnNum's text; here both the total and the selected
            // count are rebuilt after all selections are cleared.
            setClickText(
                    btnNum,
                    ContextCompat.getColor(context!!, R.color.c_108bff),
                    btnNum.text.toString(),
                    arrayOf("${adapter.getDatas()?.size ?: 0}", "0")
            ) { }
            adapter.notifyDataSetChanged()
        }

        // Toggles every loaded bean to the new button state, then recounts; with 5 rows and
        // selection on, the counter reads 共5条,已选择5条.
        btnChekAll.setMultipleClick {
            btnChekAll.isSelected = !btnChekAll.isSelected
            btnChekAll.text = if (btnChekAll.isSelected) "全不选" else "全选"
            adapter.getDatas()?.forEach { bean ->
                bean.isSelect = btnChekAll.isSelected
                adapter.notifyDataSetChanged()
                val num2 = adapter.getDatas()?.count {
                    it.isSelect
                } ?: 0

                btnNum.text =
                        "共${adapter.getDatas()?.size ?: 0}条,已选择${num2}条"
                val num = adapter.getDatas()?.size ?: 0
                setClickText(
                        btnNum,
                        ContextCompat.getColor(context!!, R.color.c_108bff),
                        btnNum.text.toString(),
                        arrayOf("$num", "$num2")
                ) { }
            }

        }
        // Deletes through a fresh JsonObject, so the shared list params such as sort or lableIds
        // are not sent with the delete request.
        btnDel.setMultipleClick {

            val strBuffer = JsonObject()
            // 取出已选中的客源
            val checks = adapter.getDatas()?.filter {

                it.isSelect
            }
            if (checks == null || checks.isEmpty()) {
                showToast(context, "未选择客源")
                return@setMultipleClick
            }
            // Ids are joined with a leading comma and substring(1) drops it; ids 7 and 9 give
            // ",7,9" and then "7,9".
            var stringBuffer = ""
            checks.forEach {
                stringBuffer += ",${it.customerId}"
            }

            if (stringBuffer.isNotEmpty()) {
                strBuffer.addProperty("customerIds", stringBuffer.substring(1))
            }
            val loginData = YouMiApplication.getLoginData()

            strBuffer.addProperty("cardId", loginData?.cardId)
            deleteCustomerPresenter.deleteCustomer(strBuffer)


        }

        btnAdd.setMultipleClick {
            AddCustomersUI.start(this.context!!)
        }

        // The adapter is attached after the layout manager; the listener passes isRefresh and page
        // with the current getParams() snapshot on every pull.
        pullView.swipeRecyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()

        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, false);

        pullView.setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, getParams())
        }
        val params = JsonObject()

        val loginData = YouMiApplication.getLoginData()

        params.addProperty("cardId", loginData?.cardId)
        if (isShowBack)
            pullView.showLoading(true)
        // Registered last, after the views and adapter exist, so subscriber methods that touch
        // pullView find it ready; onDestroy undoes this.
        EventBus.getDefault().register(this)
    }

    /**
     * Shared request body that persists between loads: the dialogs add or remove sort, sortType
     * and lableIds, and getParams adds the fixed fields.
     */
    private val params = JsonObject()

    /**
     * 1独占 3成单 2共享  4全部客户
     */
    var customerState = "4"
        private set

    /**
     * Overwrites cardId, customerState and type on the same object each call while keeping the
     * filter keys; after choosing sort "a" with an empty sortType, the result has sort but no
     * sortType.
     */
    fun getParams(): JsonObject {

        val loginData = YouMiApplication.getLoginData()




        params.addProperty("cardId", loginData?.cardId)
        params.addProperty("customerState", customerState)
        params.addProperty("type", "1")


        return params
    }


    override fun getPullView(): PullRecyclerView = pullView

    /**
     * Marks the first success for onSelect; a refresh replaces the rows, while a later page is
     * appended. The counter is rebuilt from this response's size with zero selected.
     */
    override fun bindDataList(isRefresh: Boolean, data: CustomerList?) {
        isSuccess = true
        if (isRefresh)
            adapter.resetNotify(data?.data)
        else
            adapter.addNotify(data?.data)
        btnNum.text =
                "共${data?.data?.size ?: 0}条,已选择0条"
        val num = data?.data?.size ?: 0
        setClickText(
                btnNum,
                ContextCompat.getColor(context!!, R.color.c_108bff),
                btnNum.text.toString(),
                arrayOf("$num", "0")
        ) { }
    }

    /**
     * Inner class so rows can read btn3, btnNum and btnChekAll from the fragment and update the
     * selection counter directly.
     */
    inner class Adapter : BaseRecyclerAdapter<CustomerList.CustomerResponse>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
                RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_home_keyuanguangli_xiu, parent, false))


        override fun onBindViewHolder(holder: RecyclerHolder, bean: CustomerList.CustomerResponse) {
            val itemView = holder.itemView

            itemView.tvName.text = bean.name
            itemView.tvState.text = bean.genJingState
            // Only the two named follow-up states get their own colour; any other value, including
            // null, falls to the last colour.
            itemView.tvState.setTextColor(
                    Color.parseColor(
                            if (bean.genJingState == "跟进中") {
                                "#FC7155"
                            } else if (bean.genJingState == "未跟进") {
                                "#FFB02F"
                            } else {
                                "#02BEB6"
                            }
                    )
            )
            itemView.tvPhone.text = "公司：${bean.createCompanyName ?: ""}"


            // Row layout follows the mode flag: in multi-select mode the check box is shown and
            // the call button hidden, otherwise the reverse.
            itemView.btnCheck.isVisible = btn3.isSelected
            itemView.btnCall.isVisible = !btn3.isSelected

            // setColorText highlights the followName part of the sentence in the accent colour;
            // followName is stringified separately so a null name is matched as text.
            val string = "${bean.inputDate} 由${bean.followName}完成跟进"

            val strings = bean.followName.toString();
            val colorAccent = ContextCompat.getColor(context!!, R.color.c_108bff)
            setColorText(
                    itemView.tvDate,
                    string,
                    strings,
                    colorAccent
            )

            GlideApp.with(itemView.context).loadAvatar(bean.userLogo, itemView.iv)
            itemView.isSelected = bean.isSelect
            // In multi-select mode a tap flips this bean's selection and recounts; outside it
            // opens details, passing empty strings when customerId or cardId is null.
            itemView.setMultipleClick {
                if (btn3.isSelected) {
                    bean.isSelect = !bean.isSelect
                    //选择

                    notifyDataSetChanged()
                    val num = getDatas()?.size ?: 0
                    val num2 = getDatas()?.count {
                        it.isSelect
                    } ?: 0

                    btnNum.text =
                            "共${num}条,已选择${num2}条"
                    setClickText(
                            btnNum,
                            ContextCompat.getColor(context!!, R.color.c_108bff),
                            btnNum.text.toString(),
                            arrayOf("$num", "$num2")
                    ) { }



                    val datas = getDatas()
                    // Select-all is shown as on only when every loaded row is selected;
                    // unselecting one of 5 returns the label to 全选.
                    btnChekAll.isSelected = datas != null && num2 == datas.size
                    btnChekAll.text = if (btnChekAll.isSelected) "全不选" else "全选"
                } else {

                    context?.let { CustomerDetailsUI.start(it,bean.customerId?:"",bean.cardId?:"") }
                }
            }
            itemView.btnCall.setMultipleClick {

                CallPhoneDialog(context!!, bean.phone.toString()) {

                }.show()

            }
            super.onBindViewHolder(holder, bean)
        }
    }

    override fun deleteCustomerSuccess() {

    }

    /**
     * Created on first click and then reused, so each dialog keeps its own choices between
     * showings.
     */
    private var keyuanSaiXuanDialog: KeyuanSaiXuanDialog? = null

    private var isSuccess = false;

    private var keyuanPaiXuDialog: KeyuanPaiXuDialog? = null


    /**
     * True once a tree has been bound; btn2 uses it to decide between showing the cached dialog
     * and requesting the tree again.
     */
    private var isLoadTreeList = false

    private var keyuanSaiXuanLableDialog: KeyuanSaiXuanLableDialog? = null


    /**
     * Unregisters before the base teardown so no later event reaches a destroyed view.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Switching and deletion events both only show loading again; the filters in params and
     * customerState stay as they were.
     */
    @Subscribe
    fun switchingEvent(event: SwitchingEvent) {
        pullView.showLoading(true)
    }

    @Subscribe
    fun delCustomerEvent(event: DelCustomerEvent) {
        pullView.showLoading(true)
    }

    /**
     * Dropping the dialog as well as the flag forces bindDataList to build a new one from the next
     * tree.
     */
    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent) {
        //编辑了标签，需要重新加载数据
        isLoadTreeList = false
        keyuanSaiXuanLableDialog = null
    }


    /**
     * Builds the label dialog only when none exists, so a dialog made from an earlier tree is
     * reused until editTagGroupEvent clears it.
     */
    override fun bindDataList(data: TreeBean?) {
        isLoadTreeList = true
        if (keyuanSaiXuanLableDialog == null) {

            keyuanSaiXuanLableDialog =
                    KeyuanSaiXuanLableDialog(context!!, data) { lableIds, lableNames ->
                        //客源筛选标签
                        val listLog = lableIds.toList()
                        val strArraysLog = JsonArray()

                        listLog?.forEach {
                            strArraysLog.add(it)
                        }
                        // Sends lableIds only when at least one id was chosen; an empty choice
                        // removes the key so the next load is unfiltered by label.
                        if (strArraysLog.size() != 0) {
                            params.add("lableIds", strArraysLog)
                        } else {
                            params.remove("lableIds")
                        }
                        btn2.isSelected = lableIds.isNotEmpty();
                        pullView.showLoading(true)
                    }
        }

        keyuanSaiXuanLableDialog!!.show()

    }


    /**
     * Same label handling as the dialog callback, but driven by an event; it updates params and
     * shows loading without changing btn2's selected state.
     */
    @Subscribe
    fun lableIdsEvent(event: LableIdsEvent) {

        //客源筛选标签
        val listLog = event.lableIds.toList()
        val strArraysLog = JsonArray()

        listLog?.forEach {
            strArraysLog.add(it)
        }
        if (strArraysLog.size() != 0) {
            params.add("lableIds", strArraysLog)
        } else {
            params.remove("lableIds")
        }
        pullView.showLoading(true)
    }
}
