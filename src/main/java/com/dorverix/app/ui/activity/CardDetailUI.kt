/*
 * Plays one video from a user's card. onCreate sends the company and card ids to the presenter.
 * The success callback picks the video whose id matches the third extra, then sets its title and
 * starts playback. The video stops when the screen is destroyed.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.MediaController
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.bean.UserCard
import com.dorverix.app.mvp.contract.GetUserCardContract
import com.dorverix.app.mvp.presenter.GetUserCardPresenter
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.ui_card_detail.*

/**
 * 名片视频：读取名片后播放其中 videoId 对应的视频
 */
class CardDetailUI : FullUI(), GetUserCardContract.View {

    companion object {
        /**
         * The three ids travel as extras "ID", "ID1" and "ID2", which onCreate and
         * getUserCardSuccess read back.
         */
        fun start(context: Context, companyId: String, cardId: String, videoId: String) {
            val intent = Intent(context, CardDetailUI::class.java)
            intent.putExtra("ID", companyId)
            intent.putExtra("ID1", cardId)
            intent.putExtra("ID2", videoId)
            context.startActivity(intent)
        }
    }

    private val mPresenter: GetUserCardPresenter by lazy { GetUserCardPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_card_detail)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        back.setMultipleClick { finish() }
        videoView.setMediaController(MediaController(this))
        // The view must be attached before getUserCard so that the result can reach
        // getUserCardSuccess.
        mPresenter.attachView(this)
        val params = JsonObject()
        params.addProperty("cpmpanyId", intent.getStringExtra("ID"))
        params.addProperty("cardId", intent.getStringExtra("ID1"))
        mPresenter.getUserCard(params)
    }

    override fun getUserCardSuccess(data: UserCard) {
        // If the list is missing or no video has the id from "ID2", it returns with the title
        // empty and nothing playing.
        val video = data.data?.videoList?.find { it.videoId == intent.getStringExtra("ID2") } ?: return
        tvTitle.text = video.videoTitle
        videoView.setVideoPath(video.videoUrl)
        videoView.start()
    }

    override fun onDestroy() {
        // Playback is stopped before the base class tears down the activity.
        videoView.stopPlayback()
        super.onDestroy()
    }
}
