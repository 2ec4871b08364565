/*
 * Holds an optional code string, for which null is an allowed value.
 */
package com.dorverix.app.event

class SellingChangeEvent(val code: String?) {
}
