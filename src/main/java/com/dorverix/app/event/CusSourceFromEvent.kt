/*
 * Also carries a CompanyScale bean, which can be reassigned because the property is var.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.CompanyScale

class CusSourceFromEvent(var bean: CompanyScale) {

}
