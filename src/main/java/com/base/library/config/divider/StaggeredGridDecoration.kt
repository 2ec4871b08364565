package com.base.library.config.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.base.library.utils.DisplayUtil

/**
 * Gaps between the cells of a vertical staggered grid, columns kept equally wide.
 */
class StaggeredGridDecoration : RecyclerView.ItemDecoration() {
    private var horizontal = 0
    private var vertical = 0

    fun setSizeDp(horizontalDp: Float, verticalDp: Float): StaggeredGridDecoration = apply {
        horizontal = DisplayUtil.dp2px(horizontalDp)
        vertical = DisplayUtil.dp2px(verticalDp)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? StaggeredGridLayoutManager ?: return
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val position = parent.getChildAdapterPosition(view)
        val spanCount = manager.spanCount
        val column = if (params.isFullSpan) 0 else params.spanIndex
        val share = (spanCount - 1) * horizontal / spanCount
        val left = column * (horizontal - share)
        outRect.set(left, if (position in 0 until spanCount) 0 else vertical, if (params.isFullSpan) 0 else share - left, 0)
    }
}
