/*
 * Pairs a presenter that takes a url with a view that receives four strings on success: title,
 * image, from and body.
 */
package com.dorverix.app.mvp.contract

import com.telbelix.base.IBaseView
import com.telbelix.base.IPresenter

interface GetHtmlTitleContract {
    interface View : IBaseView {
        fun getHtmlTitleSuccess(title : String,image : String,from : String,body:String)
    }

    interface Presenter : IPresenter<View> {
        fun getHtmlTitle(url: String)
    }
}
