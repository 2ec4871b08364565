/*
 * Shows the user's chat conversations in a pull-to-refresh list. The presenter fetches the list
 * with the logged-in user's id, then hands it back through bindList, which filters it and resets
 * the adapter. A full refresh of page 1 runs on every resume, and later pages come from the pull
 * listener. Tapping a row opens ChatUI for that conversation.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.utils.CommonUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ImMessageList
import com.dorverix.app.mvp.contract.GetImMessageListContract
import com.dorverix.app.mvp.presenter.GetImMessageListPresenter
import com.dorverix.app.ui.activity.ChatUI
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.fm_home_msg.*

class AppMsgFm  : BaseFm() , GetImMessageListContract.View {
    override fun getLayout() = R.layout.fm_home_msg

    // Created on first use and attached to this view in initViews.
    private val mPresenter by lazy { GetImMessageListPresenter() }


    // Called by the parent's pager when this page is selected; here it only shows the pull view's
    // loading state.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        pullView.showLoading(true)
    }

    override fun initViews() {
        titleLayout.initStatusBarHeight()
        titleLayout.visibility = View.GONE
        setNightStatus()

        mPresenter.attachView(this)

        back.setMultipleClick {
            context?.finish()
        }

        pullView.run {
            swipeRecyclerView.layoutManager = LinearLayoutManager(this@AppMsgFm.context, LinearLayoutManager.VERTICAL, false)
            // The lateinit field is assigned here, so bindList relies on initViews having run
            // first.
            this@AppMsgFm.adapter = Adapter()
            setAdapter(this@AppMsgFm.adapter)
            setPullEnable(true, false)
            // Each pull passes the refresh flag, the page number and a freshly built params object
            // to the presenter.
            setPullListener { isRefresh, page ->
                AppMsgFm@ mPresenter.getImMessageList(isRefresh, page, params)
            }
        }


    }

    override fun onResume() {
        // Reloads the first page as a refresh on each resume, so returning from a chat shows
        // current data.
        mPresenter.getImMessageList(true, 1, params)
        super.onResume()
    }

    override fun getPullView(): PullRecyclerView = pullView


    private lateinit var adapter: Adapter

    override fun bindList(isRefresh: Boolean, data: List<ImMessageList>?) {
        // Drops conversations whose newest message type is "2"; a null newestMessage is kept
        // because null != "2". Types "1", "2" and null leave the first and third. Null data stays
        // null.
        val cacheData = data?.filter { it.newestMessage?.messageType != "2" }
        // The cast holds because filter returns an ArrayList, and a null result passes the
        // nullable cast as null.
        adapter.resetNotify(cacheData as MutableList<ImMessageList>?)
    }


    // Rebuilt on every read, so it uses the current loginData; a null userId becomes a JSON null
    // "id".
    val params
        get() = JsonObject().apply {
            addProperty("id", YouMiApplication.loginData?.userId)
        }


    private inner class Adapter : BaseRecyclerAdapter<ImMessageList>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecyclerHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_home_msg,
                parent, false
            )
        )

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ImMessageList) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // Content type "3" shows the "[语音]" placeholder. Any other type shows the message
            // text, and a null message shows the string "null".
            when (bean.newestMessage?.contentType) {
                "3" -> {
                    holder.itemView.findViewById<TextView>(R.id.tvContent).text = "[语音]"
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.tvContent).text =
                        bean.newestMessage?.message.toString()
                }
            }
            // time must be a numeric string for toLong; a missing time shows an empty string.
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = bean.newestMessage?.time?.let {
                CommonUtil.time(
                    it.toLong(),
                    "MM月dd日 HH:mm"
                )
            } ?: ""

            // context!! needs the fragment to be attached while binding; a null logo is passed as
            // an empty string.
            GlideApp.with(context!!).loadAvatar(
                bean.logo ?: ""
                , holder.itemView.findViewById(R.id.iv)
            )
            holder.itemView.setMultipleClick {
                // Passes the whole bean to ChatUI along with userId, or an empty string when
                // userId is null.
                context?.run { ChatUI.start(this, bean.userId ?: "", bean) }
            }
            super.onBindViewHolder(holder, bean)
        }
    }
}
