/*
 * Shows a three-level area picker inside a FiltrateView popup: the first list holds top-level
 * areas, the second the children of the tapped one, and the third the children of that. The three
 * inner adapters reach each other through the outer fields, so taps only move a tentative curData
 * down the chain. Only a tap in the third list copies each level's curData into selectData and
 * dismisses. getSaveData then reads the three selectData values in level order.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.JsonResolutionUtils
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.base.library.view.FiltrateView
import com.base.library.view.MaxRecyclerView
import com.library.imagepicker.utils.Utils
import com.dorverix.app.R
import com.dorverix.app.bean.City
import com.dorverix.app.bean.CityBean

class QiYeDiQuByViewXiu (context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {
    internal lateinit var priceAdapter2: FilterpriceAdapter2
    internal lateinit var priceAdapter1: FilterPriceAdapter1
    internal lateinit var priceAdapter: FilterPriceAdapter
    /**
     * Reused result list, cleared and refilled on each getSaveData call, so callers get the same
     * instance each time.
     */
    private var saveData = mutableListOf<City>()

    init {
        // Integer division runs first: an index-1 value of 1922 gives 480, then 1440.
        findViewById<LinearLayout>(R.id.contentView).layoutParams.height = Utils.getScreenSize(context)[1] / 4 * 3
        priceAdapter2 = FilterpriceAdapter2()
        priceAdapter1 = FilterPriceAdapter1()
        priceAdapter = FilterPriceAdapter()
        fun initRV(view: MaxRecyclerView, adapter: BaseRecyclerAdapter<*>) {
            view.layoutManager = LinearLayoutManager(context)
            view.adapter = adapter
        }
        // The rv, rv1 and rv2 lists are the first, second and third levels; only the first is
        // filled here, and the others fill from taps.
        initRV(findViewById(R.id.rv), priceAdapter)
        initRV(findViewById(R.id.rv1), priceAdapter1)
        initRV(findViewById(R.id.rv2), priceAdapter2)

        // Prefer the cached area list, fall back to the bundled asset
        val jsonArea =  PreferenceUtils.getPrefString(context, "AreaList")
        // An empty stored string means nothing is cached, so the list comes from the asset file
        // instead.
        if(jsonArea.isNotEmpty()) {
           val data = JsonUtil.getBean(jsonArea, CityBean::class.java)?.data
            priceAdapter.resetNotify(data)
        } else {
            // The context must be an AppCompatActivity here, or this cast throws.
            val jsonStr = JsonResolutionUtils.getJson(context as AppCompatActivity, "BRCity.json")
            val brCity = JsonUtil.getBean(jsonStr, CityBean::class.java)
            priceAdapter.resetNotify(brCity?.data)
        }
    }

    /**
     * Order is first, second, third level, with null levels skipped; before any third-level tap
     * this returns an empty list.
     */
    override fun getSaveData(): List<City> {
        saveData.clear()
        priceAdapter.selectData?.let { saveData.add(it) }
        priceAdapter1.selectData?.let { saveData.add(it) }
        priceAdapter2.selectData?.let { saveData.add(it) }
        return saveData
    }

    /**
     * Only the result list is cleared; the adapters keep their selectData, so the next getSaveData
     * call rebuilds the same entries.
     */
    override fun saveDataReset() {
        saveData.clear()
    }

    constructor(context: Context) : this(context, null)

    override fun getFilterLayout(): Int {
        return R.layout.pop_filtrate_qiye_diqu_xiu
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

     inner class FilterPriceAdapter : BaseRecyclerAdapter<City>() {
        /**
         * curData is the row tapped at this level; selectData is set from it only after a
         * third-level tap.
         */
        var curData: City? = null
        var selectData: City? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_hangye, parent, false))
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val itemData = getItem(position)!!
            holder.setText(R.id.tvName, itemData.areaName)
            // A selected row gets a light grey background and every other row gets white.
            holder.itemView.setBackgroundColor(Color.parseColor(if (itemData.isSelect) "#F6F5F5" else "#ffffff"))
            holder.itemView.setOnClickListener {
                // Single choice per level: every flag at this level is cleared before the tapped
                // row is marked.
                datas?.forEach { t -> t.isSelect = false }
                itemData.isSelect = true
                // Goes through resData so the third list is emptied as well, keeping old
                // grandchildren out of view.
                priceAdapter1.resData(itemData.children)
                curData = itemData
                notifyDataSetChanged()
            }
            super.onBindViewHolder(holder, position)
        }
    }
    inner class FilterPriceAdapter1 : BaseRecyclerAdapter<City>() {
        var curData: City? = null
        var selectData: City? = null

        /**
         * Fills the second level and clears the third, because any third-level rows belonged to
         * the previous first-level choice.
         */
        fun resData(resetBeans: List<City>?) {
            priceAdapter1.resetNotify(resetBeans)
            priceAdapter2.resetNotify(null)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_hangye, parent, false))
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val itemData = getItem(position)!!
            holder.setText(R.id.tvName, itemData.areaName)
            holder.itemView.setBackgroundColor(Color.parseColor(if (itemData.isSelect) "#F6F5F5" else "#ffffff"))
            holder.itemView.setOnClickListener {
                datas?.forEach { t -> t.isSelect = false }
                itemData.isSelect = true
                // Only the third list is refilled, and the first-level choice stays as it was.
                priceAdapter2.resetNotify(itemData.children)
                curData = itemData
                notifyDataSetChanged()
            }
            super.onBindViewHolder(holder, position)
        }
    }
    inner class FilterpriceAdapter2 : BaseRecyclerAdapter<City>() {
        var selectData: City? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_qiye_filter_hangye, parent, false))
            holder.itemView.findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val itemData = getItem(position)!!
            holder.setText(R.id.tvName, itemData.areaName)
            holder.itemView.setBackgroundColor(Color.parseColor(if (itemData.isSelect) "#F6F5F5" else "#ffffff"))
            holder.itemView.setOnClickListener {
                datas?.forEach { t -> t.isSelect = false }
                itemData.isSelect = true
                selectData = itemData
                // Commits the whole chain: the first two levels take their tentative picks only
                // now, together with this row.
                priceAdapter.selectData = priceAdapter.curData
                priceAdapter1.selectData = priceAdapter1.curData
                notifyDataSetChanged()
                // Passes true to dismiss, which this class hands straight to FiltrateView.
                dismiss(true)
            }
            super.onBindViewHolder(holder, position)
        }
    }
}
