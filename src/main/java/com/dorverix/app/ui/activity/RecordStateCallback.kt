/*
 * Recorder state listener whose state-change and error callbacks both ignore what they receive.
 */
package com.dorverix.app.ui.activity

import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener

class RecordStateCallback : RecordStateListener {
    override fun onStateChange(state: RecordHelper.RecordState?) {
    }

    override fun onError(error: String?) {
    }
}
