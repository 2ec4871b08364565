/*
 * A Serializable place entry with a title, snippet and region names; isSeleect marks selection and
 * defaults to false.
 */
package com.dorverix.app.bean

import java.io.Serializable

class MyPoiItem(val title: String, val snippet: String, val provinceName: String, val cityName: String, val adName: String,var isSeleect:Boolean=false) : Serializable
