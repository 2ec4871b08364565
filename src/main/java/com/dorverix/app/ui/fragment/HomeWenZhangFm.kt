/*
 * Shows a paged article list in a pull-to-refresh list; the presenter loads pages and hands them
 * back through bindDataList, which resets the adapter on refresh or appends otherwise. initViews
 * must run first: it attaches the presenter, creates the adapter and sets isInit. isSuccess
 * records that any data has arrived, so onSelect only shows the loading state when the view is
 * ready but nothing has loaded yet.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.ui.activity.WenZhangDetailsUI
import com.shihang.pulltorefresh.PullRecyclerView

class HomeWenZhangFm : BaseFm(), ListIndexArticlesContract.View {
    private var isInit = false
    private var isSuccess = false

    override fun getLayout(): Int
        = R.layout.fm_app_home_daka

    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess && isInit) {
            pullView.showLoading(true)
        }
    }

    fun refresh() {
        // Returns only when the views are not initialised and nothing has loaded; if either flag
        // is true, page 1 is requested again as a refresh.
        if (!isInit && !isSuccess) return
        mPresenter.taskClear()
        mPresenter.loadDataList(true, 1, getParams())
    }

    /**
     * Created on first access, which is the attachView call in initViews.
     */
    private val mPresenter: ListIndexArticlesPresenter by lazy {
        ListIndexArticlesPresenter()
    }

    override fun initViews() {
        mPresenter.attachView(this)
        DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(false, true)
        // Every page request, refresh or load-more, sends the same fixed params from getParams.
        pullView.setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, getParams())
        }
        isInit = true
    }

    /**
     * Builds a new JsonObject on each call.
     */
    fun getParams() = JsonObject().apply {
        addProperty("code", "001006002")
    }

    /**
     * Renamed so the property getter does not clash on the JVM with the overridden getPullView()
     * below.
     */
    @get:JvmName("getPullView_2")
    val pullView: PullRecyclerView
        get() = requireView().findViewById(R.id.pullView)
    override fun getPullView() = pullView

    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        // Set even when data is null.
        isSuccess = true
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }

    /**
     * Assigned in initViews; any earlier access throws.
     */
    private lateinit var adapter: GoodsAdapter
    private inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_home_wenzhang,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ListIndexArticles) {
            holder.itemView.apply {
                GlideApp.with(context).loadDefault(
                    bean.photo,
                    findViewById<ImageView>(R.id.ivContent)
                )
                findViewById<TextView>(R.id.tvContent).text =
                    bean.title
                findViewById<TextView>(R.id.tvNum).text =
                    "引流" + bean.readNum
                // Clicking a row opens the detail screen with that row's bean.
                setMultipleClick {
                    WenZhangDetailsUI.start(context, bean)
                }
            }
            super.onBindViewHolder(holder, bean)
        }
    }

}
