/*
 * Declares the upload contract for single images, image batches and videos. The caller passes an
 * integer code, which comes back in each callback so that concurrent uploads can be told apart.
 * Progress for batches reports index and max.
 */
package com.dorverix.app.mvp.contract

import android.content.Context

import com.dorverix.app.bean.OssImage
import com.dorverix.app.bean.StsUpLoadInfo
import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface UpLoadContract {
    /**
     * Directory names that callers pass as the dir argument of the upload methods.
     */
    companion object {
        const val Circle = "Circle"
        const val Goods = "Goods"
        const val Article = "Article"
        const val UserHead = "UserHead"
        const val Audit = "Audit"
    }

    interface View : IBaseView {
        /**
         * Every view callback has an empty default body, so a view overrides only the outcomes it
         * handles.
         */
        fun onUpLoadSuccess(code: Int, image: OssImage) {}
        fun onUpLoadSuccess(code: Int, images: MutableList<OssImage>) {}
        fun onUpLoadProcess(code: Int, index: Int, max: Int, message: String) {}
        fun onVideoUpLoadSuccess(code: Int, path: StsUpLoadInfo) {}
    }

    interface Presenter : IPresenter<View> {
        /**
         * With no dir and no code given, an upload uses the Goods directory and code 0.
         */
        fun upLoad(context: Context, path: String, @Dir dir: String = Goods, code: Int = 0)
        fun upLoadVideo(context: Context, path: String, code: Int = 0)
        fun upLoad(context: Context, paths: MutableList<String>, @Dir dir: String = Goods, code: Int = 0)
    }

    // Marks a string as one of the upload directory names above
    @Retention(AnnotationRetention.SOURCE)
    annotation class Dir
}
