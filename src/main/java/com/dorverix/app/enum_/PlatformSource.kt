/*
 * Same kind of constants as PlatformEnum, but YouMi's code is mall and YouShe (cmty) is added.
 */
package com.dorverix.app.enum_

enum class PlatformSource(val type: String, val code: String) {
    TaoBao("淘宝", "taob"),
    JingDong("京东", "jd"),
    PinDuoDuo("拼多多", "pdd"),
    SuNing("苏宁", "suning"),
    WeiPinHui("唯品会", "wph"),
    YouMi("自营", "mall"),
    YouShe("柚社", "cmty"),
}
