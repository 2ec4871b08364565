/*
 * Immutable filter group holding its Children options plus name, value and id.
 */
package com.dorverix.app.bean

data class CompanyFilter(
    val children: List<Children>,
    val filtrateName: String,
    val filtrateValue: String,
    val id: Int
)
