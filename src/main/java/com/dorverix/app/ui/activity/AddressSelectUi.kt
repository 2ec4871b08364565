/*
 * Lets the user pick a place near a map point and returns it to the calling activity. onCreate
 * asks for fine location, and once it is granted LocationPresenter reports a fix to onLocation,
 * which zooms and centers the map. Each finished camera move goes to addMarker, which stores the
 * map center in currentLatLng and redraws a single pin. Page requests from the pull listener run
 * search around that point, and onPoiSearched fills AddressAdapter. Tapping a row writes the item
 * and its position into the result and closes the screen, and the Index extra carries a previous
 * choice back in so it shows checked.
 */
package com.dorverix.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.LocationContract
import com.amap.LocationPresenter
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.dialog.MessageDialog
import com.base.library.permission.PermissionHandler
import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.bean.MyPoiItem
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.item_address_select_genjing.view.*
import kotlinx.android.synthetic.main.ui_address_select.*

import java.io.Serializable

/**
 * 类描述：地址选择
 */
class AddressSelectUi : FullUI(), LocationContract.View, PoiSearch.OnPoiSearchListener {
    private var isSearch = false
    /**
     * Position, as a string, of the row to show checked. It comes from the Index extra and is set
     * to empty after a tap, from then on rows use their own isSeleect flag instead.
     */
    var index = "0"
    var key = ""
    private val locationPresenter by lazy {
        LocationPresenter()
    }

    /**
     * Center of the last finished camera move. It is null until then, and search then runs without
     * a bound.
     */
    private var currentLatLng: LatLng? = null
    private lateinit var adapter: AddressAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_address_select)
        setNightStatus()
        locationPresenter.attachView(this)
        initStatusBarHeight(titleLayout)
        back.setOnClickListener {
            finish()
        }
        // Throws if the Index extra is absent; start always supplies one.
        index = intent.getStringExtra("Index")!!
        mapView.onCreate(savedInstanceState)
        mapView.map.uiSettings.isZoomControlsEnabled = false
        // The location presenter starts only after the permission is granted. A refusal or a
        // never-ask answer shows the settings dialog instead.
        requestPermission(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionHandler() {
                override fun onGranted() {
                    locationPresenter.start(this@AddressSelectUi)
                }

                override fun onDenied() {
                    showNoPermissionDialog()
                }

                override fun onNeverAsk(): Boolean {
                    showNoPermissionDialog()
                    return true
                }
            }
        )
        mapView.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p: CameraPosition) {

            }

            // Runs when the map stops moving, so dragging the map moves both the pin and the
            // search center.
            override fun onCameraChangeFinish(p: CameraPosition) {
                addMarker(p.target)
            }
        })
        pullView.setPullEnable(false, true)
        pullView.swipeRecyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        adapter = AddressAdapter()
        pullView.swipeRecyclerView.setAdapter(adapter)

        // The listener's second argument is used as the page number and the first is ignored; the
        // bound is whatever currentLatLng holds at that moment.
        pullView.setPullListener { b, i ->
            search(i, currentLatLng)
        }
    }


    private fun showNoPermissionDialog() {
        MessageDialog(this)
            .setNoCancelStyle()
            .setMessage("在设置-应用程序 开启定位权限，以保证功能的正常使用")
            .setConfirmClick(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Opens this app's details page in system settings, then closes the screen,
                    // because the picker cannot work without location.
                    val uri = Uri.parse("package:" + packageName)
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    startActivity(intent)
                    finish()
                }

            })
            .show()
    }

    /**
     * Failed fixes are ignored, so the map stays where it was. Zoom is applied before centering,
     * so the view ends at zoom 18 over the fix.
     */
    override fun onLocation(isSuccess: Boolean, message: String?, location: AMapLocation) {
        if (isSuccess) {
            mapView.map.moveCamera(CameraUpdateFactory.zoomTo(18f))
            mapView.map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(location.latitude, location.longitude)))
        }
    }

    private fun addMarker(latLng: LatLng) {
        currentLatLng = latLng
        mapView.map.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
        // clear removes every overlay, so at most one marker is on the map after this call.
        mapView.map.clear()
        val desc = BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps_genjing)
        // Anchor 0.5, 0.8 centers the icon horizontally and puts the point 80% of the way down it,
        // so the tip of the pin sits on the location.
        val options = MarkerOptions().anchor(0.5f, 0.8f).position(latLng).icon(desc)
        mapView.map.addMarker(options)
        // Each marker on screen scales from 0 to full size. After clear, that is only the new pin.
        mapView.map.mapScreenMarkers?.forEach {
            it.setAnimation(ScaleAnimation(0f, 1f, 0f, 1f))
            it.startAnimation()
        }

        pullView.showLoading()
    }


    fun search(page: Int, latLng: LatLng? = null) {
        val query = PoiSearch.Query("", "", "")
        query.pageNum = page
        query.pageSize = 10// 设置每页最多返回多少条poiitem
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        if (latLng != null)
            // A circle of radius 2000 meters around the stored center, so results move with the
            // pin.
            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(latLng.latitude, latLng.longitude), 2000)
        poiSearch.searchPOIAsyn()
        Log.e("page", page.toString())
    }


    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Pages at or below 1 replace the list and start with a 不显示位置 row at position 0, so POI n
     * shows at adapter position n+1. Later pages are appended. Example: page 2 with pageCount 5
     * appends up to 10 rows and reports that more remain, while page 5 of 5 reports none.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // A null result, a non-success code or missing pois counts as an error. The page comes
        // from the result's query when present and is 1 otherwise, so an unknown page is treated
        // as the first.
        if (result == null || rCode != AMapException.CODE_AMAP_SUCCESS || result.pois == null) {
            pullView.loadError((result?.query?.pageNum ?: 1) <= 1, null, rCode)
            return
        }
        val pageNum = result.query.pageNum// 当前页面
        val ces = result.query.pageNum

        if (pageNum <= 1) {
            val datas = ArrayList<MyPoiItem>()
            datas.add(MyPoiItem("不显示位置", "", "", "", ""))
            result.pois.forEach {
                datas.add(MyPoiItem(it.title, it.snippet, it.provinceName, it.cityName, it.adName))
            }
            adapter.resetNotify(datas)
        } else {
            val datas = ArrayList<MyPoiItem>()
            result.pois.forEach {
                datas.add(MyPoiItem(it.title, it.snippet, it.provinceName, it.cityName, it.adName))
            }
            adapter.addNotify(datas)
        }
        pullView.loadFinish(pageNum <= 1, pageNum < result.pageCount)

        Log.e("ces", ces.toString())


    }


    override fun onPoiItemSearched(p0: PoiItem, p1: Int) {

    }

    inner class AddressAdapter : BaseRecyclerAdapter<MyPoiItem>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_address_select_genjing, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Position 0 is the 不显示位置 row added for the first page. It shows as plain text without
            // the name and address views.
            val item = getItem(position)!!
            if (position == 0) {
                holder.itemView.tvNotShow.visibility = View.VISIBLE
                holder.itemView.tvName.visibility = View.GONE
                holder.itemView.tvAddress.visibility = View.GONE
                holder.itemView.tvNotShow.text = item.title
            } else {
                holder.itemView.tvNotShow.visibility = View.GONE
                holder.itemView.tvName.visibility = View.VISIBLE
                holder.itemView.tvAddress.visibility = View.VISIBLE
                holder.itemView.tvName.text = item.title
                holder.itemView.tvAddress.text = "${item.snippet}"
            }

            // While index is set, only the row whose position equals it is checked. For example,
            // Index "3" marks the third POI.
            if (index.isEmpty()) {
                holder.itemView.ivCheck.visibility = if (item.isSeleect) View.VISIBLE else View.GONE
            } else {
                holder.itemView.ivCheck.visibility = if (index == position.toString()) View.VISIBLE else View.GONE

            }
            // Clears every flag before setting the tapped one, so only one item is marked
            // selected.
            holder.itemView.setOnClickListener {
                datas?.forEach {
                    it.isSeleect = false
                }
                index = ""
                item.isSeleect = true
                notifyDataSetChanged()
                // Writes into this activity's own intent, which still holds the incoming Index,
                // and replaces that value with the tapped position. Position 0 returns the 不显示位置
                // item.
                intent.putExtra("Bean", item as Serializable)
                intent.putExtra("Index", position.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            super.onBindViewHolder(holder, position)
        }
    }

    companion object {
        /**
         * Casts context to Activity, so it must be called from an activity. The result arrives
         * under requestCode with the Bean and Index extras.
         */
        fun start(context: Context?, requestCode: Int = 111, index: String) {
            val intent = Intent(context, AddressSelectUi::class.java)
            intent.putExtra("Index", index)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
