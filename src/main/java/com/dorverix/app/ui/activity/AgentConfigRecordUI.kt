/*
 * Shows a pull-to-refresh list of agent operation records. onCreate attaches the presenter, sets
 * up the list layout and spacing, and installs the pull listener. The presenter is asked for data
 * and answers through bindRecordList, which fills the inner Adapter. Each row is drawn as one
 * coloured sentence followed by a time.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.blankj.utilcode.util.SpanUtils
import com.dorverix.app.R
import com.dorverix.app.bean.AgentOperateRecord
import com.dorverix.app.mvp.contract.LoadAgentOperateRecordListContract
import com.dorverix.app.mvp.presenter.LoadAgentOperateRecordListPresenter
import com.shihang.pulltorefresh.PullRecyclerView

import kotlinx.android.synthetic.main.item_agent_config_record.view.*
import kotlinx.android.synthetic.main.ui_agent_config_record.*

class AgentConfigRecordUI : FullUI(), LoadAgentOperateRecordListContract.View {

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    AgentConfigRecordUI::class.java
                )
            )
        }
    }

    // Created on first use. attachView(this) runs before the pull listener is set, so the view is
    // attached before any load can be requested.
    private val mPresenter by lazy { LoadAgentOperateRecordListPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_agent_config_record)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)

        back.setMultipleClick {
            finish()
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Items get a 10dp gap and a border alternating 15dp and 10dp, all converted to pixels for
        // the current display.
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration()
                .setSize(DisplayUtil.dp2px(10F))
                .setBorder(
                    DisplayUtil.dp2px(15F),
                    DisplayUtil.dp2px(10F),
                    DisplayUtil.dp2px(15F),
                    DisplayUtil.dp2px(10F)
                )
        )

        // adapter is lateinit, so it must be assigned here before bindRecordList runs; a callback
        // arriving earlier would throw.
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, false)
        // The page argument is dropped and only isRefresh is passed on, so the presenter has to
        // track its own paging position.
        pullView.setPullListener { isRefresh, page -> mPresenter.loadRecordList(isRefresh) }
        pullView.showLoading(true)
    }

    private lateinit var adapter: Adapter

    private inner class Adapter : BaseRecyclerAdapter<AgentOperateRecord>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@AgentConfigRecordUI)
                    .inflate(R.layout.item_agent_config_record, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AgentOperateRecord) {
            super.onBindViewHolder(holder, bean)
            // Builds the sentence "you configured N cards to <company>", with the company name in
            // its own colour and the rest in the body colour. A null companyName becomes an empty
            // segment, so the rest of the sentence still renders.
            SpanUtils.with(holder.itemView.tvContent)
                .append("你向").setForegroundColor(getResColor(R.color.c_333333))
                .append(bean.companyName ?: "").setForegroundColor(getResColor(R.color.c_108bff))
                .append("配置了").setForegroundColor(getResColor(R.color.c_333333))
                .append("${bean.cardNum}个名片数").setForegroundColor(getResColor(R.color.c_333333))
                .create()
            holder.itemView.tvTime.text = bean.createTime
        }



    }

    // A refresh replaces all rows with list, and any other load appends it. Only the refresh path
    // drops earlier rows.
    override fun bindRecordList(isRefresh: Boolean, list: List<AgentOperateRecord>) {
        if (isRefresh) {
            adapter.resetNotify(list)
        } else {
            adapter.addNotify(list)
        }
    }

    override fun getPullView(): PullRecyclerView = pullView
}
