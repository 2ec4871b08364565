/*
 * Bridges the app to the Alipay SDK. pay and auth run the blocking PayTask.payV2 or
 * AuthTask.authV2 on an AsyncTask background thread, then handle the result in onPostExecute.
 * Payment outcomes go through PayManager.payResult as a PayEvent, while authorization outcomes are
 * posted directly as a ZfbAuthEvent. singOrder builds and signs an order on the device before
 * handing it to pay.
 */
package com.pay.alipay

import android.app.Activity
import android.os.AsyncTask

import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.base.library.utils.LogUtil
import com.pay.PayManager
import com.pay.PayType
import com.pay.ZfbAuthEvent

import org.greenrobot.eventbus.EventBus

/**
 * APP_ID:支付宝沙箱密钥、企业密钥不同，注意修改对应的账号ID
 * 建议签名在服务端完成，签名串存储于服务端，客户端通过Http方式获取即可
 */
object PayAliManage {

    /**
     * 应用的APP_ID
     */
    val APPID: String = ""
    /**
     * 商户合作人PID
     */
    val PID: String = ""
    /**
     * 商户的自定义信息
     */
    val TARGET_ID: String = ""
    /**
     * RSA2（SHA256）私钥
     */
    val RSA2_PRIVATE: String =
        ""
    /**
     * RSA（SHA1）私钥
     */
    val RSA_PRIVATE: String =
        ""

    /**
     * 创建订单并签名，调起支付宝支付
     */
    fun singOrder(ui: Activity) {
        //创建订单信息
        val rsa2 = RSA2_PRIVATE.isNotEmpty()
        val params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2)
        val orderParam = OrderInfoUtil2_0.buildOrderParam(params)
        // Signs with RSA2_PRIVATE when it is non-empty, otherwise with RSA_PRIVATE; the same rsa2
        // flag was passed to buildOrderParamMap.
        val sign = OrderInfoUtil2_0.getSign(params, if (rsa2) RSA2_PRIVATE else RSA_PRIVATE, rsa2)
        // The string handed to the SDK is the parameter string followed by '&' and the sign part.
        val orderInfo = "$orderParam&$sign"
        pay(ui, orderInfo)
    }

    //调起支付宝App支付
    fun pay(ui: Activity, orderInfo: String) {
        //调起支付宝
        ToPayTask(orderInfo).execute(PayTask(ui))
    }

    //调用授权接口
    fun auth(ui: Activity, authInfo: String) {
        //调用授权支付宝
        ToAuthTask(authInfo).execute(AuthTask(ui))
    }

    //用于支付宝账户授权业务任务
    class ToAuthTask(private val authInfo: String) :
        AsyncTask<AuthTask, Void, AuthResult>() {
        /**
         * authV2 blocks until the user finishes in Alipay, so it must stay off the main thread;
         * only the first AuthTask passed to execute is used.
         */
        override fun doInBackground(vararg aliPayTask: AuthTask): AuthResult {
            LogUtil.e("Auth","发起支付宝授权")
            val resultMap =
                aliPayTask[0].authV2(authInfo, true)
            // A null map only skips logging; it is still wrapped in AuthResult below.
            if (null != resultMap) {
                for ((key, value) in resultMap) {
                    LogUtil.e("Auth", "result：$key = $value")
                }
            }
            val authResult: AuthResult = AuthResult(
                resultMap, true
            )
            LogUtil.e(
                "Auth",
                "认证结果：" + "status: " + authResult.resultStatus +
                        ", code:" + authResult.resultCode + "，" + authResult.authCode + ", " +
                        ", result: " + authResult.result
            )
            return AuthResult(
                resultMap, true
            )
        }

        override fun onPostExecute(authResult: AuthResult) {
            super.onPostExecute(authResult)
            val message = authResult.result
            val resultStatus = authResult.resultStatus
            LogUtil.e("Auth","认证结果：code: $resultStatus, message:$message")
            // Only status 9000 counts as success. Any other status posts the failure message,
            // still carrying the status and alipayUserId for the receiver.
            if (resultStatus == "9000") {
                EventBus.getDefault().post(ZfbAuthEvent(resultStatus,"支付宝授权成功",authResult.alipayUserId))

            } else {
                EventBus.getDefault().post(ZfbAuthEvent(resultStatus,"支付宝授权失败",authResult.alipayUserId))
            }
        }
    }

    //用于支付宝支付业务任务
    class ToPayTask(private val orderInfo: String) :
        AsyncTask<PayTask, Void, PayResult>() {
        /**
         * payV2 blocks, so it runs here off the main thread; only the first PayTask argument is
         * used.
         */
        override fun doInBackground(vararg aliPayTask: PayTask): PayResult {
            return PayResult(
                aliPayTask[0].payV2(orderInfo, true)
            )
        }

        override fun onPostExecute(payResult: PayResult) {
            super.onPostExecute(payResult)
            val message = payResult.result
            val resultStatus = payResult.resultStatus
            LogUtil.e("PayManager","支付宝结果：code: $resultStatus, message:$message")

            // Only 9000 maps to SUCCESS. Every other status, a user cancellation included, is
            // reported as ERROR, so CANCEL is never sent from this path.
            if (resultStatus == "9000") {
                /**
                 * 支付成功
                 */
                PayManager.instance.payResult(PayManager.SUCCESS,PayType.AliPay,"支付成功")
            } else {
                /**
                 * 支付失败
                 */
                PayManager.instance.payResult(PayManager.ERROR,PayType.AliPay,"支付失败")
            }
        }
    }
}
