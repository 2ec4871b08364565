/*
 * Handles a click on a history row by rerunning the fragment's search with the stored history
 * string as the query.
 */
package com.dorverix.app.ui.fragment

import android.view.View

/**
 * 点击某个历史记录，然后去搜索相关的客源
 */
private class LeadHistorySearchClick(
    private val adapter: SearchKeYuanFm.HistoryAdapter,
    private val bean: String
) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        adapter.fragment.search(bean)
    }
}
