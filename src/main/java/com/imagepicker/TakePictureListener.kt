package com.imagepicker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.base.library.utils.FileUtils
import com.library.imagepicker.ImagePicker
import java.io.File

/**
 * Takes the photo (or video) into the app's photo cache, shared with the camera app through the
 * "<package>.provider" FileProvider.
 */
class TakePictureListener : ImagePicker.OnTakePictureListener {
    override fun takePicture(activity: Activity, video: Boolean): Pair<Intent, String> {
        val file = File(FileUtils.getSdCacheFilePath(FileUtils.PHOTO, "${System.currentTimeMillis()}.${if (video) "mp4" else "jpg"}"))
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", file)
        val intent = Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent to file.path
    }
}
