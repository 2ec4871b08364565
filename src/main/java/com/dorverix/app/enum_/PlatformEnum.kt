/*
 * Gives each platform constant a display label and a short code string.
 */
package com.dorverix.app.enum_

enum class PlatformEnum(val type: String, val code: String) {
    TaoBao("淘宝", "taob"),
    JingDong("京东", "jd"),
    PinDuoDuo("拼多多", "pdd"),
    SuNing("苏宁易购", "suning"),
    WeiPinHui("唯品会", "wph"),
    YouMi("自营", "ymjx"),
}
