/*
 * Immutable filter option holding a filter name, value, id and pid.
 */
package com.dorverix.app.bean

data class Children(
    val filtrateName: String,
    val filtrateValue: String,
    val id: Int,
    val pid: Int
)
