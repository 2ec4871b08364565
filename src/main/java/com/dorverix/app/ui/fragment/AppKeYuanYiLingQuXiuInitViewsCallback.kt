/*
 * Does nothing: a string callback whose invoke ignores its argument entirely.
 */
package com.dorverix.app.ui.fragment

object AppKeYuanYiLingQuXiuInitViewsCallback : (String) -> Unit {
    override fun invoke(p0: String) {

    }
}
