/*
 * Carries one message string that, being var, any holder may overwrite.
 */
package com.dorverix.app.event

class CheckMassSendEvent(var msg: String) {
}
