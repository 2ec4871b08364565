/*
 * Shows a two-column staggered list of video articles in a pull-to-refresh view, loaded page by
 * page through a list presenter with a fixed category parameter. initViews attaches all four
 * presenters to this fragment, which gets their callbacks through the contract View interfaces,
 * and sets isInit. The isInit and isSuccess flags decide whether a tab selection or an outside
 * refresh call does anything. Each loaded page either replaces or extends the adapter's data.
 * Tapping a card opens the detail screen with the whole list, and the share button reports the
 * share through its presenter before opening a WeChat share.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.mvp.contract.DeleArticleContract
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.UpdateReadNumContract
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.dorverix.app.mvp.presenter.DeleArticlePresenter
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.UpdateReadNumPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.dorverix.app.ui.activity.VideoDetailsUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo

class HomeVideoFm : BaseFm(), ListIndexArticlesContract.View, UpdateReadNumContract.View,
    UpdateShareNumContract.View, DeleArticleContract.View {
    override fun getLayout(): Int = R.layout.fm_app_home_video
    private lateinit var adapter: GoodsAdapter
    /**
     * The presenters are created on first use; initViews attaches each one to this fragment before
     * any load.
     */
    private val mPresenter by lazy { ListIndexArticlesPresenter() }
    val deleArticlePresenter by lazy { DeleArticlePresenter() }
    private val updateReadNumPresenter by lazy { UpdateReadNumPresenter() }
    val updateShareNumPresenter by lazy { UpdateShareNumPresenter() }

    /**
     * Set at the end of initViews, so it is true only once the pull view, adapter and listeners
     * exist.
     */
    private var isInit = false
    private var isHasRe = false

    // When set before the views exist, the loading state is shown once they are initialised
    fun setHasRe(isHasRe: Boolean) {
        this.isHasRe = isHasRe
    }

    fun getInit(): Boolean {
        return isInit
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Shows the loading state only when the views exist and no list has been bound yet, so
        // returning to a tab that already has data does not reload it.
        if (!isSuccess && isInit)
            getPullView().showLoading(true)
    }

    fun refresh() {
        // Returns early only when the views are not initialised and no data has been bound.
        if (!isInit && !isSuccess)
            return
        mPresenter.taskClear()
        // A refresh always requests page 1 with the same parameters that paging uses.
        mPresenter.loadDataList(true, 1, getParams())
    }

    override fun initViews() {
        mPresenter.attachView(this)
        updateReadNumPresenter.attachView(this)
        updateShareNumPresenter.attachView(this)
        deleArticlePresenter.attachView(this)
        val pullView = getPullView()
        val page = DisplayUtil.dp2px(7f)
        // Pads 7dp on the left, top and right sides and nothing at the bottom.
        pullView.setPadding(page, page, page, 0)
        pullView.swipeRecyclerView
            .layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        pullView.swipeRecyclerView.addItemDecoration(
            StaggeredGridDecoration()
                .setSizeDp(8f, 8f)
        )
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // Both pull directions go through this listener: b marks a refresh and i is the page to
        // request, and both are passed unchanged to the presenter.
        pullView.setPullListener { b, i ->
            mPresenter.loadDataList(
                b,
                i,
                getParams()
            )
        }
        // Honours a setHasRe call that came before the views existed.
        if (isHasRe)
            pullView.showLoading(true)
        isInit = true
    }

    /**
     * A new object is built on each call, so callers cannot change a shared request.
     */
    fun getParams(): JsonObject {
        val params = JsonObject()
        params.addProperty("code", "001006004001")
        return params
    }

    /**
     * Becomes true on the first bound page and is never reset, even if that page is null or empty.
     */
    private var isSuccess = false
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        isSuccess = true
        // With isRefresh true the adapter's list is replaced; otherwise the page is appended.
        if (isRefresh)
            adapter.resetNotify(data)
        else
            adapter.addNotify(data)
    }

    override fun updateReadNumSuccess() {
    }

    override fun updateShareNumSuccess() {
    }

    override fun deleArticleSuccess(bean: ListIndexArticles) {
        // Removes the item by equality with the deleted bean, then redraws the whole list.
        adapter.datas?.remove(bean)
        adapter.notifyDataSetChanged()
        context.showToast("删除成功")
    }

    override fun getPullView(): PullRecyclerView {
        // view!! throws if this runs before the fragment's view is created or after it is
        // destroyed, which is why onSelect and refresh check isInit first.
        return view!!.findViewById(R.id.pullView)
    }

    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(this@HomeVideoFm.context)
                .inflate(R.layout.item_search_video, parent, false)

            return RecyclerHolder(view).also {
                val btnDel = it.itemView.findViewById<TextView>(R.id.btnDel)
                btnDel.visibility = View.GONE
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val articles = getItem(position)!!
            // Listeners are set again on every bind, so a recycled holder always acts on the
            // article at its current position.
            holder.itemView.setMultipleClick {
                // The detail screen gets the full adapter list and the tapped position.
                val event = HaiBaoListEvent(this@HomeVideoFm.adapter.datas)
                VideoDetailsUI.start(this@HomeVideoFm.context!!, event, position)
            }
            GlideApp.with(holder.itemView.context)
                .loadDefault(
                    articles.photo,
                    holder.itemView.findViewById(R.id.ivContent)
                )
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = articles.title
            holder.itemView.findViewById<TextView>(R.id.btnShareNum).text =
                "${articles.shareNum}人已分享"
            holder.itemView.findViewById<ImageView>(R.id.btnShare).setMultipleClick {
                val json = JsonObject()
                json.addProperty("id", articles.id)
                // The share count update is sent before the share sheet opens, whether or not the
                // share then completes.
                this@HomeVideoFm.updateShareNumPresenter.updateShareNum(json)
                val medea = UMVideo(articles.url ?: "")
                // Uses the app logo as the thumbnail when the article has no photo.
                if (articles.photo.isNullOrEmpty()) medea.setThumb(
                    UMImage(
                        this@HomeVideoFm.context,
                        R.drawable.logo
                    )
                )
                else
                    medea.setThumb(
                        UMImage(
                            this@HomeVideoFm.context,
                            articles.photo
                        )
                    )
                medea.setTitle(articles.title ?: "")
                medea.setDescription(" ")
                // Casting the context to Activity means this fragment must be hosted directly by
                // an Activity, or the cast throws.
                ShareAction(this@HomeVideoFm.context as android.app.Activity)
                    .setPlatform(
                        SHARE_MEDIA.WEIXIN
                    ) //传入平台
                    .withMedia(medea)
                    .setCallback(null)
                    .share()//执行分享
            }
            holder.itemView.findViewById<TextView>(R.id.btnDel).setMultipleClick {
                this@HomeVideoFm.deleArticlePresenter.deleArticle(articles)
            }
            super.onBindViewHolder(holder, position)
        }

    }

}
