package com.base.library.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.R

/**
 * A confirm/cancel box. Each button runs its click and closes the dialog. [tipView] is the
 * screen's tip banner the dialog belongs with.
 */
class MessageDialog(context: Context, val tipView: TextView? = null) : Dialog(context, R.style.BaseLibraryDialog) {
    private val tvTitle: TextView
    private val tvMessage: TextView
    private val btnCancel: TextView
    private val btnConfirm: TextView
    private val divider: View
    private var confirmClick: View.OnClickListener? = null
    private var cancelClick: View.OnClickListener? = null

    init {
        setContentView(R.layout.base_dialog_message)
        tvTitle = findViewById(R.id.baseDialogTitle)!!
        tvMessage = findViewById(R.id.baseDialogMessage)!!
        btnCancel = findViewById(R.id.baseDialogCancel)!!
        btnConfirm = findViewById(R.id.baseDialogConfirm)!!
        divider = findViewById(R.id.baseDialogDivider)!!
        btnConfirm.setOnClickListener {
            confirmClick?.onClick(it)
            dismiss()
        }
        btnCancel.setOnClickListener {
            cancelClick?.onClick(it)
            dismiss()
        }
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setMessage(msg: CharSequence): MessageDialog = apply { tvMessage.text = msg }

    fun setDialogTitle(title: String): MessageDialog = apply {
        tvTitle.text = title
        tvTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setConfirmClick(l: View.OnClickListener): MessageDialog = apply { confirmClick = l }

    fun setCancelClick(l: View.OnClickListener): MessageDialog = apply { cancelClick = l }

    fun setConfirmText(text: String): MessageDialog = apply { btnConfirm.text = text }

    fun setCancelText(text: String): MessageDialog = apply { btnCancel.text = text }

    /**
     * Only the confirm button stays.
     */
    fun setNoCancelStyle(): MessageDialog = apply {
        btnCancel.visibility = View.GONE
        divider.visibility = View.GONE
    }
}
