/*
 * Shows a read-only list of shareholders that the caller passes in through the launching intent.
 * The companion start stores a GuDongBean under the "Bean" extra, and onCreate reads it back.
 * onCreate then sets up a vertical list with spacing between rows and hands the bean's data to the
 * inner adapter. The adapter fills one row per shareholder with its name, stock fields and
 * proportion.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setColorText
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.view.ShadeView
import com.dorverix.app.R
import com.dorverix.app.bean.CusSourceInfo
import com.dorverix.app.bean.GuDongBean
import com.shihang.pulltorefresh.PullRecyclerView

class GuDongInfoUI : FullUI() {

    private lateinit var adapter: Adapter

    private var guDongBean: GuDongBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_gudong)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()

        // The cast accepts null, so a missing or absent extra leaves guDongBean null instead of
        // throwing here.
        guDongBean = intent.getSerializableExtra("Bean") as GuDongBean?

        findViewById<ShadeView>(R.id.back).setMultipleClick { finish() }

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .addItemDecoration(LinearDecoration().setSize(DisplayUtil.dp2px(10f)).setBorder(DisplayUtil.dp2px(15f)))

        adapter = Adapter()

        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(false, false)

        // If either the bean or its data is null, the adapter gets an empty list, so the screen
        // shows no rows rather than failing.
        adapter.resetNotify(guDongBean?.data ?: arrayListOf())
    }

    private inner class Adapter :
        BaseRecyclerAdapter<CusSourceInfo.Shareholders>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@GuDongInfoUI).inflate(R.layout.item_gudong_info, parent, false))
                .apply {
                    // Rows are marked non-recyclable, so a bound row view is not handed to the
                    // pool for reuse at another position.
                    setIsRecyclable(false)
                }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CusSourceInfo.Shareholders) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tv3).text = bean.stock_type
            holder.itemView.findViewById<TextView>(R.id.tv5).text = bean.stock_capi
            holder.itemView.findViewById<TextView>(R.id.tv7).text = bean.real_capi
            // The proportion is passed twice: once inside the full label after its fixed prefix,
            // and once alone along with the c_108bff color.
            holder.itemView.findViewById<TextView>(R.id.tv1).setColorText("持股比例  ${bean.proportion}", "${bean.proportion}",
                ContextCompat.getColor(this@GuDongInfoUI, R.color.c_108bff))

            // The base bind runs only after every text field of the row has been set.
            super.onBindViewHolder(holder, bean)
        }

    }

    companion object {
        fun start(context: Context, guDongBean: GuDongBean) {
            // The extra key must match the "Bean" key that onCreate reads back, or the screen
            // opens with an empty list.
            context.startActivity(Intent(context, GuDongInfoUI::class.java).apply { putExtra("Bean", guDongBean) })
        }
    }
}
