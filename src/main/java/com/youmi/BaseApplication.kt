package com.youmi

import android.app.Application
import android.content.Context
import com.base.library.AppManager

/**
 * The app's Application base: gives the running instance to library code and lets AppManager
 * track the open screens. The app's own Application class completes [toLogin].
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(AppManager.activityLifecycleCallbacks)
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
