/*
 * Holds one set of company profile attributes as plain mutable properties. Every property is a
 * nullable String that starts as null. The class has no methods, checks or derived values, so code
 * sets fields directly and readers must handle null on each one.
 */
package com.dorverix.app.bean

class CusSourceExts {
    var id: String? = null
    var cusSourceExtId: String? = null
    var source: String? = null
    var sourceId: String? = null
    var companyType: String? = null
    var establishmentDate: String? = null
    var website: String? = null
    var creditCode: String? = null
    var branchNum: String? = null
    var officeNum: String? = null
    /**
     * Counts like this one are kept as text, not numbers, so code that compares or sums them has
     * to parse them and handle null or non-numeric values itself.
     */
    var staffNum: String? = null
    var businessCertNum: String? = null
    var appNum: String? = null
    var goodsNum: String? = null
    var webInfoNum: String? = null
    var reallyNum: String? = null
    var teamNum: String? = null
    var shopInfoNum: String? = null
    var appUrl: String? = null
    var companyBaike: String? = null
    var registeredCapital: String? = null
    var registeredAddress: String? = null
    var tariffCertNum: String? = null
    var outInvestNum: String? = null
    var businessChangeNum: String? = null
    var operatingStatus: String? = null
    var gzhNum: String? = null
    var websiteNum: String? = null
    var weiboNum: String? = null
    var mainNum: String? = null
    var businessScope: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var legalRepresentative: String? = null
    var shareholderNum: String? = null
    var companyPapeNum: String? = null
    var name: String? = null
    var industry: String? = null
    var labels: String? = null
    var telephone: String? = null
    var mailbox: String? = null
    var phone: String? = null
    var addressTag: String? = null
    var detail: String? = null
    var remark: String? = null
    var updateTime: String? = null
}
