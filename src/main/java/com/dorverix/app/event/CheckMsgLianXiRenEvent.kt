/*
 * Copies the constructor arguments ids and phones into read-only string properties.
 */
package com.dorverix.app.event

class CheckMsgLianXiRenEvent(ids:String,phones:String) {
    val ids= ids
    val phones=phones
}
