package com.library.imagepicker.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.library.imagepicker.ImagePicker
import java.io.File

/**
 * Opens the system's content picker for the [ImagePicker] settings (with the capture intent of its
 * take-picture listener beside it when the camera is shown) and answers the chosen files' paths;
 * picked content is copied into the cache first. Nothing chosen answers RESULT_CANCELED.
 */
class ImagePickerActivity : Activity() {

    private val picker = ImagePicker.getInstance()
    private var cameraPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraPath = savedInstanceState?.getString("cameraPath")
        if (savedInstanceState != null) return
        val video = picker.pickerType.startsWith("video")
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (picker.singleType) picker.pickerType else "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.maxCount > 1 && !(if (video) picker.videoSingleEnable else picker.imageSingleEnable))
        if (!picker.singleType) pick.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        val chooser = Intent.createChooser(pick, picker.title)
        if (picker.camera) picker.takePictureListener?.takePicture(this, video)?.let {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(it.first))
            cameraPath = it.second
        }
        startActivityForResult(chooser, 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("cameraPath", cameraPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val clip = data?.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        val picked = if (uris.isNotEmpty()) uris.mapIndexed { i, uri -> toPath(uri, i) }
            else listOfNotNull(cameraPath?.takeIf { File(it).length() > 0 })
        if (resultCode != RESULT_OK || picked.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            val items = ArrayList((picker.imagePaths.orEmpty() + picked).distinct().takeLast(picker.maxCount))
            setResult(RESULT_OK, Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_ITEMS, items))
        }
        finish()
    }

    /** A file uri's path, or the path of a cache copy of the content (named with the uri's extension, else the type's). */
    private fun toPath(uri: Uri, index: Int): String {
        if (uri.scheme == "file") return uri.path!!
        val ext = uri.lastPathSegment.orEmpty().substringAfterLast('.', "")
            .ifEmpty { if (picker.pickerType.startsWith("video")) "mp4" else "jpg" }
        val file = File(File(cacheDir, "picker").apply { mkdirs() }, "${System.currentTimeMillis()}_$index.$ext")
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
