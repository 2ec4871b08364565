package com.base.library.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.library.R
import io.reactivex.disposables.Disposable

/**
 * A progress box; cancelling it with the back key disposes the request it stands for. BaseUI also cancels it
 * when a load ends, which must not dispose another request that is still loading.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.BaseLibraryDialog) {
    private var disposable: Disposable? = null
    private val tvMessage: TextView

    init {
        setContentView(R.layout.base_dialog_loading)
        tvMessage = findViewById(R.id.tvMessage)!!
        resetCancelListener()
    }

    /**
     * Shows [message] under the progress, or only the progress when it is empty.
     */
    fun setMessage(message: String?) {
        tvMessage.text = message
        tvMessage.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    override fun onBackPressed() {
        val request = disposable
        super.onBackPressed()
        // closed by the back key (the box is cancelable): the request is dropped
        if (!isShowing) request?.let { if (!it.isDisposed) it.dispose() }
    }

    /**
     * Drops any cancel listener a caller set: the box's own handling is the back key's.
     */
    fun resetCancelListener() = setOnCancelListener(null)
}
