/*
 * Streams a file from a URL to local storage through the shared OkHttp client, and reports
 * progress on the main thread. The blocking request and copy run on an io thread. Each buffer
 * written emits the running byte count with the total, and completion hands back the file path.
 * Any thrown exception ends in onFail.
 */
package com.dorverix.app.http.download

import com.dorverix.app.http.RetrofitManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadManager {

    /**
     * Fetches url into the folder dir, under the last part of its path. Disposing the result
     * stops the download and its callbacks.
     */
    fun download(url: String, dir: String, listener: DownloadListener): Disposable {
        val name = url.substringBefore('?').substringAfterLast('/')
        // An empty name falls back to the current time in milliseconds.
        val file = File(dir, if (name.isEmpty()) "${System.currentTimeMillis()}" else name)
        return Observable.create<LongArray> { emitter ->
            RetrofitManager.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                // Throwing inside Observable.create sends the exception to onError, which calls
                // listener.onFail with this message.
                if (!response.isSuccessful || body == null) throw IOException("下载失败(${response.code()})")
                // OkHttp gives -1 when the length is unknown, which is passed on as max.
                val max = body.contentLength()
                file.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var progress = 0L
                        // Disposing ends the loop after the current buffer. The use blocks then
                        // close both streams.
                        while (!emitter.isDisposed) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            progress += read
                            // For example, three full 8192-byte reads of a 20000-byte body emit
                            // 8192, 16384 and 20000, then the last read returns -1.
                            emitter.onNext(longArrayOf(progress, max))
                        }
                    }
                }
            }
            // Once the subscriber is disposed, RxJava ignores this, so onSuccess is not called.
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { listener.onProgress(it[0], it[1]) },
                { listener.onFail(it.message ?: "下载失败") },
                { listener.onSuccess(file.path) }
            )
    }

    companion object {
        val instance: DownloadManager by lazy { DownloadManager() }
    }
}
