/*
 * Response wrapper for a list of entries with name, money, remark and creation time, all of them
 * strings.
 */
package com.dorverix.app.bean

class InputDealList {

    var data: List<InputDealMoneyResponse>? = null

    class InputDealMoneyResponse {
        var name: String? = null
        var money: String? = null
        var remark: String? = null
        var createTime: String? = null
    }
}
