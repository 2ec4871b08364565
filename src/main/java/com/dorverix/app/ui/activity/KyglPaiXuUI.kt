/*
 * Shows a full-screen sort screen from the dialog_kygl_paixu layout, in which the back, cancel and
 * confirm controls each only close the activity. The outer Adapter draws a fixed two rows. Each of
 * those rows holds a nested vertical list that is driven by its own Adapter1, which also has a
 * fixed two rows. Callers open the screen through start.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyList

class KyglPaiXuUI : FullUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_kygl_paixu)


        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        
         setNightStatus()

        initView()

    }

    private fun initView() {


        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        // Cancel goes through setMultipleClick, the same click helper used by back.
        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            finish()
        }
        // Confirm uses a plain click listener rather than setMultipleClick, and it sends nothing
        // back before closing.
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            finish()
        }


    }

    private var adapter: Adapter? = null

    private inner class Adapter : BaseRecyclerAdapter<CompanyList>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            // Each outer row holder builds its nested list once at creation, with a new Adapter1
            // per holder, so a recycled row keeps its own inner adapter.
            val holder = RecyclerHolder(LayoutInflater.from(this@KyglPaiXuUI).inflate(R.layout.item_kygl_pxt_title, parent, false))
            holder.itemView.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter = Adapter1()
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

            super.onBindViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            // The count is fixed at 2 whatever data is held, and binding is left to
            // BaseRecyclerAdapter.
            return 2
        }
    }
    private inner class Adapter1 : BaseRecyclerAdapter<String>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@KyglPaiXuUI).inflate(R.layout.item_kygl_px, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

            super.onBindViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            return 2
        }
    }

    companion object {
        /**
         * Opens the screen from any Context with no extras.
         */
        fun start(context: Context) {
            val starter = Intent(context, KyglPaiXuUI::class.java)
            context.startActivity(starter)
        }
    }
}
