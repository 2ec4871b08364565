/*
 * Starts a WeChat Pay request through the WeChat Open SDK. The fields of a server-supplied
 * WxPayInfo are copied one for one into a PayReq, and the request is sent through an API object
 * registered with the same app id. The result is not returned here, because the SDK reports it
 * outside this call.
 */
package com.pay.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.Locale
import java.util.Random

object PayWeChatManager {

    fun pay(context: Context, info: WxPayInfo) {
        val req = PayReq()
        req.appId = info.appid
        req.partnerId = info.partnerid
        req.prepayId = info.prepayid
        req.packageValue = info.`package`
        req.nonceStr = info.noncestr
        req.timeStamp = info.timestamp
        req.sign = info.sign

        // The API is created without an app id, so the registerApp call that follows supplies it.
        val api = WXAPIFactory.createWXAPI(context, null)
        //必须先注册
        api.registerApp(req.appId)
        api.sendReq(req)
    }

    /**
     * These fields have private setters, so values can only be filled in from inside this class or
     * by tools that write fields directly.
     */
    class WxPayInfo {

        var appid: String? = null
            private set
        var noncestr: String? = null
            private set
        var `package`: String? = null
            private set
        var partnerid: String? = null
            private set
        var prepayid: String? = null
            private set
        var sign: String? = null
            private set
        var timestamp: String? = null
            private set
        var orderInfo: String? = null
            private set
    }


    private fun genNonceStr(): String {
        val random = Random().nextInt(10000).toString()
        return MD5.getMessageDigest(random.toByteArray())

    }

    private fun genTimeStamp(): Long {
        return System.currentTimeMillis() / 1000
    }

    private fun genAppSign(params: HashMap<String, String>): String {
        val sb = StringBuilder()
        var appSign = sb.toString()
        return MD5.getMessageDigest(appSign.toByteArray())!!.uppercase(Locale.getDefault())
    }
}
