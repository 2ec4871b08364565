/*
 * Shows a label filter screen that loads a tree of label groups through GetTreeListPresenter with
 * an empty JsonObject request. Each group shows its title, which the user can tap to collapse it,
 * above a three-column grid of its labels, and tapping a label toggles its selection. The
 * presenter answers through bindDataList, which feeds the outer Adapter. Selection and collapse
 * state live in each bean's isSelect flag, which both adapters change and the confirm handler
 * reads. Confirm posts a LableIdsEvent on EventBus and then closes.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.setMultipleClick
import com.base.library.toStr
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.event.LableIdsEvent
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.presenter.GetTreeListPresenter

import org.greenrobot.eventbus.EventBus

class KyglSaiXuanUI : FullUI(), GetTreeListContract.View {

    private val getTreeListPresenter: GetTreeListPresenter by lazy { GetTreeListPresenter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_kygl_saixuan)

        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        
         setNightStatus()

        // This must run before initView, because initView starts loadDataList, whose result comes
        // back through bindDataList.
        getTreeListPresenter.attachView(this)

        initView()
    }


    private fun initView() {

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }


        findViewById<RecyclerView>(R.id.rvSaiXaun).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The lateinit adapter is set before the load starts, so bindDataList can reach it when
        // data arrives.
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rvSaiXaun).adapter = adapter

        getTreeListPresenter.loadDataList(JsonObject())

        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            finish()
        }


        findViewById<TextView>(R.id.btnNext).setOnClickListener {

            // The two lists are kept in step, with names in list and ids in list2, each in group
            // order.
            val list = ArrayList<String>()
            val list2 = ArrayList<String>()
            // Collect the first selected label of each group
            adapter.datas?.forEach {
                // Only the first selected label of a group is used, and a group with nothing
                // selected adds to neither list. For example, group A with x selected, group B
                // with none, and group C with y and z selected give ids [x, y]. A null id or name
                // is added as "" so the two lists stay the same length.
                val lable = it.lableResponses?.filter { it.isSelect }
                if (!lable.isNullOrEmpty())
                    list2.add(lable[0].lableId ?: "")
                if (!lable.isNullOrEmpty())
                    list.add(lable[0].lableName ?: "")

            }

            // The event carries the ids first and the names second.
            EventBus.getDefault().post(LableIdsEvent(list2.toStr(),list.toStr()))


            finish()
        }


    }

    override fun bindDataList(data: TreeBean?) {


        // The groups in data?.data replace the outer list.
        adapter.resetNotify(data?.data)


    }


    private lateinit var adapter: Adapter
    /**
     * This is reassigned each time an outer holder is created, so it refers only to the most
     * recently created inner adapter.
     */
    private lateinit var adapter1: Adapter1


    inner class Adapter : BaseRecyclerAdapter<TreeBean.Tree>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(this@KyglSaiXuanUI).inflate(R.layout.item_biaoqian_xiu, parent, false))
            // Each outer holder gets its own grid, spacing and Adapter1 once at creation, so
            // adding the decoration here does not stack it on rebinds.
            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).layoutManager = GridLayoutManager(this@KyglSaiXuanUI, 3)
            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).addItemDecoration(GridDecoration().setSizeDp(12f, 12f))
            adapter1 = Adapter1()

            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).adapter = adapter1

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeBean.Tree) {


            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.lableName
            (holder.itemView.findViewById<RecyclerView>(R.id.rvContent).adapter as Adapter1).resetNotify(bean.lableResponses)

            // On a group bean, isSelect means collapsed, so true hides the grid.
            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).visibility = if (bean.isSelect) View.GONE else View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tvTitle).setMultipleClick {
                bean.isSelect = !bean.isSelect
                // A toggle rebinds every group, which redraws this row with its new visibility.
                notifyDataSetChanged()

            }

            super.onBindViewHolder(holder, bean)
        }
    }

    inner class Adapter1 : BaseRecyclerAdapter<TreeBean.Tree>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@KyglSaiXuanUI).inflate(R.layout.item_biaoqian_content_xiu, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeBean.Tree) {


            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.lableName

            // The row's selected state mirrors the label's isSelect.
            holder.itemView.isSelected = bean.isSelect

            holder.itemView.setOnClickListener {

                // Each label toggles on its own, so several labels in one group can be selected
                // even though confirm uses only the first.
                bean.isSelect = !bean.isSelect
                notifyDataSetChanged()

            }

            super.onBindViewHolder(holder, bean)
        }
    }

    companion object {
        /**
         * Opens the screen from any Context with no extras.
         */
        fun start(context: Context) {
            val starter = Intent(context, KyglSaiXuanUI::class.java)
            context.startActivity(starter)
        }
    }
}
