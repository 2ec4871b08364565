/*
 * Response wrapper for one customer record. The inner response is Serializable, so it can go into
 * an Intent extra. Its states arrive as code strings, and genJingState turns dealState into a
 * display label.
 */
package com.dorverix.app.bean

import java.io.Serializable

class CustomerInfo {

    var data: GetCustomerInfoResponse? = null

    /**
     * Every field is a nullable string, including the amount and the times.
     */
    class GetCustomerInfoResponse : Serializable {
        var name: String? = null
        var phone: String? = null
        var logo: String? = null
        var email: String? = null
        var personalWx: String? = null
        var companyWx: String? = null
        var position: String? = null
        var address: String? = null
        var province: String? = null
        var city: String? = null
        var district: String? = null
        var cardId: String? = null
        var companyScale: String? = null
        var companyWebsite: String? = null
        var createCompanyName: String? = null
        var createTime: String? = null
        var updateTime: String? = null
        var cusLevel: String? = null
        var cusSourceFrom: String? = null
        var customerRemark: String? = null
        var customerState: String? = null // 1独占 2共享 3成单
        var dealState: String? = null // 0未跟进1跟进中2已成交
        var followName: String? = null
        var industry: String? = null
        var lastUpdateName: String? = null
        var turnoverAmount: String? = null
        var type: String? = null
        var lableResponseList: List<Lable>? = null

        val genJingState: String?
            get() {
                // Only "1" and "2" have their own labels; "2" gives "已成交", while null, "0" or any
                // other code falls through to "未跟进".
                when (dealState) {
                    "1" -> return "跟进中"
                    "2" -> return "已成交"
                }
                return "未跟进"
            }

        class Lable : Serializable {
            var lableId: String? = null
            var lableName: String? = null
        }
    }
}
