/*
 * Shows a paged list of visit records in a pull-to-refresh list, with a presenter loading pages
 * and the fragment binding them into an inner adapter. initViews attaches the presenter and wires
 * the pull listener to it, so it must run before any load. Results come back through
 * bindCommodityList. Tapping a row builds a message object from that record and opens a chat
 * screen.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadAvatar
import com.dorverix.app.R
import com.dorverix.app.bean.VisitRankingList
import com.dorverix.app.mvp.contract.GetVisitRankingListContract
import com.dorverix.app.mvp.presenter.GetVisitRankingListPresenter
import com.dorverix.app.ui.activity.ChatUI
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.fm_home_msg.*

class AccessRecordsFm : BaseFm(), GetVisitRankingListContract.View {

    override fun getLayout(): Int {
        return R.layout.fm_home_msg
    }
    // isSuccess turns true after the first page binds, and init turns true at the end of
    // initViews; together they decide whether onSelect shows loading.
    private var isSuccess = false
    private var init = false
    private val mPresenter by lazy {
        GetVisitRankingListPresenter()
    }
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Loading shows only once the views exist and no page has bound yet; after any successful
        // bind, selecting this tab again does nothing.
        if (!isSuccess&&init)
            getPullView().showLoading(true)
    }

    override fun initViews() {
        titleLayout.initStatusBarHeight()
        titleLayout.visibility = View.GONE
        setNightStatus()
        mPresenter.attachView(this)
        back.setMultipleClick {
            context?.finish()
        }
        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // Both pull callback values go to the presenter unchanged.
        pullView.setPullListener { b, i ->

            mPresenter.loadCommodityList(b, i)
        }
        init=true
    }

    override fun onResume() {
        // Loading shows on every resume, even after data has already loaded.
        getPullView().showLoading(true)
        super.onResume()
    }

    override fun bindCommodityList(isRefresh: Boolean, data: VisitRankingList) {
        if (isRefresh)
            // A refresh replaces all rows with data.data, and any other load appends to them.
            adapter.resetNotify(data.data)
        else
            adapter.addNotify(data.data)
        isSuccess = true
    }

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    // Assigned in initViews, so a bind that arrives before initViews runs would throw.
    private lateinit var adapter: Adapter

    inner class Adapter :
        BaseRecyclerAdapter<VisitRankingList.SeeRecordResponse>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_access_records, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: VisitRankingList.SeeRecordResponse
        ) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // context!! throws if the fragment is detached, and a null logo is passed as an empty
            // string.
            GlideApp.with(context!! as FragmentActivity)
                .loadAvatar(bean.logo ?: "", holder.itemView.findViewById(R.id.iv))
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = bean.createTime
            val content = holder.itemView.findViewById<TextView>(R.id.tvContent)
            // The values "2", "3", "4" and "7" each get their own text; any other value, including
            // null, gets the business-card text, with ranking inserted as the view count.
            when (bean.seeType) {
                "2" -> content.text = "正在查看你的产品第${bean.ranking}次，现在沟通， 效率更高哦"
                "3" -> content.text = "正在查看你的官网第${bean.ranking}次，现在沟通， 效率更高哦"
                "4" -> content.text = "正在查看你的动态第${bean.ranking}次，现在沟通， 效率更高哦"
                "7" -> content.text = "已和你交换联系方式第${bean.ranking}次"
                else -> content.text = "正在查看你的名片第${bean.ranking}次，现在沟通， 效率更高哦"
            }
            holder.itemView.setMultipleClick {
                // The chat name comes from nickName, while the row shows name.
                val dto = com.dorverix.app.bean.ImMessageList()
                dto.userId=bean.userId
                dto.logo=bean.logo
                dto.name=bean.nickName
                dto.cardId=bean.cardId
                dto.phone=bean.phone
                dto.wxCode=bean.personalWx
                // A null userId becomes an empty string, and nothing opens when context is null.
                context?.let { ChatUI.start(it, bean.userId?:"",dto) }
            }
            super.onBindViewHolder(holder, bean)
        }
    }

}
