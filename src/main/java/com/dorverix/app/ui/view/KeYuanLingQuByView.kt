/*
 * A filter popup offering two fixed follow-up choices in a list whose height is capped. It starts
 * with the first choice as both the stored result and the highlighted row. Tapping a row hands it
 * to the callback, which stores it for getSaveData and closes the popup with dismiss(true).
 */
package com.dorverix.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.view.FiltrateView
import com.base.library.view.MaxRecyclerView
import com.dorverix.app.R
import com.dorverix.app.bean.FilterTextValue
import com.library.imagepicker.utils.Utils

class KeYuanLingQuByView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FiltrateView(context, attrs) {

    /**
     * Value returned by getSaveData. It starts equal to the first list entry, so a result exists
     * before any tap, and becomes null after saveDataReset.
     */
    private var saveData: FilterTextValue? = FilterTextValue("待我跟进", "0", "type")

    /**
     * Runs on each row tap, after the adapter has updated its own selection.
     */
    private val priceAdapter = FilterPriceAdapter {
        saveData = it
        dismiss(true)
    }

    init {
        val rv = findViewById<MaxRecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context)
        // Caps list height at element 1 of getScreenSize divided by 5, then times 3. With 2000,
        // integer division gives 400, then 1200.
        rv.setMaxHeight(Utils.getScreenSize(context)[1] / 5 * 3)
        rv.adapter = priceAdapter
        val ms = ArrayList<FilterTextValue>()
        ms.add(FilterTextValue("待我跟进", "0", "type"))
        ms.add(FilterTextValue("等会再打", "1", "type"))
        // Set before the list is filled so the first row shows as selected, matching the initial
        // saveData.
        priceAdapter.selectData = ms[0]
        priceAdapter.resetNotify(ms)
    }

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    override fun saveDataReset() {
        saveData = null
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

    override fun getFilterLayout(): Int {
        return R.layout.pop_filtrate_qiye_sort
    }

    private inner class FilterPriceAdapter(val itemClick: (FilterTextValue?) -> Unit) : BaseRecyclerAdapter<FilterTextValue>() {

        var selectData: FilterTextValue? = null

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_sort, parent, false))
            (holder.getView<ImageView>(R.id.iv)).setImageResource(R.drawable.qiye_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tv, bean.text)
            // A row shows as selected when its bean equals selectData.
            holder.itemView.isSelected = bean == selectData
            holder.itemView.setOnClickListener {
                // A bean with text 待我跟进 and a null value clears the selection to null; any other
                // bean becomes the selection.
                selectData = if (bean.text == "待我跟进" && bean.value == null) null else bean
                itemClick.invoke(selectData)
                // Rebinds every row so the old highlight is dropped and the new one shown.
                notifyDataSetChanged()
            }
        }
    }
}
