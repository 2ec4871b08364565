/*
 * Shared callback that does nothing, for any no-argument action parameter.
 */
package com.dorverix.app.ui.activity

object BinDataNoOp : () -> Unit {
    override fun invoke() {}
}
