/*
 * Serializable company record whose mutable fields are all nullable strings defaulting to null,
 * except cardId, a non-null Int that starts at 0.
 */
package com.dorverix.app.bean

import java.io.Serializable

/**
 * Java serialization can write instances, since every field type here, String or Int, is itself
 * serializable.
 */
class CompanyList: Serializable {

    var agentCardId: String? = null
    /**
     * Defaults to 0 rather than null, so an absent value cannot be told apart from an explicit 0.
     */
    var cardId: Int = 0
    var companyName: String? = null
    var companyId: String? = null
    var xcxCardUrl: String? = null
    var xcxCardOrgId: String? = null
    var agentCompanyId: String? = null
    var agentMoney: String? = null
    var auditRemark: String? = null
    var auditState: String? = null
    var companyKey: String? = null
    var companyLogo: String? = null
    var companyNotice: String? = null
    var companyState: String? = null
    var companyTag: String? = null
    var companyType: String? = null
    var createTime: String? = null
    var industryId: String? = null
    var isAgent: String? = null
    var isDel: String? = null
    var labels: String? = null
    var partnerImg: String? = null
    var password: String? = null
    var phone: String? = null
    var recruitPhone: String? = null
    var roleId: String? = null
    var sourceUrl: String? = null
    var userId: String? = null
    var userName: String? = null
}
