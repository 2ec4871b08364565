/*
 * Stores an isGongSi Boolean that defaults to false and can change later.
 */
package com.dorverix.app.event

class WriterWenZangEvent(var isGongSi: Boolean = false) {
}
