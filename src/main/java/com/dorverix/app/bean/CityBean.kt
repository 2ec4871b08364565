/*
 * Wraps a nullable list of City entries in a data field.
 */
package com.dorverix.app.bean

class CityBean {

    var data: List<City>? = null

}
