/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI and hands it the launching intent, and
 * onNewIntent does the same for later intents, so the SDK calls back onReq or onResp. Pay
 * responses become PayManager results and close the activity. Any other response is handled as a
 * login result and only logged.
 */
package com.dorverix.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.base.library.getLogTag
import com.base.library.utils.LogUtil
import com.pay.PayManager
import com.pay.PayType
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 类描述：微信回调页面
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate; both handleIntent calls rely on it being non-null.
     */
    private var api: IWXAPI? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent; api is already set because onCreate
        // runs before any onNewIntent.
        setIntent(intent)
        api!!.handleIntent(intent, this) //将intent交给微信SDK，结果回调到onReq()/onResp()
    }

    override fun onReq(req: BaseReq) {
        Log.e(getLogTag(this), req.toString())
    }

    override fun onResp(resp: BaseResp) {
        LogUtil.e(
            "PayManager",
            "微信支付结果: code: " + resp.errCode + ", message:" + resp.errStr
        )
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Maps WeChat codes 0, -1 and -2 to PayManager statuses 0, 1 and 2, e.g. -2 becomes
            // status 2 with "取消支付"; any other code reports nothing but the activity still
            // finishes.
            when (resp.errCode) {
                0 -> PayManager.getInstance().payResult(
                    0,
                    PayType.WeChat,
                    "支付成功"
                )
                -1 -> PayManager.getInstance().payResult(
                    1,
                    PayType.WeChat,
                    resp.errStr + " code:" + resp.errCode
                )
                -2 -> PayManager.getInstance().payResult(
                    2,
                    PayType.WeChat,
                    "取消支付"
                )
            }

            finish()
        } else {//微信登录
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> Log.e("获取用户信息", "用户拒绝授权")
                // Here a successful non-pay response is cast to SendAuth.Resp to read its
                // authorization code.
                BaseResp.ErrCode.ERR_OK -> Log.e("获取用户信息", "code=" + (resp as SendAuth.Resp).code)
                BaseResp.ErrCode.ERR_USER_CANCEL -> Log.e("获取用户信息", "用户取消")
                else -> Log.e("获取用户信息", "其他")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app id must match the one registered with WeChat for callbacks to reach this
        // activity.
        api = WXAPIFactory.createWXAPI(this, wxAppID)
        api!!.handleIntent(intent, this)
    }

    companion object {
        const val wxAppID = "YOUR_WX_APP_ID"
    }
}
