package com.shihang.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list loaded page by page. [showLoading] and [pullRefreshing] load page 1, and so does pulling
 * down at the top when refresh is enabled; scrolling to the end loads the next page when load-more
 * is enabled and the last [loadFinish] said there is more. The listener gets (isRefresh, page).
 * A text covers the list while loading, when it stays empty, and when its first page failed (a tap
 * loads again).
 */
class PullRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    @JvmField
    val swipeRecyclerView = SwipeRecyclerView(context)

    @JvmField
    var pullListener: ((isRefresh: Boolean, page: Int) -> Unit)? = null

    private val stateView = TextView(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var refreshEnable = true
    private var loadMoreEnable = true
    private var hasMore = false
    private var loading = false
    /** The last page loaded. */
    private var page = 1
    private var downY = 0f

    init {
        swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        addView(swipeRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        stateView.gravity = Gravity.CENTER
        stateView.visibility = GONE
        stateView.setOnClickListener { if (!loading) showLoading(true) }
        addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        swipeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreEnable && hasMore && !loading) {
                    pullRefreshing(false)
                }
            }
        })
    }

    fun getSwipeRecyclerView() = swipeRecyclerView

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        swipeRecyclerView.adapter = adapter
    }

    fun setPullEnable(refreshEnable: Boolean, loadMoreEnable: Boolean) {
        this.refreshEnable = refreshEnable
        this.loadMoreEnable = loadMoreEnable
    }

    fun setPullListener(listener: (isRefresh: Boolean, page: Int) -> Unit) {
        pullListener = listener
    }

    /** Shows the loading text; with isRefresh it also loads page 1. */
    fun showLoading(isRefresh: Boolean = true) {
        showState("加载中...")
        if (isRefresh) pullRefreshing(true)
    }

    /** Loads page 1 (isRefresh) or the page after the last one loaded. */
    fun pullRefreshing(isRefresh: Boolean) {
        loading = pullListener != null
        pullListener?.invoke(isRefresh, if (isRefresh) 1 else page + 1)
    }

    /** Ends a load; [result] false leaves the page count as it was. */
    fun loadFinish(isRefresh: Boolean, moreEnable: Boolean = false, result: Boolean = true) {
        loading = false
        hasMore = moreEnable
        if (result) page = if (isRefresh) 1 else page + 1
        if (rowCount() == 0) showState("暂无数据") else stateView.visibility = GONE
    }

    fun loadError(isRefresh: Boolean, message: String?, code: Int) {
        loading = false
        if (isRefresh && rowCount() == 0) showState((message ?: "加载失败") + "\n点击重试") else stateView.visibility = GONE
    }

    private fun rowCount() = swipeRecyclerView.adapter?.itemCount ?: 0

    private fun showState(text: String) {
        stateView.text = text
        stateView.visibility = VISIBLE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return refreshEnable && !loading && ev.actionMasked == MotionEvent.ACTION_MOVE &&
                ev.y - downY > touchSlop && !swipeRecyclerView.canScrollVertically(-1)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val pulled = ev.y - downY
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> swipeRecyclerView.translationY = maxOf(0f, pulled / 2)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                swipeRecyclerView.translationY = 0f
                if (ev.actionMasked == MotionEvent.ACTION_UP && refreshEnable && !loading && pulled > touchSlop * 6) pullRefreshing(true)
            }
        }
        return refreshEnable
    }
}
