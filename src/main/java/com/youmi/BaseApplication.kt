package com.youmi

import android.app.Application
import android.content.Context

/**
 * The app's Application base: gives the running instance to library code. The app's own
 * Application class completes [toLogin].
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(com.base.library.AppManager.activityLifecycleCallbacks)
    }

    /**
     * Sends the user back to login (token rejected by the server).
     */
    open fun toLogin(context: Context?) {
    }

    companion object {
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication = instance
    }
}
