/*
 * Shows a two-level industry filter in a pop-up: the left list holds the top-level industry groups
 * and the right list holds the children of whichever group was last tapped. setFiltrateData must
 * run first; it decorates the incoming tree and hands it to the left adapter, whose clicks push
 * the tapped group's children into the right adapter. Selection state lives on the shared
 * TreeIndustrys objects themselves (isSelect, isCheck, isClick), and each adapter refreshes the
 * other after a change. getAllData reads the checked children back out, and the confirm button
 * closes the pop-up through dismiss(true).
 */
package com.dorverix.app.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.view.FiltrateView
import com.base.library.view.MaxRecyclerView
import com.library.imagepicker.utils.Utils
import com.dorverix.app.R
import com.dorverix.app.bean.FilterTextValue
import com.dorverix.app.bean.TreeIndustrys

class QiYeHangYeByView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FiltrateView(context, attrs) {

    private var saveData: FilterTextValue? = null

    /**
     * Both adapters are created above the init block because Kotlin runs property initialisers and
     * init blocks in declaration order, and init attaches them to the lists.
     */
    var priceAdapter1: FilterPriceAdapter1 = FilterPriceAdapter1()
    var priceAdapter: FilterPriceAdapter = FilterPriceAdapter()

    init {
        val content = findViewById<LinearLayout>(R.id.contentView)
        // Three quarters of the second value from Utils.getScreenSize, divided first in integer
        // arithmetic, so 2401 gives 600 * 3 = 1800.
        content.layoutParams.height = Utils.getScreenSize(context)[1] / 4 * 3

        fun setRecyclerView(rv: MaxRecyclerView, adapter: BaseRecyclerAdapter<*>) {
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = adapter
        }
        // rv is the left group list and rv1 the right child list.
        setRecyclerView(findViewById(R.id.rv), priceAdapter)
        setRecyclerView(findViewById(R.id.rv1), priceAdapter1)

        // Reset goes through the group adapter only; its reset also clears every child's isCheck
        // and refreshes the right list.
        findViewById<TextView>(R.id.btnReSet).setMultipleClick(click = {
            priceAdapter.reset()
        })
        findViewById<TextView>(R.id.btnConfirm).setMultipleClick(click = {
            dismiss(true)
        })
    }


    /**
     * Mutates the caller's list and its children in place. Example: groups [A with no children, B
     * with b1] become [不限行业(全部), A(全部, A), B(全部, b1)].
     */
    fun setFiltrateData(datas: MutableList<TreeIndustrys>) {
        // Every group gets an "all" entry on top; a group without children lists itself as its only child
        for (t in datas) {
            // The self-copy keeps the group's name and id, so a childless group can still be
            // checked and returned by getAllData.
            if (t.children.size == 0) {
                val trueAll = TreeIndustrys()
                trueAll.industryName = t.industryName
                trueAll.industryId = t.industryId
                t.children.add(trueAll)
            }
            val trueAll = TreeIndustrys()
            trueAll.industryName = "全部"
            trueAll.industryId = "0"
            t.children.add(0, trueAll)
        }
        // The 不限行业 group is prepended after the loop, so it gets neither a second 全部 entry nor a
        // self-copy; its only child is 全部.
        val trueAll = TreeIndustrys()
        trueAll.industryName = "不限行业"
        trueAll.industryId = "0"
        val trueAll1 = TreeIndustrys()
        trueAll1.industryName = "全部"
        trueAll1.industryId = "0"

        trueAll.children.add(0, trueAll1)

        datas.add(0, trueAll)
        priceAdapter.resetNotify(datas)
    }


    /**
     * Right-hand list: the children of the focused group, toggled one by one or all at once
     * through the 全部 row.
     */
    inner class FilterPriceAdapter1 : BaseRecyclerAdapter<TreeIndustrys>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_qiye_filter_hangye, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeIndustrys) {

            // The 全部 row is recognised by name, not id, because every 全部 entry and the 不限行业 group
            // share id "0".
            val isAll = bean.industryName == "全部"
            holder.setText(R.id.tvName, bean.industryName)
            holder.itemView.apply {
                findViewById<ImageView>(R.id.ivSelect).apply {
                    visibility = if (isAll) GONE else VISIBLE

                }

                isSelected = bean.isCheck


                setBackgroundColor(
                    Color.parseColor("#F6F5F5")
                )
            }


            // 全部 turns blue only while isCheckAll holds; for the 不限行业 group, whose only child is
            // 全部, that is always true.
            holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(
                Color.parseColor(
                    if (isCheckAll()&&bean.industryName == "全部") "#108BFF"
                    else  "#333333"
                )
            )
            holder.itemView.setOnClickListener {
                if(bean.industryName == "全部" ) {
                    // Tapping 全部 checks every other row unless all are already checked, in which
                    // case it unchecks them all.
                    val z = !isCheckAll()
                    datas?.filter { it.industryName!="全部" }?.forEach {
                        it.isCheck = z
                    }
                    this.notifyDataSetChanged()
                }else{
                    bean.isCheck = !bean.isCheck
                    this.notifyDataSetChanged()
                }
                // The left list is also refreshed so the group row rebinds and picks up the new
                // child states.
                priceAdapter.notifyDataSetChanged()
            }

        }

        fun reset() {

            datas?.forEach {
                it.isCheck = false
            }
            this.notifyDataSetChanged()
        }

        /**
         * True when no row other than 全部 is unchecked, which also holds for a null list, an empty
         * list or a list holding only 全部.
         */
        fun isCheckAll():Boolean{

            return datas?.filter{it.industryName!="全部"}?.filter{!it.isCheck}?.isEmpty() ?: true
        }


    }

    /**
     * Left-hand list of groups; tapping a row makes it the focused group (isSelect, grey
     * background) and loads its children into the right list.
     */
    inner class FilterPriceAdapter : BaseRecyclerAdapter<TreeIndustrys>() {
        /**
         * The focused group, or null after reset.
         */
        var selectData: TreeIndustrys? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_qiye_filter_hangye, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: TreeIndustrys) {

            holder.setText(R.id.tvName, bean.industryName)
            holder.itemView.apply {

                findViewById<ImageView>(R.id.ivSelect).apply {
                    setImageResource(if(bean.isNotCheckAll) R.mipmap.qiye_check_not_all else R.drawable.qiye_drawable_check)
                }

                // Binding rewrites bean.isCheck from the group's isNotCheckAll and isCheckAll
                // flags, so an isCheck set on a group is replaced whenever its row is bound again.
                if(bean.isNotCheckAll){
                    bean.isCheck = false
                }else{
                    bean.isCheck = bean.isCheckAll
                }


                isSelected = bean.isCheck
                findViewById<ImageView>(R.id.ivSelect).apply {
                    visibility = if (bean.industryName == "不限行业") GONE else VISIBLE

                }

                setBackgroundColor(
                    Color.parseColor(
                        if (bean.isSelect) "#F6F5F5"
                        else "#ffffff"
                    )
                )
            }
            holder.itemView.setOnClickListener {
                val isBuxian = bean.industryName == "不限行业"
                if (isBuxian) {
                    datas?.forEach {
                        it.isSelect = false
                    }
                    bean.isSelect = true
                    priceAdapter1.resetNotify(bean.children)
                    selectData =
                        if (bean.industryName != "不限行业" || bean.industryId != null) bean
                        else null

                    bean.isClick = true

                    // reset() runs after the selection above, so selectData becomes null and every
                    // isSelect and isCheck flag is cleared again; what remains is isClick, which
                    // colours this row blue, and the right list showing only its 全部 child.
                    reset()

                } else {
                    datas?.forEach {
                        it.isSelect = false
                    }
                    bean.isSelect = true
                    priceAdapter1.resetNotify(bean.children)
                    selectData =
                        if (bean.industryName != "不限行业" || bean.industryId != null) bean
                        else null
                    // Tapping any other group clears isClick everywhere, so the 不限行业 label returns
                    // to grey.
                    datas?.forEach {
                        it.isClick = false
                    }
                    this.notifyDataSetChanged()

                }
            }

            // The check icon toggles the whole group: when isNotCheckAll is set the tap clears it
            // instead, and the resulting isCheck is copied to every child, 全部 included, before the
            // right list is reloaded with them.
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setMultipleClick(click = {
                if(bean.isNotCheckAll){
                    bean.isCheck = false
                }else{
                    bean.isCheck = !bean.isCheck
                }

                datas?.forEach {
                    it.isSelect = false
                }
                bean.isSelect = true
                datas?.forEach {
                    it.isClick = false
                }
                bean.children?.forEach {
                    it.isCheck = bean.isCheck
                }
                this.notifyDataSetChanged()
                priceAdapter1.resetNotify(bean.children)
            })

            holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(
                Color.parseColor(
                    if (bean.isClick  && bean.industryName == "不限行业") "#108BFF"
                    else  "#333333"
                )
            )
        }

        /**
         * isClick is left untouched, so a blue 不限行业 label stays blue after reset.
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
            this.notifyDataSetChanged()
            priceAdapter1.notifyDataSetChanged()
        }

    }

    override fun getFilterLayout(): Int {
        return R.layout.pop_filtrate_qiye_hangye
    }

    /**
     * Returns the stored filter value; saveDataReset clears it.
     */
    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    override fun saveDataReset() {
        saveData = null
    }

    /**
     * Collects every checked child across all groups, in group order, skipping the 全部 rows; the
     * self-copies added for childless groups count as ordinary children.
     */
    fun getAllData(): List<TreeIndustrys> {
        val list = mutableListOf<TreeIndustrys>()
        priceAdapter.datas?.forEach {
            it.children.forEach {
                if(it.industryName!="全部") {

                    if(it.isCheck){
                        list.add(it)
                    }
                }
             }
        }

        return list
    }



    /**
     * Only forwards to FiltrateView; the confirm button calls it with true.
     */
    override fun dismiss(needLoad: Boolean) {

        super.dismiss(needLoad)
    }
}
