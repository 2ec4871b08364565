/*
 * Maps a request failure to a user-facing message and a numeric code. Both are stored in shared
 * companion fields, and the message is returned.
 */
package com.telbelix.exception

import android.util.MalformedJsonException

import com.base.library.utils.LogUtil
import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

import retrofit2.HttpException

class ExceptionHandle {

     companion object {
         /**
          * Shared by all callers and overwritten on every handleException call, so read it right
          * after the call whose code you need.
          */
         var errorCode: Int = 1002
         var errorMsg: String = "请求失败，请稍后重试"

         /**
          * Checks types in order. DataCheckException keeps its own message and code. Timeout,
          * connect and unknown-host failures give 1003. HTTP and JSON or parse failures give 1004.
          * Anything else gives 1002. Example: an UnknownHostException sets errorCode to 1003 and
          * returns the network message.
          */
         fun handleException(e: Throwable): String {
             if (e is DataCheckException) {
                 errorMsg = e.error
                 errorCode = e.code
             } else if (e is SocketTimeoutException
                 || e is ConnectException
                 || e is UnknownHostException
             ) {
                 errorMsg = "网络异常,请检查网络是否正常连接"
                 errorCode = 1003
             } else if (e is HttpException) {
                 errorMsg = "服务器繁忙，请稍后再试"
                 errorCode = 1004
             } else if (e is JsonParseException
                 || e is JSONException
                 || e is ParseException
                 || e is MalformedJsonException
             ) {
                 errorMsg = "服务器繁忙，请稍后再试"
                 errorCode = 1004
             }else {
                 errorMsg = "未知错误，可能抛锚了吧~"
                 errorCode = 1002
             }
             LogUtil.e("HttpError", e.toString())
             LogUtil.e("HttpError","errorMessage:" + errorMsg)
             return errorMsg
         }
     }
}
