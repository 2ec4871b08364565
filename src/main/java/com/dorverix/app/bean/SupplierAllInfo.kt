/*
 * Models one page of company card records together with its paging metadata. Apart from the four
 * Boolean flags, every paging value is held as a nullable String, so callers must parse the
 * numbers themselves and handle null. The records sit in list, and each entry is a CompanyResponse
 * that carries user, company, agent and card details, almost all as strings.
 */
package com.dorverix.app.bean

class SupplierAllInfo {

    var pageNum: String? = null
    var pageSize: String? = null
    var size: String? = null
    var startRow: String? = null
    var endRow: String? = null
    var pages: String? = null
    var prePage: String? = null
    var nextPage: String? = null
    /**
     * These four flags default to false, so a page whose data never set them reads as neither the
     * first page nor the last.
     */
    var isFirstPage: Boolean = false
    var isLastPage: Boolean = false
    var hasPreviousPage: Boolean = false
    var hasNextPage: Boolean = false
    var navigatePages: String? = null
    var navigateFirstPage: String? = null
    var navigateLastPage: String? = null
    var serialVersionUID: String? = null
    var total: String? = null
    /**
     * Null until assigned, so an unset list and an empty page are separate cases for callers.
     */
    var list: List<CompanyResponse>? = null


    class CompanyResponse {
        var cardId: String? = null
        var userId: String? = null
        var companyId: String? = null
        var phone: String? = null
        var allCustomerCount: String? = null
        var allBusinessCardCount: String? = null
        var currentNum: String? = null
        var availableNum: String? = null
        var endTime: String? = null
        var userName: String? = null
        var position: String? = null
        var userLogo: String? = null
        var wxTwoCode: String? = null
        var isCollection: String? = null
        var personalWx: String? = null
        var appEndTime: String? = null
        var cardEndTime: String? = null
        var companyName: String? = null
        var companyLogo: String? = null
        var labels: String? = null
        var recruitPhone: String? = null
        var sourceEndTime: String? = null
        var industryId: String? = null
        var password: String? = null
        var createTime: String? = null
        var isDel: String? = null
        var isAgent: String? = null
        var agentCardId: String? = null
        var agentCompanyId: String? = null
        var agentMoney: String? = null
        /**
         * The only field here that is not a String, and it is null when no company type was given.
         */
        var companyType: Int? = null
        var partnerImg: String? = null
        var name: String? = null
        var companyTag: String? = null
        var industryName: String? = null
        var companyNotice: String? = null
        var email: String? = null
        var xcxCardUrl: String? = null
        var xcxCardOrgId: String? = null
    }
}
