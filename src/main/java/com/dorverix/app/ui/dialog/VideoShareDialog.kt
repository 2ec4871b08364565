/*
 * Shows a full-width share sheet at the bottom of the screen for one video, sending it through the
 * Umeng share SDK either to a WeChat friend as a mini-program card or to WeChat Moments as a web
 * link. Construction inflates the layout, sizes and places the window, and wires the cancel
 * button. show(bean) then sets up both share buttons with the given bean and displays the dialog.
 * Each share button builds its media from the bean and from the login data held in
 * YouMiApplication, starts the share, reports "0" or "1" to onClick, and dismisses.
 */
package com.dorverix.app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ListIndexArticles
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

/**
 * 分享小程序
 */
class VideoShareDialog(val context: BaseUI, val onClick: (String) -> Unit) :
        Dialog(context, R.style.dialog_bottom) {

    /**
     * The view is inflated once and handed to setContentView in init, which is what lets
     * findViewById on the dialog reach the buttons inside it.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_wenzang_share, null)

    init {
        val window = window
        // Android throws if a window feature is requested after content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Clearing the theme's decor padding lets the MATCH_PARENT width reach both screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT//宽度占屏幕
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM   //设置位置
            window!!.attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(view)

        val btnCance = findViewById<TextView>(R.id.btnCance)       //取消分享
        btnCance.setMultipleClick {
            dismiss()
        }
    }


    fun show(bean: ListIndexArticles?) {

        val btnWeCaht = findViewById<TextView>(R.id.btnWeCaht)   //微信好友
        btnWeCaht.setMultipleClick {
            // The mini-program page path carries the company, card, video and user ids, and Kotlin
            // writes any null value into it as the text "null".
            val url = "pages/video/video?&companyId=${YouMiApplication.loginData?.companyId}&cardId=${YouMiApplication.loginData?.cardId}&videoId=${bean?.id}&source=app&userId=${YouMiApplication.loginData?.userId}"
            val umMin = UMMin(url)
            // isNullOrEmpty is true for a null bean as well as a blank photo, so both cases fall
            // back to the bundled logo.
            if (bean?.photo.isNullOrEmpty())
                umMin.setThumb(UMImage(context, R.drawable.logo))
            else
                umMin.setThumb(UMImage(context, bean?.photo))
            umMin.title = bean?.title ?: context.getString(R.string.app_name)
            umMin.description = " "
            umMin.path = url
            umMin.userName = YouMiApplication.loginData?.xcxCardOrgId ?: ""
            // ShareAction takes an Activity, so the BaseUI context is cast to one.
            ShareAction(context as Activity)
                    .withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(null)
                    .share()
            // The code is sent as soon as share() returns, without waiting for any share result.
            onClick("0")
            dismiss()
        }

        val btnPengYou = findViewById<TextView>(R.id.btnPengYou)  //微信朋友圈
        btnPengYou.setMultipleClick {
            // Moments get an H5 page link carrying the material and card ids, not a mini-program
            // card.
            val shareUrl = "https://share.example/videoH5/index.html#/?materialId=${bean?.id}&cardId=${YouMiApplication.loginData?.cardId}"
            val web = UMWeb(shareUrl)
            web.setThumb(UMImage(context, bean?.photo))  //缩略图
            web.setTitle(bean?.title ?: context.getString(R.string.app_name))//标题
            web.setDescription(" ")//描述
            ShareAction(context as Activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                    .withMedia(web)
                    .setCallback(null)//回调监听器
                    .share()
            onClick("1")
            dismiss()

        }

        // The dialog is shown only after both share buttons are wired.
        super.show()
    }

}
