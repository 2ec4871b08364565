/*
 * Offers a fixed list of sort orders in a FiltrateView popup and keeps the chosen one as a
 * FilterTextValue. init builds five entries, each with a display text, a value and a field name,
 * and the first entry has null for both of the last two. A tap sets the adapter selection, stores
 * it in saveData and closes the popup with dismiss(true). saveDataReset clears both the stored
 * value and the adapter highlight, so the list and getSaveData agree afterwards.
 */
package com.dorverix.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.view.FiltrateView
import com.base.library.view.MaxRecyclerView
import com.library.imagepicker.utils.Utils
import com.dorverix.app.R
import com.dorverix.app.bean.FilterTextValue

class QiYeSortByView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {
    private val priceAdapter by lazy {
        FilterPriceAdapter { p ->
            saveData = p
            dismiss(true)
        }
    }
    private var saveData: FilterTextValue? = null

    override fun getFilterLayout(): Int = R.layout.pop_filtrate_qiye_sort
    override fun getSaveData(): FilterTextValue? = saveData
    override fun saveDataReset() {
        saveData = null
        // reset ends with notifyDataSetChanged, so every visible row rebinds and shows no
        // highlight.
        priceAdapter.reset()
    }

    init {
        findViewById<MaxRecyclerView>(R.id.rv).also { rv ->
            rv.layoutManager = LinearLayoutManager(context)
            rv.setMaxHeight(Utils.getScreenSize(context)[1] / 5 * 3)
            rv.adapter = priceAdapter
        }
        val datas = mutableListOf<FilterTextValue>()
        datas.add(FilterTextValue("智能排序", null, null))
        // Entries come in pairs per field: the ascending label carries "1" and the descending
        // label "0", and both entries of a pair share the field name.
        datas.add(FilterTextValue("注册资金升序", "1", "registeredCapital"))
        datas.add(FilterTextValue("注册资金降序", "0", "registeredCapital"))
        datas.add(FilterTextValue("注册日期升序", "1", "establishmentDate"))
        datas.add(FilterTextValue("注册日期降序", "0", "establishmentDate"))
        // Touching priceAdapter above already created the lazy adapter, so these five entries fill
        // the list before the popup is shown.
        priceAdapter.resetNotify(datas)
    }


    private inner class FilterPriceAdapter(val itemClick: (FilterTextValue?) -> Unit) : BaseRecyclerAdapter<FilterTextValue>() {
        var selectData: FilterTextValue? = null
        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder = RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_sort, parent, false)).apply { getView<ImageView>(R.id.ic_selected).setImageResource(R.drawable.qiye_drawable_filter_selected) }
        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tv_show, bean.text)
            // The selected state comes from comparing each bound entry with selectData;
            // notifyDataSetChanged after a tap rebinds every row, which moves the highlight.
            holder.itemView.isSelected = bean == selectData
            holder.itemView.setOnClickListener {
                // selectData becomes null only for an entry whose text equals this literal and
                // whose value is null; any other tapped entry is kept and passed on.
                selectData = if (bean.text == "默认排序" && bean.value == null) null else bean
                itemClick.invoke(selectData)
                notifyDataSetChanged()
            }
        }
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

}
