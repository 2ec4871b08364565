/*
 * Holds a mutable CompanyScale reference, the same shape as CusLevelEvent and CusSourceFromEvent.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.CompanyScale

class CompanyScaleEvent(var bean: CompanyScale) {
}
