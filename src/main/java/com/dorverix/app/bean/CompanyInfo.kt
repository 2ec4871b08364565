/*
 * Response wrapper for one company's details. Every field is a nullable string mapped from JSON
 * except companyType, an Int that stays 1 when the field is absent.
 */
package com.dorverix.app.bean

class CompanyInfo {

    var data: CompanyInfoBean? = null

    class CompanyInfoBean {
        var companyId: String? = null
        var companyName: String? = null
        var password: String? = null
        var agentCompanyId: String? = null
        var companyNotice: String? = null
        var province: String? = null
        var city: String? = null
        var district: String? = null
        var address: String? = null
        var companyLogo: String? = null
        var companyTag: String? = null
        var industryId: String? = null
        var createTime: String? = null
        var endTime: String? = null
        var isAgent: String? = null
        /**
         * Counts such as availableNum and currentNum arrive as strings, so callers must parse them
         * before any arithmetic.
         */
        var availableNum: String? = null
        var currentNum: String? = null

        //1 未开通或已到期, as in UserInfo
        var companyType = 1
    }
}
