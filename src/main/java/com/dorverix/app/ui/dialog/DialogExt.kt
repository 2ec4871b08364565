/*
 * Builds a DialogDSL from the block, hands it to a new AlertDialogF and shows it under the tag
 * "dialog".
 */
package com.dorverix.app.ui.dialog

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.showDSLDialog(dsl: DialogDSL.() -> Unit) {
    AlertDialogF().apply {
        val dialogDsl = DialogDSL()
        dsl(dialogDsl)
        initParam(dialogDsl).show(supportFragmentManager, "dialog")
    }
}
