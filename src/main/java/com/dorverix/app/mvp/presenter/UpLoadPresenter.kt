/*
 * Uploads local images, other files and videos to cloud storage and reports progress and results
 * to the view. For images and files, the paths are compressed, a signed request returns an OSS
 * token with a remote path per file, and the files are then put to the bucket one after another
 * with progress events. For videos, an STS upload address and auth are fetched first and handed to
 * a VOD compose client whose callbacks drive an Observable. Every stage passes its disposable to
 * showLoading and addSubscription, and the shared temp cache directory is wiped on dispose, on
 * error and after an OSS upload completes.
 */
package com.dorverix.app.mvp.presenter

import android.content.Context
import android.media.MediaPlayer
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.aliyun.qupai.editor.AliyunIVodCompose
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.base.library.getLogTag
import com.base.library.utils.FileUtils
import com.base.library.utils.LogUtil
import com.google.gson.JsonObject
import com.dorverix.app.bean.OSSToken
import com.dorverix.app.bean.StsUpLoadInfo
import com.dorverix.app.http.ApiService
import com.dorverix.app.http.RetrofitManager
import com.dorverix.app.mvp.contract.UpLoadContract
import com.telbelix.base.BasePresenter
import com.telbelix.exception.DataCheckException
import com.rx.scheduler.SchedulerUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import top.zibin.luban.Luban
import java.io.File

class UpLoadPresenter : BasePresenter<UpLoadContract.View>(), UpLoadContract.Presenter {

    private val TAG = this.getLogTag()
    /**
     * Runs the shared pipeline with isUpLoadList false, so on success the view gets only the first
     * entry of filePaths rather than a list.
     */
    override fun upLoad(context: Context, path: String, dir: String, code: Int) {
        upLoad(context, mutableListOf(path), dir, code, false)
    }

    /**
     * Runs the shared pipeline with isUpLoadList true, so on success the view gets the whole
     * filePaths list.
     */
    override fun upLoad(context: Context, paths: MutableList<String>, dir: String, code: Int) {
        upLoad(context, paths, dir, code, true)
    }

    override fun upLoadVideo(context: Context, path: String, code: Int) {
        LogUtil.i(TAG, "获取STS上传凭证")
        val params = JsonObject()
        // Only the last path segment is sent, so for "/a/b/clip.mp4" the server sees "clip.mp4".
        params.addProperty("fileName", File(path).name ?: "${System.currentTimeMillis()}.mp4")
        val subscribe = RetrofitManager.getService()
            .getStsUpLoadToken(ApiService.sign(params))
            .doOnDispose(tempDelAction())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer<StsUpLoadInfo>(true) {
                LogUtil.i(TAG, " -- 获取STS上传凭证成功 --")
                // The returned address and auth are passed straight to the VOD upload, which
                // begins only after this request succeeds.
                stsVideoUpLoad(context, path, it!!, code)
            }, errorConsumer())
        mRootView?.showLoading(subscribe)
        addSubscription(subscribe)
    }

    private fun upLoad(
        context: Context,
        paths: MutableList<String>,
        dir: String,
        code: Int,
        isUpLoadList: Boolean
    ) {
        // Compression runs inside map on the io scheduler, and the files it returns are handed to
        // getOssToken on the main thread.
        val subscribe = Observable.just(paths)
            .doOnDispose(tempDelAction())
            .map {
                // Luban compresses only paths that pass the image filter and skips files under 200
                // KB. Its output goes to the temp cache directory that tempDelAction later
                // empties.
                Luban.with(context).load(it)
                    .filter { path -> FileUtils.isImageFile(path) }
                    .ignoreBy(200)
                    .setTargetDir(FileUtils.getSdCache(FileUtils.temp).path)
                    .get()
            }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer {
                getOssToken(context, it, dir, code, isUpLoadList)
            }, errorConsumer {
                // A compression failure still clears whatever temp output was already written.
                tempDelAction().run()
            })
        mRootView?.showLoading(subscribe)
        addSubscription(subscribe)
    }


    private fun getOssToken(
        context: Context,
        files: MutableList<File>,
        dir: String,
        code: Int,
        isUpLoadList: Boolean
    ) {
        // Each name is added with a leading comma, so ["a.jpg", "b.jpg"] builds ",a.jpg,b.jpg" and
        // substring(1) sends "a.jpg,b.jpg". An empty list sends "".
        var names = ""
        files.forEach { names = names + "," + it.name }
        val params = JsonObject()
        params.addProperty("fileNames", if (names.isEmpty()) "" else names.substring(1))
        params.addProperty("dir", dir)
        params.addProperty("duration", 0.0)
        val subscribe = RetrofitManager.getService()
            .getOssToken(ApiService.sign(params))
            .doOnDispose(tempDelAction())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(checkConsumer<OSSToken>(true) {
                // Matches by file name and returns the first hit, so two files with the same name
                // both resolve to the first one.
                fun findFile(name: String): File? {
                    files.forEach { if (it.name == name) return it }
                    return null
                }

                // Each server entry gets the local path of the file with the same name. An entry
                // with no match keeps a null localPath.
                it!!.filePaths?.forEach { image ->
                    image.localPath = findFile(image.fileName ?: "")?.path
                }
                // A null list or a count that differs from the local files stops here with error
                // 1005, and no upload is attempted.
                if (it.filePaths == null || files.size != it.filePaths?.size) {
                    mRootView?.dismissLoading()
                    mRootView?.showError("返回的Oss跟需要上传的图片数量不一致", 1005)
                } else {
                    val ossClient = OSSClient(
                        context, it.endpoint,
                        OSSStsTokenCredentialProvider(it.accessId, it.accessSecret, it.securityToken),
                        ClientConfiguration()
                            .apply {
                                // Timeouts are in milliseconds, so both are 15 seconds. The client
                                // runs up to 5 requests at once and retries a failed one twice.
                                connectionTimeout = 15 * 1000
                                socketTimeout = 15 * 1000
                                maxConcurrentRequest = 5
                                maxErrorRetry = 2
                            }
                    )
                    ossUpLoad(ossClient, it, code, isUpLoadList)
                }
            }, errorConsumer {
                tempDelAction().run()
            })
        mRootView?.showLoading(subscribe)
        addSubscription(subscribe)
    }

    internal fun ossUpLoad(ossClient: OSSClient, ossToken: OSSToken, code: Int, isUpLoadList: Boolean) {
        // Each putObject call blocks, so files upload strictly in order, and an index is emitted
        // just before each file starts.
        val subscribe = Observable.create(ObservableOnSubscribe<Int> { emitter ->
            ossToken.filePaths!!.forEachIndexed { index, it ->
                LogUtil.i("UpLoadPresenter", "-----------------***开始上传($index)***------------------:")
                emitter.onNext(index)
                val put = PutObjectRequest(ossToken.bucketName, it.ossPath, it.localPath)
                // The video check reads the server's filePath, while the upload itself reads the
                // matched localPath.
                if (FileUtils.isVideoFile(it.filePath ?: "")) {
                    val metadata = ObjectMetadata()
                    val info: MutableMap<String, String> = hashMapOf()
                    // The player only measures the duration in milliseconds. The finally block
                    // releases it even if prepare throws, and the throw then reaches onError
                    // through create.
                    val mediaPlayer = MediaPlayer()
                    try {
                        mediaPlayer.setDataSource(it.localPath)
                        mediaPlayer.prepare()
                        it.duration = mediaPlayer.duration
                    } finally {
                        mediaPlayer.release()
                    }
                    // The duration is stored as string user metadata on the object, for example
                    // "12500".
                    info["duration"] = it.duration.toString()
                    metadata.userMetadata = info
                    put.metadata = metadata
                }
                val result = ossClient.putObject(put)
                // Only status 200 counts as success. Any other code emits an error and the return
                // skips every remaining file.
                if (result.statusCode == 200) {
                    LogUtil.i("UpLoadPresenter","-----------------上传成功($index)------------------:\n" +
                            "远程路径: ${it.ossPath}\n" +
                            "本地路径: ${it.localPath}")
                } else {
                    val message = "服务器繁忙，请稍后再试\nossCode:${result.statusCode}"
                    LogUtil.e("UpLoadPresenter", "-----------------上传失败($index)------------------:\n" +
                            "message:$message\n" +
                            "远程路径: ${it.ossPath}\n" +
                            "本地路径: ${it.localPath}")
                    emitter.onError(DataCheckException(message, result.statusCode))
                    return@ObservableOnSubscribe
                }
            }
            emitter.onComplete()
        })
            .doOnDispose(tempDelAction())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer {
                // The index is zero-based, so index 0 of 3 files shows "正在上传1/3".
                mRootView?.onUpLoadProcess(
                    code, it, ossToken.filePaths!!.size,
                    "正在上传${it + 1}/${ossToken.filePaths!!.size}"
                )
            }, errorConsumer {
                tempDelAction().run()
            }, Action {
                // The temp files are deleted before the view is told about success.
                tempDelAction().run()
                if (isUpLoadList) mRootView?.onUpLoadSuccess(code, ossToken.filePaths!!.toMutableList())
                else mRootView?.onUpLoadSuccess(code, ossToken.filePaths!![0])
            })
        mRootView?.showLoading(subscribe)
        addSubscription(subscribe)
    }

    /**
     * Builds a new Action each time it is called, so every stream hooks its own copy of the same
     * temp directory cleanup.
     */
    private fun tempDelAction() = Action {
        FileUtils.deleteFile(FileUtils.getSdCachePath(FileUtils.temp), false)
    }

    /**
     * sts上传视频
     */
    private fun stsVideoUpLoad(
        context: Context,
        path: String,
        stsUpLoadInfo: StsUpLoadInfo,
        code: Int
    ) {
        LogUtil.i(TAG, "sts文件上传")
        // A fresh compose client is created and initialised for each upload, and the dispose,
        // error and complete paths below release it.
        val mComposeClient = ComposeFactory.getAliyunVodCompose()
        mComposeClient.init(context)
        // The SDK callbacks are bridged into the emitter. Only terminal events are emitted, so the
        // empty onNext consumer never fires.
        val subscribe = Observable.create(ObservableOnSubscribe<String> { emitter ->
            mComposeClient.uploadVideoWithVod(path,
                stsUpLoadInfo.uploadAddress,
                stsUpLoadInfo.uploadAuth, object : AliyunIVodCompose.AliyunIVodUploadCallBack {
                    override fun onUploadProgress(current: Long, total: Long) {
                        LogUtil.i(TAG, "STS上传中(current: $current, total:$total) ")
                    }

                    // An expired token ends the stream with an error and does not refresh the
                    // credentials.
                    override fun onUploadTokenExpired() {
                        emitter.onError(Exception("STS鉴权信息过期"))
                        LogUtil.e(TAG, "sts鉴权信息过期")
                    }

                    override fun onUploadFailed(code: String, message: String) {
                        emitter.onError(Exception(message))
                        LogUtil.e(TAG, "STS上传失败(code: $code, message:$message) ")
                    }

                    override fun onUploadSucceed() {
                        emitter.onComplete()
                        LogUtil.i(TAG, "STS上传完成")
                    }

                    // Retry notifications are ignored and do not change the stream.
                    override fun onUploadRetry(p0: String?, p1: String?) {

                    }

                    override fun onUploadRetryResume() {

                    }

                })
        })
            .compose(SchedulerUtils.ioToMain())
            .doOnDispose {
                // Disposing cancels the upload and releases the client. Completion only releases
                // it, and an error cancels and releases it.
                mComposeClient.cancelCompose()
                mComposeClient.release()
            }
            .compose(SchedulerUtils.ioToMain())
            .subscribe({}, errorConsumer {
                mComposeClient.cancelCompose()
                mComposeClient.release()
            }, Action {
                mComposeClient.release()
                // The view gets the original STS info once the client has been released.
                mRootView?.onVideoUpLoadSuccess(code, stsUpLoadInfo)
            })
        mRootView?.showLoading(subscribe)
        addSubscription(subscribe)
    }
}
