package com.base.library.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.library.R
import io.reactivex.disposables.Disposable

/**
 * A progress box; cancelling it disposes the request it stands for.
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

    /**
     * Puts back the listener that disposes the request on cancel, replacing any other one.
     */
    fun resetCancelListener() {
        setOnCancelListener {
            disposable?.let { if (!it.isDisposed) it.dispose() }
            disposable = null
        }
    }
}
