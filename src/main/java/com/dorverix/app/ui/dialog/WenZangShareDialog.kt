/*
 * Shows a bottom share sheet that sends an article link through the Umeng share SDK to a WeChat
 * friend or to WeChat Moments. Construction inflates the layout, sizes the window to full width at
 * the screen bottom and wires the cancel button. show(bean) then wires both share buttons and
 * displays the dialog. The two buttons build the same UMWeb from the bean's wxFriend link, logo
 * and title plus the logged-in user's WeChat name, and differ only in the target platform. No
 * callback is involved, so the caller is never told which option was chosen.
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
import com.dorverix.app.bean.ShareBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 分享文章
 */
class WenZangShareDialog(val context: BaseUI) :
        Dialog(context, R.style.dialog_bottom) {

    val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_wenzang_share, null)

    init {
        val window = window
        requestWindowFeature(Window.FEATURE_NO_TITLE)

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
        // requestWindowFeature above has to run before this call, since Android rejects feature
        // requests once content is set.
        setContentView(view)

        val btnCance = findViewById<TextView>(R.id.btnCance)       //取消分享
        btnCance.setMultipleClick {
            dismiss()
        }
    }


    fun show(bean: ShareBean?) {

        val btnWeCaht = findViewById<TextView>(R.id.btnWeCaht)   //微信好友
        btnWeCaht.setMultipleClick {
            // If the bean or its wxFriend is null, UMWeb receives an empty link instead of null.
            val web = UMWeb(bean?.wxFriend?.linkUrl ?: "")
            web.setThumb(UMImage(context, bean?.wxFriend?.logo))  //缩略图
            web.title = bean?.wxFriend?.title
            // The description reads as an invitation from the logged-in user's WeChat name, and
            // with no login data that name is written as the text "null".
            web.description = "${YouMiApplication.loginData?.weChatUserName}邀您阅读"//描述
            ShareAction(context as Activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                    .withMedia(web)
                    .setCallback(null)//回调监听器
                    .share()
            dismiss()
        }


        val btnPengYou = findViewById<TextView>(R.id.btnPengYou)  //微信朋友圈
        btnPengYou.setMultipleClick {
            // Moments reuse the wxFriend fields, so both options share identical content.
            val web = UMWeb(bean?.wxFriend?.linkUrl ?: "")
            web.setThumb(UMImage(context, bean?.wxFriend?.logo))  //缩略图
            web.title = bean?.wxFriend?.title
            web.description = "${YouMiApplication.loginData?.weChatUserName}邀您阅读"//描述
            ShareAction(context as Activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                    .withMedia(web)
                    .setCallback(null)//回调监听器
                    .share()
            dismiss()
        }

        // The dialog is shown only after both share buttons are wired.
        super.show()
    }
}
