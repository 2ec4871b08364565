/*
 * Holds one mutable isGongSi flag, which is false when constructed without arguments.
 */
package com.dorverix.app.event

class WriterHaiBaoEvent(var isGongSi: Boolean = false) {
}
