/*
 * Holds one location's address, region names and coordinates, which default to 0.0.
 */
package com.dorverix.app.bean

class MyPoiBean(val address: String, val provinceName: String, val cityName: String, val adName: String, val latitude: Double=0.0, val longitude: Double=0.0)
