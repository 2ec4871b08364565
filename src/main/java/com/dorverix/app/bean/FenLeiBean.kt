/*
 * Serializable text and value pair that keeps the default toString, unlike CompanyScale.
 */
package com.dorverix.app.bean

import java.io.Serializable

class FenLeiBean : Serializable {
    var text: String? = null
    var value: String? = null
}
