/*
 * Adds Glide request shortcuts that load a path with a crop shape and a placeholder drawable,
 * either returning the request or putting it straight into an ImageView. Each ImageView variant
 * builds its request through a returning variant and then calls into. The avatar helpers only
 * delegate to the circle and rounded loaders, swapping in their own placeholders.
 */
package com.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.base.library.R
import com.base.library.utils.DisplayUtil
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

fun GlideRequests.loadDefault(path: String?, imageView: ImageView, @DrawableRes placeImage: Int = R.drawable.default_image) {
    loadDefault(path, placeImage).into(imageView)
}

/**
 * The returned request can still be changed before into is called, which is how loadRound adds its
 * own transformation on top.
 */
fun GlideRequests.loadDefault(path: String?, @DrawableRes placeImage: Int = R.drawable.default_image):GlideRequest<Drawable> {
    return this.load(path)
            .centerCrop()
            .placeholder(placeImage)
}

fun GlideRequests.loadCircle(path: String?, imageView: ImageView, @DrawableRes placeImage: Int = R.drawable.default_image_circle) {
    loadCircle(path, placeImage).into(imageView)
}

fun GlideRequests.loadCircle(path: String?, @DrawableRes placeImage: Int = R.drawable.default_image_circle):GlideRequest<Drawable> {
    return this.load(path)
            .circleCrop()
            .placeholder(placeImage)
}

/**
 * The corner radius is given in dp and turned into pixels by DisplayUtil.dp2px, so the default 5
 * dp scales with screen density. CenterCrop comes before RoundedCorners so the image is cropped
 * first and the corners are then cut on the cropped result.
 */
fun GlideRequests.loadRound(path: String?, imageView: ImageView, dp: Float = 5f, @DrawableRes resourceId: Int = R.drawable.default_image_round) {
    loadDefault(path,resourceId).transform(CenterCrop(), RoundedCorners(DisplayUtil.dp2px(dp))).into(imageView)
}

/**
 * Same as loadCircle, only with the avatar placeholder as its default.
 */
fun GlideRequests.loadAvatar(path: String?, imageView: ImageView, @DrawableRes placeImage: Int = R.mipmap.ic_avatar) {
    loadCircle(path, imageView, placeImage)
}

fun GlideRequests.loadSquareAvatar(path: String?, imageView: ImageView, dp: Float = 5f, @DrawableRes placeImage: Int = R.mipmap.ic_square_avatar) {
    loadRound(path, imageView, dp, placeImage)
}
