/*
 * Full-screen video player screen: start packs a url and an optional title into the Intent,
 * initView reads them back, and initListener builds the controller and starts playback.
 * initListener relies on videoUrl and title already holding these values. The lifecycle callbacks
 * pause, resume and release the same VideoView, and back presses go to the player first.
 */
package com.library.imagepicker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.library.imagepicker.R

class VideoActivity : BaseActivity() {

    private var videoUrl = ""
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is in place before anything the base onCreate
        // does.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState)
    }

    override fun bindLayout(): Int {
        return R.layout.ui_video_play
    }

    override fun initView() {
        videoUrl = intent.getStringExtra("url").orEmpty()
        // A missing title falls back to the url; initListener spots this case by comparing the two
        // strings.
        title = intent.getStringExtra("title") ?: videoUrl
    }

    override fun getData() {
    }

    override fun initListener() {
        val controller = StandardVideoController(this)
        // When no separate title was given, show the file name from the url
        if (videoUrl == title) {
            // For example, dir/clip.mp4 becomes clip.mp4; with no slash, lastIndexOf gives -1, so
            // the whole string is kept. A title that was passed in equal to the url is trimmed the
            // same way.
            title = title.substring(title.lastIndexOf("/") + 1, title.length)
        }
        controller.addDefaultControlComponent(title, false)
        findViewById<VideoView>(R.id.player).apply {
            setVideoController(controller)
            setUrl(videoUrl)
            setScreenScaleType(0)
            start()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.player).pause();
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.player).resume();
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.player).release();
    }

    override fun onBackPressed() {
        // The player gets the press first; the activity handles it only when the player returns
        // false.
        if (!findViewById<VideoView>(R.id.player).onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        // 跳转页面
        fun start(context: Context, url: String, title: String? = null) {
            // A null title is stored as a null extra, so initView falls back to the url.
            val starter = Intent(context, VideoActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
            context.startActivity(starter)
        }
    }
}
