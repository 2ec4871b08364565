/*
 * A serializable user profile with nullable string fields for the token, account, company, card
 * and storage address, plus companyType, which defaults to 1. update copies just four fields from
 * a cached login onto this instance and returns the same object, so calls can be chained. clone
 * returns a shallow copy.
 */
package com.dorverix.app.bean

import java.io.Serializable

/**
 * 用户信息
 */
class UserInfo : Serializable, Cloneable {
    //用户令牌
    var token: String? = null

    //用户账号
    var userId: String? = null

    var userIdEn: String? = null

    //用户手机号
    var phone: String? = null

    //角色ID
    var roleId: String? = null

    //用户昵称
    var userName: String? = null

    //用户头像
    var avatarUrl: String? = null

    //微信用户昵称
    var weChatUserName: String? = null

    //微信用户头像
    var weChatAvatarUrl: String? = null

    //是否代理
    var isAgent: String? = null

    //是否OEM
    var isOem: String? = null

    //oem名片所属组织id
    var oemXcxCardOrgId: String? = null

    //小程序名片所属组织id
    var xcxCardOrgId: String? = null

    //公司Id
    var companyId: String? = null

    //公司标识
    var companyTag: String? = null

    //公司名称
    var companyName: String? = null

    //名片ID
    var cardId: String? = null

    //对象存储地址
    var ossUrl: String? = null
    var companyType = 1

    //用缓存的登录信息覆盖令牌、用户、公司和名片ID
    fun update(loginCache: UserInfo?): UserInfo {
        // A null cache leaves every field unchanged. Fields other than token, userId, companyId
        // and cardId, such as phone or companyName, are never copied from the cache.
        loginCache?.let {
            this.token = loginCache.token
            this.userId = loginCache.userId
            this.companyId = loginCache.companyId
            this.cardId = loginCache.cardId
        }
        return this
    }

    public override fun clone(): UserInfo {
        // This works only because the class implements Cloneable; without it, Object.clone throws
        // CloneNotSupportedException. The copy shares the same String references.
        return super.clone() as UserInfo
    }
}
