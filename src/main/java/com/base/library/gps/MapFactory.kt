/*
 * Detects which of three map apps are installed and starts navigation in one of them by building
 * that app's URI scheme into an intent. Each launcher takes a destination name and a
 * "longitude,latitude" string and parses it into a LatLng. For GaoDe and Tencent the point is
 * converted from GPS to AMap coordinates, while Baidu gets the point as passed. A failed launch is
 * caught and shown as a toast asking the user to install the app, but parsing happens outside that
 * try. BD2GCJ is a separate stateless coordinate conversion.
 */
package com.base.library.gps

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.base.library.getLogTag
import com.base.library.showToast
import com.base.library.utils.LogUtil

object MapFactory {

    /**
     * Display titles that getMapApks returns, one per supported app.
     */
    enum class MapApk(val title: String) {
        BaiDu("百度地图"),
        GaoDe("高德地图"),
        Tencent("腾讯地图")
    }

    /**
     * Scans the installed package list once; titles follow the package manager's order, and the
     * list is empty when none of the three apps is present.
     */
    fun getMapApks(context: Context): List<String> {
        val mMapList = ArrayList<String>()
        val packageInfos = context.packageManager.getInstalledPackages(0)
        packageInfos?.let { infoList ->
            infoList.forEach {
                // Packages with a null name are skipped by the labelled return, which only ends
                // the current iteration.
                when (it.packageName ?: return@forEach) {
                    "com.autonavi.minimap" -> {//高德地图APP
                        mMapList.add(MapApk.GaoDe.title)
                    }
                    "com.tencent.map" -> {//腾讯地图APP
                        mMapList.add(MapApk.Tencent.title)
                    }
                    "com.baidu.BaiduMap" -> {//百度地图APP
                        mMapList.add(MapApk.BaiDu.title)
                    }
                }
            }
        }
        return mMapList
    }

    /**
     * start the BaiDu
     */
    fun startBaiDuGps(context: Context, name: String?, latlng: String?) {
        // Input is "longitude,latitude": text after the first comma becomes the latitude, e.g.
        // "116.39,39.90" gives LatLng(39.9, 116.39). Null or comma-less input yields null, and a
        // non-numeric part throws NumberFormatException before the try below.
        val latLng: LatLng? = if ((latlng?.indexOf(",") ?: -1) == -1) {
            null
        } else {
            LatLng(latlng!!.substring(latlng.indexOf(",") + 1).toDouble(),
                    latlng.substring(0, latlng.indexOf(",")).toDouble())
        }

        val intent = Intent()
        val sb = StringBuilder()
        sb.append("baidumap://map/navi?")
        // The point is declared as wgs84 and passed without conversion.
        sb.append("coord_type=wgs84")
        sb.append("&")
        sb.append("type=DEFAULT")
        sb.append("&")
        sb.append("query=${Uri.encode(name ?: "")}")
        sb.append("&")
        // Left empty when parsing gave null, so the URI still carries the key with no value.
        sb.append("location=${latLng?.run { "${latLng.latitude},${latLng.longitude}" } ?: ""}")
        sb.append("&")
        sb.append("src=${context.packageName}")
        intent.data = Uri.parse(sb.toString())
        LogUtil.info(getLogTag(this), "跳转到百度导航:" + sb.toString())
        // Only the launch is guarded; any exception, such as no app handling the scheme, becomes
        // the install prompt.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            showToast(context, "请安装百度地图APP")
        }
    }

    /**
     * start the GaoDe
     */
    fun startGaoDeGps(context: Context, name: String?, latlng: String?) {
        val latLng: LatLng? = if ((latlng?.indexOf(",") ?: -1) == -1) {
            null
        } else {
            LatLng(latlng!!.substring(latlng.indexOf(",") + 1).toDouble(),
                    latlng.substring(0, latlng.indexOf(",")).toDouble())
        }
        // Converted from GPS to AMap coordinates before going into the URI; skipped when no point
        // was parsed.
        val newLatLng = if (latLng == null) {
            null
        } else {
            CoordinateConverter(context)
                    .from(CoordinateConverter.CoordType.GPS)
                    .coord(latLng)
                    .convert()
        }

        val intent = Intent()
        val sb = StringBuilder()
        sb.append("androidamap://navi?")
        sb.append("poiname=${Uri.encode(name ?: "")}")
        sb.append("&")
        // Latitude and longitude are separate parameters here, each left empty when no point is
        // available.
        sb.append("lat=${newLatLng?.run { latitude } ?: ""}")
        sb.append("&")
        sb.append("lon=${newLatLng?.run { longitude } ?: ""}")
        sb.append("&")
        sb.append("dev=0")
        sb.append("&")
        sb.append("style=2")
        sb.append("&")
        sb.append("sourceApplication=${context.packageName}")
        intent.data = Uri.parse(sb.toString())
        LogUtil.info(getLogTag(this), "跳转到高德导航:" + sb.toString())
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            showToast(context, "请安装高德地图APP")
        }
    }

    /**
     * 将百度坐标系转换为国测局坐标系
     */
    fun BD2GCJ(bd: LatLng): LatLng {
        // Works in polar form: the offset point's radius z and angle theta are each perturbed,
        // then turned back into longitude and latitude.
        val x = bd.longitude - 0.0065
        val y = bd.latitude - 0.006
        val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI)
        val theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI)
        val gcj_lng = z * Math.cos(theta)
        val gcj_lat = z * Math.sin(theta)
        // LatLng takes latitude first, so gcj_lat comes before gcj_lng.
        return LatLng(gcj_lat, gcj_lng)
    }

    /**
     * start the Tencent
     */
    fun startTencentGps(context: Context, name: String?, latlng: String?) {
        // Same "longitude,latitude" parsing as the other launchers, with the same failure on
        // non-numeric parts.
        val latLng: LatLng? = if ((latlng?.indexOf(",") ?: -1) == -1) {
            null
        } else {
            LatLng(latlng!!.substring(latlng.indexOf(",") + 1).toDouble(),
                    latlng.substring(0, latlng.indexOf(",")).toDouble())
        }
        val newLatLng = if (latLng == null) {
            null
        } else {
            CoordinateConverter(context)
                    .from(CoordinateConverter.CoordType.GPS)
                    .coord(latLng)
                    .convert()
        }

        val intent = Intent()
        val sb = StringBuilder()
        // Plans a driving route from the device's current location to the named, converted
        // destination.
        sb.append("qqmap://map/routeplan?")
        sb.append("type=drive")
        sb.append("&")
        sb.append("fromcoord=CurrentLocation")
        sb.append("&")
        sb.append("to=${Uri.encode(name ?: "")}")
        sb.append("&")
        // Written latitude first, comma-separated, and empty when no point was parsed.
        sb.append("tocoord=${newLatLng?.run { "${newLatLng.latitude},${newLatLng.longitude}" } ?: ""}")
        sb.append("&")
        intent.data = Uri.parse(sb.toString())
        LogUtil.info(getLogTag(this), "跳转到腾讯导航:" + sb.toString())
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            showToast(context, "请安装腾讯地图APP")
        }
    }
}
