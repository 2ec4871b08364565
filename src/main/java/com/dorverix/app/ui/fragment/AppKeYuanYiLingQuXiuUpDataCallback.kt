/*
 * A string callback whose invoke has an empty body, so calling it changes nothing.
 */
package com.dorverix.app.ui.fragment

object AppKeYuanYiLingQuXiuUpDataCallback : (String) -> Unit {
    override fun invoke(p1: String) {}
}
