/*
 * Pairs a date string with a list of Cus records. The list is reached through an explicit getter
 * and setter, may be null, and is stored as given without copying.
 */
package com.dorverix.app.bean

class CusSourceQuerys {
    var date: String? = null
    private var cusList: List<Cus>? = null
    fun getCusList(): List<Cus>? {
        return cusList
    }

    fun setCusList(cusList: List<Cus>?) {
        this.cusList = cusList
    }

    class Cus {
        /**
         * Every Cus property has a private setter, so code outside Cus can read these values but
         * cannot assign them.
         */
        var id: String? = null
            private set
        var keyword: String? = null
            private set
        var km: String? = null
            private set
        var type: String? = null
            private set
        var queryNum: String? = null
            private set
        var province: String? = null
            private set
        var city: String? = null
            private set
        var district: String? = null
            private set
        var userId: String? = null
            private set
        var createTime: String? = null
            private set

    }
}
