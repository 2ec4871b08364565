/*
 * Extension helpers shared across the app: toasts, clipboard, dialing, view outline and layout
 * hooks, regex input checks, WebView defaults, and conversion between delimited strings and string
 * lists. The functions keep no shared state and each stands alone. Several accept a null receiver
 * and then return early, false or null.
 */
package com.base.library

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.base.library.config.OnMultiClickListener
import com.hjq.toast.ToastUtils

import java.util.regex.Pattern

/**
 * Gives the fully qualified class name, used as the prefix of the lifecycle log lines.
 */
fun Any?.getLogTag(): String = when (this) {
    null -> "null"
    else -> this::class.java.name
}

fun Context.callPhone(phone: String?) {
    // ACTION_DIAL opens the dialer with the number filled in and places no call; a null phone
    // becomes "tel:null".
    startActivity(Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phone")
    })
}

/**
 * 显示吐司
 */
fun Context?.showToast(text: CharSequence?) {
    // A null context or null/empty text shows nothing.
    if (this == null) return
    if (text?.isNotEmpty() == true) {
        ToastUtils.show(text)
    }
}

/**
 * The context is only checked for null; the resource id goes straight to ToastUtils.
 */
fun Context?.showToast(strId: Int) {
    if (this == null) return
    ToastUtils.show(strId)
}

fun Context?.showSuccessToast(text: CharSequence?) {
    if (this == null) return
    if (text?.isNotEmpty() == true) {
        // Inflates a custom success layout and puts the text into its tvMessage view, then shows
        // it centered.
        val toastView = LayoutInflater.from(this).inflate(R.layout.layout_toast_success, null)
        toastView.findViewById<TextView>(R.id.tvMessage)!!.text = text
        com.blankj.utilcode.util.ToastUtils.setGravity(Gravity.CENTER, 0, 0)
        com.blankj.utilcode.util.ToastUtils.showCustomShort(toastView)
    }
}

// 获取状态栏高度
fun Context.getStatusBarHeight(): Int {
    var height = 0
    try {
        // getIdentifier returns 0 when the dimen is missing, getDimensionPixelSize then throws,
        // and the catch leaves the height at 0.
        val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        height = this.resources.getDimensionPixelSize(resourceId)
    } catch (e: Exception) {
    }

    return height
}

fun Context.copyText(text: String?, toast: Boolean = true) {
    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // A null text is copied as an empty string.
    cmb.setPrimaryClip(ClipData.newPlainText("lyk", text ?: ""))
    if (toast) showToast("已复制到剪贴板")
}

fun View.setShadow(alpha: Int? = null, offsetX: Int = 0, offsetY: Int = 0) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {//设置outline的范围，左上右下
                // width and height are the receiver view's current size, read each time the
                // outline is requested, so the rectangle follows later resizes.
                outline.setRect(offsetX, offsetY, width, height)
                if (alpha != null) {
                    // 计算alpha值，0～1
                    outline.alpha = alpha * 1.0f / 255
                }
            }
        }
    }
}

/**
 * A null receiver throws NullPointerException through the !!.
 */
fun View?.setMultipleClick(click: (View) -> Unit) = this!!.setOnClickListener(OnMultiClickListener(click))

/**
 * Runs finish on the first global layout pass, then unregisters itself, so finish runs once per
 * call.
 */
fun View.waitForLayout(finish: () -> Unit) = viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        finish()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
)

//获取唯一标识码
fun Context.getDeviceId(): String? =
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId

/**
 * Accepts exactly 11 digits starting with 13 through 19, e.g. "13800000000" is true while
 * "12800000000" is false.
 */
fun CharSequence?.isMobile(): Boolean {
    if (this == null || this.isEmpty()) return false
    return Pattern.compile("^(1[3-9])\\d{9}$").matcher(this).matches()
}

/**
 * The domain is either an IPv4-like prefix in optional brackets or dotted labels, ending in 2–4
 * letters or 1–3 digits.
 */
fun CharSequence?.isEmail(): Boolean {
    if (this == null || this.isEmpty()) return false
    return Pattern.compile(
        "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}"
                + "\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"
    ).matcher(this).matches()
}

/**
 * Without wrapping the alternation in a group, each ^…$ branch is anchored separately.
 */
fun CharSequence?.isIdCard(): Boolean =// 15位数字，或17位数字加一位数字/X
    this != null && Pattern.compile("^\\d{15}\$|^\\d{17}[0-9Xx]\$").matcher(this).matches()

fun CharSequence.isUrl(): Boolean =
        Pattern.compile("(https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")
            .matcher(this.trim()).matches()

/**
 * 初始化默认webview的配置
 */
fun WebView.initDefaultSetting(client: WebViewClient? = WebViewClient()) {
    settings.apply {
        allowFileAccess = true // 设置允许访问文件数据
        setAppCacheEnabled(true) // 是否开启缓存
        domStorageEnabled = true // 是否开启本地DOM存储
        setSupportMultipleWindows(true) // 是否支持多窗口
        // 缩放相关
        displayZoomControls = false // 隐藏缩放工具
        setSupportZoom(false) // 是否支持缩放
        builtInZoomControls = true // 启用内置缩放装置
        useWideViewPort = false // 是否使用自带的宽视图端口

        layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        loadWithOverviewMode = true // 缩放至屏幕大小
    }
    // 默认启用js
    settings.javaScriptEnabled = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 兼容模式，允许https中加载图片、音视频等http内容
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    // The default WebViewClient keeps followed links inside this WebView; passing null explicitly
    // throws through the !!.
    webViewClient = client!!
}

/**
 * 分割字符串为列表
 */
fun String?.toList(splitted: String = ","): ArrayList<String>? {
    // A null or empty input gives null rather than an empty list.
    if (isNullOrEmpty()) return null
    val list = arrayListOf<String>()
    var str = this!!
    var index = str.indexOf(splitted)
    // Cuts at each delimiter and keeps empty pieces: "a,,b" gives [a, , b] and "a," gives [a, ].
    while (index != -1) {
        list.add(str.substring(0, index))
        str = str.substring(index + splitted.length)
        index = str.indexOf(splitted)
    }
    list.add(str)
    return list
}

/**
 * Same splitting as toList, typed as a read-only List.
 */
fun String?.toList1(splitted: String = ","): List<String>? {
    if (isNullOrEmpty()) return null
    val list = arrayListOf<String>()
    var str = this!!
    var index = str.indexOf(splitted)
    while (index != -1) {
        list.add(str.substring(0, index))
        str = str.substring(index + splitted.length)
        index = str.indexOf(splitted)
    }
    list.add(str)
    return list
}

/**
 * 拼接列表为字符串
 */
fun List<String>?.toStr(splitted: String = ","): String {
    var str = ""
    this?.forEach {
        // Every element is prefixed with the delimiter, so [a, b] builds ",a,b" and the leading
        // delimiter is cut off afterwards, giving "a,b".
        str += splitted + it
    }
    // A null or empty list leaves str empty and returns "".
    if (str.isNotEmpty()) str = str.substring(splitted.length)
    return str
}

/**
 * Same joining as toStr, except a null list returns null while an empty list returns "".
 */
fun List<String>?.split(splitted: String = ","): String? {
    if (this == null) return null
    if (isEmpty()) return ""
    var result = ""
    forEach {
        result += "$splitted$it"
    }
    return result.substring(splitted.length)
}
