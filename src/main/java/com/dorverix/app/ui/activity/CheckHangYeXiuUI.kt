/*
 * Shows a two-level industry picker and returns the chosen industry to whoever listens on
 * EventBus. onCreate attaches the presenter and requests the list. The presenter answers through
 * bindNewDataList, which hands the parents to setFiltrateData. The left list (FilterPriceAdapter)
 * holds parent industries, and tapping one fills the right list (FilterPriceAdapter1) with its
 * children. Tapping a child posts a CheckHangYeEvent built from that child and closes the screen.
 * Both adapters are inner classes, so they share the activity's adapters, and the left one
 * refreshes the right one directly.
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

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.view.MaxRecyclerView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.HangYeBean
import com.dorverix.app.bean.TreeIndustrys
import com.dorverix.app.event.CheckHangYeEvent
import com.dorverix.app.mvp.contract.GetIndustrysContract
import com.dorverix.app.mvp.presenter.GetIndustrysPresenter

import kotlinx.android.synthetic.main.ui_check_hangye_xiu.*

import org.greenrobot.eventbus.EventBus

class CheckHangYeXiuUI : FullUI(), GetIndustrysContract.View {
    /**
     * Created on first use in onCreate; attachView must run before loadNewDataList so the
     * bindNewDataList callback has a view to reach.
     */
    private val getIndustrysPresenter: GetIndustrysPresenter by lazy { GetIndustrysPresenter() }

    /**
     * Must be assigned in onCreate before the data request, because setFiltrateData and the left
     * adapter's click handlers write into it.
     */
    private lateinit var priceAdapter1: FilterPriceAdapter1

    private lateinit var priceAdapter: FilterPriceAdapter

    /**
     * Industry passed in by the caller through the "Bean" extra; null when nothing was
     * preselected.
     */
    private var selectBean: HangYeBean.HangYe? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_check_hangye_xiu)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        getIndustrysPresenter.attachView(this)
        // start may put a null extra, so the nullable cast yields null rather than failing.
        selectBean = intent.getSerializableExtra("Bean") as HangYeBean.HangYe?
        back.setMultipleClick {
            finish()
        }
        priceAdapter1 = FilterPriceAdapter1()
        priceAdapter = FilterPriceAdapter()
        initRecyclerView(rv, priceAdapter)
        initRecyclerView(rv1, priceAdapter1)
        // An empty JsonObject is sent as the request body; the results come back in
        // bindNewDataList.
        getIndustrysPresenter.loadNewDataList(JsonObject())
    }

    fun initRecyclerView(
        recyclerView: MaxRecyclerView,
        adapter: BaseRecyclerAdapter<*>
    ) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    /**
     * Seeds the right list's highlight from the preselected industry, then normalises each parent.
     * Any parent that has the preselected industry among its children is marked selected, and its
     * children are shown on the right.
     */
    fun setFiltrateData(datas: List<TreeIndustrys>) {
        if (selectBean != null) {
            val industrys = TreeIndustrys()
            industrys.industryId = selectBean!!.industryId
            industrys.industryName = selectBean!!.industryName
            // A TreeIndustrys copy is made because the right adapter compares rows by industryId
            // or industryName against this object.
            priceAdapter1.selectData = industrys
        }
        for (i in datas) {
            // An industry without children lists itself as its only child
            if (i.children.size == 0) {
                val e = TreeIndustrys()
                e.industryName = i.industryName
                e.industryId = i.industryId
                // Example: a childless parent named A with id 5 becomes a parent whose only child
                // is A with id 5, so picking it on the right still returns id 5.
                i.children.add(e)
            }
            // Match the preselected industry by id, falling back to its name
            val filter = i.children.filter { it.industryId == selectBean?.industryId }
            val filter1 = i.children.filter { it.industryName == selectBean?.industryName }
            // When several parents match, each one is marked selected, and the last match's
            // children end up in the right list.
            if (filter.isEmpty() && filter1.isEmpty()) {
                continue
            } else {
                i.isSelect = true
                priceAdapter1.resetNotify(i.children)
            }
        }

        // The left list is filled after the loop, so it binds the parents with the children added
        // and the isSelect flags already set.
        priceAdapter.resetNotify(datas)
    }

    /**
     * Left-hand list of parent industries. isSelect gives a row the grey background, isClick makes
     * the "不限行业" text blue, and isCheck mirrors the parent's check state.
     */
    inner class FilterPriceAdapter : BaseRecyclerAdapter<TreeIndustrys>() {
        var selectData: TreeIndustrys? = null

        /**
         * Clears selectData and every select and check flag, including the children's isCheck,
         * then redraws both lists; isClick is left untouched.
         */
        fun reset() {
            selectData = null
            datas?.forEach {
                it.isSelect = false
                it.isCheck = false
                it.children.forEach {
                    it.isCheck = false
                }
            }
            notifyDataSetChanged()
            priceAdapter1.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(this@CheckHangYeXiuUI)
                    .inflate(R.layout.item_qiye_filter_hangye, parent, false)
            )
            val ivSelect = holder.itemView.findViewById<ImageView>(R.id.ivSelect)
            // The check icon is hidden on every left row, so rows respond only to the whole-row
            // click.
            ivSelect.visibility = View.GONE
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeIndustrys) {
            holder.setText(R.id.tvName, bean.industryName)
            val ivSelect = holder.itemView.findViewById<ImageView>(R.id.ivSelect)
            ivSelect.setImageResource(
                if (bean.isNotCheckAll) {
                    R.mipmap.qiye_check_not_all
                } else {
                    R.drawable.qiye_drawable_check
                }
            )

            // isCheck is recomputed on each bind, so a value set by a click lasts only until the
            // row is next bound.
            if (bean.isNotCheckAll) {
                bean.isCheck = false
            } else {
                bean.isCheck = bean.isCheckAll
            }
            holder.itemView.isSelected = bean.isCheck
            holder.itemView.setBackgroundColor(
                if (bean.isSelect) {
                    Color.parseColor("#F6F5F5")
                } else {
                    Color.parseColor("#ffffff")
                }
            )
            holder.itemView.setOnClickListener {
                // For the "不限行业" row, selectData stays set only if the row has a non-null id, and
                // reset() then clears it and all isSelect flags. The row's isClick flag is what
                // keeps its text highlighted.
                if (bean.industryName == "不限行业") {
                    datas?.forEach {
                        it.isSelect = false
                    }
                    bean.isSelect = true
                    priceAdapter1.resetNotify(bean.children)
                    selectData = if (bean.industryName != "不限行业" || bean.industryId != null) {
                        bean
                    } else {
                        null
                    }
                    bean.isClick = true
                    reset()
                } else {
                    datas?.forEach {
                        it.isSelect = false
                    }
                    bean.isSelect = true
                    priceAdapter1.resetNotify(bean.children)
                    selectData = if (bean.industryName != "不限行业" || bean.industryId != null) {
                        bean
                    } else {
                        null
                    }
                    // Any other row clears isClick everywhere, which removes the blue highlight
                    // from "不限行业".
                    datas?.forEach {
                        it.isClick = false
                    }
                    this.notifyDataSetChanged()
                }
            }
            // Toggling the check cascades the new state to every child before the right list is
            // refilled with those children. isNotCheckAll forces the state to false.
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setMultipleClick {
                bean.isCheck = if (bean.isNotCheckAll) {
                    false
                } else {
                    !bean.isCheck
                }
                datas?.forEach {
                    it.isSelect = false
                }
                bean.isSelect = true
                datas?.forEach {
                    it.isClick = false
                }
                bean.children.forEach {
                    it.isCheck = bean.isCheck
                }
                this.notifyDataSetChanged()
                priceAdapter1.resetNotify(bean.children)
            }
            val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
            // Blue only for a "不限行业" row that was the last one tapped.
            tvName.setTextColor(if (bean.isClick && bean.industryName == "不限行业") Color.parseColor("#108BFF") else Color.parseColor("#333333"))
        }
    }


    /**
     * Right-hand list of child industries. A tap is final: it sends the choice and closes the
     * activity.
     */
    inner class FilterPriceAdapter1 : BaseRecyclerAdapter<TreeIndustrys>() {
        var selectData: TreeIndustrys? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(this@CheckHangYeXiuUI)
                    .inflate(R.layout.item_qiye_filter_hangye, parent, false)
            )
            val ivSelect = holder.itemView.findViewById<ImageView>(R.id.ivSelect)
            ivSelect.setImageResource(R.drawable.qiye_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeIndustrys) {
            holder.setText(R.id.tvName, bean.industryName)
            // A row counts as selected when either its id or its name equals the stored selection,
            // so a name match alone is enough.
            holder.itemView.isSelected = bean.industryId == selectData?.industryId ||
                    bean.industryName == selectData?.industryName
            holder.itemView.setBackgroundColor(
                Color.parseColor("#F6F5F5")
            )

            val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
            tvName.setTextColor(if (this.isCheckAll() && bean.industryName == "全部") Color.parseColor("#108BFF") else Color.parseColor("#333333"))
            holder.itemView.setOnClickListener {
                selectData = bean
                val findFragment =
                    HangYeBean.HangYe()
                findFragment.industryId = selectData!!.industryId
                findFragment.industryName = selectData!!.industryName

                // A fresh HangYeBean.HangYe carries only the id and name, not the TreeIndustrys
                // row itself.
                EventBus.getDefault().post(
                    CheckHangYeEvent(
                       findFragment
                    )
                )

                // finish runs right after posting, so subscribers receive the event while this
                // screen is closing.
                finish()
            }
        }

        /**
         * True when every row except "全部" is checked. An empty list or one holding only "全部" also
         * gives true, and so does a null list.
         */
        fun isCheckAll(): Boolean {
            datas?.apply {
                val filter1 = filter { it.industryName != "全部" }
                val filter = filter1.filter { !it.isCheck }
                return filter.isEmpty()
            }
            return true
        }

    }


    /**
     * Presenter callback for the industry tree; it only forwards the list to setFiltrateData.
     */
    override fun bindNewDataList(data: MutableList<TreeIndustrys>) {
        setFiltrateData(data)
    }

    companion object {
        fun start(
            context: Context,
            selectBean: HangYeBean.HangYe?
        ) {
            // The selection travels as the "Bean" serializable extra read back in onCreate.
            val intent = Intent(context, CheckHangYeXiuUI::class.java)
            intent.putExtra(
                "Bean",
                selectBean
            )
            context.startActivity(intent)
        }

    }

    override fun bindDataList(data: MutableList<String>) {
    }
}
