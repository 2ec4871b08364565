/*
 * JSON holder for a list of companies, each with id, name, logo and province, city and district.
 */
package com.dorverix.app.bean

class CompanyAllInfoList {

    var data: List<CompanyResponse>? = null

    class CompanyResponse {
        var companyId: String? = null
        var companyName: String? = null
        var companyLogo: String? = null
        var province: String? = null
        var city: String? = null
        var district: String? = null
    }
}
