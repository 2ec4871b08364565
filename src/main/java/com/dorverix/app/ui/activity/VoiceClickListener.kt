/*
 * Plays or stops a voice message in the chat list using one MediaPlayer stored on chatUI. Only
 * messages with contentType "3" and non-empty message text respond, and that text is used as the
 * audio data source. A click stops any audio already playing and restores the stop icon on the row
 * that was playing, then resets, prepares and starts this message and shows the playing icon.
 * chatUI's luyingId, luyingType and curIvXiaoGuo record the last clicked row so the next click can
 * find it again.
 */
package com.dorverix.app.ui.activity

import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.base.library.adapter.RecyclerHolder
import com.bumptech.glide.Glide
import com.dorverix.app.R
import com.dorverix.app.bean.MessageList

internal class VoiceClickListener(
    val adapter: ChatUI.Adapter1,
    val bean: MessageList,
    val holder: RecyclerHolder,
    val position: Int
) : (View) -> Unit {
    override fun invoke(it: View) {
        when (bean.contentType) {
            "3" -> {
                // An empty message gives no audio source, so the click is ignored.
                if (bean.message.toString().isEmpty()) return@invoke
                // The player is created on first use and then shared by every voice row.
                if (adapter.chatUI.mediaPlayer == null)
                    adapter.chatUI.mediaPlayer = MediaPlayer()
                if (adapter.chatUI.mediaPlayer!!.isPlaying) {
                    adapter.chatUI.mediaPlayer!!.stop()
                    // Rows are matched by bean.time, so clicking the row that is playing stops it
                    // and returns, leaving it stopped.
                    if (adapter.chatUI.luyingId == bean.time) {
                        // The saved view type chooses the icon: type 0 gets luyinstop_1, and any
                        // other type gets luyinstop.
                        when (adapter.chatUI.luyingType) {
                            0 -> Glide.with(adapter.chatUI)
                                .load(R.mipmap.luyinstop_1)
                                .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                            else -> Glide.with(adapter.chatUI)
                                .load(R.mipmap.luyinstop)
                                .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                        }
                        return@invoke
                    }
                    // A different row was playing, so its saved ImageView gets the stop icon that
                    // matches its own saved view type.
                    if (adapter.chatUI.curIvXiaoGuo != null) {
                        var imageId: Int = R.mipmap.luyinstop
                        when (adapter.chatUI.luyingType) {
                            0 -> imageId = R.mipmap.luyinstop_1
                        }
                        Glide.with(adapter.chatUI)
                            .load(imageId)
                            .into(adapter.chatUI.curIvXiaoGuo!!)
                    }
                }
                try {
                    // reset puts the player back into the idle state, which setDataSource needs
                    // before it can load a new source.
                    adapter.chatUI.mediaPlayer!!.reset()
                    adapter.chatUI.mediaPlayer!!.setDataSource(bean.message.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A bad source ends the click before luyingId and the other saved fields
                    // change, so they still point to the previous row.
                    return@invoke

                }
                try {
                    // Preparation runs synchronously; if it fails, the error is only logged and
                    // the code still goes on to start the player.
                    adapter.chatUI.mediaPlayer!!.prepare()
                    adapter.chatUI.mediaPlayer!!.duration
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The completion listener is replaced on every click, so only the most recently
                // clicked row gets its stop icon back when playback ends.
                adapter.chatUI.mediaPlayer!!
                    .setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(arg0: MediaPlayer) {
                            Log.e("录音", "播放结束")
                            when (adapter.getItemViewType(position)) {
                                0 -> Glide.with(adapter.chatUI)
                                    .load(R.mipmap.luyinstop_1)
                                    .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                                else -> Glide.with(adapter.chatUI)
                                    .load(R.mipmap.luyinstop)
                                    .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                            }
                        }
                    })
                // After stop, reset and prepare the player is normally idle, so this branch starts
                // playback and shows the playing icon: yuyin_1 for view type 0, otherwise yuyin.
                if (!adapter.chatUI.mediaPlayer!!.isPlaying) {
                    adapter.chatUI.mediaPlayer!!.start()
                    when (adapter.getItemViewType(position)) {
                        0 -> Glide.with(adapter.chatUI)
                            .load(R.mipmap.yuyin_1)
                            .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                        else -> Glide.with(adapter.chatUI)
                            .load(R.mipmap.yuyin)
                            .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                    }
                    Log.e("录音", "开始播放")
                } else {
                    // If the player still reports that it is playing, it is paused and rewound to
                    // 0, and the stop icon is shown instead.
                    adapter.chatUI.mediaPlayer!!.pause()
                    adapter.chatUI.mediaPlayer!!.seekTo(0)
                    when (adapter.getItemViewType(position)) {
                        0 -> Glide.with(adapter.chatUI)
                            .load(R.mipmap.luyinstop_1)
                            .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                        else -> Glide.with(adapter.chatUI)
                            .load(R.mipmap.luyinstop)
                            .into(holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo))
                    }
                    Log.e("录音", "暂停播放")
                }
                // Saved after playback starts so the next click can compare its time with this
                // message; a null time is stored as an empty string.
                adapter.chatUI.luyingId  = bean.time ?: ""
                // Used by the next click to pick this row's stop icon variant.
                adapter.chatUI.luyingType =  adapter.getItemViewType(position)
                // Kept so a later click on another row can reset this row's icon.
                adapter.chatUI.curIvXiaoGuo = holder.itemView.findViewById<ImageView>(R.id.ivXiaoGuo)
            }
        }
    }
}
