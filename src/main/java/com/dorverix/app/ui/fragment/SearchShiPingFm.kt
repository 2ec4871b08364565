/*
 * A search tab that shows video results in a two-column staggered grid, with a search-history
 * panel laid over it. A parent SearchHomeFm must be set through setFm before use: its key is the
 * keyword in every request, and its getIsShow gates reloading when the tab is selected. Paging and
 * pull-to-refresh go through ListIndexArticlesPresenter into bindDataList, which hides the loading
 * animation and the history layout, then reloads history. History arrives in bindHistory from
 * SearchHistoryPresenter, and an EventBus HistoryChangEvent also reloads it.
 */
package com.dorverix.app.ui.fragment

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.library.imagepicker.activity.VideoActivity
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HistoryChangEvent
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.SearchHistoryContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.SearchHistoryPresenter
import com.shihang.pulltorefresh.PullRecyclerView

import kotlinx.android.synthetic.main.fm_search_shipin.*
import kotlinx.android.synthetic.main.item_search_history.view.*
import kotlinx.android.synthetic.main.item_search_video.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchShiPingFm : BaseFm(), SearchHistoryContract.View, ListIndexArticlesContract.View {
    override fun getLayout(): Int = R.layout.fm_search_shipin
    private val mPresenter by lazy { ListIndexArticlesPresenter() }
    private val searchHistoryPresenter by lazy { SearchHistoryPresenter() }
    private lateinit var adapter: GoodsAdapter
    private lateinit var loadingAnim: AnimationDrawable

    /**
     * Set true only at the end of initViews; onSelect, getlayoutLiShi, refresh, refreshHistory and
     * the event handler check it, so calls before the views and lateinit adapters exist do
     * nothing.
     */
    private var isInit = false

    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) {
            return
        }
        // Reloads only when the parent's key has at least two characters and getIsShow() is false,
        // so a key of "a" does nothing. The isNotEmpty check is already implied by length > 1.
        if (searchHomeFm.key.isNotEmpty() && searchHomeFm.key.length > 1 && !searchHomeFm.getIsShow()) {
            mPresenter.taskClear()
            pullView.showLoading(true)
        }
    }


    /**
     * Read by getParams, onSelect and search; calling them before setFm throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchHomeFm: SearchHomeFm
    /**
     * Returns this so it can be chained after construction.
     */
    fun setFm(fm: SearchHomeFm): SearchShiPingFm {
        searchHomeFm = fm
        return this
    }

    /**
     * Returns null before initialization, because the synthetic layoutLiShi lookup needs the
     * inflated layout.
     */
    fun getlayoutLiShi(): ConstraintLayout? {
        if (!isInit) {
            return null
        }
        return layoutLiShi
    }

    fun refresh() {
        if (!isInit) {
            return
        }
        // Clears pending work on both presenters, then requests page 1 as a refresh with the
        // current keyword.
        mPresenter.taskClear()
        searchHistoryPresenter.taskClear()
        mPresenter.loadDataList(true, 1, getParams())
    }

    fun refreshHistory() {
        if (!isInit) {
            return
        }
        searchHistoryPresenter.loadHistory(context!!)
    }

    override fun initViews() {
        mPresenter.attachView(this)
        searchHistoryPresenter.attachView(this)
        // The 15dp margin pads left, top and right; bottom padding is zero.
        val margin = DisplayUtil.dp2px(15f)
        pullView.setPadding(margin, margin, margin, 0)
        pullView.swipeRecyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(
            StaggeredGridDecoration()
                .setSizeDp(11f, 15f)
        )
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // The pull view supplies isRefresh and the page number, and params are rebuilt on each
        // request so the latest key is used.
        pullView.setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, getParams())
        }
        // Assumes the ivLoading image is an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        loadingAnim = ivLoading.drawable as AnimationDrawable
        // consumes clicks without doing anything
        btnNotClick.setMultipleClick {

        }

        //历史搜索
        rvHistory.layoutManager = FlexboxLayoutManager(context)
        rvHistory.addItemDecoration(GridDecoration().setSizeDp(5f, 5f))
        historyAdapter = HistoryAdapter()
        rvHistory.adapter = historyAdapter
        btnClear.setMultipleClick {
            showClearDialog()
        }
        searchHistoryPresenter.loadHistory(context!!)
        // Registration happens before isInit is set, so an event arriving in between returns early
        // in historyChangEvent.
        EventBus.getDefault().register(this)
        isInit = true
    }

    fun getParams(): JsonObject {
        val json = JsonObject()
        json.addProperty("keyword", searchHomeFm.key)
        // The same fixed code is sent with every keyword query.
        json.addProperty("code", "001006004")
        return json
    }

    override fun getPullView(): PullRecyclerView = pullView

    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_search_video, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ListIndexArticles) {
            GlideApp.with(holder.itemView.context)
                .loadDefault(bean.photo, holder.itemView.ivContent)

            holder.itemView.setMultipleClick {
                VideoActivity.start(
                    holder.itemView.context,
                    bean.url ?: "",
                    bean.title ?: ""
                )
            }

            holder.itemView.tvContent.text = bean.title
            super.onBindViewHolder(holder, bean)
        }
    }

    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        try {
            // Exceptions in this block are swallowed, so the history reload below still runs even
            // if a view or adapter call fails.
            ivLoading.visibility = View.INVISIBLE
            loadingAnim.stop()
            layoutLiShi.visibility = View.GONE
            if (isRefresh) {
                adapter.resetNotify(data)
            } else {
                adapter.addNotify(data)
            }
        } catch (e: Exception) {
        }
        searchHistoryPresenter.loadHistory(context!!)
    }


    private lateinit var historyAdapter: HistoryAdapter

    inner class HistoryAdapter : BaseRecyclerAdapter<String>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context!!)
                    .inflate(R.layout.item_search_history, parent, false)
            ).apply {
                // History holders are never reused, so each history entry gets its own inflated
                // view.
                setIsRecyclable(false)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.tvHistory.text = bean
            // Tapping a history entry runs search with that text, just as a typed keyword would.
            holder.itemView.setMultipleClick { search(bean) }
        }
    }

    /**
     * Returns false and shows a toast for a null or empty keyword. Otherwise it starts the loading
     * animation, writes the keyword to the parent's key and returns true; it does not call a
     * presenter itself.
     */
    fun search(keyword: String?): Boolean {
        if (keyword.isNullOrEmpty()) {
            showToast(context, "请输入搜索关键字")
            return false
        }
        ivLoading.visibility = View.VISIBLE
        loadingAnim.start()
        searchHomeFm.key = keyword
        return true
    }

    override fun bindHistory(history: MutableList<String>?) {
        try {
            // Replaces the whole history list; failures are swallowed like in bindDataList.
            historyAdapter.resetNotify(history)
            dismissLoading()
        } catch (e: Exception) {
        }
    }


    private fun showClearDialog() {
        // Requires the context to be an Activity. Confirming asks the presenter to clear the
        // stored history.
        MessageDialog(context!! as Activity).setMessage("是否要清除历史记录?")
            .setConfirmClick(
                View.OnClickListener {
                    searchHistoryPresenter.clearHistory(context!!)
                }
            ).show()
    }

    @Subscribe
    fun historyChangEvent(event: HistoryChangEvent) {
        if (!isInit) {
            return
        }
        // Clears pending history work before reloading, so a change event restarts the load with
        // the current data.
        searchHistoryPresenter.taskClear()
        searchHistoryPresenter.loadHistory(context!!)
    }

    override fun onDestroy() {
        // Matches the registration in initViews; it runs before the base class teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
