/*
 * Region filter node that extends City, holds child regions and tracks check and click flags. Its
 * three computed properties read the children's isCheck flags, and they skip any child whose
 * areaName is "全部". isCheckAll reports all checked, isNotCheckAll reports partly checked, and
 * isNotCheckAllTwo applies the partial test one level deeper.
 */
package com.dorverix.app.bean

import java.util.ArrayList

class DiQuFilterTextValue : City() {

    var childs: MutableList<DiQuFilterTextValue> = ArrayList()

    //已经选择的不再展示
    var isCheck: Boolean = false
    //筛选全部
    var isjian = false
    //其他
    var isClick: Boolean = false


    /**
     * Returns true both when no real children remain after dropping "全部" and when every real child
     * is checked; 3 of 3 checked gives true, 2 of 3 gives false.
     */
    val isCheckAll: Boolean get() {
        var allTextValues = childs.filter { it.areaName != "全部" }
        if (allTextValues.isNullOrEmpty()) {
            return true
        }
        var checks = allTextValues.filter { !it.isCheck }
        return if (checks.isNullOrEmpty()) {
            true
        } else {
            false
        }
    }

    //    部分选中
    val isNotCheckAll: Boolean get() {
        // True only when some but not all real children are checked: 1 of 3 gives true, while 0 or
        // 3 of 3 gives false.
        var allTextValues = childs.filter { it.areaName != "全部" }
        if (allTextValues != null && allTextValues.isNotEmpty()) {
            var checks = allTextValues.filter { it.isCheck }
            if (checks.isNullOrEmpty()) {
                return false
            } else {
                if (checks.size < allTextValues.size) {
                   return true
                } else {
                    return false
                }
            }
        }
        return false
    }

    //    下一级部分选中
    val isNotCheckAllTwo: Boolean get() {
        var allTextValues = childs.filter { it.areaName != "全部" }
        if (allTextValues.isNullOrEmpty()) {
            return false
        }
        // Gathers the children of every real child; "全部" entries at this deeper level are not
        // removed, so they count toward the total. For example, 2 of 5 gathered nodes checked
        // gives true.
        var towAllTextValues: MutableList<DiQuFilterTextValue> = ArrayList()
        allTextValues.forEach {
            towAllTextValues.addAll(it.childs)
        }
        if (towAllTextValues.isNullOrEmpty()) {
            return false
        }
        var checks = towAllTextValues.filter { it.isCheck }
        if (checks.isNullOrEmpty()) {
            return false
        } else {
            if (checks.size < towAllTextValues.size) {
                return true
            } else {
                return false
            }
        }
    }
}
