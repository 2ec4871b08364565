/*
 * Click handler that asks the adapter's screen to delete one video, sending the screen's company
 * id and the bean's video id.
 */
package com.dorverix.app.ui.activity

import android.view.View

import com.google.gson.JsonObject
import com.dorverix.app.bean.UserCard

internal class DeleteVideoAction(
    private val adapter: ApplyJoinUI.Adapter,
    private val bean: UserCard.UserCardBean.VideoList
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        // Clears focus from whichever view holds it before the request is sent.
        adapter.ui.currentFocus?.clearFocus()
        val params = JsonObject()
        params.addProperty("cpmpanyId", adapter.ui.companyId)
        params.addProperty("videoId", bean.videoId)
        adapter.ui.delVideoPresenter.delVideo(params)
    }
}
