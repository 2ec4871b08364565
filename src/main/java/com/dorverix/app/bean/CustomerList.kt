/*
 * Holds a customer list response in which each customer carries contact, ownership and deal
 * fields, a nested follow-up record and a follow remark stored as a JSON string.
 * parsedFollowRemark turns that string into a FollowRemark on first read and keeps it in
 * followRemarkBean, so later reads reuse the cached object. genJingState turns the dealState code
 * into a display label.
 */
package com.dorverix.app.bean

import com.base.library.utils.JsonUtil

class CustomerList {

    var data: List<CustomerResponse>? = null

    class CustomerResponse {

        var customerState: String? = null //          客户状态 0跟进时间一月内 1跟进时间一年内 2跟进时间为半年以上 3未跟进
        var companyName: String? = null
        var cardId: String? = null
        var customerId: String? = null // 客户ID
        var num: String? = null //        用于控制序列号展示
        var name: String? = null //                姓名
        var phone: String? = null //                电话号码
        var email: String? = null //                邮箱
        var userId: String? = null //                客户所属用户ID
        var personalWx: String? = null //                个人微信
        var inputDate: String? = null // 录入时间
        var dealState: String? = null // 0未跟进1跟进中2已成交
        /**
         * Nested record taken from the response, separate from the flat follow-up fields below it.
         */
        var recordResponse: FollowRecordResponse? = null
        var followName: String? = null // 跟进人名称
        var followType: String? = null // 跟进方式
        var followRemark: String? = null // 跟进描述
        var createTime: String? = null // 创建时间
        var recordId: String? = null // 跟进记录id
        var createCompanyName: String? = null
        var responseList: List<TreeBean.Tree>? = null

        var isSelect: Boolean = false
        var lable: String? = null //标签 多个用,号隔开
        var photo: String? = null
        var userLogo: String? = null // 头像
        var turnoverAmount: String? = null // 成交金额
        var followRemarkBean: FollowRemark? = null
        /**
         * Parses only while followRemarkBean is null and followRemark is non-empty; once cached,
         * later changes to followRemark are not picked up, and the !! throws NullPointerException
         * if JsonUtil.getBean returns null.
         */
        val parsedFollowRemark: FollowRemark?
            get() {
                if (followRemarkBean == null) {
                    val str = followRemark
                    if (!str.isNullOrEmpty()) {
                        followRemarkBean =
                            JsonUtil.getBean(if (str.isNullOrEmpty()) "" else str, FollowRemark::class.java)!!
                    }
                }
                return followRemarkBean
            }

        /**
         * "1" gives 跟进中 and "2" gives 已成交; "0", null or any other value falls through to 未跟进.
         */
        val genJingState: String?
            get() {
                when (dealState) {
                    "1" -> return "跟进中"
                    "2" -> return "已成交"
                }
                return "未跟进"
            }

        /**
         * Parsing target for followRemark; only its data field is filled.
         */
        class FollowRemark{
            var data:String? = null
        }
    }

    class FollowRecordResponse {
        var recordId: String? = null
        var followRemark: String? = null
        var createTime: String? = null
        var cardId: String? = null
        var customerId: String? = null
    }
}
