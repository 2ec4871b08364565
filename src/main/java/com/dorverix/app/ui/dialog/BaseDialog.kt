/*
 * Routes this dialog's loading, error and success feedback to the screen that hosts it. Each
 * IBaseView call goes to the dialog's context when that context implements IBaseView, or when the
 * context is a ContextThemeWrapper whose base context does. Otherwise the call falls back to
 * IBaseView's own implementation through super.
 */
package com.dorverix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import com.telbelix.base.IBaseView
import io.reactivex.disposables.Disposable

open class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId), IBaseView {

    /**
     * The context is resolved again on every access and is not cached. Only one
     * ContextThemeWrapper layer is unwrapped, so a host wrapped more deeply yields null and the
     * super fallback is used.
     */
    private val iBaseView: IBaseView?
        get() {
            val context = getContext()
            if (context is IBaseView) return context
            if (context is ContextThemeWrapper) {
                if (context.baseContext is IBaseView) {
                    return context.baseContext as IBaseView
                }
            }
            return null
        }

    override fun showError(error: String, code: Int) {
        iBaseView?.run {
            showError(error, code)
        } ?: run {
            super.showError(error, code)
        }
    }

    override fun dismissLoading() {
        iBaseView?.run {
            dismissLoading()
        } ?: run {
            super.dismissLoading()
        }
    }

    override fun showLoading(disposable: Disposable?, cancelEnable: Boolean, message: String?) {
        iBaseView?.run {
            showLoading(disposable, cancelEnable, message)
        } ?: run {
            super.showLoading(disposable, cancelEnable, message)
        }
    }

    override fun showSuccess(message: String?) {
        iBaseView?.run {
            showSuccess(message)
        } ?: run {
            super.showSuccess(message)
        }
    }
}
