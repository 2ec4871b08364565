/*
 * Click handler that toggles playback of the recording at the screen's path, keeping a single
 * MediaPlayer on the ApplyJoinUI. It switches the ivXiaoGuo icon between the playing and stopped
 * images. A click while idle resets and prepares the player from the path, then starts it. A click
 * while playing pauses and rewinds to the start.
 */
package com.dorverix.app.ui.activity

import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dorverix.app.R

internal class PlayVoiceClick(
    val ui: ApplyJoinUI
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        // With an empty path there is nothing to play, so no player is created.
        if (ui.path.isEmpty()) {
            return
        }
        if (ui.mediaPlayer == null) {
            ui.mediaPlayer = MediaPlayer()
        }
        // The player is reset and prepared only when it is idle. A failure in setDataSource or
        // prepare returns before any listener or icon change.
        if (!ui.mediaPlayer!!.isPlaying) {
            try {
                ui.mediaPlayer!!.reset()
                ui.mediaPlayer!!.setDataSource(ui.path)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            try {
                ui.mediaPlayer!!.prepare()
                ui.mediaPlayer!!.duration
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        // This listener is replaced on every click. When playback ends it restores the stopped
        // icon.
        ui.mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer?) {
                Log.e("录音", "播放结束")
                Glide.with(ui)
                    .load(R.mipmap.luyinstop)
                    .into(ui.findViewById<ImageView>(R.id.ivXiaoGuo))
            }
        })

        if (!ui.mediaPlayer!!.isPlaying) {
            ui.mediaPlayer!!.start()
            Glide.with(ui)
                .load(R.mipmap.yuyin)
                .into(ui.findViewById<ImageView>(R.id.ivXiaoGuo))
            Log.e("录音", "开始播放")
        } else {
            ui.mediaPlayer!!.pause()
            ui.mediaPlayer!!.seekTo(0)
            Glide.with(ui)
                .load(R.mipmap.luyinstop)
                .into(ui.findViewById<ImageView>(R.id.ivXiaoGuo))
            Log.e("录音", "暂停播放")
        }
    }
}
