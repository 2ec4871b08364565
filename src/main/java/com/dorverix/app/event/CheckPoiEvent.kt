/*
 * Wraps a single AMap search PoiItem in a read-only property.
 */
package com.dorverix.app.event

import com.amap.api.services.core.PoiItem

class CheckPoiEvent(val poi: PoiItem) {

}
