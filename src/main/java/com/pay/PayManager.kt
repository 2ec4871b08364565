/*
 * Singleton that starts Alipay or WeChat payments and broadcasts each outcome as a PayEvent on the
 * default EventBus. Payment channels report back through payResult. The event copies whatever
 * tagHashCode and paymentId the singleton holds at that moment.
 */
package com.pay

import android.app.Activity

import com.pay.alipay.PayAliManage
import com.pay.wechat.PayWeChatManager

import org.greenrobot.eventbus.EventBus

class PayManager private constructor() {

    companion object {
        val instance: PayManager by lazy { PayManager() }
        /**
         * Exposes instance to Java callers under the name instanceOf.
         */
        @JvmName("instanceOf") fun getInstance() = instance
        @Retention(AnnotationRetention.SOURCE)
        annotation class PayResult//定义支付结果枚举

        /**
         * 支付成功
         */
        const val SUCCESS = 0

        /**
         * 支付失败
         */
        const val ERROR = 1

        /**
         * 取消支付
         */
        const val CANCEL = 2
    }

    /**
     * Copied into every PayEvent that payResult posts, and kept until a caller overwrites it.
     */
    var tagHashCode: Int = 0

    var paymentId: String? = null

    fun aliPay(ui: Activity, orderInfo: String) {
        PayAliManage.pay(ui, orderInfo)
    }


    fun weChatPay(ui: Activity, wxPayInfo: PayWeChatManager.WxPayInfo) {
        PayWeChatManager.pay(ui, wxPayInfo)
    }

    /**
     * 执行支付回调
     */
    fun payResult(resultCode: Int, type: PayType, message: String?) {
        // From the Alipay path this runs inside onPostExecute, on the main thread; resultCode is
        // one of SUCCESS, ERROR or CANCEL.
        EventBus.getDefault()
            .post(
                PayEvent(
                    resultCode,
                    type,
                    tagHashCode,
                    paymentId,
                    message
                )

            )
    }

}
