/*
 * Shows an image full screen in a dialog that closes when the image is tapped.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 查看大图：全屏显示聊天中的图片，点击关闭
 */
object ShowBigImage {
    fun showProductImage(activity: Activity, url: String, contentType: String) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val iv = ImageView(activity)
        iv.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(iv)
        // Glide.with(activity) cancels the load if the activity is destroyed first.
        Glide.with(activity).load(url).into(iv)
        dialog.show()
    }
}
