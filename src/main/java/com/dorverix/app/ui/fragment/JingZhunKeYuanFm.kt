/*
 * Collects business entries that have a phone number from the AMap, Baidu and Tencent POI searches
 * for a keyword and city, reveals them one by one in a list, and uploads them. loadData resets the
 * state and starts a chain in which the AMap result handler triggers the Baidu search, whose
 * handler triggers the Tencent search, whose handler starts a timer; each search appends entries
 * with a phone number to list. Every 600 ms the timer moves one entry from list into caijilist and
 * the adapter. When caijilist catches up, it advances the shared page counter and queries the next
 * provider still flagged as having data, or calls endData. Stopping or finishing uploads caijilist
 * with duplicate numbers removed, while three map views follow the device location with markers.
 */
package com.dorverix.app.ui.fragment

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ZoomControls

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.LocationContract
import com.amap.LocationPresenter
import com.amap.api.location.AMapLocation
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.baidu.BDLocationManager
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.expansion.setColorText
import com.base.library.fragment.BaseFm
import com.base.library.permission.PermissionHandler
import com.base.library.view.HomeTabButton
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.mvp.contract.UploadSourcesContract
import com.dorverix.app.mvp.presenter.UploadSourcesPresenter
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.activity.JingZhunKeYuanJavaUI
import com.dorverix.app.ui.activity.JingZhunKeYuanResultUI
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Marker

import kotlinx.android.synthetic.main.fm_jingzhunkeyuan.*
import kotlinx.android.synthetic.main.item_jingzhun_not_map.view.*

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the AMap POI listener itself through onPoiSearched, while Baidu and Tencent results
 * arrive through anonymous listeners; all three paths write to the same list, page counter and
 * hasData flags.
 */
class JingZhunKeYuanFm : BaseFm(), LocationContract.View, UploadSourcesContract.View, PoiSearch.OnPoiSearchListener{
    override fun getLayout(): Int
        = R.layout.fm_jingzhunkeyuan

    /**
     * At most one timer is kept: startTimer, stopTimer, endData, loadData and onDestroy each
     * cancel the current one before replacing or clearing it.
     */
    var timer: Timer? = null
    /**
     * Starting zoom levels for the Baidu, AMap and Tencent maps, used as the default moveZoom by
     * mapMoveToLocation, gaoDemapMoveToLocation and tencentMapMoveToLocation.
     */
    private var zoom: Float = 14F;
    private var gdZoom: Float = 14F;
    private var txZoom: Float = 14F;
    internal lateinit var adapter: Adapter
    private var pageCapacity: Int = 1 //页数
    var finshDialog: MessageDialog? = null
    private var successDialog: MessageDialog? = null
    var areaPicker: OptionsPickerView<City>? = null
    private var savedInstanceState: Bundle?=null
    private var baiduNum: Int = 0
    private var gaoDeNum: Int = 0
    private var tenNum: Int = 0
    private val locationPresenter by lazy { LocationPresenter() }
    private val uploadSourcesPresenter by lazy { UploadSourcesPresenter() }
    private lateinit var location:BDLocationManager
    /**
     * Created with the fragment, but its result listener is only registered in initViews.
     */
    private var mPoiSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance()
    /**
     * Runs when this tab is selected, but only after initViews has set init. It asks for storage
     * and phone-state permissions and starts the Baidu location client only when they are granted;
     * denial does nothing and onNeverAsk returns true.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (init) {
            context!!.requestPermission(arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ), object : PermissionHandler() {
                override fun onGranted() {
                    requestLocation()
                }

                override fun onDenied() {}
                override fun onNeverAsk(): Boolean {
                    return true
                }
            })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so that initViews can later hand the bundle to
        // gaoDemapView.onCreate.
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    /**
     * Each tick on the UI thread either reveals the next entry of list or, once caijilist has
     * caught up, fetches the next page; ticks start at once and repeat every 600 ms. Because
     * caijilist.size is the index of the next entry to show, list[caijilist.size] is the first one
     * not yet shown; with 5 fetched and 3 shown, the tick adds list[3].
     */
    fun startTimer() {
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The tick runs on the Timer thread, so the work is posted to the UI thread
                // because it touches views; if the fragment has no activity, the tick does
                // nothing.
                activity?.runOnUiThread {
                    if (caijilist.size < list.size) {
                        adapter.addData(list[caijilist.size])
                        // The counter shows caijilist.size after the add, with the number
                        // highlighted in c_fc9e37.
                        tvNum.setColorText("共采集${caijilist.size}条", "${caijilist.size}",
                            ContextCompat.getColor(context!!, R.color.c_fc9e37))
                        Log.e("测试","采集第 "+caijilist.size+" 条数据")
                    } else {
                        // After a stop, ticks with nothing left to show return early; stopTimer
                        // and endData cancel the timer themselves.
                        if (!btnCaiJI.isSelected) {
                            return@runOnUiThread
                        }
                        timer?.cancel()
                        timer = null
                        adapter.notifyDataSetChanged()
                        // page is one counter shared by all providers. The next page is asked
                        // first of Tencent, then Baidu, then AMap, taking the first whose flag is
                        // still true, so a provider is paged further only after those ahead of it
                        // have reported an empty page. With all three exhausted, endData ends the
                        // run.
                        pageCapacity++
                        page++
                        if (hasDataTen) {
                            searchTencentData()
                        } else if (hasDataBaidu) {
                            searchBaiDuData()
                        } else if (hasData) {
                            searchGaoData()
                        } else {
                            endData()
                        }
                    }
                }
            }
        }, 0, 600)
    }

    /**
     * A stop chosen by the user resets the button to its idle look and uploads what has been shown
     * so far; unlike endData it shows no dialog.
     */
    fun stopTimer() {
        btnCaiJI.isSelected = false
        timer?.cancel()
        timer = null
        btnCaiJI.text = "开始采集"
        tvTip.visibility = View.GONE
        btnCaiJI.setBackgroundResource(R.drawable.shape_108bff_radius5)
        upData()

    }

    /**
     * While collecting, back acts like tapping the collect button, which stops the run and
     * uploads; otherwise the app is finished through the host, which must be an AppHomeUI for the
     * cast to hold.
     */
    fun onBackPressed() {
        if (btnCaiJI.isSelected) {
            btnCaiJI.callOnClick()
        } else {
            (context as AppHomeUI).finishApp()
        }
    }

    var yiDongindex = 0

    /**
     * Wires the presenters, the three maps, the search box and the buttons. init is set last, so
     * onSelect asks for permissions only once the views exist.
     */
    override fun initViews() {
        locationPresenter.attachView(this)
        uploadSourcesPresenter.attachView(this)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        // While collecting, a tap on the city button stops the run instead of opening the picker.
        // The area list is loaded and the picker built only on first use, and the same picker is
        // reused after that.
        btnCity.setMultipleClick {
            if (btnCaiJI.isSelected) {
                btnCaiJI.callOnClick()
            } else {
                if (areaPicker == null) {
                    loadArea()
                } else {
                    areaPicker?.show()
                }
            }
        }
        tvNum.setColorText("共采集${0}条", "0", ContextCompat.getColor(context!!, R.color.c_fc9e37))
        back.setMultipleClick {
            context!!.finish()
        }
        btnRead.setMultipleClick {
            JingZhunKeYuanResultUI.start(context!!, "1")
        }
        // Baidu location callback: it stops after the first fix and stores the city, province and
        // district that upData sends. It shows the district on btnCity, whose text later becomes
        // the search region, and centres all three maps on the fix with a marker.
        location = BDLocationManager(context!!){
            location.stop()
            YouMiApplication.areaName = it.city
            btnCity.text = it.district
            cityData = it.city
            provinceData = it.province
            areaData = it.district
            val locData= MyLocationData.Builder().latitude(it.latitude).longitude(it.longitude).build()
            mapView.map.setMyLocationData(locData)
            mapMoveToLocation(LatLng(it.latitude, it.longitude))
            gaoDemapMoveToLocation(com.amap.api.maps.model.LatLng(it.latitude, it.longitude))
            tencentMapMoveToLocation(com.tencent.tencentmap.mapsdk.maps.model.LatLng(it.latitude,it.longitude))
        }
        btnCity.text = YouMiApplication.areaName ?: "城市选择"
        mapView.showScaleControl(false)
        mapView.showZoomControls(false)
        mapView.map.uiSettings.setOverlookingGesturesEnabled(false)
        // The Baidu map view's second child is made invisible when it is an ImageView or
        // ZoomControls.
        val child = mapView.getChildAt(1)
        if (child != null && (child is ImageView || child is ZoomControls)) {
            child.visibility = View.INVISIBLE
        }



        // Baidu results: entries with a phone number are copied into new PoiInfo objects tagged
        // uid "1", keeping only the first element of phoneNum.toList(","). They are appended to
        // list only while hasDataBaidu holds and the kept number is non-empty.
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {

            override fun onGetPoiResult(result: PoiResult) {
                //获取POI检索结果
                Log.e("测试","onGetPoiResult")
                result.allPoi?.forEach {
                    Log.e("测试","allPoi: address=${it.address} phoneNum=${it.phoneNum} name=${it.name} province=${it.province} city=${it.city} area=${it.area} page=$page")
                    Log.e("type","allPoi: direction=${it.direction}")
                }


                result.allPoi?.forEachIndexed { index, poiInfo ->
                    if (!poiInfo.phoneNum.isNullOrEmpty()) {
                        val newPoiInfo = PoiInfo()
                        newPoiInfo.address = poiInfo.address
                        newPoiInfo.name = poiInfo.name
                        newPoiInfo.location = poiInfo.location
                        newPoiInfo.province = poiInfo.province
                        newPoiInfo.city = poiInfo.city
                        newPoiInfo.area = poiInfo.area
                        val phone=poiInfo.phoneNum.toList(",")
                        newPoiInfo.phoneNum = if (phone.isNullOrEmpty())"" else phone[0]
                        newPoiInfo.uid = "1"
                        if (hasDataBaidu) {
                            if (!newPoiInfo.phoneNum.isNullOrEmpty()) {
                                list.add(newPoiInfo)
                            }
                        }
                    }

                    // After the last entry, and likewise after an empty page below, the chain
                    // moves on to Tencent while it still has data; otherwise it starts the timer
                    // if collecting is on.
                    if (index == result.allPoi.size - 1) {
                        if (hasDataTen) {
                            searchTencentData()
                        } else if (btnCaiJI.isSelected) {
                            startTimer()
                        }
                    }
                }

                if (result.allPoi.isNullOrEmpty()) {
                    if (hasDataTen) {
                        searchTencentData()
                    } else if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                }
                // An empty or missing allPoi marks Baidu as exhausted, so startTimer's next-page
                // choice and later AMap results skip it.
                if (result.allPoi.isNullOrEmpty()) {
                    hasDataBaidu = false
                }

                result.allAddr?.forEach {
                    Log.e("测试","allAddr=${it.address}")
                }
                result.suggestCityList?.forEach {
                    Log.e("测试","suggestCityList=${it.city}")
                }
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {
                //获取Place详情页检索结果
                Log.e("测试","onGetPoiDetailResult")
            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {

            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult) {
                //获取POI室内检索结果
                Log.e("测试","PoiIndoorResult")
            }
        })
        // Passes the bundle kept in onCreate; the AMap view needs this call before use, and
        // onResume, onPause and onDestroy below forward the rest of the lifecycle.
        gaoDemapView.onCreate(savedInstanceState)

        gaoDemapView.map.uiSettings.isZoomControlsEnabled = false
        gaoDemapView.map.uiSettings.setLogoBottomMargin(-50)
        // Switches between the result list and the map. When the switch is selected, the list
        // shows and the selected map and all three provider tabs are hidden; otherwise the reverse
        // happens.
        btnKaiGuan.setOnClickListener {
            it.isSelected = !it.isSelected
            pullView.visibility = if (it.isSelected) View.VISIBLE else View.GONE
            if (btnBaiDu.isSelected) {
                mapView.visibility = if (it.isSelected) View.GONE else View.VISIBLE
            }
            if (btnGaoDe.isSelected) {
                gaoDemapView.visibility = if (it.isSelected) View.GONE else View.VISIBLE
            }
            if (btnTengxun.isSelected) {
                tencentMapView.visibility = if (it.isSelected) View.GONE else View.VISIBLE
            }
            btnGaoDe.visibility = if (it.isSelected) View.GONE else View.VISIBLE
            btnBaiDu.visibility = if (it.isSelected) View.GONE else View.VISIBLE
            btnTengxun.visibility = if (it.isSelected) View.GONE else View.VISIBLE
        }
        // Each provider tab shows only its own map; click then marks that tab selected and hides
        // the list.
        btnGaoDe.setOnClickListener {
            mapView.visibility = View.GONE
            tencentMapView.visibility = View.GONE
            gaoDemapView.visibility = View.VISIBLE
            click(btnGaoDe)
        }
        btnBaiDu.setOnClickListener {
            gaoDemapView.visibility = View.GONE
            tencentMapView.visibility = View.GONE
            mapView.visibility = View.VISIBLE
            click(btnBaiDu)
        }
        btnTengxun.setOnClickListener {
            gaoDemapView.visibility = View.GONE
            mapView.visibility = View.GONE
            tencentMapView.visibility = View.VISIBLE
            click(btnTengxun)
        }
        // On the keyboard's search action, an empty query shows a toast and returns false.
        // Otherwise the keyboard closes and a new run starts with the text. Every other action is
        // reported as handled by returning true.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val s1 = etSearch.text.toString()
                if (TextUtils.isEmpty(s1)) {
                    context!!.showToast("请输入内容")
                    return@setOnEditorActionListener false
                }
                etSearch.hideSoftInputFromWindow()
                etSearch.clearFocus()
                btnCaiJI.isSelected = true
                loadData(s1)
            }
            true
        }
        // Toggles the run: a selected button stops and uploads, while an unselected one starts a
        // fresh run with the current search text, which may be empty.
        btnCaiJI.setMultipleClick {
            if (it.isSelected) {
                stopTimer()
            } else {
                it.isSelected = true
                loadData(etSearch.text.toString())
            }
        }
        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter)
        adapter.resetNotify(caijilist)
        // AMap is the provider tab selected when the screen opens.
        btnGaoDe.isSelected = true
        gaoDemapView.requestFocus()
        init = true
    }

    private var init = false

    /**
     * Ends a run once no provider has more data. It resets the button, cancels the timer, shows
     * the completion dialog, whose confirm opens the results screen through btnRead, and uploads
     * the shown entries.
     */
    fun endData() {
        btnCaiJI.isSelected = false
        btnCaiJI.text = "开始采集"
        tvTip.visibility = View.GONE
        btnCaiJI.setBackgroundResource(R.drawable.shape_108bff_radius5)
        timer?.cancel()
        timer = null
        // successDialog ?: let builds the dialog only when none exists yet; the button texts are
        // set again after show on every call.
        successDialog ?: let {
            successDialog = MessageDialog(context!! as Activity, tvTip).apply {
                setDialogTitle("采集完成")
                setMessage("号码已采集完成，点击”查看采集“可以查看您刚刚采集的号码，并且支持号码导出")
                setConfirmClick {
                    btnRead.callOnClick()
                }
                setCancelClick {

                }
            }
        }
        successDialog?.show()
        successDialog?.setConfirmText("查看采集")
        successDialog?.setCancelText("继续采集")
        upData()
    }

    /**
     * 上传按号码去重后的采集数据
     */
    fun upData(){
        // Builds the upload body from the keyword, queryType "1", the located province, city and
        // district, and a data array built from caijilist.
        val obj = JsonObject()
        obj.addProperty("keyword",searchText)
        obj.addProperty("queryType","1")
        val newList1= mutableListOf<PoiInfo>()
        // Keeps the first entry for each phone number in collection order by scanning the kept
        // list for every entry, so the cost grows with the square of the count; phones A, B, A
        // upload as A, B.
        caijilist.forEach {
            val a= newList1.filter { p1->p1.phoneNum==it.phoneNum }
            if (a.isNullOrEmpty())newList1.add(it)
        }

        val jarry = JsonArray()
        newList1.forEachIndexed { _, it->
                val o = JsonObject()
                o.addProperty("name", it.name)
                o.addProperty("phone", it.phoneNum)
                o.addProperty("type",it.uid)//0是高德，1是百度，2是腾讯
                o.addProperty("province", it.province)
                o.addProperty("city", it.city)
                o.addProperty("district", it.area)
                // The category is the provider's tag, or the search keyword when an entry has
                // none.
                o.addProperty("cateType",if (it.tag.isNullOrEmpty())searchText else it.tag )//分类
                jarry.add(o)
        }
        obj.add("data", jarry)
        // These are set only by the Baidu location callback in initViews and stay empty until it
        // has run.
        obj.addProperty("city", cityData)
        obj.addProperty("province", provinceData)
        obj.addProperty("district", areaData)
        uploadSourcesPresenter.uploadSources(obj)
    }

    override fun uploadSourcesSuccess() {

    }

    /**
     * Makes the given provider tab the only selected one and hides the list; btnKaiGuan later
     * reads these selections to decide which map to hide.
     */
    fun click(view: TextView) {
        btnGaoDe.isSelected = false
        btnBaiDu.isSelected = false
        btnTengxun.isSelected = false
        view.isSelected = true
        pullView.visibility = View.GONE
    }

    var cityData: String = ""//市
    var provinceData: String = ""//省
    var areaData: String = ""//区

    /**
     * Animates the Baidu map to the point at the given zoom and drops a marker there. Each call
     * adds a new marker, kept in baiDuMarker until loadData removes it from the map.
     */
    internal fun mapMoveToLocation(latlng: LatLng, moveZoom: Float = zoom) {
        val mapStatusBuilder = MapStatus.Builder().target(latlng).zoom(moveZoom)
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()))
        addBaiDuMarker(latlng)
    }

    /**
     * The AMap version applies zoom and then centre as two immediate camera moves, without
     * animation, and adds a marker.
     */
    internal fun gaoDemapMoveToLocation(latlng: com.amap.api.maps.model.LatLng, moveZoom: Float = gdZoom) {
        gaoDemapView.map.moveCamera(CameraUpdateFactory.zoomTo(moveZoom))
        gaoDemapView.map.moveCamera(CameraUpdateFactory.changeLatLng(latlng))
        addMarker(latlng)
    }
    /**
     * The Tencent version makes one camera move with tilt and bearing of 0, then adds a marker.
     */
    internal fun tencentMapMoveToLocation(latlng: com.tencent.tencentmap.mapsdk.maps.model.LatLng, moveZoom: Float = txZoom) {
        tencentMapView.map.moveCamera(com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory.newCameraPosition(CameraPosition(latlng,moveZoom,
            0F,
            0F)
        ))
        addTencentMarker(latlng)
    }

    private fun addMarker(latLng: com.amap.api.maps.model.LatLng) {
        // The anchor puts the point at the icon's horizontal middle, 80% of the way down its
        // height.
        val markOption = com.amap.api.maps.model.MarkerOptions()
            .anchor(0.5f, 0.8F)
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps))
        val marker = gaoDemapView.map.addMarker(markOption)
        gaoDeMarker.add(marker)
    }
    private fun addTencentMarker(latLng: com.tencent.tencentmap.mapsdk.maps.model.LatLng) {
        val markOption = com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions(latLng)
            .icon(com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps))
        val marker = tencentMapView.map.addMarker(markOption)
        tenMarker.add(marker)
    }
    private fun addBaiDuMarker(latLng: LatLng) {
        val markOption = com.baidu.mapapi.map.MarkerOptions()
            .position(latLng)
            .icon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps))
        val marker = mapView.map.addOverlay(markOption)
        baiDuMarker.add(marker)
    }

    /**
     * Fetches the area data through YouMiApplication.getArea and builds a picker from it. A choice
     * stores the chosen child of the chosen top-level area as YouMiApplication.selectArea, shows
     * its name on btnCity, which is then the search region, and stops a running collection. The !!
     * throws if the chosen area has no children.
     */
    private fun loadArea() {
        context!!.apply {
            YouMiApplication.getArea(this) {
                areaPicker = OptionsPickerBuilder(this) { options1, options2, options3, v ->
                    areaPicker?.dismiss()
                    YouMiApplication.selectArea = it[options1].children!![options2]
                    btnCity.text = YouMiApplication.selectArea?.areaName
                    if (btnCaiJI.isSelected) {
                        btnCaiJI.callOnClick()
                    }
                }
                    .setLayoutRes(R.layout.view_area_select_layout) {
                        // tvDone in the custom layout submits the current choice through
                        // returnData, which runs the selection callback above.
                        it.findViewById<TextView>(R.id.tvDone).setMultipleClick {
                            areaPicker?.returnData()
                            areaPicker?.dismiss()
                        }
                    }
                    .build()
                areaPicker?.setNPicker(it, null, null)
                areaPicker?.show()
            }
        }
    }

    /**
     * Starts the Baidu location client only if it is not already running, so repeated tab
     * selections do not restart it.
     */
    private fun requestLocation() {
        if (!location.client.isStarted) {
            location.start()
        }
    }

    /**
     * list holds every entry fetched in the current run, in fetch order. caijilist holds those
     * already shown, so its size never exceeds list's and indexes the next entry to show.
     */
    val list = mutableListOf<PoiInfo>()
    val caijilist = mutableListOf<PoiInfo>()
    private var searchText: String = ""

    /**
     * Starts a fresh run: both lists are cleared, page goes back to 1, all three providers are
     * flagged as having data, and map markers are removed. Because the flags have just been set to
     * true, the AMap branch below is the one taken.
     */
    fun loadData(searchText: String? = null) {
        this.searchText = searchText ?: ""

        timer?.cancel()
        timer = null
        caijilist.clear()
        list.clear()
        yiDongindex = 0
        page = 1
        adapter.resetNotify(null)
        btnCaiJI.text = "停止采集"
        hasData = true
        hasDataBaidu = true
        hasDataTen = true
        btnCaiJI.setBackgroundResource(R.drawable.shape_fc9e37_radius5)
        gaoDeMarker.forEach {
            it.remove()
        }
        tenMarker.forEach {
            it.remove()
        }
        baiDuMarker.forEach {
            it.remove()
        }
        //高德
        if (hasData) {
            searchGaoData()
        } else if (hasDataBaidu) {//百度
            searchBaiDuData()
        } else if (hasDataTen) {//腾讯
            searchTencentData()
        } else {
            endData()
        }
    }

    var page = 1
    internal var hasData = true
    var hasDataBaidu = true
    var hasDataTen = true
    /**
     * Queries AMap for searchText in the city shown on btnCity, 20 entries per page at the shared
     * page; results come back asynchronously to onPoiSearched.
     */
    fun searchGaoData() {
        val query = PoiSearch.Query(searchText, "", btnCity.text.toString())
        query.pageSize = 20
        query.pageNum = page
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
        Log.e("测试11","高德页数："+page)
    }


    /**
     * Queries Baidu in the city shown on btnCity, 20 entries per page; the result goes to the
     * listener registered in initViews.
     */
    fun searchBaiDuData() {

        val option = PoiCitySearchOption()
        mPoiSearch.searchInCity(option.city(btnCity.text.toString())
            .keyword(searchText)
            .pageNum(page)
            .pageCapacity(20))

        Log.e("测试11","百度页数："+page)
    }

    /**
     * Queries Tencent at the shared page, 20 entries per page, limited to btnCity's region with
     * autoExtend off; a new TencentSearch is created on each call.
     */
    fun searchTencentData() {
        val mTencentSearch: TencentSearch = TencentSearch(context)
        val searchParam = JingZhunKeYuanJavaUI().getSearchParam(searchText, SearchParam.Region(btnCity.text.toString()).autoExtend(
            false
        ))
        searchParam.pageIndex(page)
        searchParam.pageSize(20)
        Log.e("测试11","腾讯页数："+page)
        mTencentSearch.search(searchParam,object :
            com.tencent.lbssearch.httpresponse.HttpResponseListener<BaseObject>(){
            // A failure only shows the message as a toast; no further search or timer is started
            // from here.
            override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
                Toast.makeText(context,p1,Toast.LENGTH_LONG).show()
            }

            override fun onSuccess(p0: Int, p1: BaseObject?) {
                // A null response or null data marks Tencent as exhausted and hands over to the
                // timer, which takes the next page from the remaining providers or ends the run.
                if (p1 == null) {
                    hasDataTen = false
                    if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                    return
                }
                val obj = p1 as SearchResultObject
                if (obj.data == null) {
                    hasDataTen = false
                    if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                    return
                }
                obj.data?.forEachIndexed { index, it ->
                    Log.e("测试","腾讯地图")
                    Log.e("测试","title:" + it.title + ";" + it.address + "province:"+
                           it.ad_info.province + ";" + "city:" + it.ad_info.city + ";" + "district:" + it.ad_info.district+"; page="+page)
                    if (!it.tel.isNullOrEmpty()) {
                        val newPoiInfo = PoiInfo()
                        newPoiInfo.address = it.address
                        newPoiInfo.name = it.title
                        newPoiInfo.location =
                            LatLng(it.latLng.latitude, it.latLng.longitude)
                        newPoiInfo.province = it.ad_info.province
                        newPoiInfo.city = it.ad_info.city
                        newPoiInfo.area = it.ad_info.district
                        // Only the first element of tel.toList(";") is kept as the number, and the
                        // category has ':' replaced by ';' to form the tag.
                        val phone=it.tel?.toList(";")
                        newPoiInfo.phoneNum = if (phone.isNullOrEmpty())"" else phone[0]
                        newPoiInfo.uid = "2"//2是腾讯
                        newPoiInfo.tag=it.category.replace(":",";")//类型
                        if (hasDataTen) {
                            if (!newPoiInfo.phoneNum.isNullOrEmpty()) {
                                list.add(newPoiInfo)
                            }
                        }
                    }
                    // The last entry hands over to the timer, which reveals the new entries and
                    // then asks for the next page.
                    if (index == obj.data!!.size - 1) {
                        if (btnCaiJI.isSelected) {
                            startTimer()
                        }
                    }
                }
                // An empty data list also marks Tencent as done and starts the timer when
                // collecting is on.
                if (obj.data.isNullOrEmpty()) {
                    hasDataTen= false
                }
                if (obj.data.isNullOrEmpty()) {
                    if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                }
            }

        })
    }

    //回调的用来缓存高德数据
    override fun onPoiSearched(result: com.amap.api.services.poisearch.PoiResult?, code: Int) {
        //获取POI检索结果(高德地图)
        Log.e("测试","高德onPoiSearched")
        result?.pois?.forEach {
            Log.e("测试","pois: adName=${it.adName} tel=${it.tel} name=${it.title} snippet=${it.snippet} distance=${it.distance} provinceName=${it.provinceName} cityName=${it.cityName} page=$page")
        }
        // AMap entries with a phone number become PoiInfo objects tagged uid "0". The snippet
        // becomes the address, the administrative name the area, typeDes the tag, and the first
        // element of tel.toList(";") the number. They join list only while hasData holds.
        result?.pois?.forEachIndexed { index, poiItem ->
            if (!poiItem.tel.isNullOrEmpty()) {
                val newPoiInfo = PoiInfo()
                newPoiInfo.address = poiItem.snippet
                newPoiInfo.name = poiItem.title
                newPoiInfo.location = LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude)
                newPoiInfo.province = poiItem.provinceName
                newPoiInfo.city = poiItem.cityName
                newPoiInfo.area = poiItem.adName
                val phone=poiItem.tel?.toList(";")
                newPoiInfo.phoneNum = if (phone.isNullOrEmpty())"" else phone[0]
                newPoiInfo.uid = "0"//0是高德
                newPoiInfo.tag=poiItem.typeDes//类型
                if (hasData) {
                    if (!newPoiInfo.phoneNum.isNullOrEmpty()) {
                        list.add(newPoiInfo)
                    }
                }
            }
            // After the last entry, the chain continues to Baidu or else Tencent, whichever still
            // has data, or starts the timer if collecting is on.
            if (index == result.pois.size - 1) {
                if (hasDataBaidu) {
                    searchBaiDuData()
                } else if (hasDataTen) {
                    searchTencentData()
                } else if (btnCaiJI.isSelected) {
                    startTimer()
                }
            }
        }
        // An empty or null result marks AMap as done and then continues the chain exactly as the
        // last-entry case does.
        if (result?.pois.isNullOrEmpty()) {
            hasData = false
        }
        if (result?.pois.isNullOrEmpty()) {
            if (hasDataBaidu) {
                searchBaiDuData()
            } else if (hasDataTen) {
                searchTencentData()
            } else if (btnCaiJI.isSelected) {
                startTimer()
            }
        }
    }

    override fun onPoiItemSearched(result: PoiItem?, code: Int) {

    }

    /**
     * Each map view receives the fragment's lifecycle here; the ?. calls do nothing when a view
     * reference is null.
     */
    override fun onResume() {
        super.onResume()
        gaoDemapView?.onResume()
        mapView?.onResume()
        tencentMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        gaoDemapView?.onPause()
        mapView?.onPause()
        tencentMapView?.onPause()
    }

    /**
     * Stops the location client and cancels the timer before the three maps are destroyed.
     */
    override fun onDestroy() {
        location.stop()
        timer?.cancel()
        timer=null
        gaoDemapView?.onDestroy()
        mapView?.onDestroy()
        tencentMapView?.onDestroy()
        super.onDestroy()
    }

    /**
     * 定位回调
     */
    override fun onLocation(
        aIsSuccess: Boolean,
        aErrorMsg: String?,
        mapLocation: AMapLocation
    ) {
        // AMap location result: the presenter stops after one result, and a failure changes
        // nothing. Unlike the Baidu callback, it sets btnCity to the city rather than the district
        // and leaves provinceData, cityData and areaData untouched.
        locationPresenter.stop()
        if (!aIsSuccess) return
        YouMiApplication.areaName = mapLocation.city
        btnCity.text = mapLocation.city
        val locData= MyLocationData.Builder().latitude(mapLocation.latitude).longitude(mapLocation.longitude).build()
        mapView.map.setMyLocationData(locData)
        mapMoveToLocation(LatLng(mapLocation.latitude, mapLocation.longitude))
        gaoDemapMoveToLocation(com.amap.api.maps.model.LatLng(mapLocation.latitude, mapLocation.longitude))
        tencentMapMoveToLocation(com.tencent.tencentmap.mapsdk.maps.model.LatLng(mapLocation.latitude,mapLocation.longitude))
    }

    /**
     * Markers added by the three move-to-location functions; loadData removes them from the maps
     * at the start of each run.
     */
    private var tenMarker = mutableListOf<Marker>()
    private var gaoDeMarker = mutableListOf<com.amap.api.maps.model.Marker>()
    private var baiDuMarker = mutableListOf<com.baidu.mapapi.map.Overlay>()

    /**
     * Binds PoiInfo entries to item rows, labelling each one with its provider from uid.
     */
    inner class Adapter : BaseRecyclerAdapter<PoiInfo>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return LayoutInflater.from(context).inflate(R.layout.item_jingzhun_not_map, parent, false).let {
                RecyclerHolder(it)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: PoiInfo) {
            with(holder.itemView) {
                // uid "0" shows as AMap and "1" as Baidu; any other value, which here is only "2",
                // shows as Tencent.
                tvName.text = "${when (bean.uid) {
                    "0" -> "高德"
                    "1" -> "百度"
                    else -> "腾讯"
                }}-${bean.name}"
                // Masks the number down to its first 3 and last 4 characters, so "13812345678"
                // shows as "138****5678". Shorter numbers use whatever characters they have;
                // only non-empty numbers ever reach list.
                val start = bean.phoneNum.take(3)
                val end = bean.phoneNum.takeLast(4)
                tvPhone.text = "$start****$end"
            }
            super.onBindViewHolder(holder, bean)
        }

        // Shows one more collected entry: it joins caijilist and the top of the list.
        fun addData(bean: PoiInfo) {
            caijilist.add(bean)
            addNotify(bean, 0)
        }
    }

}
