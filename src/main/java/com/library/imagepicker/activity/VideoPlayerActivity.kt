package com.library.imagepicker.activity

import android.content.Context
import android.content.Intent
import android.widget.MediaController
import android.widget.VideoView
import com.library.imagepicker.R

/** Plays the video at the url (a web address or a file path) with playback controls. */
class VideoPlayerActivity : BaseActivity() {

    private val videoView get() = findViewById<VideoView>(R.id.imagePickerVideo)

    override fun bindLayout() = R.layout.imagepicker_video_player

    override fun initView() {
        videoView.setMediaController(MediaController(this))
    }

    override fun initListener() {
        videoView.setOnCompletionListener { videoView.seekTo(0) }
    }

    override fun getData() {
        videoView.setVideoPath(intent.getStringExtra("url"))
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.stopPlayback()
    }

    companion object {
        fun start(context: Context, url: String) =
            context.startActivity(Intent(context, VideoPlayerActivity::class.java).putExtra("url", url))
    }
}
