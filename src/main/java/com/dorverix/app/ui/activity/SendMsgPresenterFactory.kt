/*
 * Singleton factory function that returns a new SendMsgPresenter on every call.
 */
package com.dorverix.app.ui.activity

import com.dorverix.app.mvp.presenter.SendMsgPresenter

internal object SendMsgPresenterFactory : () -> SendMsgPresenter {
    override fun invoke(): SendMsgPresenter {
        return SendMsgPresenter()
    }
}
