/*
 * Models a page of customer clue groups whose items carry a selection flag, and derives totals and
 * the selected items from that flag. Paging fields are stored as strings, except the four
 * page-position booleans, which default to false. Each derived property walks list and every
 * group's itemList again on each read, with no caching, so setting isSelect on an item shows up in
 * the next read. A null list or null itemList simply contributes nothing.
 */
package com.dorverix.app.bean

class CustomerCluesList {
    var serialVersionUID: String? = null
    var pageNum: String? = null
    var pageSize: String? = null
    var size: String? = null
    var startRow: String? = null
    var endRow: String? = null
    var total: String? = null
    var pages: String? = null
    var hasNextPage = false
    var hasPreviousPage = false
    var isFirstPage = false
    var isLastPage = false
    var prePage: String? = null
    var nextPage: String? = null
    var navigateFirstPage: String? = null
    var navigateLastPage: String? = null
    var navigatePages: String? = null
    var list: MutableList<CustomerCluesListBean>? = null
    /**
     * Counts the items in every group whether or not they are selected; e.g. groups holding 3
     * items, a null itemList and 2 items give 5.
     */
    val totalsize: Int get() {
        var totalsize = 0
        if (list != null) {
            for (listBean in list!!) {
                if (listBean.itemList != null) {
                    totalsize += listBean.itemList!!.size
                }
            }
        }
        return totalsize
    }

    val checkTotalsize: Int
        get() {
            var totalsize = 0
            if (list != null) {
                for (listBean in list!!) {
                    if (listBean.itemList != null) {
                        val itemLists: List<ItemList> = listBean.itemList!!
                        // The selected items of one group are gathered first and only their count
                        // is added, so groups with 3 of 4 selected and 1 of 2 selected give 4.
                        val isChecks = ArrayList<ItemList>()
                        for (itemList in itemLists) {
                            if (itemList.isSelect) {
                                isChecks.add(itemList)
                            }
                        }
                        totalsize += isChecks.size
                    }
                }
            }
            return totalsize
        }

    val checkTotalData: List<ItemList?>
        get() {
            val totalData: MutableList<ItemList?> = ArrayList()
            if (list != null) {
                for (listBean in list!!) {
                    var itemLists: List<ItemList>? = null
                    if (listBean.itemList != null) {
                        val itemLists1: List<ItemList> = listBean.itemList!!
                        itemLists = ArrayList()
                        for (itemList in itemLists1) {
                            if (itemList.isSelect) {
                                itemLists.add(itemList)
                            }
                        }
                    }
                    // A group whose filtered list is null or empty adds nothing, so the result
                    // holds selected items in group order, then in item order within each group.
                    if (itemLists != null && !itemLists.isEmpty() && itemLists.size > 0) {
                        totalData.addAll(itemLists)
                    }
                }
            }
            return totalData
        }
    val isCheckAll: Boolean
        get() {
            val checkTotalsize: Int = checkTotalsize
            // With no items at all both counts are 0 and this returns true; with 5 items it is
            // true only when all 5 are selected.
            return checkTotalsize == totalsize
        }

    class CustomerCluesListBean {
        var receive_id: String? = null
        var cardId: String? = null
        var ascriptionId: String? = null
        var companyId: String? = null
        var name: String? = null
        var state: String? = null
        var followState: String? = null
        var isDel: String? = null
        var createTime: String? = null
        var exclusiveUpdateTime: String? = null
        var itemList: List<ItemList>? = null
    }

    class ItemList {
        var id: String? = null
        var type: String? = null
        var contact: String? = null
        /**
         * Read by checkTotalsize, checkTotalData and isCheckAll; starts false.
         */
        var isSelect = false
        var state: String = "0"

        // Display label for the state code; unknown codes fall back to the "0" label
        val stateName: String
            get() = when (state) {
                "0" -> {
                    "未跟进"
                }
                "1" -> {
                    "已跟进"
                }
                "2" -> {
                    "已失效"
                }
                "3" -> {
                    "转客户"
                }
                else -> "未跟进"
            }

        var isDel: String? = null
        var receiveId: String? = null
        var callState = 0
        var followState = 0

    }
}
