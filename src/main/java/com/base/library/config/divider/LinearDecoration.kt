package com.base.library.config.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.utils.DisplayUtil

/**
 * Space of [size] px between the items of a linear list, plus an outer border: the side borders
 * on every item, the leading one before the first item and the trailing one after the last.
 */
class LinearDecoration : RecyclerView.ItemDecoration() {
    private var size = 0
    private val border = Rect()

    fun setSize(px: Int): LinearDecoration = apply { size = px }

    fun setSizeDp(dp: Float): LinearDecoration = setSize(DisplayUtil.dp2px(dp))

    fun setBorder(px: Int): LinearDecoration = setBorder(px, px, px, px)

    fun setBorder(left: Int, top: Int, right: Int, bottom: Int): LinearDecoration = apply { border.set(left, top, right, bottom) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val first = position == 0
        val last = position == state.itemCount - 1
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) {
            outRect.set(if (first) border.left else 0, border.top, if (last) border.right else size, border.bottom)
        } else {
            outRect.set(border.left, if (first) border.top else 0, border.right, if (last) border.bottom else size)
        }
    }
}
