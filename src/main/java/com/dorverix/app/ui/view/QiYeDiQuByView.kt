/*
 * Builds a three-column region filter popup: top areas, their sub-areas, and the sub-areas' own
 * children, each column a RecyclerView with its own adapter. The area tree comes from the
 * "AreaList" preference JSON, or from the BRCity.json asset when that is empty. It is held in
 * list1, and all three adapters share and change its nodes directly through isCheck, isSelect,
 * isClick and isjian. Tapping a row loads that row's childs into the next column, and the check
 * icon copies its state down to descendants. Each rebind of the second column refreshes the top
 * column so parent marks are recomputed, and confirm collects the checked nodes into a toast
 * before dismissing with reload.
 */
package com.dorverix.app.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.JsonResolutionUtils
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.base.library.view.FiltrateView
import com.base.library.view.MaxRecyclerView
import com.library.imagepicker.utils.Utils
import com.dorverix.app.R
import com.dorverix.app.bean.CityBean
import com.dorverix.app.bean.DiQuFilterTextValue
import com.dorverix.app.bean.FilterTextValue

/**
 * index and index1 hold the positions last tapped in the first and second columns, so that the
 * third column's 全部 row can update its parent nodes in list1.
 */
class QiYeDiQuByView @JvmOverloads constructor(context: Context, attrs: AttributeSet?= null) : FiltrateView(context, attrs){

    /**
     * Position last tapped in the top column, which is also an index into list1 because
     * priceAdapter shows list1 itself.
     */
    private var index = 0
    /**
     * Position last tapped in the second column, which is an index into list1[index].childs
     * because resData loaded that list there.
     */
    private var index1 = 0
    private var index2 = 0

    /**
     * Returned by getSaveData; within this class it is only ever set, to null, by saveDataReset.
     */
    private var saveData: FilterTextValue? = null

    /**
     * Root of the area tree: index 0 is the 不限地区 entry, and the rest are top-level areas whose
     * childs start with a 全部 entry.
     */
    val list1 = mutableListOf<DiQuFilterTextValue>()

    private var priceAdapter2 = FilterpriceAdapter2()

    private var priceAdapter1 = FilterPriceAdapter1()

    private var priceAdapter = FilterPriceAdapter()

    /**
     * The three adapter properties must stay declared above this block, because Kotlin runs
     * property initializers and init blocks in text order, and the block attaches and fills them.
     */
    init {
        // Fixes the content area at three quarters of the screen height. The integer division runs
        // first, so a 2001 px screen gives 2001/4=500, then 500*3=1500.
        findViewById<LinearLayout>(R.id.contentView).layoutParams.height = Utils.getScreenSize(context)[1]/4*3
        // Local helper that gives one column a vertical list layout and its adapter.
        fun init(rv: MaxRecyclerView, adapter: BaseRecyclerAdapter<*>){
            rv.layoutManager =  LinearLayoutManager(context)
            rv.adapter =  adapter
        }
        init(findViewById(R.id.rv), priceAdapter)
        init(findViewById(R.id.rv1), priceAdapter1)
        init(findViewById(R.id.rv2), priceAdapter2)
        // Area JSON cached in preferences. When it is empty, the bundled BRCity.json asset is
        // parsed instead, with the same tree-building steps.
        val json = PreferenceUtils.getPrefString(context, "AreaList")

        if (json.isNotEmpty()) {
            // A null bean or null data skips this loop, leaving only the 不限地区 entry in list1.
            JsonUtil.getBean(json, CityBean::class.java)?.data?.forEach { city ->
                val item = DiQuFilterTextValue().also { value ->
                    value.areaId = city.areaId
                    value.areaName = city.areaName
                }
                city.children?.forEach { city1 ->
                    val item1 = DiQuFilterTextValue().also { value1 ->
                        value1.areaId = city1.areaId
                        value1.areaName = city1.areaName
                        // The raw children are kept on the node as well as being copied into
                        // childs below.
                        value1.children = city1.children
                        value1.children?.forEach { city2 ->
                            val item2 = DiQuFilterTextValue().also { value2 ->
                                value2.areaId = city2.areaId
                                value2.areaName = city2.areaName
                            }
                            value1.childs.add(item2)
                        }
                        // Only second-level nodes that have children get a leading 全部 entry, so a
                        // leaf sub-area's childs stay empty and the third column shows nothing for
                        // it.
                        if(!value1.childs.isNullOrEmpty())
                            value1.childs.add(0, DiQuFilterTextValue().also { it.areaName = "全部"})
                    }
                    item.childs.add(item1)
                }
                // Every top-level area gets a 全部 entry at index 0 of its childs, ahead of the
                // sub-areas added above.
                item.childs.add(0, DiQuFilterTextValue().also { it.areaName = "全部"})
                list1.add(item)
            }

            // Catch-all top entry, placed at index 0 of list1; its only child is a 全部 entry.
            val item = DiQuFilterTextValue().also {
                it.areaName = "不限地区"
                it.childs.add(DiQuFilterTextValue().also { it.areaName = "全部" })
            }
            list1.add(0, item)
            priceAdapter.resetNotify(list1)
        }else {
            // The view's context must be an AppCompatActivity here, since it is cast before the
            // asset is read.
            JsonUtil.getBean(JsonResolutionUtils.getJson(context as AppCompatActivity, "BRCity.json"), CityBean::class.java)?.data?.forEach { city ->
                val item = DiQuFilterTextValue().also { value ->
                    value.areaId = city.areaId
                    value.areaName = city.areaName
                }
                city.children?.forEach { city1 ->
                    val item1 = DiQuFilterTextValue().also { value1 ->
                        value1.areaId = city1.areaId
                        value1.areaName = city1.areaName
                        value1.children = city1.children
                        value1.children?.forEach { city2 ->
                            val item2 = DiQuFilterTextValue().also { value2 ->
                                value2.areaId = city2.areaId
                                value2.areaName = city2.areaName
                            }
                            value1.childs.add(item2)
                        }
                        if(!value1.childs.isNullOrEmpty())
                            value1.childs.add(0,DiQuFilterTextValue().also { it.areaName = "全部"})
                    }
                    item.childs.add(item1)
                }
                item.childs.add(0, DiQuFilterTextValue().also { it.areaName = "全部"})
                list1.add(item)
            }
            val item = DiQuFilterTextValue().also {
                it.areaName = "不限地区"
                it.childs.add(DiQuFilterTextValue().also { it.areaName = "全部" })
            }
            list1.add(0, item)
            priceAdapter.resetNotify(list1)
        }
        findViewById<TextView>(R.id.btnReSet).setMultipleClick {
            // Clears checks and selections in all three columns through the top adapter's reset.
            priceAdapter.reset()
        }
        findViewById<TextView>(R.id.btnConfirm).setMultipleClick {
            val selectedAreas = mutableListOf<DiQuFilterTextValue>()

            // Walks the tree top-down. A node is picked when it is checked, is not a 不限地区 or 全部
            // entry, and is not marked partial by isjian; otherwise its children are examined. For
            // example, a fully checked area is added alone, while a partly checked one falls
            // through to its checked sub-areas.
            for (area in list1) {
                if (area.isCheck && area.areaName != "不限地区" && !area.isjian) {
                    selectedAreas.add(area)
                } else {
                    for (subArea in area.childs) {
                        if (subArea.isCheck && subArea.areaName != "全部" && !subArea.isjian) {
                            selectedAreas.add(subArea)
                        } else {
                            // A sub-area that is not picked, including a 全部 entry, is searched one
                            // more level down.
                            for (nestedSubArea in subArea.childs) {
                                if (nestedSubArea.isCheck && nestedSubArea.areaName != "全部" && !nestedSubArea.isjian) {
                                    selectedAreas.add(nestedSubArea)
                                }
                            }
                        }
                    }
                }
            }
            // Shows the picked nodes' string form as a toast, then closes with needLoad set to
            // true.
            context.showToast(selectedAreas.toString())
            dismiss(true)
        }
    }

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    override fun saveDataReset() {
        saveData = null
    }

    /**
     * @param needLoad 是否重新加载数据
     */
    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }
    /**
     * Supplies the layout resource for this filter; init looks up contentView, rv, rv1, rv2,
     * btnReSet and btnConfirm on this view with findViewById.
     */
    override fun getFilterLayout():Int{
        return R.layout.pop_filtrate_qiye_diqu
    }

    /**
     * Third column, holding the childs of the second-column row last selected. Its rows toggle
     * only their own check, while its 全部 row toggles all of them and mirrors the result onto
     * list1[index] and that node's childs[index1].
     */
    private inner class FilterpriceAdapter2 : BaseRecyclerAdapter<DiQuFilterTextValue>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_hangye, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data = getItem(position) as DiQuFilterTextValue
            holder.setText(R.id.tvName, data.areaName)
            holder.itemView.apply {
                findViewById<ImageView>(R.id.ivSelect).visibility = if (data.areaName == "全部") View.GONE else View.VISIBLE
                isSelected = data.isCheck
            }
            holder.itemView.setBackgroundColor(Color.parseColor("#F6F5F5"))
            // The 全部 label turns blue only while every other row in this column is checked.
            holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor(if(isCheckAll() && data.areaName == "全部") "#108BFF" else "#333333"))
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?){
                    index2 = position
                    if(data.areaName == "全部"){
                        // A tap on 全部 flips the group. If all other rows are checked they are all
                        // cleared; otherwise all are checked. For example, with A checked and B
                        // not, isCheckAll is false, so A and B both become checked.
                        val isCheck = !isCheckAll()
                        val childs = datas?.filterNot{
                            it.areaName == "全部"
                        }
                        childs?.forEach {it.isCheck = isCheck}
                        // Writes the group's new state onto the top-level and second-level
                        // parents, which relies on index and index1 still pointing at the rows
                        // whose childs this column shows.
                        list1[index].isCheck = isCheck
                        list1[index].childs[index1].isCheck = isCheck
                        notifyDataSetChanged()
                    }else{
                        data.isCheck = !data.isCheck
                        notifyDataSetChanged()
                    }
                    // Rebinding the second column recomputes its check and partial marks from the
                    // changed children, and that rebind in turn refreshes the top column.
                    priceAdapter1.notifyDataSetChanged()
                }
            })
            super.onBindViewHolder(holder, position)
        }

        /**
         * Clears only this column's checks; selection flags and parent nodes are left as they are.
         */
        fun reset(){
            datas?.forEach {
                it.isCheck = false
            }
            notifyDataSetChanged()
        }

        /**
         * True when no non-全部 row is unchecked, which includes a null list or a list holding only
         * 全部.
         */
        fun isCheckAll(): Boolean{
            val ischeck = datas?.filterNot{
                it.areaName == "全部"
            }?.filter{!it.isCheck}.isNullOrEmpty()
            return ischeck
        }
    }

    /**
     * Second column, holding the sub-areas of the top row last tapped. A row tap shows the
     * sub-area's children in the third column, and the check icon sets the sub-area and all its
     * children at once.
     */
    private inner class FilterPriceAdapter1: BaseRecyclerAdapter<DiQuFilterTextValue>(){
        /**
         * Within this class it is only ever cleared, by reset; nothing here assigns it a node.
         */
        var selectData: DiQuFilterTextValue? = null
            private set
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_hangye, parent, false))
        }

        /**
         * Replaces this column's rows and empties the third column, so no stale children stay
         * shown after the top selection changes.
         */
        fun resData(resetBeans: List<DiQuFilterTextValue>){
            priceAdapter1.resetNotify(resetBeans)
            priceAdapter2.resetNotify(null)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data = getItem(position) as DiQuFilterTextValue
            holder.setText(R.id.tvName, data.areaName)
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(if (data.isNotCheckAll) R.mipmap.qiye_check_not_all else R.drawable.qiye_drawable_check)
            // a partly checked item is marked as such, otherwise its check follows its children
            data.isjian = false
            // The confirm button reads isjian to descend past a partly checked node. Leaf nodes,
            // with no childs, keep whatever isCheck their own taps gave them.
            if (data.isNotCheckAll) {
                data.isjian = true
            } else if (!data.childs.isNullOrEmpty()) {
                data.isCheck = data.isCheckAll
            }
            holder.itemView.apply {
                findViewById<ImageView>(R.id.ivSelect).visibility = if (data.areaName == "全部") View.GONE else View.VISIBLE
                isSelected = data.isCheck
            }
            // The row whose children are currently shown to the right gets the grey background.
            holder.itemView.setBackgroundColor(Color.parseColor(if(data.isSelect) "#F6F5F5" else "#ffffff"))
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?){
                    index1 = position
                    // The 全部 row flips every sibling sub-area and all of their children to one new
                    // state, like the third column's 全部 row but one level up; isClick records that
                    // it was tapped.
                    if(data.areaName == "全部"){
                        datas?.forEach {
                            it.isSelect = false
                        }
                        data.isSelect = true
                        priceAdapter2.resetNotify(data.childs)
                        data.isClick = true
                        val childs = datas?.filterNot{
                            it.areaName == "全部"
                        }
                        val isCheck = !isCheckAll()
                        childs?.forEach {
                            it.isCheck = isCheck
                            it.childs.forEach { child ->
                                child.isCheck = isCheck
                            }
                        }

                        notifyDataSetChanged()
                    }else{
                        // Any other row becomes the selected one, shows its own children in the
                        // third column, and clears every isClick flag.
                        datas?.forEach {
                            it.isSelect = false
                        }
                        data.isSelect = true
                        priceAdapter2.resetNotify(data.childs)
                        datas?.forEach {
                            it.isClick = false
                        }
                        notifyDataSetChanged()
                    }
                }
            })
            // Check icon: a leaf just toggles. A node with children is cleared when
            // isNotCheckAllTwo holds and toggled otherwise, then the new state is copied onto all
            // its children. For example, when isNotCheckAllTwo is true, the node and all its
            // children end unchecked whatever they were before.
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setMultipleClick {
                index1 = position
                if(data.childs.isNullOrEmpty()){
                    data.isCheck = !data.isCheck
                }else{
                    if(data.isNotCheckAllTwo){
                        data.isCheck = false
                    }else{
                        data.isCheck = !data.isCheck
                    }
                }
                datas?.forEach {
                    it.isSelect = false
                }
                data.isSelect = true
                datas?.forEach {
                    it.isClick = false
                }
                data.childs.forEach {
                    it.isCheck = data.isCheck
                }

                notifyDataSetChanged()
                priceAdapter2.resetNotify(data.childs)
            }
            // Re-pushes the selected row's children on every bind, keeping the third column in
            // step whenever this column is refreshed.
            if(data.isSelect){
                priceAdapter2.resetNotify(data.childs)
            }
            holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor(if(isCheckAll() && data.areaName == "全部") "#108BFF" else "#333333"))
            // Every bind here refreshes the top column, so its checked and partial marks follow
            // changes made in this column or below.
            priceAdapter.notifyDataSetChanged()
            super.onBindViewHolder(holder, position)
        }

        /**
         * Same rule as the third column: true when no non-全部 row is unchecked.
         */
        fun isCheckAll(): Boolean{
            val ischeck = datas?.filterNot{
                it.areaName == "全部"
            }?.filter{!it.isCheck}.isNullOrEmpty()
            return ischeck
        }

        /**
         * Clears selection and checks here and one level down, then redraws this column and the
         * third one.
         */
        fun reset(){
            selectData = null
            datas?.forEach {
                it.isSelect = false
                it.isCheck = false
                it.childs.forEach { it.isCheck = false }
            }
            notifyDataSetChanged()
            priceAdapter2.notifyDataSetChanged()
        }
    }

    /**
     * Top column, showing list1 itself. A row tap loads the area's childs into the second column
     * through resData, and the check icon sets the area, its sub-areas and their children to one
     * state.
     */
    private inner class FilterPriceAdapter: BaseRecyclerAdapter<DiQuFilterTextValue>(){

        /**
         * Set to the tapped area on a row tap and cleared by reset. The 不限地区 row sets it to null
         * when that row's areaId is null.
         */
        var selectData: DiQuFilterTextValue? = null
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_hangye, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data = getItem(position) as DiQuFilterTextValue
            holder.setText(R.id.tvName, data.areaName)
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(if (data.isNotCheckAllTwo) R.mipmap.qiye_check_not_all else R.drawable.qiye_drawable_check)
            // a partly checked item is marked as such, otherwise its check follows its children
            data.isjian = false
            if (data.isNotCheckAllTwo) {
                data.isjian = true
            } else if (!data.childs.isNullOrEmpty()) {
                data.isCheck = data.isCheckAll
            }
            holder.itemView.apply {
                // The 不限地区 row has no check icon, so it responds only to row taps.
                findViewById<ImageView>(R.id.ivSelect).visibility = if (data.areaName == "不限地区") View.GONE else View.VISIBLE
                isSelected = data.isCheck
            }
            holder.itemView.setBackgroundColor(Color.parseColor(if(data.isSelect) "#F6F5F5" else "#ffffff"))

            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    index = position
                    val isAll = data.areaName == "不限地区"
                    if(isAll){
                        datas?.forEach {
                            it.isSelect = false
                        }
                        data.isSelect = true
                        priceAdapter1.resData(data.childs)
                        selectData = if(data.areaName == "不限地区" && data.areaId == null) null else data
                        data.isClick = true
                        // reset then clears every check and selection at all three levels,
                        // including the isSelect set just above. isClick stays true, so this row's
                        // label renders blue.
                        reset()
                    }else{
                        datas?.forEach {
                            it.isSelect = false
                        }
                        data.isSelect = true
                        priceAdapter1.resData(data.childs)
                        selectData =  if(data.areaName == "不限地区" && data.areaId == null) null else data

                        // Clearing isClick on every row turns the 不限地区 label grey again.
                        datas?.forEach {
                            it.isClick = false
                        }
                        notifyDataSetChanged()
                    }
                }

            })
            // Same toggle rule as the second column's icon, but the new state is copied two levels
            // down, to the sub-areas and their children.
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).setMultipleClick {
                index = position
                if(data.childs.isNullOrEmpty()){
                    data.isCheck = !data.isCheck
                }else{
                    if(data.isNotCheckAllTwo){
                        data.isCheck = false
                    }else{
                        data.isCheck = !data.isCheck
                    }
                }
                datas?.forEach {
                    it.isSelect = false
                }
                data.isSelect = true
                datas?.forEach {
                    it.isClick = false
                }
                // Loads the area's sub-areas into the second column before their checks are
                // overwritten; the two notify calls below redraw both columns with the new states.
                priceAdapter1.resData(data.childs)
                data.childs.forEach {
                    it.isCheck = data.isCheck
                    it.childs.forEach { child ->
                        child.isCheck = data.isCheck
                    }
                }

                notifyDataSetChanged()
                priceAdapter1.notifyDataSetChanged()
            }

            // The blue label marks the 不限地区 row from the time it is tapped until another area row
            // is tapped.
            holder.itemView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor(if(data.isClick && data.areaName == "不限地区") "#108BFF" else "#333333"))

            super.onBindViewHolder(holder, position)
        }

        /**
         * Clears isSelect and isCheck at all three depths of every node in list1 and refreshes all
         * three columns; the reset button relies on this.
         */
        fun reset(){
            selectData = null
            datas?.forEach {
                it.isSelect = false
                it.isCheck = false
                it.childs.forEach {
                    it.isSelect = false
                    it.isCheck = false
                    it.childs.forEach {
                        it.isSelect = false
                        it.isCheck = false
                    }
                }
            }
            notifyDataSetChanged()
            priceAdapter1.notifyDataSetChanged()
            priceAdapter2.notifyDataSetChanged()
        }
    }
}
