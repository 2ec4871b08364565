/*
 * Runs the search-results page: a two-column staggered grid of articles for the keyword held in a
 * shared SearchHomeFm, with a flexbox list of past search terms above it. The search() method
 * stores the keyword in SearchHomeFm and starts the spinner. A pull or a refresh() then calls
 * ListIndexArticlesPresenter with getParams(), and bindDataList stops the spinner, hides the
 * history panel and reloads the history. setFm must run before anything reads searchHomeFm, and
 * the isInit flag makes the public entry points do nothing until initViews has finished. A
 * HistoryChangEvent on EventBus also reloads the history list.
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
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.copyText
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.event.HistoryChangEvent
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.SearchHistoryContract
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.SearchHistoryPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.dorverix.app.ui.activity.HaiBaoDetailsUI
import com.shihang.pulltorefresh.PullRecyclerView

import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import kotlinx.android.synthetic.main.fm_search_haibao.*
import kotlinx.android.synthetic.main.item_home_haibao.view.*
import kotlinx.android.synthetic.main.item_search_history.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the view for three presenters, all attached in initViews: article list, search history
 * and share count.
 */
class SearchHaiBaoFm:BaseFm(), ListIndexArticlesContract.View, SearchHistoryContract.View, UpdateShareNumContract.View {

    override fun getLayout() = R.layout.fm_search_haibao
    private val mPresenter by lazy {ListIndexArticlesPresenter()}
    private val searchHistoryPresenter by lazy { SearchHistoryPresenter() }
    val updateShareNumPresenter by lazy { UpdateShareNumPresenter() }

    private lateinit var adapter: GoodsAdapter
    private lateinit var loadingAnim: AnimationDrawable
    private lateinit var historyAdapter: HistoryAdapter
    /**
     * Set only as the last step of initViews, so while it is false the views, adapters and
     * loadingAnim may not exist yet.
     */
    private var isInit = false

    /**
     * Clears pending list tasks and shows the pull loader only when the key has at least two
     * characters and searchHomeFm.getIsShow() is false. A key of "a" does nothing, and a key of
     * "ab" shows the loader.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        if (searchHomeFm.key.isNotEmpty()) {
            if (searchHomeFm.key.length > 1) {
                if (!searchHomeFm.getIsShow()) {
                    mPresenter.taskClear()
                    pullView.showLoading(true)
                }
            }
        }
    }

    /**
     * Shared keyword holder. getParams and onSelect throw UninitializedPropertyAccessException if
     * setFm was never called.
     */
    private lateinit var searchHomeFm: SearchHomeFm
    /**
     * Returns this fragment, so the call can be chained after construction.
     */
    fun setFm(fm: SearchHomeFm) = apply {
        this.searchHomeFm = fm
    }

    /**
     * Returns null before initViews, so callers must handle the null.
     */
    fun getlayoutLiShi():ConstraintLayout?{
        if (!isInit) return null
        return layoutLiShi
    }


    /**
     * Cancels both presenters' tasks, then loads page 1 as a refresh, so bindDataList replaces the
     * adapter contents instead of appending.
     */
    fun refresh() {
        if (!isInit) return
        mPresenter.taskClear()
        searchHistoryPresenter.taskClear()
        mPresenter.loadDataList(true, 1, getParams())
    }

    fun refreshHistory(){
        if (!isInit) return
        searchHistoryPresenter.loadHistory(context!!)
    }

    override fun initViews() {
        mPresenter.attachView(this)
        searchHistoryPresenter.attachView(this)
        updateShareNumPresenter.attachView(this)

        val padding = DisplayUtil.dp2px(15.0f)
        // Pads left, top and right by 15dp but leaves the bottom at 0.
        pullView.setPadding(padding, padding, padding, 0)
        pullView.swipeRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(StaggeredGridDecoration().setSizeDp(11.0f, 15.0f))

        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        // Assumes the ivLoading drawable is an AnimationDrawable. Any other drawable throws
        // ClassCastException here.
        loadingAnim = ivLoading.drawable as AnimationDrawable


        btnNotClick.setMultipleClick {}
        pullView.setPullEnable(true, true)
        // getParams is rebuilt on every pull, so each page request uses the current key.
        pullView.setPullListener { isRefresh, page -> mPresenter.loadDataList(isRefresh, page, getParams()) }

        btnNotClick.setMultipleClick {}
        rvHistory.layoutManager = FlexboxLayoutManager(context)
        rvHistory.addItemDecoration(GridDecoration().setSizeDp(5.0f, 5.0f))
        historyAdapter = HistoryAdapter()
        rvHistory.adapter = historyAdapter

        btnClear.setMultipleClick { showClearDialog() }
        searchHistoryPresenter.loadHistory(context!!)
        // Registered only after the views exist. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        isInit = true

    }

    /**
     * Builds a new object on each call, with the current keyword and a fixed code value.
     */
    fun getParams(): JsonObject {
        return JsonObject().let {
            it.addProperty("keyword", searchHomeFm.key)
            it.addProperty("code", "001006003")
            it
        }
    }

    override fun getPullView(): PullRecyclerView = pullView


    /**
     * Any exception while binding is swallowed, yet the history reload below still runs. A null
     * data list is passed to the adapter unchanged.
     */
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        try {
            ivLoading.visibility = View.INVISIBLE
            loadingAnim.stop()
            // The history panel is hidden once results arrive, whether they are empty or not.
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

    override fun updateShareNumSuccess() {
    }

    override fun bindHistory(history: MutableList<String>?) {
        try {
            historyAdapter.resetNotify(history)
        } catch (e: Exception) {
        }
        // Called after every history bind, including one that throws.
        dismissLoading()
    }

    /**
     * Returns false and shows a toast for a null or empty keyword. Otherwise it only stores the
     * key and starts the spinner. It does not call the presenter, and the spinner stops in
     * bindDataList.
     */
    internal fun search(keyword: String?): Boolean {
        if (keyword.isNullOrEmpty()) {
            context.showToast("请输入搜索关键字")
            return false
        }
        ivLoading.visibility = View.VISIBLE
        loadingAnim.start()
        searchHomeFm.key = keyword
        return true
    }

    private fun showClearDialog() {
        // Assumes the fragment is attached to an Activity. Only a confirm click clears the stored
        // history.
        MessageDialog(context as Activity)
            .setMessage("是否要清除历史记录?")
            .setConfirmClick { searchHistoryPresenter.clearHistory(context!!) }
            .show()
    }

    /**
     * Binds article cards; each click handler captures the item and position at bind time.
     */
    internal inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(R.layout.item_home_haibao, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val item = getItem(position)!!
            val itemView = holder.itemView
            itemView.setMultipleClick {
                // Hands the whole loaded list and the tapped position to the details screen.
                HaiBaoDetailsUI.start(context!!, HaiBaoListEvent(adapter.datas), position)
            }
            GlideApp.with(itemView.context)
                .loadDefault(item.photo, itemView.ivContent)
            // Share sends the item id to the share-count presenter, copies the title to the
            // clipboard, and shares the photo to WEIXIN_CIRCLE. A null photo becomes an empty
            // string.
            itemView.btnShare.setMultipleClick {
                val obj = JsonObject()
                obj.addProperty("id", item.id)
                updateShareNumPresenter.updateShareNum(obj)
                context?.copyText(item.title, false)
                val image = UMImage(context, item.photo ?: "")
                ShareAction(context as Activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(image)
                    .setCallback(null)
                    .share()
            }
            itemView.tvContent.text = item.title
            itemView.btnShareNum.text = "${item.shareNum}人分享过"
            // The base class binding runs after this item's views are filled.
            super.onBindViewHolder(holder, position)
        }

    }

    internal inner class HistoryAdapter : BaseRecyclerAdapter<String>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context!!)
                    .inflate(R.layout.item_search_history, parent, false)
            ).also {
                // Each history holder is kept out of recycling.
                it.setIsRecyclable(false)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.tvHistory.text = bean
            holder.itemView.setMultipleClick {
                // Stores the term as the new key and starts the spinner, like a typed search.
                search(bean)
            }
        }
    }


    @Subscribe
    fun historyChangEvent(event: HistoryChangEvent) {
        // Events that arrive before init are ignored. Otherwise the pending history task is
        // cancelled first, so only this reload binds.
        if (!isInit) return
        searchHistoryPresenter.taskClear()
        searchHistoryPresenter.loadHistory(context!!)
    }


    override fun onDestroy() {
        // Unregistering before super stops events from reaching the fragment during teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
