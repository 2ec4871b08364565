/*
 * Wraps a single MyPoiBean in a read-only property named poi.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.MyPoiBean

class CheckPoiMyEvent(val poi: MyPoiBean) {

}
