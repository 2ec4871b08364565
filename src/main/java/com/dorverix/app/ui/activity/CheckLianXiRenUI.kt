/*
 * Shows a searchable, paged list of contacts in which the user checks entries and sends back the
 * checked ids and phones. start passes a comma-free pair of extras, ids and key; onCreate reads
 * them, prefills the search box with key and wires the list to the presenter, which loads pages
 * and returns them through bindCommodityList. Ids from the extras mark matching entries as checked
 * on arrival, and each item's isCheck flag is the shared selection state read by the rows, the
 * select-all button, the counter and the submit button, which posts a CheckMsgLianXiRenEvent and
 * closes the screen.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.toStr
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.QuerySourcesList
import com.dorverix.app.event.CheckMsgLianXiRenEvent
import com.dorverix.app.mvp.contract.QuerySourcesContract
import com.dorverix.app.mvp.presenter.QuerySourcesPresenter

import kotlinx.android.synthetic.main.item_record_details.view.*
import kotlinx.android.synthetic.main.ui_check_lianxiren.*

import org.greenrobot.eventbus.EventBus

class CheckLianXiRenUI : FullUI(), QuerySourcesContract.View {
    private val mPresenter: QuerySourcesPresenter by lazy { QuerySourcesPresenter() }
    private lateinit var adapter: Adapter
    private var ids = ""
    /**
     * Ids that start out checked; parsed from the ids extra in onCreate, falling back to an empty
     * list if toList returns null.
     */
    private var idList: List<String> = ArrayList()
    private var key = ""

    companion object {
        /**
         * Both extras must be set, since onCreate reads them with !! and throws if either is
         * missing.
         */
        fun start(context: Context, ids: String, key: String) {
            val intent = Intent(context, CheckLianXiRenUI::class.java)
            intent.putExtra("ID", ids)
            intent.putExtra("Data", key)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_check_lianxiren)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        ids = intent.getStringExtra("ID")!!
        key = intent.getStringExtra("Data")!!
        idList = ids.toList() ?: ArrayList()
        et2.setText(key)

        back.setMultipleClick {
            finish()
        }

        btnCance.setMultipleClick {
            finish()
        }

        btnPost.setMultipleClick {
            // This local shadows the idList field and collects only the checked ids for the event.
            val idList = ArrayList<String>()
            val phoneList = ArrayList<String>()

            val datas = adapter.getDatas()?.filter {
                it.isCheck
            }
            if (datas.isNullOrEmpty()) {
                showToast("请选择客源")
                return@setMultipleClick
            }
            // Null id or phone becomes an empty string, so both lists keep the same length and
            // position n in each belongs to the same entry.
            datas?.forEach {
                idList.add(it.id ?: "")
                phoneList.add(it.phone ?: "")
            }

            val idStr = idList.toStr()
            val phoneStr = phoneList.toStr()

            EventBus.getDefault().post(CheckMsgLianXiRenEvent(idStr, phoneStr))
            finish()

        }
        // On the keyboard search action, empty input refocuses and returns false; otherwise it
        // hides the keyboard and reuses the btnSearch handler. Every other action is consumed by
        // returning true.
        et2.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(et2.text.toString())) {
                    showToast("请输入内容")
                    et2.requestFocus()
                    return@setOnEditorActionListener false
                }
                et2.hideSoftInputFromWindow()
                et2.clearFocus()
                btnSearch.callOnClick()
                return@setOnEditorActionListener true

            }
            return@setOnEditorActionListener true
        }

        btnSearch.setMultipleClick {
            et2.hideSoftInputFromWindow()
            et2.clearFocus()
            if (et2.text.isNullOrEmpty()) {
                et2.requestFocus()
                showToast("请输入内容")
                return@setMultipleClick
            }
            // buildParams reads et2 when it is called, so any load started from here uses the text
            // currently in the box.
            pullView.showLoading(true)
        }

        // Toggles every item to the button's new state and redraws once, at the last index; an
        // empty or null list leaves the view untouched.
        btnChekAll.setOnClickListener {
            btnChekAll.isSelected = !btnChekAll.isSelected
            adapter.getDatas()?.forEachIndexed { index, querySourcesList ->
                querySourcesList.isCheck = btnChekAll.isSelected
                // With three items the redraw fires at index 2, after all flags are set.
                if (index == (adapter.getDatas()?.size ?: 0) - 1) {
                    adapter.notifyDataSetChanged()
                }
            }
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val px15 = DisplayUtil.dp2px(15f)
        val px10 = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration().setSize(px10))
        pullView.setPadding(px15, 0, px15, 0)

        adapter = Adapter()
        pullView.setAdapter(adapter)

        pullView.setPullEnable(true, false)
        // Each pull passes the refresh flag and page number to the presenter along with the
        // current keyword.
        pullView.setPullListener { refresh, page ->
            mPresenter.loadCommodityList(refresh, page, buildParams())
        }
        pullView.showLoading(true)
    }

    override fun getPullView() = pullView

    /**
     * Refresh replaces the adapter's items; otherwise the page is appended. Null or empty data
     * skips the loop, so the block below resets the list and shows a count of zero.
     */
    override fun bindCommodityList(isRefresh: Boolean, data: List<QuerySourcesList>?) {
        // Entries whose id was passed in start out checked
        data?.forEachIndexed { index, querySourcesList ->
            querySourcesList.isCheck = (idList.contains(querySourcesList.id))
            // For a page of five entries the adapter is updated once at index 4, after every
            // isCheck flag has been set.
            if (index == data.size - 1) {
                if (isRefresh) {
                    adapter.resetNotify(data)
                } else {
                    adapter.addNotify(data)
                }
            }
        }
        if (data.isNullOrEmpty()) {
            adapter.resetNotify(data)
            tvNum.text = "已选${0}"
        }
    }

    private fun buildParams(): JsonObject {
        return JsonObject().apply {
            addProperty("keyword", et2.text.toString())
        }
    }

    private inner class Adapter : BaseRecyclerAdapter<QuerySourcesList>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            // Reuses a shared row layout, showing the check control and hiding the phone icon and
            // the three extra buttons.
            val holder = RecyclerHolder(LayoutInflater.from(this@CheckLianXiRenUI).inflate(R.layout.item_record_details, parent, false))
            holder.itemView.apply {
                btnCheck.visibility = View.VISIBLE
                ivPhone.visibility = View.INVISIBLE
                btn2.visibility = View.INVISIBLE
                btn3.visibility = View.INVISIBLE
                btn4.visibility = View.INVISIBLE
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: QuerySourcesList) {
            holder.itemView.apply {
                tvName.text = bean.name
                tvPhone.text = bean.phone
                // The row's selected state mirrors the item's isCheck flag.
                isSelected = bean.isCheck
            }
            // Recomputed on every bind: with 3 of 3 items checked the select-all button shows
            // selected, and with 2 of 3 it does not; the counter shows the checked count.
            btnChekAll.isSelected = getDatas()?.count { it.isCheck } == getDatas()?.size
            tvNum.text = "已选${getDatas()?.count { it.isCheck } ?: 0}"

            // Toggles this item, then redraws all rows so the counter and select-all state are
            // recomputed.
            holder.itemView.setMultipleClick {
                bean.isCheck = !bean.isCheck
                notifyDataSetChanged()
            }

            super.onBindViewHolder(holder, bean)
        }

    }

}
