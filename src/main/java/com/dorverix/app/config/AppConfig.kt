/*
 * Shared string keys. Each constant's value is its own name or a case variant of it, so callers
 * can use them as stable identifiers.
 */
package com.dorverix.app.config

/**
 * 常量
 */
object AppConfig {
    /**
     * 通用
     */
    const val Data = "Data"
    const val message = "message"
    const val Bg = "Bg"
    const val Bean = "Bean"
    const val Index = "Index"
    const val Event = "Event"
    const val ID = "ID"
    const val ID1 = "ID1"
    const val Position = "Position"
    const val History = "History"
    const val KeyWord = "KeyWord"
    /**
     * The value is lowercase "search", while the constant name is capitalised.
     */
    const val Search = "search"
    const val SKU = "SKU"
    const val SKUID = "SKUID"
    const val Type = "Type"
    const val Enable = "Enable"
    const val Code = "Code"
    const val Title = "Title"
    const val isSingle = "isSingle"
    const val isZhuCe = "isZhuCe"
    const val VIPGOODS = "VIPGOODS"
    const val SHIPINGDONGTAI = "SHIPINGDONGTAI"
    /**
     * new
     */
    //存储本地登录信息
    const val LoginCache = "LoginCache"
    const val ShowCusSms = "ShowCusSms"
    //隐私协议是否同意
    const val Privacy = "Privacy"
    //隐私协议第一次同意
    const val App_isFirst = "App_isFirst"
    //IM用户标识
    const val IMLoginCache = "IMLoginCache"
    const val isFirst = "isFirst"
    /**
     * config
     */
    const val Guide1 = "Guide1"
    const val Guide2 = "Guide2"
    const val Guide3 = "Guide3"
    /**
     * Location and loaction hold different strings, so they are separate keys and cannot be
     * swapped for each other.
     */
    const val Location = "Location"
    const val loaction = "loaction"
    //区域列表
    const val AreaList = "AreaList"
    const val RequestPermission = "RequestPermission"
    /**
     * These keys start with a lowercase letter in their values while their names are capitalised.
     */
    const val IsSelector = "isSelector"
    const val Identifier = "identifier"
    const val IdentifierName = "identifierName"
    const val IdentifierUrl = "identifierUrl"
    const val tOWebUI="tOWebUI"

}
