/*
 * Parcelable filter option with text, value and key, plus child options and selection flags.
 * @Parcelize writes only the constructor properties to the Parcel, so childs, isCheck and isClick
 * reset to their defaults after unparceling. The two checks read the children's isCheck flags and
 * skip any child whose text is "全部".
 */
package com.dorverix.app.bean

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList

@Parcelize
class FilterTextValue(val text: String? = null, val value: String? = null, val key: String? = null) : Parcelable {
    //只有一种选择点击后就不可再点
    @IgnoredOnParcel
    var isSelect: Boolean = false
    var childs: List<FilterTextValue>? = ArrayList()

    //可以多个选择 可以在最上面加一个全部<全部,1>集合
    var isCheck: Boolean = false

    //点击状态展示
    var isClick: Boolean = false

    /**
     * A null childs or one holding only "全部" counts as fully checked; otherwise true only when no
     * real child is unchecked.
     */
    fun getIsCheckAll(): Boolean {
        var allTextValues = childs?.filter { it.text != "全部" }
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
    fun getIsNotCheckAll(): Boolean {
        // A null or empty list gives false, and so does a list with all or none of its real
        // children checked; 2 of 4 checked gives true.
        var allTextValues = childs?.filter { it.text != "全部" }
        if (allTextValues.isNullOrEmpty()) {
            return false
        }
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
}
