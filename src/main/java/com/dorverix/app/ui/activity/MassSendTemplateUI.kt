/*
 * Shows a pull-to-refresh list of saved message templates and lets the user pick, edit or add one.
 * The pull view's listener asks the presenter for a page using buildParams, and the presenter
 * returns each page through bindDataList, which replaces or extends the adapter rows. Picking a
 * row posts its text on EventBus and closes the screen. A ChangYongYuChangEvent calls
 * showLoading(true) again, the same call that starts the first load. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.SelectUserCommonList
import com.dorverix.app.event.ChangYongYuChangEvent
import com.dorverix.app.event.CheckMassSendEvent
import com.dorverix.app.mvp.contract.SelectUserCommonListContract
import com.dorverix.app.mvp.presenter.SelectUserCommonListPresenter
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MassSendTemplateUI : FullUI(), SelectUserCommonListContract.View {
    private lateinit var adapter: Adapter
    private val mPresenter by lazy { SelectUserCommonListPresenter() }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MassSendTemplateUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mass_send_template)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // The presenter gets this view before the pull listener is set and before
        // showLoading(true) starts the first request.
        mPresenter.attachView(this)
        findViewById<ShadeView>(R.id.back).setMultipleClick{finish()}
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = Adapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, pageIndex ->
            mPresenter.loadDataList(isRefresh, pageIndex, buildParams())
        }
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
        // Registration comes after every view is set up, so a subscriber call can reach the pull
        // view; onDestroy undoes it.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.btnAdd).setMultipleClick {
            AddMsgUI.start(this)
        }
    }

    /**
     * Builds a new object on each call, so every page request sends only the fixed type property.
     */
    fun buildParams() : JsonObject{
        var params = JsonObject()
        params.addProperty("type", "3")
        return params
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    /**
     * A refresh replaces all rows, while a later page appends to them. A null response, or one
     * without data, hands null to the adapter.
     */
    override fun bindDataList(isRefresh: Boolean, data: SelectUserCommonList?) {
        if (isRefresh) {
            adapter.resetNotify(data?.data)
        } else {
            adapter.addNotify(data?.data)
        }
    }

    /**
     * Reuses the initial showLoading(true) call so the list is loaded again after this event.
     */
    @Subscribe
    fun changYongYuChangEvent(event: ChangYongYuChangEvent) {
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private inner class Adapter : BaseRecyclerAdapter<SelectUserCommonList.SelectUserCommonListBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@MassSendTemplateUI).inflate(R.layout.item_mass_send_template, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: SelectUserCommonList.SelectUserCommonListBean) {
            holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.text
            holder.itemView.setMultipleClick {
                // A template with null text is sent as an empty string. The event is posted before
                // finish(), so subscribers get the text as this screen closes.
                EventBus.getDefault().post(CheckMassSendEvent(bean.text ?: ""))
                finish()
            }
            holder.itemView.findViewById<ImageView>(R.id.btnEdit).setMultipleClick {
                // Passes the row's commonId and text so AddMsgUI opens with this template.
                AddMsgUI.start(this@MassSendTemplateUI, bean.commonId, bean.text)
            }
            // The row's own views and clicks are set before the base adapter binding runs.
            super.onBindViewHolder(holder, bean)
        }
    }
}
