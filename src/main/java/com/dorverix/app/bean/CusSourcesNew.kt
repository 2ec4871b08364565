package com.dorverix.app.bean

/**
 * One row of the company search; the phones and emails have the shape of CusSourceInfo's.
 */
class CusSourcesNew {
    var id: String? = null
    var name: String? = null
    var detail: String? = null
    var legalRepresentative: String? = null
    var registeredCapital: String? = null
    var establishmentDate: Long = 0
    var industry: List<String>? = null
    var website: String? = null
    var labels: List<String>? = null
    var phoneList: List<CusSourceInfo.Phone> = ArrayList()
    var emailList: List<CusSourceInfo.Email> = ArrayList()
}
