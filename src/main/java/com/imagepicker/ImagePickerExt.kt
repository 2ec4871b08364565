package com.imagepicker

import android.app.Activity
import com.library.imagepicker.ImagePicker

/**
 * Opens the picker for up to [maxCount] files of the MIME [type] (images or videos), with the camera;
 * [selected] are the paths picked before. The paths come back under "selectItems".
 */
fun Activity.showImagePicker(requestCode: Int, maxCount: Int, selected: List<String>? = null, type: String = "image/*") {
    ImagePicker.getInstance()
        .setTitle(if (type.startsWith("video")) "视频" else "图库")
        .showCamera(true)
        .setPickerType(type)
        .setSingleType(true)
        .setMaxCount(maxCount)
        .setImagePaths(selected?.let { ArrayList(it) })
        .setImageLoader(ImagePickerLoader())
        .setOnTakePictureListener(TakePictureListener())
        .start(this, requestCode)
}

@JvmName("showImagePickerFor")
fun showImagePicker(activity: Activity, requestCode: Int, maxCount: Int, selected: List<String>? = null, type: String = "image/*") =
    activity.showImagePicker(requestCode, maxCount, selected, type)
