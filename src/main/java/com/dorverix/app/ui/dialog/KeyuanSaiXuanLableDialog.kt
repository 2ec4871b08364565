/*
 * Shows a full-screen filter sheet that lists label groups, each with a three-column grid of
 * labels where at most one label per group can be picked. Adapter binds one row per TreeBean.Tree
 * group and gives each row its own Adapter1 for that group's lableResponses. Selection lives in
 * the beans' own isSelect flags, which both adapters read and flip. Confirming gathers the
 * selected labels from every group, hands their ids and names to onClick and dismisses. Resetting
 * clears the flags and rebuilds the list from data.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.setMultipleClick
import com.base.library.toStr
import com.base.library.ui.BaseUI
import com.base.library.view.ShadeView
import com.dorverix.app.R
import com.dorverix.app.bean.TreeBean

class KeyuanSaiXuanLableDialog(
    val context: BaseUI,
    val data: TreeBean?,
    val onClick: (ids: String, labels: String) -> Unit
) :
    Dialog(context, R.style.dialog_bottom1) {

    val view: View = LayoutInflater.from(context).inflate(R.layout.ui_kygl_saixuan, null)
    private lateinit var adapter1: Adapter1
    private lateinit var adapter: Adapter

    init {
        // Padding, size and gravity are applied to the window attributes before content is set; if
        // the window or its attributes are null, the defaults stay.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.TOP
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)
        findViewById<RecyclerView>(R.id.rvSaiXaun).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rvSaiXaun).adapter = adapter
        adapter.resetNotify(data?.data)
        // Reset clears isSelect on every label of the current groups and then installs a fresh
        // Adapter so all rows rebind from data. A group's own isSelect, which controls collapsing,
        // is left unchanged.
        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            adapter.datas?.forEach {
                it.lableResponses?.forEach {
                    it.isSelect = false
                }
            }
            adapter = Adapter()
            findViewById<RecyclerView>(R.id.rvSaiXaun).adapter = adapter
            adapter.resetNotify(data?.data)
        }
        findViewById<TextView>(R.id.btnNext).setOnClickListener {

            //根据isSelect过滤
            val labels1 = mutableListOf<String>()
            val labels = mutableListOf<String>()
            // Ids and names are added in the same pass over the same filtered list, so position n
            // in labels1 and labels refers to the same label. A null id or name becomes an empty
            // string instead of being dropped, which keeps that alignment.
            adapter.datas?.forEach {
                val lableIds = it.lableResponses?.filter {
                    it.isSelect
                }
                lableIds?.forEach {
                    labels1.add(it.lableId ?: "")
                }
                lableIds?.forEach {
                    labels.add(it.lableName ?: "")
                }
            }


            // With nothing selected, both lists are empty when they are converted with toStr.
            onClick.invoke(labels1.toStr(), labels.toStr())

            dismiss()
        }
        // The shaded back view dismisses without calling onClick, so selections are not reported.
        findViewById<ShadeView>(R.id.back).setOnClickListener {
            dismiss()
        }
    }

    private inner class Adapter : BaseRecyclerAdapter<TreeBean.Tree>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(context).inflate(R.layout.item_biaoqian_xiu, parent, false)
            )
            // Marking row holders as not recyclable keeps each group row with its own nested grid,
            // instead of a grid being reused and rebound for another group.
            holder.setIsRecyclable(false)
            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).layoutManager =
                GridLayoutManager(context, 3)
            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).addItemDecoration(
                GridDecoration().setSizeDp(12f, 12f)
            )
            // adapter1 is reassigned for every row created, so it refers only to the most recently
            // created row's grid. Binding reads each row's own adapter from its RecyclerView
            // instead.
            adapter1 = Adapter1()
            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).adapter = adapter1
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeBean.Tree) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.lableName
            (holder.itemView.findViewById<RecyclerView>(R.id.rvContent).adapter as Adapter1).resetNotify(bean.lableResponses)
            // On a group bean, isSelect means collapsed. When it is true the label grid is hidden,
            // and tapping the title flips it and rebinds every row.
            holder.itemView.findViewById<RecyclerView>(R.id.rvContent).visibility =
                if (bean.isSelect) View.GONE else View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvTitle).setMultipleClick {
                bean.isSelect = !bean.isSelect
                notifyDataSetChanged()
            }
            super.onBindViewHolder(holder, bean)
        }
    }


    private inner class Adapter1 : BaseRecyclerAdapter<TreeBean.Tree>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_biaoqian_content_xiu, parent, false)
            )
        }


        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeBean.Tree) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.lableName
            holder.itemView.isSelected = bean.isSelect
            // Single choice per group: a tap clears isSelect on all labels of this grid, marks the
            // tapped one and rebinds. Tapping an already selected label keeps it selected, so only
            // reset can clear a group.
            holder.itemView.setOnClickListener {
                datas?.forEach {
                    it.isSelect = false
                }
                bean.isSelect = true
                notifyDataSetChanged()
            }
            super.onBindViewHolder(holder, bean)
        }
    }
}
