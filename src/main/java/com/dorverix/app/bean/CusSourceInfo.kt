/*
 * Serializable, so it can go into an Intent extra or a Bundle, and its nested phone, email and
 * shareholder types are Serializable as well. The list fields start empty, so a field missing from
 * the JSON reads as an empty list.
 */
package com.dorverix.app.bean

import java.io.Serializable

/**
 * updateTime and establishmentDate are in seconds, 0 when unknown.
 */
class CusSourceInfo : Serializable {
    var name: String? = null
    var detail: String? = null
    /**
     * Seconds, so multiply by 1000 before passing to CommonUtil.time, which takes milliseconds.
     */
    var updateTime: Long = 0
    var approvedDate: String? = null
    var establishmentDate: Long = 0
    var registeredCapital: String? = null
    var registeredMoney: String? = null
    var legalRepresentative: String? = null
    var registeredAddress: String? = null
    var website: String? = null
    var operating: String? = null
    var creditCode: String? = null
    var companyType: String? = null
    var businessScope: String? = null
    var industry: List<String>? = null
    var labels: List<String>? = null
    var phoneList: List<Phone> = ArrayList()
    var emailList: List<Email> = ArrayList()
    /**
     * The only mutable list, so callers can add or remove shareholders in place.
     */
    var shareholders: MutableList<Shareholders> = ArrayList()

    class Phone : Serializable {
        //手机 or 座机
        var type: String? = null
        var phone: String? = null
        var name: String? = null
        var source: String? = null
    }

    class Email : Serializable {
        var email: String? = null
        var name: String? = null
        var source: String? = null
    }

    class Shareholders : Serializable {
        var name: String? = null
        /**
         * The snake_case names match the JSON keys directly.
         */
        var stock_type: String? = null
        var proportion: String? = null
        var stock_capi: String? = null
        var real_capi: String? = null
    }
}
