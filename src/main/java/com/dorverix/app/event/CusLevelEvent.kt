/*
 * Reuses CompanyScale as its payload type, held in a mutable property.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.CompanyScale

class CusLevelEvent(var bean: CompanyScale) {

}
