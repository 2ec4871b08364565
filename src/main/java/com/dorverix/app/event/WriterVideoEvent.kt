/*
 * Same shape as WriterHaiBaoEvent: a mutable isGongSi flag defaulting to false.
 */
package com.dorverix.app.event

class WriterVideoEvent(var isGongSi:Boolean= false) {
}
