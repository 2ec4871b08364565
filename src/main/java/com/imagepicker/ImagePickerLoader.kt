package com.imagepicker

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.library.imagepicker.utils.ImageLoader

/** The picker's image loader, drawing with Glide. */
class ImagePickerLoader : ImageLoader {
    override fun loadImage(imageView: ImageView, imagePath: String) {
        Glide.with(imageView).load(imagePath).into(imageView)
    }
}
