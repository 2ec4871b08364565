/*
 * Wraps a single HangYeBean.HangYe; the property cannot be reassigned later.
 */
package com.dorverix.app.event

import com.dorverix.app.bean.HangYeBean

class CheckHangYeEvent(val bean: HangYeBean.HangYe) {
}
