/*
 * Shows poster search results in one of two modes, chosen in initViews by whether a column list
 * was handed in through setCode. Grid mode loads pages for a single code and can pull in both
 * directions. Column mode loads each column one after another, stores each result on its
 * ArticleColumn, and shows them all as titled horizontal rows once the last column is in. Search
 * parameters come from the parent fragment's key, which must be set with setFm before any load, as
 * must setCode for the chosen mode.
 */
package com.dorverix.app.ui.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.fragment.BaseFm
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadRound
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ArticleColumn
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.mvp.contract.DeleArticleContract
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.presenter.DeleArticlePresenter
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.ui.activity.HaiBaoDetailsUI
import com.dorverix.app.ui.activity.SearchHomeHaiBaoUI
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.fm_app_home_search_haibao.*

/*
* 海报列表页
* */
class HomeSearchHaiBaoFm : BaseFm(), ListIndexArticlesContract.View, DeleArticleContract.View {
    override fun getLayout(): Int = R.layout.fm_app_home_search_haibao

    // Code for grid mode, sent as "code" in getParams. GoodsAdapter also compares it to one fixed
    // value to decide whether the delete button shows.
    private var code = ""

    // When non-empty, it switches the fragment to column mode, and bindDataList writes each
    // column's results into its datas.
    private var codes: MutableList<ArticleColumn>? = null

    // Set to true only at the end of initViews. It keeps onSelect and refresh from touching
    // pullView before the list is set up.
    private var isInit = false
    // Position in codes of the column whose request is in flight. loadData resets it to 0, and
    // bindDataList moves it forward.
    private var index = 0

    // Becomes true on the first bindDataList call. From then on, onSelect reloads only for a
    // search key longer than one character.
    private var isSuccess = false

    //主fragment
    private lateinit var homeSearchHaiBaoParentFm: HomeSearchHaiBaoParentFm

    // Before any result has arrived, selecting the tab always reloads once the views exist.
    // Afterwards, a key such as "a" (length 1) does nothing, while "ab" clears pending tasks and
    // shows loading.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isSuccess) {
            if (isInit) {
                mPresenter.taskClear()
                pullView.showLoading(true)
            }
        } else {
            if (isInit) {
                if (homeSearchHaiBaoParentFm.getKey().isNotEmpty()) {
                    //如果长度大于1才搜索
                    if (homeSearchHaiBaoParentFm.getKey().length > 1) {
                        mPresenter.taskClear()
                        pullView.showLoading(true)
                    }
                }
            }
        }
    }

    // Returns this so it can be chained with setFm when the fragment is built.
    fun setCode(code: String): HomeSearchHaiBaoFm {
        this.code = code
        return this
    }

    // Passing a list here puts initViews into column mode. It must be called before the views are
    // created, because initViews decides the mode only once.
    fun setCode(codes: MutableList<ArticleColumn>): HomeSearchHaiBaoFm {
        this.codes = codes
        Log.e("测试",this.codes!!.size.toString())
        return this
    }

    // Stores the parent fragment that getParams and onSelect read the key from. It must be called
    // before either runs, or the lateinit access throws.
    fun setFm(fm: HomeSearchHaiBaoParentFm): HomeSearchHaiBaoFm {
        homeSearchHaiBaoParentFm = fm
        return this
    }

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    // Asks the pull view to start a pull refresh, which reaches the pull listener set in
    // initViews.
    fun refresh() {
        if (!isInit && !isSuccess) {
            return
        }
        mPresenter.taskClear()
        pullView.pullRefreshing(true)
    }

    private lateinit var titleAdapter: TitleAdapter

    // The presenters are attached first, so the pull listeners set below can call them.
    override fun initViews() {
        mPresenter.attachView(this)
        deleArticlePresenter.attachView(this)

        // Grid mode uses three columns, 15dp padding, paging in both directions, and passes the
        // pull flag and skip to the presenter.
        if (codes.isNullOrEmpty() || codes!!.size == 0) {
            val dp = DisplayUtil.dp2px(15f)

            pullView.swipeRecyclerView.layoutManager = GridLayoutManager(context, 3)
            pullView.swipeRecyclerView.setPadding(dp, dp, dp, dp)
            pullView.swipeRecyclerView.addItemDecoration(
                GridDecoration().setSizeDp(7.5f, 26f)
            )
            adapter = GoodsAdapter()
            pullView.setAdapter(adapter)
            pullView.setPullEnable(true, true)
            pullView.setPullListener { flag, skip ->
                mPresenter.loadDataList(flag, skip, getParams())
            }
        } else {
            // Column mode allows pull-down only, and every pull reloads all columns from the first
            // one through loadData.
            pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val dp = DisplayUtil.dp2px(15f)
            pullView.swipeRecyclerView.setPadding(0, 0, 0, dp)
            //设置间距
            pullView.swipeRecyclerView.addItemDecoration(LinearDecoration().setSizeDp(40.5f))
            titleAdapter = TitleAdapter()

            pullView.setAdapter(titleAdapter)
            pullView.setPullEnable(true, false)
            pullView.setPullListener { _, _ ->
                loadData()
            }
        }

        isInit = true
    }

    private val mPresenter: ListIndexArticlesPresenter by lazy { ListIndexArticlesPresenter() }

    val deleArticlePresenter: DeleArticlePresenter by lazy { DeleArticlePresenter() }

    // Builds the request body. "keyword" is added only when the key is longer than one character.
    // "code" comes from code in grid mode, or from the column at index in column mode. "cardId"
    // comes from the login data.
    fun getParams(): JsonObject {
        val `object` = JsonObject()
        val length = homeSearchHaiBaoParentFm.getKey().length
        if (length > 1) {
            `object`.addProperty("keyword", homeSearchHaiBaoParentFm.getKey())
        }
        if (codes.isNullOrEmpty() || codes!!.size == 0) {
            `object`.addProperty("code", code)
        } else {
            `object`.addProperty("code", codes?.get(index)?.code)
        }
        `object`.addProperty("cardId", YouMiApplication.loginData?.cardId)
        return `object`
    }

    private lateinit var adapter: GoodsAdapter

    // In column mode, each result is stored on codes[index] and the next column is requested right
    // away. For example, with 3 columns, results for index 0 and 1 each trigger the next request,
    // and the result for index 2 (size - 1) fills the title list at once. In grid mode, a refresh
    // replaces the list and a later page is appended.
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        isSuccess = true

        if (!codes.isNullOrEmpty() && codes!!.size > 0) {
            codes!![index].datas = data
            if (index == (codes?.size ?: 0) - 1) {
                titleAdapter.resetNotify(codes)
            } else {
                index++
                mPresenter.loadDataList(true, 1, getParams())
            }
        } else {
            if (isRefresh) {
                adapter.resetNotify(data)
            } else {
                adapter.addNotify(data)
            }
        }
    }

    // Starts the column chain from the first column and drops any pending task, so an older chain
    // cannot mix its results into the new one.
    fun loadData() {
        index = 0
        mPresenter.taskClear()
        mPresenter.loadDataList(true, 1, getParams())
    }

    // Removes the deleted item from the grid list and redraws the whole list.
    override fun deleArticleSuccess(bean: ListIndexArticles) {
        adapter.datas?.remove(bean)
        adapter.notifyDataSetChanged()
        context.showToast("删除成功")
    }

    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_home_search_haibao,
                    parent, false
                )
            )
        }

        /**
         * A tap opens the details screen with the whole current list and the tapped position. The
         * delete button shows only for the one fixed code and sends this item to the delete
         * presenter.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data = getItem(position)!!
            holder.itemView.setMultipleClick {
                val event = HaiBaoListEvent(adapter.datas)
                HaiBaoDetailsUI.start(context!!, event, position)
            }
            GlideApp.with(holder.itemView.context)
                .loadRound(data.photo, holder.itemView.findViewById(R.id.ivContent), 2f)
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = data.title
            holder.itemView.findViewById<TextView>(R.id.btnShareNum).text = "${data.shareNum}人正在使用"
            holder.itemView.findViewById<TextView>(R.id.btnDel).visibility =
                if (code == "001006003002") View.VISIBLE else View.GONE
            holder.itemView.findViewById<TextView>(R.id.btnDel).setMultipleClick {
                deleArticlePresenter.deleArticle(data)
            }

            super.onBindViewHolder(holder, position)
        }
    }

    // 二级 Adapter
    inner class GoodsAdapter1 : BaseRecyclerAdapter<ListIndexArticles>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_home_search_haibao_tuijian,
                    parent, false
                )
            )
        }

        /**
         * Same as the grid item, but without a delete button. A tap passes this row's list and the
         * position within that row.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data = getItem(position)!!
            holder.itemView.setMultipleClick {
                val event = HaiBaoListEvent(datas)
                HaiBaoDetailsUI.start(context!!, event, position)
            }
            GlideApp.with(holder.itemView.context)
                .loadRound(data.photo, holder.itemView.findViewById(R.id.ivContent), 2f)
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = data.title
            holder.itemView.findViewById<TextView>(R.id.btnShareNum).text = "${data.shareNum}人正在使用"
            super.onBindViewHolder(holder, position)
        }
    }

    // 一级 Adapter
    inner class TitleAdapter : BaseRecyclerAdapter<ArticleColumn>() {

        /**
         * Each title row gets its own horizontal RecyclerView with 15dp side padding and spacing,
         * plus a GoodsAdapter1 created once per holder. The later horizontal layout manager
         * replaces the vertical one set just before it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_home_search_haibao_tuijian_title,
                    parent, false
                )
            )
            holder.itemView.findViewById<RecyclerView>(R.id.rv).layoutManager =
                LinearLayoutManager(parent.context, LinearLayoutManager.VERTICAL, false)
            val dp = DisplayUtil.dp2px(15f)
            holder.itemView.findViewById<RecyclerView>(R.id.rv).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.rv)
                .setPadding(dp, 0, dp, 0)
            //设置间距
            holder.itemView.findViewById<RecyclerView>(R.id.rv)
                .addItemDecoration(LinearDecoration().setSizeDp(15f))
            holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter = GoodsAdapter1()
            return holder
        }

        /**
         * When the holder is rebound, the nested adapter's data is replaced with this column's
         * stored results. "More" opens the search screen for the column's code, or an empty string
         * when the code is null.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleColumn) {
            holder.itemView.findViewById<TextView>(R.id.tv).text = bean.name
            (holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter as GoodsAdapter1)
                .resetNotify(bean.datas)
            holder.itemView.findViewById<TextView>(R.id.btnMore).setMultipleClick {
                SearchHomeHaiBaoUI.start(context!!, bean.code ?: "")
            }
            super.onBindViewHolder(holder, bean)
        }
    }

}
