/*
 * Carries a platform name and an optional url, with three platform-name constants.
 */
package com.dalmevia.event

/**
 * 手淘事件
 */
class CpsEvent(val platform: String, val url: String?) {

    companion object {
        const val TaoBao = "TaoBao"
        const val PinDuoDuo = "PinDuoDuo"
        const val JingDong = "JingDong"
    }

}
