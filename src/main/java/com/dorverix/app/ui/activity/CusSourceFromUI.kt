/*
 * Shows a pull-to-refresh list of CompanyScale entries and returns the one the user taps as a
 * CusSourceFromEvent on the default EventBus. GetCusSourceFromPresenter loads pages on each pull
 * request, and the contract callback bindDataList fills the inner Adapter with them. This screen
 * shares its layouts with the level picker, so only the presenter and the event type differ. The
 * back button closes it without posting.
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
import com.dorverix.app.event.CusSourceFromEvent
import com.dorverix.app.mvp.contract.GetCusSourceFromContract
import com.dorverix.app.mvp.presenter.GetCusSourceFromPresenter
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus

class CusSourceFromUI : FullUI(), GetCusSourceFromContract.View {

    private val mPresenter by lazy { GetCusSourceFromPresenter() }
    private var adapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_companyscale)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // The presenter gets this view before the pull listener and showLoading below, so a load
        // they trigger has somewhere to deliver.
        mPresenter.attachView(this)
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter!!)
        pullView.setPullEnable(true, false)
        // An empty JsonObject is sent as the parameters on every pull, together with the unchanged
        // refresh flag and page index.
        pullView.setPullListener { isRefresh, pageIndex -> mPresenter.loadDataList(isRefresh, pageIndex, JsonObject()) }
        pullView.showLoading(true)
    }

    /**
     * Without this rename, the property getter would compile to getPullView and collide with the
     * override that follows. The view is looked up again on each read.
     */
    @get:JvmName("getPullView_2")
    val pullView: PullRecyclerView
        get() = findViewById(R.id.pullView)
    override fun getPullView() = pullView

    override fun bindDataList(isRefresh: Boolean, data: MutableList<CompanyScale>?) {
        // The refresh flag is not checked here: every page that arrives is handed to resetNotify
        // in the same way.
        adapter?.resetNotify(data)
    }

    private inner class Adapter : BaseRecyclerAdapter<CompanyScale>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@CusSourceFromUI).inflate(R.layout.item_companyscale, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyScale) {
            // Because the label and the click handler are rebound on every bind, a reused row
            // always posts the bean it is showing now.
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.text
            // Report the chosen entry and close the picker
            holder.itemView.setMultipleClick {
                EventBus.getDefault().post(CusSourceFromEvent(bean))
                this@CusSourceFromUI.finish()
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    companion object {
        fun start(context: Context) {
            // The intent carries no extras and no result is set, so the selection comes back only
            // through the event.
            context.startActivity(Intent(context, CusSourceFromUI::class.java))
        }
    }
}
