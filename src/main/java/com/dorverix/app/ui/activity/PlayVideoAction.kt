/*
 * Click handler that opens VideoActivity for one list item's video, using the holder's item view
 * for its context.
 */
package com.dorverix.app.ui.activity

import android.view.View

import com.base.library.adapter.RecyclerHolder
import com.library.imagepicker.activity.VideoActivity
import com.dorverix.app.bean.UserCard

internal class PlayVideoAction(
    private val holder: RecyclerHolder,
    val bean: UserCard.UserCardBean.VideoList
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        // A null URL or title is passed on as an empty string.
        VideoActivity.start(
            holder.itemView.context,
            bean.videoUrl ?: "",
            bean.videoTitle ?: ""
        )
    }
}
