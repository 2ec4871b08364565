/*
 * Shows a list of articles in a pull-to-refresh list, fetched by a list presenter using a fixed
 * "code" request parameter. Each row's share button reports the share through a second presenter,
 * copies the article title, shows a toast and opens a WeChat Moments share of the article photo.
 * Two flags shared across the lifecycle, isInit (set at the end of initViews) and isSuccess (set
 * on the first delivered data), decide whether refresh and onSelect act.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.copyText
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import kotlinx.android.synthetic.main.fm_app_home_daka.*
import kotlinx.android.synthetic.main.item_home_daka.view.*

class HomeDaKaFm : BaseFm() , ListIndexArticlesContract.View , UpdateShareNumContract.View {

    override fun getLayout() = R.layout.fm_app_home_daka

    private val mPresenter by lazy { ListIndexArticlesPresenter() }

    private val updateShareNumPresenter by lazy { UpdateShareNumPresenter() }

    private var isInit = false;

    private var isSuccess = false

    private lateinit var adapter: GoodsAdapter

    // Shows the loading state only when the views exist but no data has arrived yet, such as on
    // reselecting the tab after a failed first load.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess && isInit) {
            pullView.showLoading(true)
        }
    }

    // Returns only when both flags are false; since isSuccess becomes true only through
    // bindDataList, in practice this skips calls made before initViews. Pending tasks are cleared
    // first so an older request doesn't bind over the fresh page 1.
    fun refresh() {
        if (!isInit && !isSuccess) return
        mPresenter.taskClear()
        mPresenter.loadDataList(true, 1, params)
    }

    // Both presenters are attached before any load is requested, and the layout manager is set
    // before the adapter so the list can lay out rows.
    override fun initViews() {
        mPresenter.attachView(this)
        updateShareNumPresenter.attachView(this)
        DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(hostUI, LinearLayoutManager.VERTICAL, false)
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(false, false)
        // Every load, including the one started by showLoading, goes through the presenter with
        // the same params.
        pullView.setPullListener { isReset, page -> mPresenter.loadDataList(isReset, page, params) }
        pullView.showLoading(true)
        isInit = true
    }

    // Builds a new JsonObject on every access, so each request gets its own copy.
    val params: JsonObject
        get() {
            val jsonObject = JsonObject()
            jsonObject.addProperty("code", "001006001")
            return jsonObject
        }

    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(hostUI).inflate(R.layout.item_home_daka, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ListIndexArticles) {
            GlideApp.with(holder.itemView.context).loadDefault(bean.userImg, holder.itemView.ivHead)
            GlideApp.with(holder.itemView.context).loadDefault(bean.photo, holder.itemView.ivContent)
            holder.itemView.tvContent.text = bean.title
            holder.itemView.tvDate.text = bean.createTime
            holder.itemView.tvName.text = bean.userName
            holder.itemView.tvShareNum.text = "${bean.shareNum}人已分享"
            // The share count is sent first by article id, then the title is copied. A null photo
            // becomes an empty string for UMImage.
            holder.itemView.btnShare.setMultipleClick {
                var jsonObject = JsonObject()
                jsonObject.addProperty("id", bean.id)
                updateShareNumPresenter.updateShareNum(jsonObject)
                hostUI?.copyText(bean.title, false)
                hostUI.showToast("素材内容复制成功")
                hostUI?.runOnUiThread {
                    val image = UMImage(hostUI, bean.photo ?: "")

                    ShareAction(hostUI)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .setCallback(null)
                        .share()
                }
            }
            // The parent bind runs after the row's fields and click handler are set.
            super.onBindViewHolder(holder, bean)
        }
    }

    override fun getPullView(): PullRecyclerView? {
        return pullView
    }

    // A refresh replaces the whole list and a later page is appended. Either way isSuccess turns
    // true, which enables refresh.
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        isSuccess = true
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }

    // The count shown in tvShareNum isn't changed here.
    override fun updateShareNumSuccess() {
        //更新成功

    }
}
