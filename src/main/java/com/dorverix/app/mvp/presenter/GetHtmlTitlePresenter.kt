/*
 * Downloads a web page with Jsoup on an IO thread and extracts a title, an image, a source name
 * and the body HTML on the main thread. It then hands them to the view. Loading is shown with the
 * subscription's disposable and dismissed on both success and error. Each helper runs a CSS query
 * and reads only the first match. A helper returns null when nothing matches, and the caller turns
 * that into an empty string.
 */
package com.dorverix.app.mvp.presenter

import android.util.Log
import com.dorverix.app.mvp.contract.GetHtmlTitleContract
import com.telbelix.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class GetHtmlTitlePresenter : BasePresenter<GetHtmlTitleContract.View>(), GetHtmlTitleContract.Presenter {

    override fun getHtmlTitle(url: String) {
        var disposable = Observable.create(ObservableOnSubscribe<Document> { emitter ->
            emitter.onNext(Jsoup.connect(url).get())
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                mRootView?.run {
                    // Selectors such as meta[property=twitter:title] match meta tags by attribute,
                    // and the content attribute of the first match is read.
                    var title = getMetaKeyword(result, "meta[property=twitter:title]")
                    if (title.isNullOrEmpty()) {
                        title = ""
                    }
                    var image = getMetaKeyword(result, "meta[property=twitter:image]")
                    if (image.isNullOrEmpty()) {
                        image = ""
                    }
                    var from = getTextFormClass(result, "profile_nickname")
                    if (from.isNullOrEmpty()) {
                        from = ""
                    }

                    var title2 = getTextFormBiaoQian(result, "title")
                    if (title2.isNullOrEmpty()) {
                        title2 = ""
                    }
                    Log.e("解析class=", from)
                    Log.e("解析biaoqian=", title2)
                    var body = getTextFormBiaoQianHtml(result, "body")
                    if (body.isNullOrEmpty()) {
                        body = ""
                    }
                    // Text of the element whose id is js_name becomes the source passed to the
                    // view.
                    var from2 = getTextFormId(result, "js_name")
                    if (from2.isNullOrEmpty()) {
                        from2 = ""
                    }
                    Log.e("解析from=", from2)
                    Log.e("解析body=", body)

                    // All four arguments are non-null here because each missing result was
                    // replaced with an empty string above.
                    getHtmlTitleSuccess(title, image, from2, body)
                    dismissLoading()
                }
            }, { error ->
                Log.e("解析error=", error.toString())
                mRootView?.dismissLoading()
            })
        // The view receives the disposable along with the loading state. Every path through the
        // subscriber calls dismissLoading.
        mRootView?.showLoading(disposable)
        addSubscription(disposable)
    }

    /**
     * Returns the content attribute of the first element matching a full selector. It returns null
     * when nothing matches and an empty string when the attribute is absent.
     */
    fun getMetaKeyword(document: Document, key: String): String? {
        val elements = document.select(key)
        if (elements.size > 0) {
            return elements.get(0).attr("content")
        }
        return null
    }

    fun getTextFormId(document: Document, id: String): String? {
        // The # prefix makes the argument an id selector. For example, js_name becomes #js_name.
        val elements = document.select("#$id")
        if (elements.size > 0) {
            return elements.get(0).text()
        }
        return null
    }

    fun getTextFormClass(document: Document, key: String): String? {
        // The . prefix makes the argument a class selector. For example, profile_nickname becomes
        // .profile_nickname.
        val elements = document.select(".$key")
        if (elements.size > 0) {
            return elements.get(0).text()
        }
        return null
    }

    fun getTextFormBiaoQian(document: Document, biaoqian: String): String? {
        // The argument is used as a tag selector unchanged. text() returns the combined visible
        // text of the first match.
        val elements = document.select(biaoqian)
        if (elements.size > 0) {
            return elements.get(0).text()
        }
        return null
    }

    fun getTextFormBiaoQianHtml(document: Document, biaoqian: String): String? {
        val elements = document.select(biaoqian)
        if (elements.size > 0) {
            // Unlike getTextFormBiaoQian, html() keeps the inner markup of the first match rather
            // than flattening it to text.
            return elements.get(0).html()
        }
        return null
    }
}
