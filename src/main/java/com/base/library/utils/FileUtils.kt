/*
 * Resolves named folders under one storage root and creates each folder on first use; all path
 * helpers go through getSdCache, so each call may create the folder. Also sorts paths by file
 * extension and deletes folder trees depth first.
 */
package com.base.library.utils

import android.os.Environment
import com.youmi.BaseApplication
import java.io.File

/**
 * Folders under the app's own storage (external files when mounted, else internal files).
 */
object FileUtils {
    /**
     * Folder names passed as dir to getSdCache and its path variants.
     */
    const val PHOTO = "photo"
    const val temp = "temp"
    const val LQR_AUDIO = "audio"
    const val downLoads = "downloads"
    const val androidExcel = "excel"

    /**
     * Lower-case extensions, compared with the result of ext.
     */
    private val videoExt = listOf("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v", "webm", "ts")
    private val imageExt = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

    @JvmStatic
    fun hasSdCard(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * The folder [dir], created when missing.
     */
    @JvmStatic
    fun getSdCache(dir: String): File {
        val app = BaseApplication.getInstance()
        // getExternalFilesDir may return null even when storage reports mounted, so the elvis
        // falls back to filesDir.
        val root = (if (hasSdCard()) app.getExternalFilesDir(null) else null) ?: app.filesDir
        // A failed mkdirs is not reported; the File is returned either way.
        return File(root, dir).apply { if (!exists()) mkdirs() }
    }

    @JvmStatic
    fun getSdCachePath(dir: String): String = getSdCache(dir).path

    @JvmStatic
    fun getSdCacheFilePath(dir: String, fileName: String): String = File(getSdCache(dir), fileName).path

    /**
     * Drops any query, then takes the text after the last dot in lower case; "clip.MP4?t=1" gives
     * "mp4", and a name with no dot gives "".
     */
    private fun ext(path: String) = path.substringBefore('?').substringAfterLast('.', "").lowercase()

    @JvmStatic
    fun isVideoFile(path: String): Boolean = ext(path) in videoExt

    @JvmStatic
    fun isImageFile(path: String): Boolean = ext(path) in imageExt

    /**
     * Deletes [path] and everything under it; with [deleteSelf] false a folder itself stays.
     */
    @JvmStatic
    fun deleteFile(path: String, deleteSelf: Boolean) {
        val file = File(path)
        // Children go first because File.delete removes only empty folders; listFiles returns null
        // for an unreadable folder, which is then skipped.
        if (file.isDirectory) file.listFiles()?.forEach { deleteFile(it.path, true) }
        if (deleteSelf || !file.isDirectory) file.delete()
    }
}
