/*
 * Shows the WeChat account currently stored in the login data (avatar and user name) and lets the
 * user bind a different one. Tapping the ivPhone view asks the presenter to start WeChat
 * authorization. When the presenter reports success through reviseWXAccountSuccess, the screen
 * broadcasts a SwitchingEvent, shows a toast and closes.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.glide.GlideApp
import com.glide.loadSquareAvatar
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.ReviseWXAccountContract
import com.dorverix.app.mvp.presenter.ReviseWXAccountPresenter
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus

class SwitchingWeChatUI : FullUI(), ReviseWXAccountContract.View {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SwitchingWeChatUI::class.java))
        }
    }

    /**
     * Created lazily on first access, which happens in onCreate's attachView call.
     */
    private val mPresenter: ReviseWXAccountPresenter by lazy {
        ReviseWXAccountPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_switching_wechat)
        // Attached before the click handler is set, so a success callback from getAuthInfo always
        // has this view to call.
        mPresenter.attachView(this)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }
        GlideApp.with(this)
                .loadSquareAvatar(YouMiApplication.getLoginData()?.weChatAvatarUrl, findViewById<ImageView>(R.id.iv))

        findViewById<TextView>(R.id.tv1).text = "当前微信：${YouMiApplication.getLoginData()?.weChatUserName}"

        findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            // The presenter runs the authorization for SHARE_MEDIA.WEIXIN and calls
            // reviseWXAccountSuccess only when the change succeeds.
            mPresenter.getAuthInfo(this, SHARE_MEDIA.WEIXIN)
        }
    }

    override fun reviseWXAccountSuccess() {
        // Posted before finish so any EventBus subscriber receives the SwitchingEvent even though
        // this screen is closing.
        EventBus.getDefault().post(SwitchingEvent())
        showToast("更换成功")
        finish()
    }
}
