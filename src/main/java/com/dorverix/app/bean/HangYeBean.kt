/*
 * Serializable industry list response; the private setter on data means outside code can only read
 * it.
 */
package com.dorverix.app.bean

import java.io.Serializable

class HangYeBean : Serializable {
    var data: List<HangYe>? = null
        private set

    class HangYe : Serializable {
        /**
         * industryId : 420500
         * industryName : 微电子与电子设备
         */
        var industryName: String? = null
        var industryId: String? = null
    }
}
