/*
 * A user record in which most fields are val with null defaults, so in Kotlin code only nickeName,
 * avatarUrl, isOem and oemXcxCardOrgId can be reassigned. companyType is a fixed Int of 1.
 */
package com.dorverix.app.bean

class UserInfoBean {
     val userId: String? = null

     val userIdEn: String? = null

     val cardId: String? = null

     val openId: String? = null

     var nickeName: String? = null

     val gender: String? = null

     val country: String? = null

     val province: String? = null

     val city: String? = null

     val phone: String? = null

     val userLogo: String? = null

     var avatarUrl: String? = null

     val unionid: String? = null

     //是否OEM
     var isOem: String? = null

     //oem名片所属组织id
     var oemXcxCardOrgId: String? = null

     //小程序名片所属组织id
     val xcxCardOrgId: String? = null

     val createTime: String? = null

     val isDel: String? = null

     val companyId: String? = null

     val enterpriseId: String? = null

     val userState: String? = null

     //角色ID
     val roleId: String? = null

     val appOpenId: String? = null

     val crmOpenId: String? = null

     val crmFormId: String? = null

     val userFormId: String? = null

     //微信二维码
     val wxTwoCode: String? = null

     /**
      * No type is declared here, so the type is inferred as a non-null Int of 1, unlike the
      * String? fields around it.
      */
     val companyType = 1

     val xcxCardUrl: String? = null
}
