/*
 * Response wrapper for a list of visit records holding visitor identity, contact details, time,
 * seeType and ranking. Every value is a string, so ranking must be parsed before it can be sorted
 * as a number.
 */
package com.dorverix.app.bean

class VisitRankingList {

    var data: List<SeeRecordResponse>? = null

    class SeeRecordResponse {
        var userId: String? = null
        var name: String? = null
        var nickName: String? = null
        var logo: String? = null
        var createTime: String? = null
        var seeType: String? = null
        var ranking: String? = null
        var cardId: String? = null
        var phone: String? = null
        var personalWx: String? = null
    }
}
