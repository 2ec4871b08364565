/*
 * Shows selected image or video paths as rounded thumbnails, each with a delete button, up to
 * maxSize rows. Video rows show a play icon and open a player when tapped; image rows open a
 * preview of the whole list at the tapped position. Paths listed in remotePaths are treated as
 * remote: deleting one also drops it from remotePaths, getLocalPath returns every other path, and
 * getRemotePath joins the remote ones into one string. resetNotify records whether the first path
 * is a video before handing the list to the base adapter.
 */
package com.dorverix.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.utils.FileUtils
import com.glide.GlideApp
import com.glide.loadRound
import com.dorverix.app.R
import com.dorverix.app.ui.activity.PreviewUI
import com.library.imagepicker.activity.VideoActivity
import kotlin.math.min

/**
 * 发布图片，视频
 *
 * @param addClick 添加图片回调
 */
class PostGalleryAdapter(val maxSize: Int = 3, val addClick: () -> Unit) : BaseRecyclerAdapter<String>() {

    /**
     * True only after resetNotify received a non-empty list whose first path is a video file;
     * callers can read it but not set it.
     */
    var isVideoType:Boolean = false
        private set

    private val imageType = 1
    private val videoType = 2

    private val addType = 0

    override fun resetNotify(resetBeans: List<String>?) {
        // Only the first path decides; a null or empty list gives false.
        isVideoType = if (!resetBeans.isNullOrEmpty()) FileUtils.isVideoFile(resetBeans[0]) else false
        super.resetNotify(resetBeans)
    }

    /**
     * A path counts as remote when it equals one of these entries; null means no path is remote.
     */
    var remotePaths: MutableList<String>? = null


    override fun getItemCount(): Int {
        // Caps the visible rows, so five paths with maxSize 3 show three rows and the other two
        // stay in the data.
        return min( super.getItemCount(),maxSize)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // A null item is tested as an empty string.
            FileUtils.isVideoFile(getItem(position) ?: "") -> videoType
            else -> imageType
        }
    }

    /**
     * Both branches inflate the same layout; the play button ends up visible only for videoType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return when (viewType) {
            videoType -> {
                RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_tupian, parent, false).apply {
                    findViewById<ImageView>(R.id.btnPlayer).visibility = View.GONE
                    if (viewType == videoType) {
                        findViewById<ImageView>(R.id.btnPlayer).visibility = View.VISIBLE
                    }
                })
            }
            else -> RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_tupian, parent, false).apply {
                findViewById<ImageView>(R.id.btnPlayer).visibility = View.GONE
                if (viewType == videoType) {
                    findViewById<ImageView>(R.id.btnPlayer).visibility = View.VISIBLE
                }
            })
        }
    }


    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (getItemViewType(position) == addType) {
            // do nothing
        } else {
            val item = getItem(position)!!
            //加载图片
            GlideApp.with(holder.itemView)
                .loadRound(item, holder.itemView.findViewById<ImageView>(R.id.ivImage))

            holder.itemView.findViewById<ImageView>(R.id.btnDel).setMultipleClick {
                // The position is read when the click happens because earlier removals shift rows;
                // a negative value means the row is no longer bound, so the click does nothing.
                val pos = holder.adapterPosition
                if (pos < 0) return@setMultipleClick
                // Dropping the path from remotePaths keeps it out of getRemotePath.
                if (isRemotePath(item)) {
                    remotePaths?.remove(item)
                }
                removeAnim(pos)
            }

            when (getItemViewType(position)) {
                videoType -> holder.itemView.setMultipleClick {
                    VideoActivity.start(holder.itemView.context, item, item)
                }
                imageType -> holder.itemView.setMultipleClick {
                    // Passes the full data list and the row's current position so the preview
                    // opens on the tapped image.
                    PreviewUI.start(holder.itemView.context, datas ?: ArrayList<String>(), holder.adapterPosition)
                }
            }
        }
    }

    //获取本地路径
    fun getLocalPath(): MutableList<String>?{
        // Returns null when the adapter holds no data.
        return datas?.filter { !isRemotePath(it) }?.toMutableList()
    }

    //获取远程路径
    fun getRemotePath(): String{
        // Each entry gets a leading comma, so ["a","b"] gives ",a,b"; a null list gives an empty
        // string.
        return remotePaths?.fold("") { acc, remotePath -> acc+",$remotePath" } ?: ""
    }

    /**
     * Compares by string equality, scanning the list in order.
     */
    private fun isRemotePath(item: String): Boolean {
        remotePaths?.forEach {
            if (item == it) {
                return true
            }
        }
        return false
    }


}
