/*
 * Holds one operation record as nine read-only nullable strings, each null unless filled outside
 * normal Kotlin assignment.
 */
package com.dorverix.app.bean

class AgentOperateRecord {

    val adminld: String? = null
    val channelld: String? = null
    val companyName: String? = null
    val content: String? = null
    val createTime: String? = null
    val companyld: String? = null
    val operationld: String? = null
    val cardNum: String? = null
    val recordld: String? = null
}
