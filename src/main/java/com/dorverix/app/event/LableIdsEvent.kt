/*
 * Pairs two mutable strings, lableIds and lableNames, and nothing checks that they line up.
 */
package com.dorverix.app.event

class LableIdsEvent(var lableIds: String, var lableNames: String) {

}
