package com.baidu

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * Baidu location client with address results in bd09ll coordinates. Every fix goes to
 * [onLocation] until [stop]; the callers start it in onResume when it is not running.
 */
class BDLocationManager(context: Context, val onLocation: (BDLocation) -> Unit) {

    val client = LocationClient(context.applicationContext)

    init {
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        option.setCoorType("bd09ll")
        client.setLocOption(option)
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                onLocation(location)
            }
        })
    }

    fun start() = client.start()

    fun stop() = client.stop()
}
