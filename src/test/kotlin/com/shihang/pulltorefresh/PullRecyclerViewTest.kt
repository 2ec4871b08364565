/*
 * Drives a PullRecyclerView directly, with an adapter whose row count the test sets by hand, and
 * records each (isRefresh, page) pair the pull listener receives. After each call that ends a
 * load, the test asks for another load and checks which page is requested.
 */
package com.shihang.pulltorefresh

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Paging: a refresh asks for page 1, the next page follows the last one loaded; an empty list says so. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PullRecyclerViewTest {

    /**
     * The item count is a plain mutable field and rows are empty Views, so the test decides how
     * many rows exist before each loadFinish.
     */
    private class Rows(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    @Test
    fun pagesFollowLoadFinish() {
        val view = PullRecyclerView(RuntimeEnvironment.getApplication())
        val rows = Rows(0)
        val calls = ArrayList<Pair<Boolean, Int>>()
        view.setAdapter(rows)
        view.setPullListener { isRefresh, page -> calls.add(isRefresh to page) }

        view.showLoading(true)
        rows.count = 10
        view.loadFinish(true, true)
        view.pullRefreshing(false)
        view.loadError(false, "timeout", -1)
        view.pullRefreshing(false)
        view.loadFinish(false, true)
        view.pullRefreshing(false)
        // Trace: showLoading(true) asks for page 1. After page 1 finishes, a load-more asks for
        // page 2. loadError does not advance the page, so the retry asks for page 2 again. Once
        // that succeeds, the next load-more asks for page 3.
        assertEquals(listOf(true to 1, false to 2, false to 2, false to 3), calls)

        rows.count = 0
        view.pullRefreshing(true)
        view.loadFinish(true)
        assertEquals(true to 1, calls.last())
        // Child 1 of the view is the state text. After a refresh that leaves zero rows, it is
        // visible and shows the empty-data message.
        val state = view.getChildAt(1) as android.widget.TextView
        assertEquals(View.VISIBLE, state.visibility)
        assertEquals("暂无数据", state.text.toString())
    }
}
