package com.dorverix.app.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * The app's cache folders, internal and external.
 */
object CacheUtil {

    // The size as text, e.g. "0K", "12.5KB", "3.21MB".
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        return formatSize(folderSize(context.cacheDir) + folderSize(context.externalCacheDir))
    }

    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        deleteDir(context.externalCacheDir)
    }

    // Empties the folder and keeps the folder itself.
    private fun deleteDir(dir: File?) {
        dir?.listFiles()?.forEach { if (it.isDirectory) it.deleteRecursively() else it.delete() }
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        return file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    private fun formatSize(size: Long): String {
        val kb = size / 1024.0
        if (kb < 1) return "0K"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = kb
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit]
    }
}
