/*
 * Collects place names and phone numbers for a search keyword from the AMap, Baidu and Tencent
 * place-search services, reveals them one at a time in a list and on the map of the matching
 * service, then uploads the result. One round walks the three sources in order for the current
 * page: the AMap callback chains to Baidu, Baidu's chains to Tencent, and Tencent's starts a 600
 * ms timer. Each tick moves one entry from the fetched list into the shown list. When the fetched
 * list is used up, the tick raises the shared page number and starts the next round, skipping any
 * source whose flag says it ran dry. Collection ends through stopTimer, the stop confirmation or
 * EndDataRunnable, each of which resets the collect button and uploads the de-duplicated entries.
 */
package com.dorverix.app.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ZoomControls

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.LocationContract
import com.amap.LocationPresenter
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.baidu.BDLocationManager
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.UiSettings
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
import com.base.library.permission.PermissionHandler
import com.base.library.ui.FullUI
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.UploadSourcesContract
import com.dorverix.app.mvp.presenter.UploadSourcesPresenter
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Marker

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.ui_jingzhunkeyuan.*

/**
 * 精准客源采集
 */
class JingZhunKeYuanUI : FullUI(), LocationContract.View,
    UploadSourcesContract.View, PoiSearch.OnPoiSearchListener {

    // Opens this screen from any Context with a plain Intent and no extras.
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, JingZhunKeYuanUI::class.java)
            context.startActivity(intent)
        }
    }

    // Created on first use; both presenters are attached to this view at the start of onCreate,
    // before any layout work.
    private val locationPresenter: LocationPresenter by lazy {
        LocationPresenter()
    }

    private val uploadSourcesPresenter: UploadSourcesPresenter by lazy {
        UploadSourcesPresenter()
    }

    // Built in onCreate and first bound to caijilist; loadData resets it and each timer tick adds
    // the entry it reveals.
    private lateinit var adapter: Adapter

    // Assigned in onCreate; requestLocation runs only from the permission callback requested later
    // in onCreate, so the field is set by then.
    private lateinit var location: BDLocationManager

    // Baidu search client created with the activity; its result listener is installed in onCreate,
    // and searchBaiDuData reuses this one instance for every page.
    private var mPoiSearch: com.baidu.mapapi.search.poi.PoiSearch =
        com.baidu.mapapi.search.poi.PoiSearch.newInstance()

    // While collecting, back goes to the collect button's click handler, whose selected branch
    // calls stopTimer and uploads; a second back press then finishes the screen.
    override fun onBackPressed() {
        if (btnCaiJI.isSelected) {
            btnCaiJI.callOnClick()
        } else {
            finish()
        }
    }

    //地图缩放等级//地图
    private var zoom: Float = 14f

    //地图缩放等级//高德
    private var gdZoom: Float = 14f

    //地图缩放等级//腾讯
    private var txZoom: Float = 14f

    private var pageCapacity = 1

    // Every fetched entry with a phone number, in fetch order across sources and pages; entries
    // are only appended here and cleared by loadData, so indexes into it stay valid from page to
    // page.
    val list = mutableListOf<PoiInfo>()
    // Entries already revealed by the timer, in reveal order; its size drives the count text and
    // the per-source button labels.
    val caijilist = mutableListOf<PoiInfo>()
    // Index of the next entry of list to reveal; it keeps counting across pages, so the entries a
    // new page appends at the end are picked up where the last page stopped.
    var yiDongindex = 0
    // Non-null only while ticks are scheduled; every stop path cancels it and sets it back to
    // null.
    var timer: Timer? = null
    // Page number shared by all three sources, starting at 1; the tick raises it once per round,
    // after the last fetched entry is shown.
    var page = 1
    //高德采集是否是最后一页
    var hasData = true
    //百度采集是否是最后一页
    var hasDataBaidu = true
    //腾讯采集是否是最后一页
    var hasDataTen = true

    // Province, city and district sent with the upload; filled from the Baidu location fix or from
    // the area picker.
    var cityData = ""
    var provinceData = ""
    var areaData = ""

    // Wires every control, sets up the three map views and the Baidu search listener, then asks
    // for permissions; location is requested only once they are granted.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationPresenter.attachView(this)
        uploadSourcesPresenter.attachView(this)
        setContentView(R.layout.ui_jingzhunkeyuan)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //保持屏幕常亮
        // While collecting, a tap on the city button stops collection instead of opening the
        // picker; otherwise the area list is loaded once and the built picker is reused on later
        // taps.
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
        // Starts the count text at zero with the digits coloured; each tick rewrites it in the
        // same colour.
        tvNum.setColorText("共采集0条", "0", ContextCompat.getColor(this, R.color.c_fc9e37))
        back.setMultipleClick { onBackPressed() }
        // Opens the results screen, passing "1".
        btnRead.setMultipleClick {
            JingZhunKeYuanResultUI.start(this, "1")
        }
        //地图
        location = BDLocationManager(this) {
            // Only the first fix is used: updates stop at once, the district becomes the button
            // text, city, province and district are kept for upload, and the three maps are
            // centred on the fix.
            location.stop()
            YouMiApplication.setAreaName(it.city)
            btnCity.text = it.district
            cityData = it.city
            provinceData = it.province
            areaData = it.district
            //地图
            val locData =
                MyLocationData.Builder().latitude(it.latitude).longitude(it.longitude)
                    .build()
            mapView.map.setMyLocationData(locData)
            mapMoveToLocation(
                LatLng(it.latitude, it.longitude)
            )
            //高德
            gaoDemapMoveToLocation(
                com.amap.api.maps.model.LatLng(it.latitude, it.longitude)
            )
            //腾讯
            tencentMapMoveToLocation(
                com.tencent.tencentmap.mapsdk.maps.model.LatLng(it.latitude, it.longitude)
            )
        }
        // Shows the stored area name, or "城市选择" when none is stored, until a location fix or a
        // picker choice replaces it.
        btnCity.text = YouMiApplication.getAreaName() ?: "城市选择"
        mapView.showScaleControl(false)
        mapView.showZoomControls(false)


        //百度
        mapView.map.run {
            //获取地图控件引用
            val mUiSettings: UiSettings = uiSettings
            mUiSettings.isOverlookingGesturesEnabled = false
            // The Baidu map view's child at index 1 is hidden only when it is an ImageView or
            // ZoomControls; any other view at that index stays visible.
            val child: View = mapView.getChildAt(1)
            if (child is ImageView || child is ZoomControls) {
                child.visibility = View.INVISIBLE
            }
        }
        // Handles Baidu results for searchBaiDuData; this callback decides whether the round goes
        // on to Tencent or hands over to the timer.
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(poiResult: PoiResult) {
                Log.e("测试", "onGetPoiResult")
                poiResult.allPoi?.forEach {
                    Log.e(
                        "测试",
                        "allPoi: address=${it.address} phoneNum=${it.phoneNum} name=${it.name} province=${it.province} city=${it.city} area=${it.area} page=$page"
                    )
                }
                // Only results with a non-empty phone field are kept, copied into a fresh PoiInfo
                // with uid "1" marking Baidu as the source.
                poiResult.allPoi?.forEachIndexed { index, it ->
                    if (!TextUtils.isEmpty(it.phoneNum)) {
                        val info = PoiInfo()
                        info.address = it.address
                        info.name = it.name
                        info.location = it.location
                        info.province = it.province
                        info.city = it.city
                        info.area = it.area
                        // The phone field may hold several numbers separated by commas; only the
                        // first is kept, so "A,B" stores "A", and an empty split stores "".
                        val list = it.phoneNum.toList(",")
                        info.phoneNum = if (list.isNullOrEmpty()) "" else list[0]
                        info.uid = "1"
                        // Entries are added only while Baidu is still marked as having data and
                        // the kept number is non-empty.
                        if (hasDataBaidu) {
                            if (!TextUtils.isEmpty(info.phoneNum)) {
                                this@JingZhunKeYuanUI.list.add(info)
                            }
                        }
                    }
                    // After the last result the round goes on to Tencent if it still has data;
                    // otherwise the timer resumes, but only while the collect button is selected.
                    if (index == (poiResult.allPoi.size - 1)) {
                        if (hasDataTen) {
                            searchTencentData()
                        } else {
                            if (btnCaiJI.isSelected) {
                                startTimer()
                            }
                        }
                    }
                }
                // An empty or missing result list never reaches the loop's last-index check, so
                // the same chaining is repeated here.
                if (poiResult.allPoi.isNullOrEmpty()) {
                    if (hasDataTen) {
                        searchTencentData()
                    } else {
                        if (btnCaiJI.isSelected) {
                            startTimer()
                        }
                    }
                }
                // An empty page marks Baidu as exhausted, so later rounds skip it.
                if (poiResult.allPoi.isNullOrEmpty()) {
                    hasDataBaidu = false
                }
                poiResult.allAddr?.forEach {
                    Log.e("测试", "allAddr=${it.address}")
                }
                poiResult.suggestCityList?.forEach {
                    Log.e("测试", "suggestCityList=${it.city}")
                }
            }

            override fun onGetPoiDetailResult(poiResult: PoiDetailResult?) {
                Log.e("测试", "onGetPoiDetailResult")
            }

            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult) {
                Log.e("测试", "PoiIndoorResult")
            }

            override fun onGetPoiDetailResult(poiResult: PoiDetailSearchResult?) {
            }
        })

        //高德地图
        gaoDemapView.onCreate(savedInstanceState)
        // AMap's own zoom buttons are turned off, as the Baidu zoom controls are above.
        gaoDemapView.map.uiSettings.isZoomControlsEnabled = false
        gaoDemapView.map.uiSettings.setLogoBottomMargin(-50)

        // Switches between the collected list and the map: showing the list hides the currently
        // selected map and the three source buttons, and toggling back restores them.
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

        // Each source button shows only its own map and marks itself selected through click, which
        // also hides the list.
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

        // On the keyboard search action, an empty query only shows a toast and returns false;
        // otherwise the keyboard is hidden, the collect button is marked selected and a new
        // collection starts for the text.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = etSearch.text.toString()
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入内容")
                    return@setOnEditorActionListener false
                }
                etSearch.hideSoftInputFromWindow()
                etSearch.clearFocus()
                btnCaiJI.isSelected = true
                loadData(text)

            }
            // Every action other than the rejected empty search is reported as handled.
            return@setOnEditorActionListener true
        }
        // Acts as start and stop: a selected button stops through stopTimer, which uploads; an
        // unselected one starts a new collection with the current query text.
        btnCaiJI.setMultipleClick {
            if (it.isSelected) {
                stopTimer()
            } else {
                it.isSelected = true
                loadData(etSearch.text.toString())
            }
        }

        // Vertical list of revealed entries inside the pull view.
        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter)
        // The adapter starts from caijilist, which is empty until the timer reveals entries.
        adapter.resetNotify(caijilist)

        // AMap is the source marked as selected when the screen opens.
        btnGaoDe.isSelected = true

        // Storage and phone-state permissions are requested; location starts only from onGranted,
        // so a denial leaves the screen without a location fix.
        requestPermission(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ),
            object : PermissionHandler() {
                override fun onGranted() {
                    requestLocation()
                }

                override fun onDenied() {
                }

                override fun onNeverAsk(): Boolean {
                    return true
                }
            })
    }

    // Stops collection: clears the selected state, cancels ticks, restores the start label, hidden
    // tip and button colour, then uploads what the adapter holds.
    fun stopTimer() {
        btnCaiJI.isSelected = false
        timer?.cancel()
        timer = null
        btnCaiJI.text = "开始采集"
        tvTip.visibility = View.GONE
        btnCaiJI.setBackgroundResource(R.drawable.shape_108bff_radius5)
        upData()
    }

    // Creates a new Timer on each call; the first tick runs at once and the rest every 600 ms.
    fun startTimer() {
        timer = Timer()
        timer?.schedule(StartTimerTask(), 0, 600)
    }

    // Posts EndDataRunnable to the UI thread, so its view changes run there whichever thread calls
    // this.
    fun endData() {
        runOnUiThread(EndDataRunnable())
    }

    // Builds the upload body from the adapter's current entries, the stored keyword and the stored
    // area, then hands it to the upload presenter.
    fun upData() {

        val json = JsonObject()
        json.addProperty("keyword", searchText)
        json.addProperty("queryType", "1")

        // Keeps only the first entry for each phone number: for entries with numbers A, B, A the
        // array holds A and B, with the first A's name and source.
        val list1 = mutableListOf<PoiInfo>()
        adapter.datas?.forEach {
            if (list1.find { item -> item.phoneNum == it.phoneNum } == null) {
                list1.add(it)
            }
        }

        val array = JsonArray()
        list1.forEach {
            val json = JsonObject()
            json.addProperty("name", it.name)
            json.addProperty("phone", it.phoneNum)
            // The uid carries the source code: "0" AMap, "1" Baidu, "2" Tencent.
            json.addProperty("type", it.uid)
            json.addProperty("province", it.province)
            json.addProperty("city", it.city)
            json.addProperty("district", it.area)
            // Uses the entry's category when one is set, otherwise the search keyword.
            json.addProperty("cateType", if (TextUtils.isEmpty(it.tag)) searchText else it.tag)
            array.add(json)
        }
        json.add("data", array)
        // The request-level area comes from the location fix or the picker, not from the entries.
        json.addProperty("city", cityData)
        json.addProperty("province", provinceData)
        json.addProperty("district", areaData)
        uploadSourcesPresenter.uploadSources(json)
    }

    // Both dialogs are built on first use and reused; their button texts are set again after each
    // show.
    var finshDialog: MessageDialog? = null

    var successDialog: MessageDialog? = null


    // Selects exactly one source button and hides the list so the chosen map is visible.
    fun click(view: TextView) {
        btnGaoDe.isSelected = false
        btnBaiDu.isSelected = false
        btnTengxun.isSelected = false
        view.isSelected = true
        pullView.visibility = View.GONE
    }

    /**
     * 移动位置
     */
    private fun mapMoveToLocation(latlng: LatLng, moveZoom: Float = zoom) {
        // Animates the Baidu map to the point at the given zoom, 14 by default, and drops a marker
        // there.
        val builder = MapStatus.Builder().target(latlng).zoom(moveZoom)
        mapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))

        addBaiDuMarker(latlng)

    }

    /**
     * 移动位置
     */
    private fun gaoDemapMoveToLocation(
        latlng: com.amap.api.maps.model.LatLng,
        moveZoom: Float = gdZoom
    ) {
        // Zoom is applied before the centre move, both without animation; the marker is added
        // afterwards.
        gaoDemapView.map.moveCamera(
            com.amap.api.maps.CameraUpdateFactory.zoomTo(moveZoom)
        )
        gaoDemapView.map?.moveCamera(
            com.amap.api.maps.CameraUpdateFactory.changeLatLng(
                latlng
            )
        )

        addMarker(latlng)
    }

    private fun tencentMapMoveToLocation(
        latlng: com.tencent.tencentmap.mapsdk.maps.model.LatLng,
        moveZoom: Float = txZoom
    ) {
        // Moves the Tencent camera in one step to the point with the given zoom and zero tilt and
        // rotation, then adds a marker.
        tencentMapView.map.moveCamera(
            com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latlng, moveZoom, 0f, 0f
                )
            )
        )
        addTencentMarker(latlng)
    }

    // Markers are kept so loadData can remove them when a new collection starts; the AMap and
    // Baidu lists below serve the same purpose.
    private val tenMarker = mutableListOf<Marker>()

    private fun addTencentMarker(latLng: com.tencent.tencentmap.mapsdk.maps.model.LatLng) {
        val bitmap = com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_gps)
        val marker = tencentMapView.map.addMarker(
            com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions(latLng)
                .icon(bitmap)
        )

        tenMarker.add(marker)
    }

    private val gaoDeMarker = mutableListOf<com.amap.api.maps.model.Marker>()

    private fun addMarker(latLng: com.amap.api.maps.model.LatLng) {
        val descriptor =
            com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps)
        // Anchor 0.5, 0.8 places the point at the icon's horizontal centre, 80 percent of the way
        // down its height.
        val options = MarkerOptions()
            .anchor(0.5f, 0.8f)
            .position(latLng)
            .icon(descriptor)
        gaoDeMarker.add(gaoDemapView.map.addMarker(options))
    }

    private val baiDuMarker = mutableListOf<Overlay>()

    private fun addBaiDuMarker(latLng: LatLng) {
        val bitmap = com.baidu.mapapi.map.BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_gps)
        val option = com.baidu.mapapi.map.MarkerOptions().position(latLng)
            .icon(bitmap)
        // The overlay returned by the Baidu map is stored so loadData can remove it.
        baiDuMarker.add(mapView.map.addOverlay(option))
    }

    // Built once by LoadAreaFunction and shown again on later city taps.
    private var areaPicker: OptionsPickerView<City>? = null

    // Fetches the area list and passes it to LoadAreaFunction, which builds and shows the picker.
    private fun loadArea() {
        YouMiApplication.getArea(this, LoadAreaFunction())
    }

    private fun requestLocation() {
        // Starts the Baidu client only if it is not already running, so repeated calls do not
        // restart it.
        if (!location.client.isStarted) {
            location.start()
        }
    }

    // Keyword of the current collection; read by all three searches and by the upload.
    private var searchText = ""
    // Starts a fresh collection: cancels ticks, stores the keyword (null becomes ""), empties both
    // lists, resets index, page and all three source flags, clears the adapter and removes every
    // marker from the maps.
    fun loadData(text: String? = null) {
        timer?.cancel()
        timer = null
        searchText = text ?: ""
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

        // Because the flags were just reset, collection always begins with the AMap search; its
        // callback then chains to the other sources.
        if (hasData) {
            searchGaoData()
        } else {
            if (hasDataBaidu) {
                searchBaiDuData()
            } else {
                if (hasDataTen) {
                    searchTencentData()
                } else {
                    endData()
                }
            }
        }
    }

    // Requests one page of AMap results for the keyword in the place shown on the city button;
    // results arrive in onPoiSearched.
    fun searchGaoData() {
        val query = com.amap.api.services.poisearch.PoiSearch.Query(
            searchText,
            "",
            btnCity.text.toString()
        ) // 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        query.pageSize = 20 // 设置每页最多返回多少条poiitem
        query.pageNum = page //设置查询页码
        val poiSearch = com.amap.api.services.poisearch.PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
        Log.e("测试11", "高德页数：$page")
    }

    // Requests the same page from Baidu in the place on the city button; results arrive in the
    // listener set in onCreate.
    fun searchBaiDuData() {
        mPoiSearch.searchInCity(
            PoiCitySearchOption()
                .city(btnCity.text.toString())
                .keyword(searchText)
                .pageNum(page - 1) // Baidu counts pages from 0
                .pageCapacity(20)
        )
        Log.e("测试11", "百度页数：$page")
    }

    // Requests the same page from Tencent for the place on the city button and handles the reply
    // inline.
    fun searchTencentData() {
        val search = TencentSearch(this)
        val region = SearchParam.Region(btnCity.text.toString())
            .autoExtend(false)
        val param =
            JingZhunKeYuanJavaUI().getSearchParam(searchText, region)
        param.pageIndex(page)
        param.pageSize(20)
        Log.e("测试11", "腾讯页数：$page")
        search.search(param, object : HttpResponseListener<BaseObject> {
            override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
                Log.e("测试", "onFailure")
                Toast.makeText(getApplicationContext(), p1, Toast.LENGTH_LONG).show()
            }

            // A null reply or null data marks Tencent as exhausted and resumes the timer while
            // collecting, which ends this round.
            override fun onSuccess(statusCode: Int, arg1: BaseObject?) {
                if (arg1 == null) {
                    Log.e("测试", "arg1 == null")
                    hasDataTen = false
                    if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                    return
                }
                val obj: SearchResultObject = arg1 as SearchResultObject
                if (obj.data == null) {
                    Log.e("测试", "obj.data == null")
                    hasDataTen = false
                    if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                    return
                }
                // Only entries with a phone are kept, with uid "2"; phones are split on ";" with
                // the first kept, and the category's ":" becomes ";", so "A:B" is stored as "A;B".
                obj.data.forEachIndexed { index, it ->
                    Log.e("测试", "腾讯地图")
                    Log.e(
                        "测试",
                        "title:${it.title};${it.address}province:${it.ad_info.province};city:${it.ad_info.city};district:${it.ad_info.district}; page=$page"
                    )
                    Log.e("测试", "category:${it.category}phone:${it.tel}")
                    if (!TextUtils.isEmpty(it.tel)) {
                        val info = PoiInfo()
                        info.address = it.address
                        info.name = it.title
                        info.location = LatLng(it.latLng.latitude, it.latLng.longitude)
                        info.province = it.ad_info.province
                        info.city = it.ad_info.city
                        info.area = it.ad_info.district
                        val list = it.tel.toList(";")
                        info.phoneNum = if (list.isNullOrEmpty()) "" else list[0]
                        info.uid = "2"
                        info.tag = it.category.replace(":", ";")
                        // Entries are added only while Tencent is still marked as having data.
                        if (hasDataTen) {
                            if (!TextUtils.isEmpty(info.phoneNum)) {
                                this@JingZhunKeYuanUI.list.add(info)
                            }
                        }

                    }
                    // Tencent is the last source of a round, so after its last entry the timer
                    // resumes while collecting.
                    if (index == (obj.data.size - 1)) {
                        if (btnCaiJI.isSelected) {
                            startTimer()
                        }
                    }
                }

                // An empty list marks Tencent exhausted and still resumes the timer, because the
                // loop above never reaches its last index in that case.
                if (obj.data.isNullOrEmpty()) {
                    hasDataTen = false
                }
                if (obj.data.isNullOrEmpty()) {
                    if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                }
            }
        })
    }

    // Each map view needs the activity lifecycle forwarded to it.
    override fun onResume() {
        super.onResume()
        gaoDemapView.onResume()
        mapView.onResume()
        tencentMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        gaoDemapView.onPause()
        mapView.onPause()
        tencentMapView.onPause()
    }

    // Location and timer are stopped before the map views are destroyed, so no further ticks are
    // scheduled onto them.
    override fun onDestroy() {
        location.stop()
        timer?.cancel()
        timer = null
        gaoDemapView.onDestroy()
        mapView.onDestroy()
        tencentMapView.onDestroy()
        super.onDestroy()
    }

    override fun onLocation(isSuccess: Boolean, message: String?, it: AMapLocation) {
        // Calls stop on the presenter before the success check, ignores a failed fix, and on
        // success shows the city rather than the district, stores it and centres all three maps on
        // the fix.
        locationPresenter.stop()
        if (!isSuccess) return
        YouMiApplication.setAreaName(it.city)
        btnCity.text = it.city
        val locData =
            MyLocationData.Builder().latitude(it.latitude).longitude(it.longitude)
                .build()
        mapView.map.setMyLocationData(locData)
        mapMoveToLocation(
            LatLng(it.latitude, it.longitude)
        )
        gaoDemapMoveToLocation(
            com.amap.api.maps.model.LatLng(it.latitude, it.longitude)
        )
        tencentMapMoveToLocation(
            com.tencent.tencentmap.mapsdk.maps.model.LatLng(it.latitude, it.longitude)
        )
    }

    // AMap page callback, the first source of a round; it converts results and chains to Baidu,
    // then Tencent, then the timer, skipping exhausted sources.
    override fun onPoiSearched(poiResult: com.amap.api.services.poisearch.PoiResult?, p1: Int) {
        Log.e("测试", "高德onPoiSearched")
        poiResult?.pois?.forEach {
            Log.e(
                "测试",
                "pois: adName=${it.adName} tel=${it.tel} name=${it.title} snippet=${it.snippet} distance=${it.distance} provinceName=${it.provinceName} cityName=${it.cityName} page=$page"
            )
            Log.e(
                "测试1",
                "pois: typeDes=${it.typeDes} typeCode=${it.typeCode} parkingType=${it.parkingType}"
            )
        }
        // Kept entries get uid "0"; the snippet is stored as the address, the type description as
        // the category, and only the first ";"-separated phone is used.
        poiResult?.pois?.forEachIndexed { index, it ->
            if (!TextUtils.isEmpty(it.tel)) {
                val info = PoiInfo()
                info.address = it.snippet
                info.name = it.title
                val latLonPoint: LatLonPoint = it.latLonPoint
                info.location = LatLng(latLonPoint.latitude, latLonPoint.longitude)
                info.province = it.provinceName
                info.city = it.cityName
                info.area = it.adName
                val list = it.tel.toList(";")
                info.phoneNum = if (list.isNullOrEmpty()) "" else list[0]
                info.uid = "0"
                info.tag = it.typeDes
                if (hasData) {
                    if (!TextUtils.isEmpty(info.phoneNum)) {
                        this@JingZhunKeYuanUI.list.add(info)
                    }
                }
            }
            // After the last result, the next source that still has data is searched; with none
            // left, the timer resumes while collecting.
            if (index == (poiResult.pois.size - 1)) {
                if (hasDataBaidu) {
                    searchBaiDuData()
                } else if (hasDataTen) {
                    searchTencentData()
                } else {
                    if (btnCaiJI.isSelected) {
                        startTimer()
                    }
                }
            }
        }
        // A missing or empty page marks AMap exhausted and repeats the chaining, which the loop
        // above cannot reach on an empty list.
        if (poiResult?.pois.isNullOrEmpty()) {
            hasData = false
        }
        if (poiResult?.pois.isNullOrEmpty()) {
            if (hasDataBaidu) {
                searchBaiDuData()
            } else if (hasDataTen) {
                searchTencentData()
            } else {
                if (btnCaiJI.isSelected) {
                    startTimer()
                }
            }
        }
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }

    override fun uploadSourcesSuccess() {
    }


    // Rows for revealed entries, labelled by source and with masked phones.
    private inner class Adapter : BaseRecyclerAdapter<PoiInfo>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@JingZhunKeYuanUI)
                    .inflate(R.layout.item_jingzhun_not_map, parent, false)
            )
        }


        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerHolder, bean: PoiInfo) {
            // Prefix from uid: "0" AMap, "1" Baidu, any other value Tencent.
            holder.itemView.findViewById<TextView>(R.id.tvName).text =
                (if (bean.uid == "0") "高德-" else if (bean.uid == "1") "百度-" else "腾讯-") + bean.name
            // Numbers under four characters are shown as they are; longer ones show the first
            // three, "****" and the last four, so "13812345678" becomes "138****5678" and "12345"
            // becomes "123****2345".
            val phone = if (bean.phoneNum.length < 4) bean.phoneNum else "${bean.phoneNum.subSequence(0, 3)}****" +
                    "${bean.phoneNum.subSequence(bean.phoneNum.length - 4, bean.phoneNum.length)}"
            holder.itemView.findViewById<TextView>(R.id.tvPhone).text = phone
            super.onBindViewHolder(holder, bean)
        }
    }


    // Returns a new LocationPresenter on every call.
    object LocationPresenterFactory: () -> LocationPresenter{
        override fun invoke(): LocationPresenter {
            return LocationPresenter()
        }
    }


    // Receives the loaded area list, builds the picker with this screen's select listener and
    // shows it; the picker is then kept in areaPicker.
    inner class LoadAreaFunction : (List<City>) -> Unit {
        override fun invoke(p1: List<City>) {
            areaPicker = PickerFactory.getAreaPicker(this@JingZhunKeYuanUI, p1, AreaSelectListener(), 3, ContextCompat.getColor(this@JingZhunKeYuanUI, R.color.c_108bff), "地区选择")
            areaPicker!!.show()
        }

        internal inner class AreaSelectListener : PickerFactory.DataSelect<City> {
            override fun choose(province: City, city: City?, area: City?) {

                // The button shows the deepest level chosen: with only a province it shows the
                // province name, with a city but no area the city name.
                val textStr = if (city == null) String.format(province.areaName ?: "") else if (area == null) String.format(city.areaName ?: "") else String.format(area.areaName ?: "")
                findViewById<TextView>(R.id.btnCity).text = textStr

                // Missing levels are stored as "", so a province-only choice leaves city and
                // district empty in the upload.
                cityData = city?.areaName ?: ""
                provinceData = province.areaName ?: ""
                areaData = area?.areaName ?: ""
            }
        }

    }


    // Runs on the Timer's background thread and only posts TimerTick to the UI thread, where all
    // view and list work happens.
    inner class StartTimerTask : TimerTask() {
        override fun run() {
            runOnUiThread(TimerTick())
        }


        /**
         * One reveal step; revealing, advancing the page and ending collection are all decided
         * here.
         */
        internal inner class TimerTick : Runnable {
            override fun run() {
                // With entries left, the next fetched entry is revealed; with none left,
                // collection ends, which is also what happens when a new round added nothing.
                if (yiDongindex < list.size) {
                    Log.e("测试", "list=" + list.size)
                    val result = list[yiDongindex]
                    caijilist.add(result)
                    adapter.addNotify(result, 0)
                    adapter.notifyItemChanged(caijilist.size - 1)
                    // The count text and the three source labels are recomputed from caijilist
                    // after each reveal; the tip shows the entry only while collecting.
                    setColorText(findViewById<TextView>(R.id.tvNum), "共采集" + caijilist.size + "条", caijilist.size.toString(), ContextCompat.getColor(this@JingZhunKeYuanUI, R.color.c_fc9e37))
                    findViewById<TextView>(R.id.tvTip).text = result.name + "-" + result.phoneNum
                    findViewById<TextView>(R.id.tvTip).visibility = if (findViewById<TextView>(R.id.btnCaiJI).isSelected) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.btnGaoDe).text = "高德(" + caijilist.filter { it.uid == "0" }.size + ')'
                    findViewById<TextView>(R.id.btnBaiDu).text = "百度(" + caijilist.filter { it.uid == "1" }.size + ')'
                    findViewById<TextView>(R.id.btnTengxun).text = "腾讯(" + caijilist.filter { it.uid == "2" }.size + ')'
                    // The map of the entry's own source moves to it and adds a marker, whichever
                    // map is visible.
                    when (result.uid) {
                        "0" -> gaoDemapMoveToLocation(com.amap.api.maps.model.LatLng(result.location.latitude, result.location.longitude))
                        "1" -> mapMoveToLocation(result.location)
                        else -> tencentMapMoveToLocation(com.tencent.tencentmap.mapsdk.maps.model.LatLng(result.location.latitude, result.location.longitude))
                    }

                    //各平台都没有更多数据，结束采集
                    if (!hasData && !hasDataBaidu && !hasDataTen) {
                        endData()
                    }

                    //每面滑动完成了
                    if (yiDongindex == list.size - 1) {

                        // At the last fetched entry, ticks stop while the next page is fetched:
                        // with 12 entries, index 11 is shown, page becomes 2, the first source
                        // with data is searched, and the index becomes 12, so the next round is
                        // revealed from entry 12 on.
                        timer?.cancel()
                        timer = null

                        page++
                        when {
                            hasData -> searchGaoData()
                            hasDataBaidu -> searchBaiDuData()
                            hasDataTen -> searchTencentData()
                        }
                    }
                    // Raised after the page check, so that check compares the index of the entry
                    // just shown.
                    ++yiDongindex
                } else {
                    //1采集末页了
                    endData()
                }
            }

        }
    }


    // Search click handler: an empty field shows a toast; while collecting it asks for stop
    // confirmation, otherwise it starts a new collection with the field text.
    internal inner class SearchClick : Function1<View, Unit> {
        override fun invoke(p1: View) {
            val text = findViewById<EditText>(R.id.etSearch).text
            if (text.isNullOrEmpty()) {
                showToast(this@JingZhunKeYuanUI, "请输入内容")
                return
            }
            if (findViewById<TextView>(R.id.btnCaiJI).isSelected) {
                if (finshDialog == null) {
                    finshDialog = MessageDialog(this@JingZhunKeYuanUI, findViewById<TextView>(R.id.tvTip))
                    finshDialog!!.setDialogTitle("停止采集确认")
                    finshDialog!!.setMessage("号码采集未完成，确认要停止吗")
                    finshDialog!!.setConfirmClick(StopConfirmClick())
                    finshDialog!!.setCancelClick(StopCancelClick())
                }
                // Button texts are set after show on every call, not only when the dialog is
                // built.
                finshDialog!!.show()
                finshDialog!!.setConfirmText("结束采集")
                finshDialog!!.setCancelText("继续采集")
            } else {
                findViewById<TextView>(R.id.btnCaiJI).isSelected = true
                loadData(findViewById<EditText>(R.id.etSearch).text.toString())
            }
        }


        /**
         * Confirm stops the same way stopTimer does: resets the button and tip, cancels ticks and
         * uploads.
         */
        internal inner class StopConfirmClick : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<TextView>(R.id.btnCaiJI).isSelected = false
                findViewById<TextView>(R.id.btnCaiJI).text = "开始采集"
                findViewById<TextView>(R.id.tvTip).visibility = View.GONE
                findViewById<TextView>(R.id.btnCaiJI).setBackgroundResource(R.drawable.shape_108bff_radius5)
                timer?.cancel()
                timer = null
                upData()

            }
        }

        /**
         * Cancel adds no action of its own, so ticks keep running.
         */
        internal inner class StopCancelClick : View.OnClickListener {
            override fun onClick(view: View) {}
        }

    }


    // Ends collection: resets the collect button and tip, cancels ticks, shows the completion
    // dialog and uploads the entries.
    private inner class EndDataRunnable : Runnable {
        override fun run() {
            findViewById<TextView>(R.id.btnCaiJI).isSelected = false
            findViewById<TextView>(R.id.btnCaiJI).text = "开始采集"
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            findViewById<TextView>(R.id.btnCaiJI).setBackgroundResource(R.drawable.shape_108bff_radius5)
            timer?.cancel()
            timer = null
            if (successDialog == null) {
                successDialog = MessageDialog(this@JingZhunKeYuanUI, findViewById<TextView>(R.id.tvTip))
                successDialog!!.setDialogTitle("采集完成")
                successDialog!!.setMessage("号码已采集完成，点击”查看采集“可以查看您刚刚采集的号码，并且支持号码导出")
                successDialog!!.setConfirmClick(EndDataConfirmClick())
                successDialog!!.setCancelClick(EndDataCancelClick())
            }
            successDialog!!.show()
            successDialog!!.setConfirmText("查看采集")
            successDialog!!.setCancelText("继续采集")

            upData()
        }

        private inner class EndDataConfirmClick : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the results by clicking the read button, whose handler starts the results
                // screen.
                findViewById<TextView>(R.id.btnRead).callOnClick()
            }

        }
    }

    // Cancel adds no action of its own.
    private class EndDataCancelClick : View.OnClickListener {
        override fun onClick(view: View) {}
    }

}
