/*
 * Backs a search screen that lists article results in a pull-to-refresh list and shows past search
 * keywords as tappable chips. initViews attaches both presenters, builds the two lists, loads
 * history, registers on EventBus and only then sets isInit, so every public entry point does
 * nothing until it has run. search() stores the keyword in the SearchHomeFm handed over by setFm,
 * and getParams reads it back for every page request. Each result batch arriving in bindDataList
 * hides the loading state and history panel and reloads history.
 */
package com.dorverix.app.ui.fragment

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.fragment.BaseFm
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HistoryChangEvent
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.contract.SearchHistoryContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.dorverix.app.mvp.presenter.SearchHistoryPresenter
import com.dorverix.app.ui.activity.WenZhangDetailsUI
import com.shihang.pulltorefresh.PullRecyclerView

import kotlinx.android.synthetic.main.fm_search_wenzhang.view.*
import kotlinx.android.synthetic.main.item_home_wenzhang.view.*
import kotlinx.android.synthetic.main.item_search_history.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchWenZhangFm:BaseFm(),ListIndexArticlesContract.View, SearchHistoryContract.View {
    override fun getLayout(): Int = R.layout.fm_search_wenzhang
    // The root view, which the synthetic .view.* lookups below read; Fragment.getView() is nullable
    @get:JvmName("getView_2")
    private val view: View get() = requireView()
    private lateinit var adapter: GoodsAdapter
    private val mPresenter: ListIndexArticlesPresenter by lazy { ListIndexArticlesPresenter() }

    private lateinit var searchHomeFm: SearchHomeFm

    /**
     * Must be called before any request or onSelect, because searchHomeFm is lateinit and
     * getParams reads it; returns this so it can be chained.
     */
    fun setFm(fm: SearchHomeFm):SearchWenZhangFm{
        searchHomeFm=fm
        return this
    }

    /**
     * Returns null until initViews has finished, since the synthetic lookup needs the root view.
     */
    fun getlayoutLiShi():ConstraintLayout? = if (!isInit) {
        null
    } else {
        view.layoutLiShi
    }

    fun refresh(){
        if (!isInit) {
            return
        }
        // Clears both presenters' tasks, then asks for page 1 with isRefresh true, so bindDataList
        // replaces the list instead of appending.
        mPresenter.taskClear()
        searchHistoryPresenter.taskClear()
        mPresenter.loadDataList(true,1,
            getParams()
        )
    }
    fun refreshHistory(){
        if (!isInit) {
            return
        }
        searchHistoryPresenter.loadHistory(context!!)
    }

    private lateinit var loadingAnim: AnimationDrawable
    override fun initViews() {
        mPresenter.attachView(this)
        searchHistoryPresenter.attachView(this)
        val height = DisplayUtil.dp2px(10.0f)
        view.pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = GoodsAdapter()
        view.pullView.setAdapter(adapter)
        view.pullView.setPullEnable(true,true)
        // PullRecyclerView supplies isRefresh and the page number; params are rebuilt on each call
        // so a changed keyword takes effect on the next page.
        view.pullView.setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh,page
                ,getParams()
            )
        }
        // The cast throws if the ivLoading drawable is not an AnimationDrawable; search starts and
        // bindDataList stops this same instance.
        loadingAnim = view.ivLoading.drawable as AnimationDrawable

        // Consumes clicks so they don't reach the views underneath
        view.btnNotClick.setMultipleClick {  }

        view.rvHistory.layoutManager= FlexboxLayoutManager(context)
        view.rvHistory.addItemDecoration(GridDecoration().setSizeDp(5.0f,5.0f))
        historyAdapter= HistoryAdapter()
        view.rvHistory.adapter=historyAdapter

        view.btnClear.setMultipleClick {
            showClearDialog()
        }
        searchHistoryPresenter.loadHistory(context!!)
        EventBus.getDefault().register(this)
        // Set last, so the guarded methods and the EventBus handler stay inert until both adapters
        // and presenters are ready.
        isInit=true

    }
    private var isInit=false
    /**
     * Built fresh from the current keyword, e.g. key "abc" gives
     * {"keyword":"abc","code":"001006002"}.
     */
    fun getParams(): JsonObject {
        val jsonArray= JsonObject()
        jsonArray.addProperty("keyword",searchHomeFm.key)
        jsonArray.addProperty("code","001006002")
        return jsonArray
    }

    override fun getPullView(): PullRecyclerView {
        return view.pullView
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) {
            return
        }
            // Shows the list's loading state only for a keyword of at least two characters while
            // getIsShow() is false; with key "a" nothing happens, with "ab" loading is shown.
            if (searchHomeFm.key.isNotEmpty() && searchHomeFm.key.length>1 && !searchHomeFm.getIsShow()) {
                mPresenter.taskClear()
                view.pullView.showLoading(true)
            }

    }



    override fun bindDataList(
        isRefresh: Boolean,
        data: MutableList<ListIndexArticles>?
    ) {
        // Exceptions here are swallowed, so the history reload below still runs.
        try {
            view.ivLoading.visibility= View.INVISIBLE
            loadingAnim.stop()
            view.layoutLiShi.visibility= View.GONE
            // A refresh replaces the rows; a later page appends to them.
            if (isRefresh) {
                adapter.resetNotify(data)
            } else {
                adapter.addNotify(data)
            }
        }catch (e: Exception) {
        }
        // History is reloaded after every result batch, refresh or not.
        searchHistoryPresenter.loadHistory(context!!)
    }


    /**
     * Rows for result articles; each row opens the details screen for the bean bound to it.
     */
    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val  holder2 =
                RecyclerHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_home_wenzhang,
                        parent,
                        false
                    )
                )
            return  holder2
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: ListIndexArticles
        ) {
            holder.itemView.setMultipleClick {
                WenZhangDetailsUI.start(context!!,bean)
            }
            GlideApp.with(holder.itemView.context).loadDefault(bean.photo,holder.itemView.ivContent)
            holder.itemView.tvContent.text=bean.title
            // The read count is shown after a fixed text prefix.
            holder.itemView.tvNum.text="引流"+bean.readNum
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * Created lazily on first use, which is the attachView call in initViews.
     */
    private val searchHistoryPresenter: SearchHistoryPresenter by lazy { SearchHistoryPresenter() }
    private lateinit var historyAdapter: HistoryAdapter


    /**
     * Replaces all history chips, then hides the loading dialog whether or not the reset threw.
     */
    override fun bindHistory(history: MutableList<String>?) {
        try {
            historyAdapter.resetNotify(history)
        }catch (e: Exception) {

        }
        dismissLoading()

    }

    /**
     * Returns false and shows a toast for null or empty input; otherwise it starts the loading
     * animation and stores the keyword, but requests no data itself, so the caller decides what
     * happens when true is returned.
     */
    fun search(keyword:String?):Boolean{
        if (keyword.isNullOrEmpty()) {
            showToast(context,"请输入搜索关键字")
            return false
        }

        view.ivLoading.visibility=View.VISIBLE
        loadingAnim.start()
        searchHomeFm.key=keyword

        return true

    }

    private fun showClearDialog(){
       // History is cleared only when the dialog's confirm button is pressed.
       MessageDialog(context!!).setMessage("是否要清除历史记录?").setConfirmClick(View.OnClickListener {
           searchHistoryPresenter.clearHistory(context!!)
       }).show()
    }

    /**
     * Chips for past keywords, laid out by the FlexboxLayoutManager set in initViews.
     */
    inner class HistoryAdapter: BaseRecyclerAdapter<String>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val holder= RecyclerHolder(
                LayoutInflater.from(context!!).inflate(
                    R.layout.item_search_history,
                    parent,
                    false
                )
            )
            // History holders are never recycled, so each chip keeps its own view.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: String
        ) {
            holder.itemView.tvHistory.text=bean
            holder.itemView.setMultipleClick {
                // Tapping a chip runs the same check and keyword update as a typed search.
                search(bean)

            }
        }
    }

    /**
     * Events that arrive before initViews has run are ignored; after that, pending history tasks
     * are cleared and history is loaded again.
     */
    @Subscribe
    fun historyChangEvent(event: HistoryChangEvent) {
        if (!isInit) {
            return
        }
        searchHistoryPresenter.taskClear()
        searchHistoryPresenter.loadHistory(context!!)
    }

    override fun onDestroy() {
        // Pairs with the register call in initViews, so the fragment stops receiving history
        // events once it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
