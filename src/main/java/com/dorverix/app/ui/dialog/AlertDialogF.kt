/*
 * Shows a dialog with an input box, built from a DialogDSL set before showing. Both buttons run
 * their callbacks and then dismiss.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * showDSLDialog 的对话框：标题、说明、输入框，确定时把输入的文字交给 positiveClick
 */
class AlertDialogF : DialogFragment() {
    /**
     * Empty defaults apply until initParam supplies the real settings.
     */
    private var dsl = DialogDSL()

    /**
     * Returns this so it can be chained before show.
     */
    fun initParam(dsl: DialogDSL): AlertDialogF {
        this.dsl = dsl
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val editText = EditText(requireContext())
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(dsl.title)
            .setMessage(dsl.message)
            .setView(editText)
            .setPositiveButton(dsl.positiveText ?: "确定", null)
            .setNegativeButton(dsl.negativeText ?: "取消", null)
            .create()
        // AlertDialog buttons exist only after show, so the handlers are attached here.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // The typed text is read when the button is pressed, not when the dialog is built.
                dsl.positiveClick?.invoke(it, editText.text.toString())
                dismiss()
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                dsl.negativeClick?.invoke(it)
                dismiss()
            }
        }
        return dialog
    }
}
