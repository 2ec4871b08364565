/*
 * Shows a pull-to-refresh list of CompanyScale entries and hands the one the user taps back as a
 * CusLevelEvent on the default EventBus. GetCusLevelPresenter loads pages when the pull listener
 * asks for them, and the contract callback bindDataList passes them to the inner Adapter. The back
 * button closes the screen without posting anything.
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
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyScale
import com.dorverix.app.event.CusLevelEvent
import com.dorverix.app.mvp.contract.GetCusLevelContract
import com.dorverix.app.mvp.presenter.GetCusLevelPresenter
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus

class CusLevelUI : FullUI(), GetCusLevelContract.View {

    private val mPresenter by lazy { GetCusLevelPresenter() }
    private var adapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_companyscale)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // Attached before the pull listener and showLoading are set up, so any load they start has
        // this view to report to.
        mPresenter.attachView(this)
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter!!)
        pullView.setPullEnable(true, false)
        // Each pull passes the refresh flag and page index through unchanged, with an empty
        // JsonObject as its parameters.
        pullView.setPullListener { isRefresh, pageIndex -> mPresenter.loadDataList(isRefresh, pageIndex, JsonObject()) }
        pullView.showLoading(true)
    }

    /**
     * The property's default JVM getter would be named getPullView and clash with the override
     * below, so this annotation renames it. Each read does a new findViewById.
     */
    @get:JvmName("getPullView_2")
    val pullView: PullRecyclerView
        get() = findViewById(R.id.pullView)
    override fun getPullView() = pullView

    override fun bindDataList(isRefresh: Boolean, data: MutableList<CompanyScale>?) {
        // isRefresh is ignored here: the first page and every later page all go to resetNotify in
        // the same way.
        adapter?.resetNotify(data)
    }

    private inner class Adapter : BaseRecyclerAdapter<CompanyScale>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@CusLevelUI).inflate(R.layout.item_companyscale, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyScale) {
            // The text and the click handler are both set again on every bind, so a recycled row
            // shows and posts the bean it currently holds.
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.text
            // Report the chosen entry and close the picker
            holder.itemView.setMultipleClick {
                EventBus.getDefault().post(CusLevelEvent(bean))
                this@CusLevelUI.finish()
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    companion object {
        fun start(context: Context) {
            // No extras are sent and no result is set, so the pick reaches the caller only through
            // the posted event.
            context.startActivity(Intent(context, CusLevelUI::class.java))
        }
    }
}
