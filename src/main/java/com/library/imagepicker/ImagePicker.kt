package com.library.imagepicker

import android.app.Activity
import android.content.Intent
import com.library.imagepicker.activity.ImagePickerActivity
import com.library.imagepicker.utils.ImageLoader

/**
 * Settings of the next pick; [start] opens the picker, whose result holds the chosen paths under
 * [EXTRA_SELECT_ITEMS]: the paths given by [setImagePaths] followed by the new ones, at most
 * maxCount (the newest kept).
 */
class ImagePicker private constructor() {

    /** Makes the capture intent offered beside the gallery, with the path it writes to. */
    interface OnTakePictureListener {
        fun takePicture(activity: Activity, video: Boolean): Pair<Intent, String>
    }

    @JvmField var title = ""
    @JvmField var camera = false
    @JvmField var pickerType = "image/*"
    @JvmField var imageSingleEnable = false
    @JvmField var videoSingleEnable = false
    @JvmField var singleType = true
    @JvmField var maxCount = 1
    @JvmField var imagePaths: ArrayList<String>? = null
    @JvmField var imageLoader: ImageLoader? = null
    @JvmField var takePictureListener: OnTakePictureListener? = null

    fun setTitle(title: String) = apply { this.title = title }
    fun showCamera(showCamera: Boolean) = apply { camera = showCamera }
    /** The MIME type to pick: images or videos. */
    fun setPickerType(type: String) = apply { pickerType = type }
    /** True: one image at a time. */
    fun setImageSingleEnable(single: Boolean) = apply { imageSingleEnable = single }
    /** True: one video at a time. */
    fun setVideoSingleEnable(single: Boolean) = apply { videoSingleEnable = single }
    /** True: only the picker type is offered; false: images and videos together. */
    fun setSingleType(singleType: Boolean) = apply { this.singleType = singleType }
    fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }
    fun setImagePaths(paths: ArrayList<String>?) = apply { imagePaths = paths }
    fun setImageLoader(loader: ImageLoader) = apply { imageLoader = loader }
    fun setOnTakePictureListener(listener: OnTakePictureListener) = apply { takePictureListener = listener }

    fun start(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(Intent(activity, ImagePickerActivity::class.java), requestCode)

    companion object {
        const val EXTRA_SELECT_ITEMS = "selectItems"
        private val picker = ImagePicker()

        @JvmStatic
        fun getInstance() = picker
    }
}
