package com.dorverix.app.ui.activity

import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener

/**
 * Ignores recorder errors and state changes; both callbacks are empty.
 */
class RecordStateCallback : RecordStateListener {
    override fun onError(error: String) {}

    override fun onStateChange(state: RecordHelper.RecordState) {}
}
