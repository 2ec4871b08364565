package com.base.library.config.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.utils.DisplayUtil

/**
 * Gaps between the cells of a vertical grid, columns kept equally wide, plus an outer border.
 */
class GridDecoration : RecyclerView.ItemDecoration() {
    private var horizontal = 0
    private var vertical = 0
    private val border = Rect()

    fun setSizeDp(horizontalDp: Float, verticalDp: Float): GridDecoration = apply {
        horizontal = DisplayUtil.dp2px(horizontalDp)
        vertical = DisplayUtil.dp2px(verticalDp)
    }

    fun setBorder(left: Float, top: Float, right: Float, bottom: Float): GridDecoration = apply {
        border.set(DisplayUtil.dp2px(left), DisplayUtil.dp2px(top), DisplayUtil.dp2px(right), DisplayUtil.dp2px(bottom))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val manager = parent.layoutManager as? GridLayoutManager ?: return
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = manager.spanCount
        val lookup = manager.spanSizeLookup
        val column = lookup.getSpanIndex(position, spanCount)
        val row = lookup.getSpanGroupIndex(position, spanCount)
        val lastRow = lookup.getSpanGroupIndex(state.itemCount - 1, spanCount)
        // every cell gets the same left + right share, so the columns stay equally wide
        val share = (border.left + border.right + (spanCount - 1) * horizontal) / spanCount
        val left = border.left + column * (horizontal - share)
        outRect.set(left, if (row == 0) border.top else vertical, share - left, if (row == lastRow) border.bottom else 0)
    }
}
