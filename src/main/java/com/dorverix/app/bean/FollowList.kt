/*
 * Holds a follow-up record list in which each record stores its remark as a JSON string.
 * parsedFollowRemark parses that string into a FollowRemark on first read and caches it in
 * followRemarkBean. genJingState maps dealState to a display label.
 */
package com.dorverix.app.bean

import com.base.library.utils.JsonUtil

class FollowList {

    var data: List<FollowRecordResponse>? = null

    class FollowRecordResponse {
        var companyName: String? = null
        var cardId: String? = null
        var customerId: String? = null
        var address: String? = null

        var followRemarkBean: FollowRemark? = null

        var recordId: String? = null
        var logo: String? = null
        var dealState: String? = null // 0未跟进1跟进中2已成交

        var followName: String? = null // 跟进人名称
        var followType: String? = null // 跟进方式
        var followImgs: String? = null // 跟进图片
        var followRemark: String? = null // 跟进描述
        var createTime: String? = null // 创建时间

        var userId: String? = null //                客户所属用户ID
        var createCompanyName: String? = null


        /**
         * Parses only while followRemarkBean is null and followRemark is non-empty; if
         * JsonUtil.getBean returns null, the field stays null and the next read parses again.
         */
        val parsedFollowRemark: FollowRemark?
            get() {
                if (followRemarkBean == null) {
                    val str = followRemark
                    if (!str.isNullOrEmpty()) {
                        followRemarkBean = JsonUtil.getBean(if (str.isNullOrEmpty()) "" else str, FollowRemark::class.java)
                    }
                }
                return followRemarkBean
            }

        /**
         * "1" gives 跟进中 and "2" gives 已成交; every other value, including null, gives 未跟进.
         */
        val genJingState: String?
            get() {
                when (dealState) {
                    "1" -> return "跟进中"
                    "2" -> return "已成交"
                }
                return "未跟进"
            }

        class FollowRemark {

            //0评论 1文件 2金额
            var type: Int? = null
            /**
             * Declared as Any, so its runtime type depends on what JsonUtil produces from the
             * remark JSON.
             */
            var data: Any? = null

        }
    }


}
