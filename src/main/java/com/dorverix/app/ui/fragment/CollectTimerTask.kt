package com.dorverix.app.ui.fragment

import java.util.TimerTask

internal class CollectTimerTask(val fragment: JingZhunKeYuanFm) : TimerTask() {

    /**
     * TimerTask runs off the main thread, so view work is posted to the UI thread.
     */
    override fun run() = fragment.hostUI!!.runOnUiThread(ShowNextCollectedPoi(this))
}
