/*
 * Shows a 330dp bottom dialog that lists the tag groups of the given TreeBean, each group with its
 * tags in a three-column grid. The outer Adapter binds one row per group and gives that group's
 * lableResponses to the Adapter1 inside the row. Selection lives in the isSelect flags of those
 * shared beans. The btn2 button gathers selected ids and names across all groups for onClick,
 * ivPhone clears the selection, and btnEdit opens EditTagGroupUI.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.dorverix.app.R
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.ui.activity.EditTagGroupUI
import kotlinx.android.synthetic.main.item_biaoqian_content_xiu.view.*
import kotlinx.android.synthetic.main.item_biaoqian_xiu.view.*
import q.rorbin.badgeview.DisplayUtil

class BiaoQianDialog(context: BaseUI, val data: TreeBean?, val onClick: (id: String, title:String) -> Unit) :
    Dialog(context, R.style.dialog_bottom) {

    /**
     * Reassigned whenever an outer row holder is created, so it refers to the most recently
     * created inner adapter.
     */
    private var adapter1: Adapter1? = null

    val context2: BaseUI = context

    /**
     * Inflated without a parent, so the dialog's size comes from the window attributes set in init
     * and not from the layout root.
     */
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_biaoqian, null)

    private var adapter: Adapter? = null

    init {
        // Must run before setContentView, since Android rejects feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = DisplayUtil.dp2px(context, 330f)
            gravity = Gravity.BOTTOM
            // Writing the attributes back is what applies the width, height and gravity changes to
            // the window.
            window!!.attributes = attributes
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)
        // Clears isSelect on every tag bean, then rebuilds the adapter over the same data. Because
        // the beans are reused, clearing the flags is what makes the new list show nothing
        // selected.
        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            adapter?.datas?.forEach {
                it.lableResponses?.forEach {
                    it.isSelect = false
                }
            }
            adapter = Adapter()
            findViewById<RecyclerView>(R.id.rv).adapter = adapter
            adapter?.resetNotify(data?.data)
        }
        findViewById<TextView>(R.id.btn2).setMultipleClick {
            // Ids and titles are filled in the same order. A selected tag with a null id or name
            // adds an empty string, so both lists keep the same length.
            val ids = arrayListOf<String>()
            val titles = arrayListOf<String>()
            adapter?.datas?.forEach {
                it.lableResponses?.filter { it.isSelect }?.forEach {
                    ids.add(it.lableId ?: "")
                }
                it.lableResponses?.filter { it.isSelect }?.forEach {
                    titles.add(it.lableName ?: "")
                }
            }
            onClick(ids.toStr(), titles.toStr())
            dismiss()
        }
        // The layout manager is set before the first adapter is attached.
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        adapter?.resetNotify(data?.data)

        findViewById<TextView>(R.id.btnEdit).setMultipleClick {
            EditTagGroupUI.start(context2)
            dismiss()
        }
    }

    private inner class Adapter : BaseRecyclerAdapter<TreeBean.Tree>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val viewChildren = LayoutInflater.from(context2)
                .inflate(R.layout.item_biaoqian_xiu, parent, false)
            return RecyclerHolder(viewChildren).apply {
                viewChildren.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                // The grid and its 12dp spacing are added once, when the holder is created, so
                // rebinding a recycled row never stacks extra decorations.
                viewChildren.rvContent.layoutManager = GridLayoutManager(context2, 3)
                viewChildren.rvContent.addItemDecoration(
                    GridDecoration().setSizeDp(12f, 12f)
                )
                adapter1 = Adapter1()
                viewChildren.rvContent.adapter = adapter1
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeBean.Tree) {
            holder.itemView.tvTitle.text = bean.lableName
            (holder.itemView.rvContent.adapter as? Adapter1)?.resetNotify(bean.lableResponses)
            super.onBindViewHolder(holder, bean)
        }
    }

    inner class Adapter1 : BaseRecyclerAdapter<TreeBean.Tree>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(context2)
                .inflate(R.layout.item_biaoqian_content_xiu, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeBean.Tree) {
            holder.itemView.tvName.text = bean.lableName
            // The item's look follows the bean's isSelect flag through the view's selected state.
            holder.itemView.isSelected = bean.isSelect
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Selection is single-choice within a group. For example, with tags A, B and C
                    // where A is selected, tapping C clears A, sets C and redraws all three. Other
                    // groups keep their own choice.
                    this@Adapter1.datas?.forEach {
                        it.isSelect = false
                    }
                    bean.isSelect = true
                    notifyDataSetChanged()
                }
            })
            super.onBindViewHolder(holder, bean)
        }
    }
}
