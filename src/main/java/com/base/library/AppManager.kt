/*
 * Tracks the app's live activities and whether it is in the foreground, using one
 * Application.ActivityLifecycleCallbacks object that logs every lifecycle step under the
 * UiLifeCycle tag. Creation appends an activity to the shared list and destruction removes it, so
 * the last entry is the most recently created activity still alive. Resume and pause move a
 * counter that decides whether the app counts as foreground. The list and counter only change once
 * the callbacks object is registered on the Application; the version and GPS helpers work on their
 * own from the passed Context or Activity.
 */
package com.base.library

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import com.base.library.utils.LogUtil

@SuppressLint("StaticFieldLeak")
object AppManager {

    @JvmField
    val activitys = arrayListOf<Activity>()

    /**
     * Returns a copy, so callers can iterate while activities are created or destroyed without a
     * ConcurrentModificationException.
     */
    fun getActivitys(): List<Activity> = activitys.toList()

    val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            LogUtil.i("UiLifeCycle", activity.getLogTag() + ": onCreate(${activity.hashCode()})")
            activitys.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.getLogTag() + ": onStart(${activity.hashCode()})")
        }

        override fun onActivityResumed(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.getLogTag() + ": onResume(${activity.hashCode()})")
            resumed++
        }

        override fun onActivityPaused(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.getLogTag() + ": onPause(${activity.hashCode()})")
            resumed--
        }

        override fun onActivityStopped(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.getLogTag() + ": onStop(${activity.hashCode()})")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            LogUtil.i("UiLifeCycle", activity.getLogTag() + ": saveInstanceState(${activity.hashCode()})")
        }

        override fun onActivityDestroyed(activity: Activity) {
            LogUtil.i("UiLifeCycle", activity.getLogTag() + ": onDestroy(${activity.hashCode()})")
            activitys.remove(activity)
        }
    }

    /**
     * Throws IndexOutOfBoundsException when no activity is tracked, for example before any has
     * been created.
     */
    fun getForegroundActivity() = activitys[activitys.size - 1]

    /**
     * Counts resumed activities: during a switch A→B, B resumes only after A pauses, so the value
     * stays at 1 and never reaches 0 in between.
     */
    private var resumed = 0
    fun appInForeground() = 0 < resumed

    fun getAppVersionCode(context: Context): Int {
        val pm = context.packageManager
        return pm.getPackageInfo(context.packageName, 0).versionCode
    }

    fun getAppVersionName(context: Context): String? {
        val pm = context.packageManager
        return pm.getPackageInfo(context.packageName, 0).versionName
    }


    /** 打开GPS */
    fun openGps(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // The user returns from system location settings through the caller's onActivityResult,
        // with this requestCode.
        activity.startActivityForResult(intent, requestCode)
    }
}
