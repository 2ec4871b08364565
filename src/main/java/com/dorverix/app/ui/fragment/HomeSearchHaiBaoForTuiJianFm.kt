/*
 * Shows search results grouped by article column: each column becomes a titled row holding a
 * sideways list of that column's articles. loadData starts a chain through the presenter that
 * fetches one column at a time. Each response comes back through bindDataList, which stores it on
 * the current column and then requests the next one. The outer adapter is only refreshed after the
 * last column has arrived. setFm and setCode must be called before loading, because getParams
 * reads both the parent fragment's key and the code list.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.fragment.BaseFm
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadRound
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ArticleColumn
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.ui.activity.HaiBaoDetailsUI
import com.dorverix.app.ui.activity.SearchHomeHaiBaoUI
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.fm_app_home_search_haibao.*
import kotlinx.android.synthetic.main.item_home_search_haibao_tuijian.view.*
import kotlinx.android.synthetic.main.item_home_search_haibao_tuijian_title.view.*

class HomeSearchHaiBaoForTuiJianFm: BaseFm(), ListIndexArticlesContract.View{
    override fun getLayout() = R.layout.fm_app_home_search_haibao

    // Once a load has succeeded, switching to this tab reloads only for a key of two or more
    // characters. Before any success, it reloads as soon as the views exist.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if(isSuccess) {
            if(isInit) {
                if(homeSearchHaiBaoParentFm.getKey().isNotEmpty()) {
                    if(homeSearchHaiBaoParentFm.getKey().length>1) {
                        loadData()
                    }
                }
            }
        } else {
            if(isInit) {
                loadData()
            }
        }
    }

    private lateinit var homeSearchHaiBaoParentFm: HomeSearchHaiBaoParentFm

    // homeSearchHaiBaoParentFm is lateinit, so it must be set before onSelect, refresh or the pull
    // listener fires, or reading it throws.
    fun setFm(fm: HomeSearchHaiBaoParentFm): HomeSearchHaiBaoForTuiJianFm {
        homeSearchHaiBaoParentFm = fm
        return this
    }

    private val mPresenter by lazy { ListIndexArticlesPresenter() }

    // Set true at the end of initViews; it guards loads that would touch pullView or titleAdapter
    // too early.
    private var isInit = false

    // Becomes true on the first response and never goes back to false.
    private  var isSuccess = false

    // Restarts the column chain from the first column and drops any pending presenter tasks so
    // that old responses cannot advance the chain.
    public fun loadData() {
        index = 0
        mPresenter.taskClear()
        mPresenter.loadDataList(true,1,getParams())
    }

    fun refresh() {
        if(isInit || isSuccess){
            loadData()
        }
    }

    private lateinit var titleAdapter: TitleAdapter

    // Setting isInit last means onSelect and refresh can only start a load once the adapter is
    // attached.
    override fun initViews() {
        mPresenter.attachView(this)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val padding = DisplayUtil.dp2px(15f)
        pullView.swipeRecyclerView.setPadding(0,0,0,padding)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration().setSizeDp(40.5f))
        titleAdapter = TitleAdapter()
        pullView.setAdapter(titleAdapter)
        // A pull restarts the whole chain rather than reloading a single column.
        pullView.setPullEnable(true,false)
        pullView.setPullListener { _, _ ->
            loadData()
        }
        isInit = true
    }

    // A one-character key is left out, so the request runs without a keyword. The code always
    // comes from the column at the current index.
    fun getParams(): JsonObject {
        val params = JsonObject()
        if(homeSearchHaiBaoParentFm.getKey().length>1) {
            params.addProperty("keyword",homeSearchHaiBaoParentFm.getKey())
        }
        params.addProperty("code",codes?.get(index)?.code)
        return params
    }

    override fun getPullView(): PullRecyclerView = pullView

    private var codes: List<ArticleColumn>? = null

    fun setCode(codes: List<ArticleColumn>): HomeSearchHaiBaoForTuiJianFm {
        this.codes = codes
        return this
    }

    // Position in codes of the column currently being requested; loadData resets it to 0 and
    // bindDataList advances it.
    private var index = 0

    // Columns are loaded one after another; the list is refreshed once the last one has arrived.
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        isSuccess = true
        this.codes?.get(index)?.datas = data
        // With three columns, the responses at index 0 and 1 each request the next column, and the
        // response at index 2 hands all three columns to titleAdapter.
        if(index == (codes?.size ?: 0)-1) {
            titleAdapter.resetNotify(codes)
        } else {
            index++
            mPresenter.loadDataList(true,1,getParams())
        }
    }


    inner class TitleAdapter: BaseRecyclerAdapter<ArticleColumn>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_home_search_haibao_tuijian_title, parent, false)
            )
            holder.itemView.rv.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.VERTICAL, false)
            val padding = DisplayUtil.dp2px(15f)
            // This horizontal manager replaces the vertical one assigned above, so each column's
            // articles scroll sideways.
            holder.itemView.rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.itemView.rv.setPadding(padding,0,padding,0)
            holder.itemView.rv.addItemDecoration(LinearDecoration().setSizeDp(15f))
            holder.itemView.rv.adapter = GoodsAdapter()
            return holder
        }

        /**
         * Every column row reuses its own nested GoodsAdapter and refills it with this column's
         * stored articles.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleColumn) {
            holder.itemView.tv.text = bean.name
            (holder.itemView.rv.adapter as GoodsAdapter).resetNotify(bean.datas)
            holder.itemView.btnMore.setMultipleClick {
                // A column without a code opens the search page with an empty string.
                SearchHomeHaiBaoUI.start(context!!,bean.code?:"")
            }
            super.onBindViewHolder(holder, bean)
        }

    }

    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.item_home_search_haibao_tuijian,
                        parent,
                        false
                    )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            // The click passes the adapter's whole list and the tapped position, so the details
            // page can move between this column's articles.
            holder.itemView.setMultipleClick {
                val bean = HaiBaoListEvent(datas)
                HaiBaoDetailsUI.start(context!!,bean,position)
            }
            // Loads the photo with a 2f corner rounding.
            GlideApp.with(holder.itemView.context).loadRound(
                bean.photo,
                holder.itemView.ivContent,
                2f)
            holder.itemView.tvContent.text = bean.title
            // Shows the share count followed by a fixed suffix.
            holder.itemView.btnShareNum.text = "${bean.shareNum}人正在使用"
            super.onBindViewHolder(holder, position)
        }
    }
}
