package com.library.imagepicker.utils

import android.widget.ImageView

/** Draws a picked file into a view. */
interface ImageLoader {
    fun loadImage(imageView: ImageView, imagePath: String)
}
