/*
 * Serializable area entry that can nest child areas and keep a selection flag.
 */
package com.dorverix.app.bean

import java.io.Serializable

open class City : Serializable {
    var areaName: String? = null //区名称
    var areaId: String? = null //区id
    var simpleSpelling: String? = null //区的首字母
    var pinyin: String? = null
    var children: MutableList<City>? = null
    var isSelect: Boolean = false
    /**
     * Yields the area name, or an empty string when it is null.
     */
    override fun toString(): String {
        return areaName.orEmpty()
    }
}
