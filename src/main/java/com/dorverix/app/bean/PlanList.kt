/*
 * One plan entry tied to a customerId; its state and creation time arrive as strings.
 */
package com.dorverix.app.bean

class PlanList {
    var cus_plan_id: String? = null
    var customerId: String? = null
    var state: String? = null // 0 未完成
    var remark: String? = null
    var createTime: String? = null
}
