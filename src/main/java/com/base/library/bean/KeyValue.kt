package com.base.library.bean

/**
 * A labelled value for pickers and option lists; [extras] holds per-row state such as "checked".
 * Pickers show [key].
 */
class KeyValue(var key: String, var value: String?, var extras: Any? = null) {
    override fun toString(): String = key
}
