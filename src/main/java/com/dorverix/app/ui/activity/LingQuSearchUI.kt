/*
 * Searches customer clue groups by keyword and shows each group with a nested list of its
 * contacts. Pressing the search key, and either delete success, call showLoading(true) on the pull
 * view. The pull listener is the only place that asks the list presenter for a page, using
 * buildParams() for the filters. Pages come back to bindDataList, which replaces or extends `data`
 * and re-renders the outer adapter. Row menus use three more presenters to delete a group, delete
 * a contact, or toggle a contact's call or follow state, and receiveHandleSuccess patches the
 * matching items in `data` in place. All four presenters are attached in onCreate before any of
 * these callbacks can run, and the EventBus registration made there is undone in onDestroy.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.mvp.contract.CustomerCluesListContract
import com.dorverix.app.mvp.contract.DeleReceiveConContract
import com.dorverix.app.mvp.contract.DeleReceiveContract
import com.dorverix.app.mvp.contract.ReceiveHandleContract
import com.dorverix.app.mvp.presenter.CustomerCluesListPresenter
import com.dorverix.app.mvp.presenter.DeleReceiveConPresenter
import com.dorverix.app.mvp.presenter.DeleReceivePresenter
import com.dorverix.app.mvp.presenter.ReceiveHandlePresenter
import com.dorverix.app.ui.dialog.BiaoQianDialog
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.dorverix.app.ui.dialog.KeYuanDialog
import com.dorverix.app.ui.dialog.KeYuanTitleDialog
import com.shihang.pulltorefresh.PullRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LingQuSearchUI : FullUI(), CustomerCluesListContract.View,
    DeleReceiveConContract.View,
    DeleReceiveContract.View,
    ReceiveHandleContract.View {

    /**
     * Each menu click builds a new dialog and stores it here, so these fields hold only the most
     * recently opened dialog.
     */
    var keYuanDialog: KeYuanDialog? = null
    var keYuanTitleDialog: KeYuanTitleDialog? = null

    /**
     * Holds the result of the latest refresh. Later pages are appended to its list, and
     * receiveHandleSuccess edits its items in place. It is null until the first refresh arrives.
     */
    var data: CustomerCluesList? = null
    private val mPresenter: CustomerCluesListPresenter by lazy { CustomerCluesListPresenter() }
    private lateinit var adapter: Adapter

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, LingQuSearchUI::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_keyuan_guangli_search)

        initStatusBarHeight(findViewById<View>(R.id.titleLayout) as FrameLayout)
        setNightStatus()

        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            finish()
        }

        // These presenters are lazy, so they are created by these calls; the delete and toggle
        // presenters are declared lower in the class but are used from adapter callbacks.
        mPresenter.attachView(this)
        deleReceiveConPresenter.attachView(this)
        deleReceivePresenter.attachView(this)
        receiveHandlePresenter.attachView(this)
        // The listener returns true for every action except a search on empty text, which returns
        // false so the event is not consumed.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//处理事件
                // Only a length of zero is rejected, so text made only of spaces, such as "  ", is
                // still searched.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text.toString())) {
                    showToast("请输入内容")
                    findViewById<EditText>(R.id.etSearch).requestFocus()
                    return@setOnEditorActionListener false
                }
                // The keyboard is hidden and focus cleared before the list shows its loading
                // state.
                findViewById<EditText>(R.id.etSearch).hideSoftInputFromWindow()
                findViewById<EditText>(R.id.etSearch).clearFocus()
                findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
            }
            true
        }
        // The layout manager goes on the pull view's inner swipeRecyclerView, which is the list
        // that actually scrolls.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // buildParams() reads the search box each time a page loads, so paging after editing the
        // text, without pressing search again, uses the new text.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, buildParams())
        }
        // Registers for EditTagGroupEvent; it must stay paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun bindDataList(isRefresh: Boolean, customerCluesList: CustomerCluesList?) {
        isSuccess = true
        // A refresh replaces `data` with the new result. A later page is appended, so a first page
        // of 10 groups plus a second page of 5 shows 15 groups.
        if (isRefresh) {
            data = customerCluesList
            adapter.resetNotify(data?.list)
        } else {
            // A null page adds nothing. If `data` is still null, nothing is appended and the
            // adapter is reset with null.
            data?.list?.addAll(customerCluesList?.list ?: ArrayList())
            adapter.resetNotify(data?.list)
        }
    }

    /**
     * Outer list adapter: one row per group, holding the group's name, its menu button and an
     * inner list of contacts.
     */
    inner class Adapter : BaseRecyclerAdapter<CustomerCluesList.CustomerCluesListBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder =
                RecyclerHolder(
                    LayoutInflater.from(this@LingQuSearchUI)
                        .inflate(R.layout.item_keyuan_lingqu_title, parent, false)
                )
            // The inner RecyclerView and its Adapter1 are created once per view holder. Each bind
            // only swaps the items through resetNotify.
            holder.itemView.findViewById<RecyclerView>(R.id.rv).apply {
                layoutManager = LinearLayoutManager(
                    parent.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                adapter = Adapter1()
            }

            return holder
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: CustomerCluesList.CustomerCluesListBean
        ) {
            (holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter as Adapter1).resetNotify(
                bean.itemList
            )
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // Visibility and the click handler are set on every bind because holders are recycled
            // between groups.
            holder.itemView.findViewById<ImageView>(R.id.btnMore).run {
                visibility = View.VISIBLE
                setMultipleClick {
                    // The dialog callback captures this row's bean, so confirming deletes the
                    // group by its receive_id under the "receiveIds" key.
                    keYuanTitleDialog= KeYuanTitleDialog(this@LingQuSearchUI){
                        val params = JsonObject()
                        params.addProperty("receiveIds",bean.receive_id)
                        deleReceivePresenter.deleReceive(params)
                    }
                    keYuanTitleDialog!!.show()
                }
            }
            super.onBindViewHolder(holder, bean)
        }

        /**
         * An inner class of Adapter, so it can reach the activity's `data`, dialogs and
         * presenters.
         */
        inner class Adapter1 : BaseRecyclerAdapter<CustomerCluesList.ItemList>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                return RecyclerHolder(
                    LayoutInflater.from(this@LingQuSearchUI)
                        .inflate(R.layout.item_home_keyuan_lingqu, parent, false)
                )
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: CustomerCluesList.ItemList) {
                // These visibilities are set on every bind so a recycled row never keeps a state
                // left by another item.
                holder.itemView.findViewById<ImageView>(R.id.btnCheck).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.btnCall).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivMore).visibility = View.VISIBLE
                holder.itemView.isSelected = bean.isSelect
                // A followState of 0 clears the strike-through; any other value, such as 1, adds
                // it.
                if (bean.followState == 0) {
                    // Only the strike-through flag is cleared, other paint flags are kept.
                    holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags =
                        holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags =
                        holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                // The call marker shows only when callState is non-zero.
                if (bean.callState == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.ivCall).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.ivCall).visibility = View.VISIBLE
                }
                holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.contact
                holder.itemView.findViewById<TextView>(R.id.tvTag).run {
                    text = bean.stateName
                    // The tag style is picked by comparing stateName with two fixed labels. Any
                    // other value, including null, gets the third style.
                    if (bean.stateName == "已跟进") {
                        setBackgroundResource(R.drawable.shape_ffeeeb_radius2)
                        setTextColor(Color.parseColor("#FC7155"))
                    } else if (bean.stateName == "已失效") {
                        setBackgroundResource(R.drawable.shape_f5f5f5_radius2)
                        setTextColor(Color.parseColor("#AFAFAF"))
                    } else {
                        setBackgroundResource(R.drawable.shape_fff2e2_radius2)
                        setTextColor(Color.parseColor("#FFB02F"))
                    }
                }
                holder.itemView.findViewById<ImageView>(R.id.ivMore).also { v ->
                    v.setMultipleClick {
                        // The boolean passed to the dialog is false only when contact is exactly
                        // "". A null contact counts as non-empty here.
                        keYuanDialog = KeYuanDialog(this@LingQuSearchUI, "" != bean.contact) { type ->
                            when (type) {
                                "1" -> {
                                    // Option "1" looks up the group name by matching receive_id to
                                    // this contact's receiveId. The last match wins, and no match
                                    // leaves "".
                                    var name = ""
                                    data?.list?.forEach { customer ->
                                        if (customer.receive_id == bean.receiveId) {
                                            name = customer.name ?: ""
                                        }
                                    }
                                    AddCustomersUI.start(
                                        this@LingQuSearchUI,
                                        name,
                                        bean.contact ?: "",
                                        bean.id ?: ""
                                    )
                                }

                                "2" -> {
                                    // Inverts the call state: 0 sends 1, and any non-zero value
                                    // sends 0. The first argument, 1, is the same type code that
                                    // receiveHandleSuccess reads back.
                                    val status = if (bean.callState == 0) {
                                        1
                                    } else {
                                        0
                                    }
                                    receiveHandlePresenter.receiveHandle(
                                        1,
                                        status,
                                        bean.id ?: "",
                                        bean.receiveId ?: ""
                                    )
                                }

                                "3" -> {
                                    // Same toggle for follow state, sent with type 2.
                                    val status = if (bean.followState == 0) {
                                        1
                                    } else {
                                        0
                                    }
                                    receiveHandlePresenter.receiveHandle(
                                        2,
                                        status,
                                        bean.id ?: "",
                                        bean.receiveId ?: ""
                                    )
                                }

                                "4" -> {
                                    // Option "4" deletes this single contact by its id under the
                                    // "ids" key.
                                    val params = JsonObject()
                                    params.addProperty("ids", bean.id)
                                    deleReceiveConPresenter.deleReceiveCon(params)
                                }
                            }
                        }
                        // The dialog is given the current states before it is shown.
                        keYuanDialog!!.setReceiveHandle(bean.followState, bean.callState)
                        keYuanDialog!!.show()
                    }
                }
                holder.itemView.findViewById<ImageView>(R.id.btnCall).setMultipleClick {
                    CallPhoneDialog(this@LingQuSearchUI, bean.contact.toString()) {
                    }.show()
                }
                super.onBindViewHolder(holder, bean)
            }
        }
    }

    /**
     * Set to true in bindDataList.
     */
    private var isSuccess = false
    private var biaoQianDialog: BiaoQianDialog? = null
    /**
     * Reset to false when an EditTagGroupEvent arrives.
     */
    private var isLoadTreeList = false
    /**
     * One JsonObject is reused for every load. Each buildParams() call overwrites the same four
     * keys and returns this same object.
     */
    private val params = JsonObject()
    val deleReceiveConPresenter: DeleReceiveConPresenter by lazy { DeleReceiveConPresenter() }
    val deleReceivePresenter: DeleReceivePresenter by lazy { DeleReceivePresenter() }
    val receiveHandlePresenter: ReceiveHandlePresenter by lazy { ReceiveHandlePresenter() }
    /**
     * Deleting a contact shows a toast and calls showLoading(true), as a search does, instead of
     * editing `data` locally.
     */
    override fun deleReceiveConSuccess() {
        showToast("删除成功")
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    /**
     * Deleting a group follows the same path as deleting a contact.
     */
    override fun deleReceiveSuccess() {
        showToast("删除成功")
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    /**
     * type 1 is the call state and type 2 the follow state. A statue of 0 picks the revoke message
     * and any other value the set message. Any other type shows no toast and changes no item, but
     * the list is still reset.
     */
    override fun receiveHandleSuccess(type: Int, statue: Int, id: String) {
        when (type) {
            1 -> {
                showToast(
                    if (statue == 0) {
                        "已撤销等会在打"
                    } else {
                        "已设置等会在打"
                    }
                )
            }

            2 -> {
                showToast(
                    if (statue == 0) {
                        "已撤销无意向"
                    } else {
                        "已设置无意向"
                    }
                )
            }
        }
        // Every group's items are scanned, so every item with a matching id is updated. For
        // example, type 2, statue 1 and id "42" sets followState to 1 and state to "1" on item
        // "42", and the re-bind below then strikes its name through.
        data?.list?.forEach { bean ->
            bean.itemList?.forEach { b ->
                when (type) {
                    1 -> {
                        if (b.id == id) {
                            b.callState = statue
                            b.state = "1"
                        }
                    }

                    2 -> {
                        if (b.id == id) {
                            b.followState = statue
                            b.state = "1"
                        }
                    }
                }
            }
        }
        adapter.resetNotify(data?.list)
    }

    /**
     * Runs on each EditTagGroupEvent while the activity is registered, and only resets
     * isLoadTreeList.
     */
    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent) {
        isLoadTreeList = false
    }

    /**
     * Returns the same pull view that the rest of the class looks up by R.id.pullView.
     */
    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy() so no further events reach this activity as it is
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * keyWord is the current search text, and ascriptionId and companyId come from the login data.
     * If getLoginData() returns null, Gson stores those two keys as JSON null.
     */
    fun buildParams(): JsonObject {
        params.addProperty(
            "keyWord",
            findViewById<EditText>(R.id.etSearch).text.toString()
        )
        params.addProperty(
            "ascriptionId",
            YouMiApplication.getLoginData()?.cardId
        )
        params.addProperty(
            "companyId",
            YouMiApplication.getLoginData()?.companyId
        )
        // type is always sent as "0".
        params.addProperty("type", "0")
        return params
    }

}
