/*
 * Shows a two-column staggered grid of video articles for one search tab. Pages are loaded through
 * ListIndexArticlesPresenter with a JSON request built from the parent fragment's keyword, this
 * tab's code, the chosen sort and the logged-in card id. The pull view drives paging, and each
 * refresh result is followed by a request for the total count. Items open a detail screen, share
 * to WeChat while reporting the share, and in one code category can be deleted. Reloads come from
 * tab selection, refresh() and an EventBus event, and setFm must be called before any load because
 * getParams reads the parent's key.
 */
package com.dorverix.app.ui.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.view.FiltrateView
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.DeleArticleContract
import com.dorverix.app.mvp.contract.GetArticleNumContract
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.UpdateReadNumContract
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.dorverix.app.mvp.presenter.DeleArticlePresenter
import com.dorverix.app.mvp.presenter.GetArticleNumPresenter
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.UpdateReadNumPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.dorverix.app.ui.activity.VideoDetailsUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo

import kotlinx.android.synthetic.main.fm_app_home_search_video.*
import kotlinx.android.synthetic.main.item_search_video.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeSearchVideoFm : BaseFm(), ListIndexArticlesContract.View, GetArticleNumContract.View, UpdateReadNumContract.View, UpdateShareNumContract.View, DeleArticleContract.View {
    override fun getLayout() = R.layout.fm_app_home_search_video
    private lateinit var adapter: GoodsAdapter
    /**
     * Read only once, inside initViews, to show the loading state immediately, so setting it after
     * initViews has no effect.
     */
    private var isHasRe: Boolean = false
    fun setHasRe(hasRe: Boolean) {
        isHasRe = hasRe
    }

    /**
     * Set as the last step of initViews, and checked by onSelect and refresh so they never touch
     * pullView before the views exist.
     */
    private var isInit: Boolean = false
    fun getInit(): Boolean {
        return isInit
    }

    /**
     * Becomes true on the first bindDataList and never resets, which changes how onSelect decides
     * to reload.
     */
    private var isSuccess: Boolean = false
    /**
     * Before any data has arrived, every selection after init reloads. After that, it reloads only
     * when the keyword is longer than one character, so key "a" does nothing and "ab" clears
     * pending tasks and reloads.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess) {
            if (isInit) {
                mPresenter.taskClear()
                pullView.showLoading(true)
            }
        } else if (isInit) {
            if (homeSearchVideoParentFm.getKey().length != 0) {
                if (homeSearchVideoParentFm.getKey().length > 1) {
                    mPresenter.taskClear()
                    pullView.showLoading(true)
                }
            }

        }
    }

    /**
     * Must be assigned through setFm before getParams runs, or the lateinit access throws.
     */
    private lateinit var homeSearchVideoParentFm: HomeSearchVideoParentFm
    fun setFm(fm: HomeSearchVideoParentFm): HomeSearchVideoFm {
        homeSearchVideoParentFm = fm
        return this
    }


    /**
     * Returns only when neither flag is set; once initViews has run, it clears pending tasks and
     * starts a pull refresh.
     */
    fun refresh() {
        if (!isInit && !isSuccess) {
            return
        }
        mPresenter.taskClear()
        pullView.pullRefreshing(true)

    }

    /**
     * The presenters are created lazily on first use, and initViews attaches all five to this
     * view.
     */
    private val mPresenter by lazy {
        ListIndexArticlesPresenter()
    }

    private val deleArticlePresenter by lazy {
        DeleArticlePresenter()
    }
    private val getArticleNumPresenter by lazy {
        GetArticleNumPresenter()
    }
    private val updateReadNumPresenter by lazy {
        UpdateReadNumPresenter()
    }
    private val updateShareNumPresenter by lazy {
        UpdateShareNumPresenter()
    }

    override fun initViews() {
        mPresenter.attachView(this)
        getArticleNumPresenter.attachView(this)
        updateReadNumPresenter.attachView(this)
        updateShareNumPresenter.attachView(this)
        deleArticlePresenter.attachView(this)
        // 7dp of padding on the left, top and right but none at the bottom, plus an 8dp item
        // decoration between cells.
        val spaceSize = DisplayUtil.dp2px(7f)
        pullView.setPadding(spaceSize, spaceSize, spaceSize, 0)
        pullView.swipeRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(StaggeredGridDecoration().setSizeDp(8f, 8f))
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)

        pullView.setPullEnable(true, true)
        // getParams is rebuilt on every page request, so a changed keyword or sort applies to the
        // next load.
        pullView.setPullListener { isRefresh, page -> mPresenter.loadDataList(isRefresh, page, getParams()) }

        if (isHasRe) {
            pullView.showLoading(true)
        }

        filtrateGroup.setDataSelectListener(filterLoader)
        btnSort.setMultipleClick {
            filtrateGroup.showOrDismiss(btnSort, filtrateSort)
        }


        isInit = true

        // Registered after the views are ready, so switchingEvent can safely use pullView; this
        // pairs with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }


    /**
     * The keyword is included only when it is longer than one character, so "a" is dropped.
     * sortType is sent only after a sort has been chosen, and cardId is added as JSON null when
     * there is no login data.
     */
    fun getParams(): JsonObject {
        val jsonObject = JsonObject()
        if (homeSearchVideoParentFm.getKey().length > 1) {
            jsonObject.addProperty("keyword", homeSearchVideoParentFm.getKey())
        }
        jsonObject.addProperty("code", code)
        if (filtrateSort.saveData != null) {
            val saveData = filtrateSort.saveData
            jsonObject.addProperty("sortType", saveData!!.value)
        }
        jsonObject.addProperty("cardId", YouMiApplication.loginData?.cardId)
        return jsonObject
    }

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    /**
     * A refresh replaces the list and then asks for the total count with the same params. A
     * load-more only appends. Either case marks the first success.
     */
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        isSuccess = true
        if (isRefresh) {
            adapter.resetNotify(data)
            getArticleNumPresenter.getArticleNum(getParams())
        } else {
            adapter.addNotify(data)
        }
    }

    override fun bindArticleNum(num: String) {
        tv1.text = "共$num" + "条视频"
    }


    /**
     * Empty until setCode is called. It is sent as "code" and also decides the delete button's
     * visibility and the switching event response.
     */
    private var code: String = ""
    fun setCode(code: String): HomeSearchVideoFm {
        this.code = code
        return this
    }

    /**
     * Removes the item by equality from the adapter's list, then redraws the whole list rather
     * than one position.
     */
    override fun deleArticleSuccess(bean: ListIndexArticles) {
        adapter.datas?.remove(bean)
        adapter.notifyDataSetChanged()
        context.showToast("删除成功")
    }

    /**
     * An inner class, so bindings reach the fragment's presenters, code and context directly.
     */
    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_search_video, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data = getItem(position)!!
            holder.itemView.setMultipleClick {
                // Passes the whole current list and the tapped position, so the detail screen
                // starts at that item within the same data.
                val event = HaiBaoListEvent(adapter.datas)
                VideoDetailsUI.start(context!!, event, position)
            }
            GlideApp.with(holder.itemView.context)
                    .loadDefault(data.photo, holder.itemView.ivContent)
            holder.itemView.tvContent.text = data.title
            holder.itemView.btnShareNum.text = data.shareNum.toString() + "人已分享"

            holder.itemView.btnShare.setMultipleClick {


                // The share count is reported as soon as the button is tapped, before and
                // regardless of the share outcome, since no callback is set.
                val jsonObject = JsonObject()
                jsonObject.addProperty("id", data.id)
                updateShareNumPresenter.updateShareNum(jsonObject)

                // A null url becomes an empty string, and a null or empty photo falls back to the
                // app logo as the thumbnail.
                val umVideo = UMVideo(data.url ?: "")
                if (data.photo.isNullOrEmpty())
                    umVideo.thumb = UMImage(context, R.drawable.logo)
                else umVideo.thumb = UMImage(context, data.photo)  //网络图片
                umVideo.title = data.title ?: "" //标题
                umVideo.setDescription(" ") //描述

                ShareAction(context as Activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umVideo).setCallback(null).share()

            }
            // Set on every bind because holders are recycled; otherwise a reused view could keep a
            // stale visibility.
            holder.itemView.btnDel.visibility = if (code == "001006004002") View.VISIBLE else View.GONE
            holder.itemView.btnDel.setMultipleClick {
                deleArticlePresenter.deleArticle(data)
            }


            // The base bind runs after the item's own views and listeners are set.
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The read-count result is ignored.
     */
    override fun updateReadNumSuccess() {

    }

    /**
     * The share-count result is ignored, so the displayed count does not change after sharing.
     */
    override fun updateShareNumSuccess() {

    }

    /**
     * When the sort panel closes, the button shows the chosen sort text or "默认排序" and is selected
     * only if a sort is saved. A load flag restarts from page 1 as a refresh.
     */
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            if (view == filtrateSort) {
                val saveData = filtrateSort.saveData
                btnSort.isSelected = saveData != null
                btnSort.text = saveData?.text ?: "默认排序"
            }
            if (groupDismissEnable) {
                filtrateGroup.dismiss()
            }
            if (needLoad) {
                mPresenter.loadDataList(true, 1, getParams())
            }
        }
    }

    /**
     * Only the tab whose code is "001006004003" reacts, by putting the pull view into its loading
     * state.
     */
    @Suppress("UNUSED")
    @Subscribe
    fun switchingEvent(event: SwitchingEvent) {
        if (code == "001006004003") {
            pullView.showLoading(true)
        }
    }


    /**
     * Unregisters before the base teardown, so no events reach this fragment after it is
     * destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
