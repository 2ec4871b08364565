/*
 * Adapter for a RecyclerView that picks media for a post. Each item is a file path, and while the
 * list is below maxSize one extra trailing "add" cell calls addClick. If the first path is a
 * video, the list shows only that one item. remotePaths holds paths that are already uploaded.
 * getLocalPath and getRemotePath split the data into files still to upload and a joined string of
 * remote ones. The delete button removes a path from both remotePaths and the list.
 */
package com.dorverix.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.FileUtils
import com.glide.GlideApp
import com.glide.loadRound
import com.dorverix.app.R
import com.dorverix.app.ui.activity.PreviewUI
import com.library.imagepicker.activity.VideoPlayerActivity

class GenJingPostGalleryAdapter(val maxSize: Int = 3, val addClick: () -> Unit) :
    BaseRecyclerAdapter<String>() {
    private val imageType = 1
    private val videoType = 2
    private var addType = 0
    var isVideoType = false
        private set

    var remotePaths: MutableList<String>? = null

    override fun resetNotify(resetBeans: List<String>?) {
        // Only the first path decides video mode, and an empty or null list turns it off.
        isVideoType = if (resetBeans != null && resetBeans.isNotEmpty()) FileUtils.isVideoFile(resetBeans[0]) else false
        super.resetNotify(resetBeans)
    }

    override fun getItemCount(): Int {
        // With maxSize 3: two images give min(3,3)=3 rows, the last being the add cell; three
        // images give min(4,3)=3, so no add cell; video mode always gives 1.
        return if (isVideoType) 1 else (super.getItemCount() + 1).coerceAtMost(maxSize)
    }

    override fun getItemViewType(position: Int): Int {
        // The position just past the data is the add cell. When the list is full, getItemCount
        // never reaches that position, so no add cell appears.
        return if (position == super.getItemCount()) {
            addType
        } else {
            val bean = getItem(position)
            if (FileUtils.isVideoFile(bean ?: "")) videoType else imageType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_gallery_local, parent, false
        )
        // The play icon is hidden by default and shown only when the view type is video.
        view.findViewById<ImageView>(R.id.btnPlayer).visibility = View.GONE
        if (viewType == addType) {
            view.findViewById<ImageView>(R.id.ivImage).setImageResource(R.mipmap.ic_genjing_add)
            val imageView = view.findViewById<ImageView>(R.id.btnDel)
            imageView.visibility = View.GONE
            view.setOnClickListener {
                addClick()
            }
        } else if (viewType == videoType) {
            view.findViewById<ImageView>(R.id.btnPlayer).visibility = View.VISIBLE
        }
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // The add cell has no backing item, and calling getItem for it would read past the data.
        if (getItemViewType(position) == addType) return

        val bean = getItem(position)!!
        GlideApp.with(holder.itemView).loadRound(
            bean, holder.itemView.findViewById(
                R.id.ivImage
            )
        )
        holder.itemView.findViewById<ImageView>(R.id.btnDel).setMultipleClick {
            // adapterPosition is read at click time because earlier removals shift rows. It is
            // negative once the holder is detached, and in that case the click is ignored.
            val pos = holder.adapterPosition
            if (pos < 0) return@setMultipleClick
            if (isRemotePath(bean)) {
                remotePaths?.remove(bean)
            }
            removeAnim(pos)
        }

        when (getItemViewType(position)) {
            videoType -> {
                holder.itemView.setMultipleClick {
                    VideoPlayerActivity.start(holder.itemView.context, bean)
                }
            }

            imageType -> {
                holder.itemView.setMultipleClick {
                    // The preview gets the whole data list, opened at the row's current position.
                    PreviewUI.start(holder.itemView.context, datas ?: ArrayList(), holder.adapterPosition)
                }
            }
        }
    }

    /**
     * 获取要上传的文件
     */
    fun getLocalPath(): MutableList<String>? {
        return datas?.filter { !isRemotePath(it) }?.toMutableList()
    }

    /**
     * 获取不要上传的文件
     */
    fun getRemotePath(): String {
        var filePath = ""
        // For remotePaths ["a","b"] this builds ",a,b", with a leading comma. A null or empty list
        // gives an empty string.
        remotePaths?.forEach { filePath = "$filePath,$it" }
        return filePath
    }

    private fun isRemotePath(path: String): Boolean {
        // The match uses string equality in a linear scan, so a local path identical to a remote
        // one also counts as remote.
        remotePaths?.forEach {
            if (path == it) return true
        }
        return false
    }
}
