/*
 * Provides extensions that map platform code strings to a CPS check, a display label and a price
 * icon. Other helpers style a TextView by platform label, format money text, run clicks only after
 * a login check, share links or images through Umeng ShareAction, and rewrite HTML so images fit.
 * The three platform helpers compare against the same five PlatformSource codes, so a new platform
 * has to be added to isCps, formatPlatform and platformIcon together.
 */
package com.dorverix.app.config

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.base.library.setMultipleClick
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.enum_.PlatformSource
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.util.regex.Pattern

/**
 * Returns false for null or for any code outside the five listed.
 */
fun String?.isCps(): Boolean {
    return this == PlatformSource.JingDong.code ||
            this == PlatformSource.PinDuoDuo.code ||
            this == PlatformSource.TaoBao.code ||
            this == PlatformSource.SuNing.code ||
            this == PlatformSource.WeiPinHui.code
}

fun String?.formatPlatform(self: Boolean = false): String {
    // Null or any unmatched code falls through to the 精选 label.
    return when (this) {
        PlatformSource.JingDong.code -> PlatformSource.JingDong.type
        PlatformSource.PinDuoDuo.code -> PlatformSource.PinDuoDuo.type
        PlatformSource.TaoBao.code -> PlatformSource.TaoBao.type
        PlatformSource.SuNing.code -> PlatformSource.SuNing.type
        PlatformSource.WeiPinHui.code -> PlatformSource.WeiPinHui.type
        else -> "精选"
    }
}

@DrawableRes
fun String?.platformIcon(): Int {
    // Unmatched or null codes fall back to the market icon.
    return when (this) {
        PlatformSource.JingDong.code -> R.mipmap.platform_price_jingdong
        PlatformSource.PinDuoDuo.code -> R.mipmap.platform_price_pinduo
        PlatformSource.TaoBao.code -> R.mipmap.platform_price_taobao
        PlatformSource.SuNing.code -> R.mipmap.platform_price_suning
        PlatformSource.WeiPinHui.code -> R.mipmap.platform_price_weipinhui
        else -> R.mipmap.platform_price_market
    }
}

fun TextView.setPlatformStyle(platform: String?) {
    // Only the exact label 自营 gets the dark-orange text on a gradient. Every other value, null
    // included, gets red text on a pale background.
    when (platform) {
        "自营" -> {
            setTextColor(Color.parseColor("#a24100"))
            setBackgroundResource(R.drawable.gradient_f0e754_fc9a00_radius2)
        }
        else -> {
            setTextColor(Color.parseColor("#f44236"))
            setBackgroundResource(R.drawable.shape_ffefee_radius2)
        }
    }
}

fun String?.formatMoney(): String {
    // Null or empty input returns 0.00. Input containing a comma is returned untouched, so 1,234.5
    // stays as it is.
    if (this.isNullOrEmpty()) return "0.00"
    return if (this.contains(",")) {
        this
    } else {
        String.format("%.2f", this.toDouble())
    }
}

fun View.checkLoginClick(onClick: (View) -> Unit) {
    setMultipleClick {
        // onClick runs only when isLogin() returns true at the moment of the click.
        if (YouMiApplication.isLogin()) {
            onClick(it)
        }
    }
}

fun Activity.share(link: String?, content: String?, media: SHARE_MEDIA) {
    // A null link becomes an empty URL, and null content becomes a single space, so the card
    // always has a description.
    val web = UMWeb(link ?: "")
    web.setThumb(UMImage(this, R.drawable.logo))
    web.setTitle(getString(R.string.app_name))
    web.setDescription(content ?: " ")
    // Passing null to setCallback means no listener receives the share result.
    ShareAction(this).setPlatform(media)
        .withMedia(web)
        .setCallback(null)
        .share()
}

fun Activity.shareImage(imageUrl: String?, media: SHARE_MEDIA) {
    // A null URL becomes an empty string before it reaches UMImage.
    val image = UMImage(this, imageUrl ?: "")
    ShareAction(this)
        .setPlatform(media)
        .withMedia(image)
        .setCallback(null)
        .share()
}

fun String.replaceHtml(): String {
    // Removes each style attribute quoted with ‘ or ". The backreference requires the same closing
    // mark as the opening one, so <p style="color:red"> becomes <p >.
    val pattern = Pattern.compile("style\\s*?=\\s*?([‘\"])[\\s\\S]*?\\1")
    var tempText = this.replace(pattern.toRegex(), "")
    val pettern = Pattern.compile("<img")
    // Then gives every <img tag a max-width of 100% so images fit their container's width.
    tempText = tempText.replace(pettern.toRegex(), "<img style=\"max-width: 100%!important;\"")
    return tempText
}
