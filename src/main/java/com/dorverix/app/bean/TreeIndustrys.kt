package com.dorverix.app.bean

class TreeIndustrys {

     var industryName: String? = null
     var industryId:String? = null
     var orderNo: String? = null
     var pid: String? = null
     var updateTime: String? = null
     var isDel: String? = null
     var createTime: String? = null
     var isSelect:Boolean =false
    var isCheck:Boolean =false
    var isClick:Boolean =false
    /**
     * A child named 全部 acts as the "all" entry and is skipped by both check summaries below.
     */
    var children=mutableListOf<TreeIndustrys>()

    // True when every child other than the "all" entry is checked, or there are none
    @get:JvmName("getIsCheckAll")
    val isCheckAll:Boolean get()
    {
        val data= children.filter{
            it.industryName!="全部"
        }
        if(data.isEmpty())
            return true
        val data2=data.filter {
                    !it.isCheck
                }
         return data2.isEmpty()
    }

    // True when some, but not all, children other than the "all" entry are checked
    @get:JvmName("getIsNotCheckAll")
    val isNotCheckAll:Boolean get()
    {
        val data= children.filter{
            it.industryName!="全部"
        }
        if(data.isEmpty())
            return false
        val data2=data.filter {
                    it.isCheck
                }
        // Example: with 3 real children, 1 checked gives true, while 0 or 3 checked gives false.
        return !(data2.isEmpty()||data2.size>=data.size)
    }
}
