/*
 * Lists articles in a pull-to-refresh list and lets some of them be deleted. The list is paged
 * through one presenter, which sends the fragment's code and the login card id. Deletes go through
 * a second presenter. initViews attaches both presenters, builds the adapter and registers with
 * EventBus. After that, the pull listener drives loading, bindDataList replaces or appends rows,
 * and deleArticleSuccess drops a row locally.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.DeleArticleContract
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.presenter.DeleArticlePresenter
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.ui.activity.WenZhangDetailsUI
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeSearchWenZhangFm : BaseFm(), ListIndexArticlesContract.View, DeleArticleContract.View {
    override fun getLayout() = R.layout.fm_app_home_daka

    private val mPresenter by lazy { ListIndexArticlesPresenter() }

    private val deleArticlePresenter by lazy { DeleArticlePresenter() }
    private var code = ""
    /**
     * Returns this so it can be chained after construction. The code is read on every request and
     * every bind, so it should be set before the first load.
     */
    fun setCode(code: String): HomeSearchWenZhangFm {
        this.code = code
        return this
    }

    private var isInit = false
    private var isSuccess = false //是否请求成功
    /**
     * On tab select, shows loading again only if the views are built and no page has arrived yet.
     * This gives a retry on revisit while keeping data that already loaded.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess) {
            if (isInit) {
                pullView.showLoading(true)
            }
        }
    }

    /**
     * 刷新
     */
    fun refresh() {
        // Clears pending presenter tasks before the refresh so an older response cannot land after
        // the new one. It does nothing before initViews, since pullView needs the view.
        if (isInit || isSuccess) {
            mPresenter.taskClear()
            pullView.pullRefreshing(true)
        }
    }

    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the overridden
     * getPullView method.
     */
    @get:JvmName("getPullView_2")
    val pullView: PullRecyclerView
        get() = requireView().findViewById(R.id.pullView)
    override fun getPullView() = pullView

    override fun initViews() {
        mPresenter.attachView(this)
        deleArticlePresenter.attachView(this)
        val space = DisplayUtil.dp2px(10f)
        val lineSpace = DisplayUtil.dp2px(12f)
        val lr = DisplayUtil.dp2px(15f)
        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration().setSize(lineSpace).setBorder(lr, space, lr, space)
        )
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // The params are rebuilt for every pull, so a changed code applies from the next load on.
        pullView.setPullListener { isPullDown, page ->
            mPresenter.loadDataList(isPullDown, page, getParams())
        }
        // Marks the views as ready so onSelect and refresh may touch pullView.
        isInit = true
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    private lateinit var adapter: GoodsAdapter

    private inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_home_wenzhang_xiu, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ListIndexArticles) {
            GlideApp.with(holder.itemView.context).loadDefault(
                bean.photo,
                holder.itemView.findViewById(R.id.ivContent)
            )
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvNum).text = "引流${bean.readNum}"
            holder.itemView.setMultipleClick {
                WenZhangDetailsUI.start(holder.itemView.context, bean)
            }
            // The delete button shows only when the code equals this one fixed value. For any
            // other code it is hidden.
            holder.itemView.findViewById<TextView>(R.id.btnDel).isVisible =
                code == "001006002002"
            holder.itemView.findViewById<TextView>(R.id.btnDel).setMultipleClick {
                deleArticlePresenter.deleArticle(bean)
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    fun getParams(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("code", code)
        // Without login data the cardId is null, which Gson stores as a JSON null.
        jsonObject.addProperty("cardId", YouMiApplication.getLoginData()?.cardId)
        return jsonObject
    }

    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        // Any delivered page counts as success, even an empty or null list.
        isSuccess = true
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }

    override fun deleArticleSuccess(bean: ListIndexArticles) {
        // Removes the row by equality and redraws the whole list. If the bean is not found,
        // nothing is removed, but the toast still shows.
        adapter.datas?.remove(bean)
        adapter.notifyDataSetChanged()
        context.showToast("删除成功")
    }

    @Subscribe
    fun switchingEvent(event: SwitchingEvent) {
        // Only the fragment holding this one code reloads on a switch event. Others ignore it.
        if (code == "001006002003") {
            pullView.showLoading(true)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
