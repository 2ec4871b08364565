/*
 * Models a banner with string fields, most of them with private setters, and turns the funExtra
 * JSON text into an Extra object on demand.
 */
package com.dorverix.app.bean

import com.base.library.utils.JsonUtil

class Banner {

    var id: String? = null
        private set
    var title: String? = null
        private set
    var url: String? = null
    var photo: String? = null
    var type: String? = null
        private set
    var funCode: String? = null
        private set
    var funExtra: String? = null
        private set
    /**
     * Parsed again by JsonUtil on every read; a null funExtra is passed as an empty string, and
     * the !! throws if getBean returns null.
     */
    val extra: Extra
        get() = JsonUtil.getBean(funExtra ?: "", Extra::class.java)!!

    /**
     * Target type for funExtra's JSON; its fields cannot be set from outside the class.
     */
    class Extra {
        var dataId: String? = null
            private set
        var typeId: String? = null
            private set
        var afterSaleType: String? = null
            private set
        var type: String? = null
            private set
        var url: String? = null
            private set
        var name: String? = null
            private set
    }
}
