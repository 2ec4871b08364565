/*
 * Shows a paged list of customers, filtered by one of four state tabs, a search name and optional
 * label ids, and shows a count for each state above the list. initViews attaches the three
 * presenters, wires the tabs, search box, filter dialog and list, and asks for the counts. A tab
 * click, a search, a confirmed label choice or an UpCustomerEvent each end in
 * pullView.showLoading(true). The pull listener sends every list request with the shared params
 * object from getParams. Results come back through bindDataList and countCustomerSuccess. EventBus
 * registration starts in initViews and ends in onDestroy.
 */
package com.dorverix.app.ui.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.expansion.setColorText
import com.base.library.fragment.BaseFm
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CountCustomer
import com.dorverix.app.bean.CustomerList
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.event.UpCustomerEvent
import com.dorverix.app.mvp.contract.CountCustomerContract
import com.dorverix.app.mvp.contract.GetCustomerListContract
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.presenter.CountCustomerPresenter
import com.dorverix.app.mvp.presenter.GetCustomerListPresenter
import com.dorverix.app.mvp.presenter.GetTreeListPresenter
import com.dorverix.app.ui.activity.AddCustomersUI
import com.dorverix.app.ui.activity.CustomerDetailsUI
import com.dorverix.app.ui.dialog.BiaoQianDialog
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.shihang.pulltorefresh.PullRecyclerView

import kotlinx.android.synthetic.main.fm_keyuan_guangli.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @描述:客源管理
 */
class AppKeYuanGuangliFm : BaseFm(), GetCustomerListContract.View,
    CountCustomerContract.View, GetTreeListContract.View {

    /**
     * The three presenters are created on first use and attached to this view in initViews, before
     * any request is made.
     */
    private val mPresenter: GetCustomerListPresenter by lazy { GetCustomerListPresenter() }
    private val getTreeListPresenter: GetTreeListPresenter by lazy { GetTreeListPresenter() }
    private val countCustomerPresenter: CountCustomerPresenter by lazy { CountCustomerPresenter() }
    private lateinit var adapter: Adapter
    override fun getLayout(): Int {
        return R.layout.fm_keyuan_guangli
    }

    /**
     * The list is reloaded when this page is selected only until the first list result arrives,
     * because bindDataList sets isSuccess.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess) {
            pullView.showLoading(true)
        }
    }

    /**
     * initViews reads this flag once, so showBack affects the back button only if it is called
     * before the views are set up.
     */
    private var isShowBack: Boolean = false
    fun showBack(b: Boolean) {

        isShowBack = b

    }

    override fun initViews() {
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        countCustomerPresenter.attachView(this)
        getTreeListPresenter.attachView(this)

        // b is true when companyId is anything but "0". For example, companyId "12" with roleId
        // "12" shows btn4, while companyId "0" always hides it.
        var b = YouMiApplication.loginData?.companyId != "0"

        btn4.visibility = if (b && YouMiApplication.loginData?.roleId == YouMiApplication.loginData?.companyId
        ) View.VISIBLE else View.GONE

        back.setMultipleClick {
            getContext()?.finish()
        }
        back.visibility = if (isShowBack) View.VISIBLE else View.GONE
        // The first tab starts selected, so the first request sends customerState "1".
        ivPhone.isSelected = true
        ivPhone.setMultipleClick {
            tabClick(ivPhone, tab1)
        }

        btn2.setMultipleClick {
            tabClick(btn2, tab2)
        }

        btn3.setMultipleClick {
            tabClick(btn3, tab3)
        }

        btn4.setMultipleClick {
            tabClick(btn4, tab4)
        }
        btnAdd.setMultipleClick {
            AddCustomersUI.start(getContext()!!)
        }
        // The first press fetches the label tree, and bindDataList then builds and shows the
        // dialog. Later presses reuse that dialog until EditTagGroupEvent clears isLoadTreeList.
        btnSaiXuan.setMultipleClick {
            if (isLoadTreeList) {
                biaoQianDialog!!.show()
            } else {
                getTreeListPresenter.loadDataList(JsonObject())
            }
        }


        // Only the search action is handled. Empty text shows a toast, keeps focus and returns
        // false. Any other text hides the keyboard and reloads with that name. Every other action
        // also returns true.
        etSearch.setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    showToast(getContext(), "请输入内容")
                    etSearch.requestFocus()
                    return@setOnEditorActionListener false
                }
                etSearch.hideSoftInputFromWindow()
                etSearch.clearFocus()
                pullView.showLoading(true)
            }
            true
        }

        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration()
                .setSize(DisplayUtil.dp2px(10f))
        )
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, false)
        // Each pull passes its refresh flag and page number, plus the current filter built by
        // getParams, to the list presenter.
        pullView.setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, getParams())
        }
        // The per-state counts are requested once here with only the card id, and again after each
        // UpCustomerEvent.
        var obj = JsonObject()
        obj.addProperty("cardId", YouMiApplication.loginData?.cardId)
        countCustomerPresenter.countCustomer(obj)
        EventBus.getDefault().register(this)
    }

    /**
     * This writes into the shared params field and returns it, so lableIds set by the filter
     * dialog stay in every later request until cleared. The name is sent even when it is empty.
     */
    fun getParams(): JsonObject {

        params.addProperty("cardId", YouMiApplication.loginData?.cardId)
        params.addProperty("customerState", getCustomerState())
        params.addProperty("type", "1")
        params.addProperty("name", etSearch.text.toString())
        return params
    }

    /**
     * The tab order does not match the state order. The first tab sends "1", btn2 sends "3", btn3
     * sends "2", and any other case, btn4, sends "4".
     */
    fun getCustomerState(): String {
        return if (ivPhone.isSelected) {
            "1"
        } else if (btn2.isSelected) {
            "3"

        } else if (btn3.isSelected) {
            "2"

        } else "4"
    }

    private val params = JsonObject()

    /**
     * Exactly one button stays selected, which getCustomerState relies on. The indicators use
     * INVISIBLE rather than GONE, so the tab layout does not shift.
     */
    fun tabClick(
        view: View,
        tabView: View,
    ) {
        ivPhone.isSelected = false
        btn2.isSelected = false
        btn3.isSelected = false
        btn4.isSelected = false
        view.isSelected = true
        tab1.visibility = View.INVISIBLE
        tab2.visibility = View.INVISIBLE
        tab3.visibility = View.INVISIBLE
        tab4.visibility = View.INVISIBLE
        tabView.visibility = View.VISIBLE
        pullView.showLoading(true)
    }

    private var isSuccess = false
    /**
     * For each state the first matching entry sets its label. A state missing from the reply, or a
     * null data list, leaves that label unchanged. For example, data [{customerState "3", num
     * "7"}] changes only tvNum2 to "7".
     */
    override fun countCustomerSuccess(data: CountCustomer) {
        data.data?.filter { it.customerState == "1" }?.apply {
            if (isNotEmpty()) {
                tvNum1.text = this[0].num
            }
        }
        data.data?.filter { it.customerState == "3" }?.apply {
            if (isNotEmpty()) {
                tvNum2.text = this[0].num
            }
        }
        data.data?.filter { it.customerState == "2" }?.apply {
            if (isNotEmpty()) {
                tvNum3.text = this[0].num
            }
        }
        data.data?.filter { it.customerState == "4" }?.apply {
            if (isNotEmpty()) {
                tvNum4.text = this[0].num
            }
        }
    }

    private var isLoadTreeList = false
    override fun bindDataList(data: TreeBean?) {
        isLoadTreeList = true
        // The confirm callback turns ids into a JsonArray. A non-empty array replaces lableIds in
        // params, an empty one removes the key, and then the list reloads.
        biaoQianDialog = BiaoQianDialog(getContext()!!, data) { ids, names ->
            val list = ids.toList()
            val array = JsonArray()
            list?.forEach {
                array.add(it)
            }
            if (array.size() != 0) {
                params.add("lableIds", array)
            } else {
                params.remove("lableIds")
            }
            pullView.showLoading(true)
        }
        biaoQianDialog!!.show()
    }

    private var biaoQianDialog: BiaoQianDialog? = null

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    /**
     * A refresh replaces the adapter's items and a later page appends to them. In both cases
     * data?.data is passed on even when it is null.
     */
    override fun bindDataList(isRefresh: Boolean, data: CustomerList?) {
        isSuccess = true
        if (isRefresh) {
            adapter.resetNotify(data?.data)
        } else {
            adapter.addNotify(data?.data)
        }
    }

    inner class Adapter : BaseRecyclerAdapter<CustomerList.CustomerResponse>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(getContext()).inflate(
                    R.layout.item_home_keyuanguangli, parent, false
                )
            )
        }

        /**
         * Each row is bound again on every bind, including its click handlers, so handlers always
         * capture the current bean.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CustomerList.CustomerResponse) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvPhone).text = bean.phone
            // The date line reads as the input date followed by the follower's name, and only the
            // name is drawn in the c_108bff colour.
            holder.itemView.findViewById<TextView>(R.id.tvDate).setColorText(
                bean.inputDate + " 由" + bean.followName + "完成跟进",
                bean.followName.toString(),
                ContextCompat.getColor(getContext()!!, R.color.c_108bff)
            )

            GlideApp.with(holder.itemView.context)
                .loadAvatar(bean.photo, holder.itemView.findViewById<ImageView>(R.id.iv))
            holder.itemView.setMultipleClick {
                getContext()?.apply {
                    // A null customerId or cardId is passed as an empty string.
                    CustomerDetailsUI.start(this, bean.customerId ?: "", bean.cardId ?: "")
                }
            }

            holder.itemView.findViewById<ImageView>(R.id.btnCall).setMultipleClick {

                // The dialog's callback body is empty, so nothing here runs after it finishes.
                CallPhoneDialog(getContext()!!, bean.phone.toString()) {

                }.show()

            }
            super.onBindViewHolder(holder, bean)
        }
    }

    override fun onDestroy() {
        // This matches the register call in initViews, so the subscribers below stop receiving
        // events once the fragment is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent) {
        // This only resets the flag, so the next filter press fetches the label tree again and
        // rebuilds the dialog.
        isLoadTreeList = false

    }

    @Subscribe
    fun upCustomerEvent(event: UpCustomerEvent) {
        // This reloads the list with the current filters and asks again for the per-state counts.
        pullView.showLoading(true)
        var obj = JsonObject()
        obj.addProperty("cardId", YouMiApplication.loginData?.cardId)
        countCustomerPresenter.countCustomer(obj)
    }

}
