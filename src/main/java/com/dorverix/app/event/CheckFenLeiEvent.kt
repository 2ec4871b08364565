/*
 * Wraps one FenLeiBean, fixed at construction because the property is val.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.FenLeiBean

class CheckFenLeiEvent(val bean: FenLeiBean) {
}
