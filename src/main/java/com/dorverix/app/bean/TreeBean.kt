/*
 * Wraps a list of Serializable label nodes. Each node keeps its own child nodes in lableResponses,
 * which forms a tree of any depth. isSelect defaults to false.
 */
package com.dorverix.app.bean

import java.io.Serializable

class TreeBean {

     var data:MutableList<Tree>? =ArrayList()


    class Tree:Serializable{
         var lableId: String? = null
         var lableName: String? = null
         var parentId: String? = null
         var userId: String? = null
         var companyId: String? = null
         var isDel: String? = null
         var createTime: String? = null
         var isSelect:Boolean =false
        var lableResponses:MutableList<Tree>? =ArrayList()
    }
}
