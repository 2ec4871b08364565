/*
 * Shows a two-column staggered grid of poster articles, each with an image, a title and a share
 * count, loaded page by page through ListIndexArticlesPresenter. initViews attaches both
 * presenters, sets up the pull view and registers with EventBus, and onDestroy unregisters.
 * Results arrive in bindDataList, which either replaces or extends the adapter data and records
 * that a load has succeeded. onSelect and refresh read that flag and isInit. Tapping a card opens
 * a detail screen over the whole loaded list, and a HaiBaoNumEvent from elsewhere raises one
 * card's share count.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.copyText
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.event.HaiBaoNumEvent
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.dorverix.app.ui.activity.HaiBaoDetailsUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeHaiBaoFm : BaseFm(), ListIndexArticlesContract.View, UpdateShareNumContract.View {

    override fun getLayout(): Int {
        return R.layout.fm_app_home_haibao
    }

    private val mPresenter by lazy { ListIndexArticlesPresenter() }

    private val updateShareNumPresenter by lazy { UpdateShareNumPresenter() }

    private var isInit: Boolean = false

    private var isSuccess: Boolean = false

    /**
     * When the tab is selected after initViews but before any data has bound, the pull view is
     * asked to show its loading state.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess && isInit) {
            pullView.showLoading(true)
        }
    }

    /**
     * Does nothing until initViews has run or data has arrived. It drops pending presenter tasks
     * and then requests page 1 as a refresh, so bindDataList replaces the list.
     */
    fun refresh() {
        if (isInit || isSuccess) {
            mPresenter.taskClear()
            mPresenter.loadDataList(true, 1, params)
        }
    }

    override fun initViews() {
        mPresenter.attachView(this)
        updateShareNumPresenter.attachView(this)

        val andMargin = DisplayUtil.dp2px(15f)
        pullView.setPadding(andMargin, andMargin, andMargin, 0)

        pullView.swipeRecyclerView.layoutManager =
            StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )//创建StaggeredGridLayoutManager
        pullView.swipeRecyclerView
            .addItemDecoration(StaggeredGridDecoration().setSizeDp(11f, 15f))
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)

        pullView.setPullEnable(false, true)

        // The pull view supplies the refresh flag and page number, and the presenter reports back
        // through bindDataList.
        pullView.setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, params)
        }

        // Set only after the pull view is configured, so refresh and onSelect never touch it
        // earlier.
        isInit = true

        EventBus.getDefault().register(this)
    }

    /**
     * A new JsonObject is built on every access, so each request gets its own parameters.
     */
    val params: JsonObject
        get() = JsonObject().apply {
            addProperty("code", "001006003001001")
        }

    /**
     * The JvmName keeps this getter's JVM name apart from the overridden getPullView below. Each
     * access looks the view up again, and view!! throws when the fragment has no view.
     */
    @get:JvmName("getPullView_2")
    val pullView: PullRecyclerView
        get() = view!!.findViewById(R.id.pullView)
    override fun getPullView() = pullView

    private lateinit var adapter: GoodsAdapter

    /**
     * With isRefresh true the adapter contents are replaced; otherwise the next page is appended.
     */
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        isSuccess = true
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }

    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_home_haibao,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            holder.itemView.run {
                setMultipleClick {
                    // The event carries the adapter's whole list, and the position tells the
                    // detail screen which item to open.
                    val event = HaiBaoListEvent(adapter.datas)
                    HaiBaoDetailsUI.start(
                        this@HomeHaiBaoFm.context!!,
                        event,
                        position
                    )
                }

                GlideApp.with(context).loadDefault(
                    bean.photo,
                    findViewById<ImageView>(R.id.ivContent)
                )

                // Reports the share by id, copies the title to the clipboard and shares the photo
                // to WeChat Moments, using an empty string when the photo is null. The count shown
                // here only changes when a HaiBaoNumEvent arrives.
                findViewById<ImageView>(R.id.btnShare).setMultipleClick {
                    val params = JsonObject()
                    params.addProperty("id", bean.id)
                    updateShareNumPresenter.updateShareNum(params)

                    this@HomeHaiBaoFm.context?.copyText(bean.title, false)

                    val image = UMImage(this@HomeHaiBaoFm.context, bean.photo ?: "")
                    ShareAction(this@HomeHaiBaoFm.context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image).setCallback(null).share()
                }

                findViewById<TextView>(R.id.tvContent).text = bean.title
                findViewById<TextView>(R.id.btnShareNum).text = "${bean.shareNum}人分享过"
            }

            super.onBindViewHolder(holder, position)
        }
    }

    override fun updateShareNumSuccess() {

    }

    /**
     * shareNum is held as a string, so it is parsed, incremented and written back. For example,
     * "12" becomes "13". A non-numeric value makes toInt throw, and an index outside the list
     * makes get throw.
     */
    @Subscribe
    fun haiBaoNumEvent(event: HaiBaoNumEvent) {
        val index = event.index

        adapter.datas?.get(index)?.run {
            shareNum = "${adapter.datas!![index].shareNum.toInt() + 1}"
        }

        // Rebinds only that row so the new count appears.
        adapter.notifyItemChanged(index)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
