/*
 * Wraps one lazily created location client that requests a position and reports it to the attached
 * view. The default start builds a one-shot option and hands it to the option-taking start. The
 * client persists across calls, and each start stops any running request before applying new
 * options. detachView destroys the client, so the next start creates a fresh one.
 */
package com.amap

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.dorverix.app.YouMiApplication
import com.telbelix.base.BasePresenter

/**
 * <p/>
 * 地图定位
 */
class LocationPresenter : BasePresenter<LocationContract.View>(), LocationContract.Presenter {
    private var mLocationClient: AMapLocationClient? = null

    override fun start(context: Context, dialog: Boolean) {
        val mLocationOption = AMapLocationClientOption()
                .setOnceLocation(true)
        // True if either GPS or network location is on, so network alone still selects
        // battery-saving; otherwise the library's default mode stays.
        if (gpsIsOpen(context)) {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        }
        start(context, mLocationOption, dialog)
    }

    override fun start(context: Context, options: AMapLocationClientOption, dialog: Boolean) {
        // The listener is registered only when the client is created; later starts reuse it.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(context.applicationContext)
            mLocationClient?.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    // With no view attached, the result is dropped.
                    mRootView?.run {
                        when (location!!.getErrorCode()) {
                            // Code 0 is success; the location is saved before the view is
                            // notified.
                            0 -> {
                                YouMiApplication.saveLocation(location)
                                onLocation(true, "定位成功", location)
                            }
                            // 12: 缺少定位权限
                            12 -> {
                                onLocation(false, "请开启定位权限", location)
                            }
                            else -> {
                                // Any other nonzero code gets a generic message, and the failed
                                // location is still passed on.
                                onLocation(false, "请检查定位权限跟GPS开关是否开启", location)
                            }
                        }
                    }
                }
            })
        }
        // Stopping first lets a call during a running request restart with the new options.
        stop()
        mLocationClient!!.setLocationOption(options)
        mLocationClient!!.startLocation()
    }


    override fun stop() {
        // The isStarted check makes stop a no-op when nothing is running.
        if (mLocationClient != null && mLocationClient!!.isStarted())
            mLocationClient?.stopLocation()
    }

    override fun detachView() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.detachView()
    }

    companion object {

        /**
         * For example, GPS off with network on still returns true.
         */
        fun gpsIsOpen(context: Context): Boolean {
            var locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            var isNetWork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return isGpsEnabled || isNetWork
        }

        /**
         * Tries the location settings screen, then the general settings screen; if both fail,
         * nothing happens.
         */
        fun openGpsSetting(context: Context) {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    intent.action = Settings.ACTION_SETTINGS
                    context.startActivity(intent)
                } catch (ex: Exception) {
                }
            }
        }
    }
}
