/*
 * Shows the saved customer-source search records for the type passed in the "ID" extra, grouped by
 * date, and lets the user switch the type, delete one date group or clear them all. The
 * PullRecyclerView's pullListener calls mPresenter.loadDataList with buildParams(), and the
 * presenter returns pages through bindDataList, which resets or extends the outer adapter. Each
 * outer row holds a nested list of single searches, and tapping one opens RecordDetailsUI. Deletes
 * go through deleteSourceQueryPresenter, while delBean records which group was targeted so that
 * deleteSourceQuerySuccess knows what to drop. The mutable type field feeds every request body, so
 * a change made in the picker applies to all later loads and deletes.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.bean.KeyValue
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.base.library.view.ShadeView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CusSourceQuerys
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.DeleteSourceQueryContract
import com.dorverix.app.mvp.contract.GetCusSourceQuerysContract
import com.dorverix.app.mvp.presenter.DeleteSourceQueryPresenter
import com.dorverix.app.mvp.presenter.GetCusSourceQuerysPresenter
import com.shihang.pulltorefresh.PullRecyclerView

class JingZhunKeYuanResultUI : FullUI() , GetCusSourceQuerysContract.View ,
    DeleteSourceQueryContract.View {

    /**
     * Both presenters are created lazily and attached to this view in onCreate, before any request
     * is sent.
     */
    private val mPresenter: GetCusSourceQuerysPresenter by lazy { GetCusSourceQuerysPresenter() }
    private val deleteSourceQueryPresenter: DeleteSourceQueryPresenter by lazy{DeleteSourceQueryPresenter()}

    private lateinit var adapter: Adapter
    private lateinit var adapter1: Adapter1

    /**
     * Holds the group a pending delete targets, with null meaning "clear all". It is set before
     * each delete request and read when the delete succeeds.
     */
    private var delBean: CusSourceQuerys? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_jingzhunkeyuan_result)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)
        deleteSourceQueryPresenter.attachView(this)

        // The !! throws if the activity is started without the extra, as happens when start() is
        // bypassed. Any value other than "1" labels the button with the second type.
        type = intent.getStringExtra("ID")!!

        findViewById<TextView>(R.id.btnType).text = if (type == "1") "精准客源" else "附近客源"
        setMultipleClick(findViewById<ShadeView>(R.id.back)) {
            finish()
        }

        setMultipleClick(findViewById<TextView>(R.id.btnType)) {
            // The picker is built on the first tap and reused after that. Its callback updates
            // both the label and type before calling showLoading on the list.
            if (typePicker == null) {
                val list = arrayListOf<KeyValue>()
                list.add(KeyValue("精准客源", "1"))
                list.add(KeyValue("附近客源", "2"))
                typePicker = PickerFactory.getOnePicker(this, list, "") {
                    findViewById<TextView>(R.id.btnType).text = it.key.toString()
                    type = it.value.toString()
                    findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
                }
            }
            typePicker!!.show()
        }

        setMultipleClick(findViewById<TextView>(R.id.btnClear)) {
            // Clearing delBean first makes deleteSourceQuerySuccess empty the whole list rather
            // than remove one group.
            delBean = null
            deleteSourceQueryPresenter.deleteSourceQuery(getDelAllParams())
        }

        DisplayUtil.dp2px(10.0f)

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)

        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // The params are rebuilt on every pull, so each page request carries the current type.
        findViewById<PullRecyclerView>(R.id.pullView).pullListener =
            { isRefresh, page ->
                mPresenter.loadDataList(isRefresh, page, buildParams())
            }
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    /**
     * This initializer runs at construction, before onCreate replaces the "1" default with the
     * extra.
     */
    private var type = "1"
    fun buildParams(): JsonObject {
        return JsonObject().apply {
            addProperty("type", type)
        }
    }

    fun getDelParams(cusSourceQuerys: CusSourceQuerys): JsonObject {
        return JsonObject().apply {
            addProperty("type", type)
            // The group's date string, together with type, tells the server which date group to
            // delete.
            addProperty("createTimeStr", cusSourceQuerys.date)
        }
    }

    fun getDelAllParams(): JsonObject {
        return JsonObject().apply {
            addProperty("type", type)
        }
    }

    internal var typePicker: OptionsPickerView<KeyValue>? = null

    override fun getPullView(): PullRecyclerView? {
        return findViewById(R.id.pullView)
    }

    /**
     * A refresh replaces the adapter's contents, and any other result is appended as the next
     * page.
     */
    override fun bindDataList(isRefresh: Boolean, data: MutableList<CusSourceQuerys>?) {
        if (isRefresh)
            adapter.resetNotify(data)
        else
            adapter.addNotify(data)
    }

    private inner class Adapter : BaseRecyclerAdapter<CusSourceQuerys>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val recyclerHolder = RecyclerHolder(LayoutInflater.from(this@JingZhunKeYuanResultUI).inflate(
                    R.layout.item_home_jingzhunkeyuan_result, parent, false))

            // Each outer row gets its own nested RecyclerView and Adapter1. The adapter1 field
            // keeps only the last one created, so binding reads the adapter from the row's view
            // instead.
            recyclerHolder.itemView.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this@JingZhunKeYuanResultUI, LinearLayoutManager.VERTICAL, false)
            adapter1 = Adapter1()
            recyclerHolder.itemView.findViewById<RecyclerView>(R.id.rv).adapter = adapter1

            return recyclerHolder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CusSourceQuerys) {
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = "${bean.date}"
            (holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter as Adapter1).resetNotify(bean.getCusList())
            // The handler is registered again on every bind, so it captures the bean currently
            // shown in this row.
            setMultipleClick(holder.itemView.findViewById<ImageView>(R.id.btnDel)){
                del(bean)
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    private inner class Adapter1 : BaseRecyclerAdapter<CusSourceQuerys.Cus>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val recyclerHolder = RecyclerHolder(LayoutInflater.from(this@JingZhunKeYuanResultUI).inflate(
                    R.layout.item_home_jingzhunkeyuan_result_1, parent, false))

            return recyclerHolder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CusSourceQuerys.Cus) {
            // Null parts become empty strings. For example, province "A", city null and keyword
            // "k" give "搜索条件：A|k".
            holder.itemView.findViewById<TextView>(R.id.tvName).text =
                "搜索条件：${bean.province?:""}${bean.city?:""}|${bean.keyword?:""}"
            holder.itemView.findViewById<TextView>(R.id.tvNum).text =
                "搜索条数：${bean.queryNum?:""}"

            // createTime is read as seconds and scaled to milliseconds, so "60" becomes 60000. The
            // !! throws if it is null.
            val date = CommonUtil.time(bean.createTime!!.toLong() * 1000, "yyyy-MM-dd HH:mm:ss")
            holder.itemView.findViewById<TextView>(R.id.tvDate1).text =
                "搜索时间：$date"

            setMultipleClick(holder.itemView){
                // A null id or queryNum is passed on as an empty string.
                RecordDetailsUI.start(this@JingZhunKeYuanResultUI,bean.id?:"",bean.queryNum?:"")
            }

            super.onBindViewHolder(holder, bean)
        }
    }


    companion object {
        /**
         * The type values match the picker's: "1" or "2".
         */
        fun start(context: Context, type: String) {  // 1：精准客源 2：附近客源
            context.startActivity(Intent(context, JingZhunKeYuanResultUI::class.java).apply {
                putExtra("ID", type)
            })
        }
    }

    /**
     * The target is stored before the request so that the success callback can find it.
     */
    internal fun del(cusSourceQuerys: CusSourceQuerys) {
        delBean = cusSourceQuerys
        deleteSourceQueryPresenter.deleteSourceQuery(getDelParams(cusSourceQuerys))
    }

    /**
     * 删除成功
     */
    override fun deleteSourceQuerySuccess() {
        // When delBean is null, the whole list is cleared. Otherwise the matching group is removed
        // by equality and the full list is redrawn.
        if(delBean == null){
            adapter.resetNotify(null)
        }else{
            adapter.datas?.remove(delBean!!)
            adapter.notifyDataSetChanged()
        }
    }
}
