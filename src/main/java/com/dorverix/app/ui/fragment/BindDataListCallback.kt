/*
 * A string callback that ignores its argument and does nothing.
 */
package com.dorverix.app.ui.fragment

internal object BindDataListCallback : (String) -> Unit {

    override fun invoke(it: String) {}
}
