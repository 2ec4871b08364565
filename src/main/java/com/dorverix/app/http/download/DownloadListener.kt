package com.dorverix.app.http.download

/**
 * Callbacks of DownloadManager.download, all on the main thread.
 */
interface DownloadListener {
    // max is -1 when the server sends no length.
    fun onProgress(progress: Long, max: Long)

    fun onSuccess(localPath: String)

    fun onFail(errorInfo: String)
}
