/*
 * Serializable wrapper for a shareholder list, which starts as an empty list.
 */
package com.dorverix.app.bean

import java.io.Serializable

class GuDongBean : Serializable {
    var data: List<CusSourceInfo.Shareholders> = ArrayList()

}
