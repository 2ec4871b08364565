/*
 * Searches AMap points of interest by keyword within a chosen radius around a located or picked
 * place, and feeds the hits that carry a phone number into an on-screen collection list one at a
 * time. loadData resets the run and calls searchGaoData. onPoiSearched converts each page into
 * PoiInfo entries appended to list and starts the timer. Each timer tick moves the next entry from
 * list into caijilist, and the timer requests the next page when list runs out. Ending or stopping
 * a run calls upData, which uploads caijilist. AMap location, Baidu location and EventBus events
 * all write the shared latitude, longitude and province/city/district fields that searching and
 * uploading read.
 */
package com.dorverix.app.ui.activity

import android.Manifest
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
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.LocationContract
import com.amap.LocationPresenter
import com.amap.api.location.AMapLocation
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.baidu.BDLocationManager
import com.baidu.mapapi.search.core.PoiInfo
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.expansion.setColorText
import com.base.library.permission.PermissionHandler
import com.base.library.ui.FullUI
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.event.CheckPoiEvent
import com.dorverix.app.event.CheckPoiMyEvent
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.UploadSourcesContract
import com.dorverix.app.mvp.presenter.UploadSourcesPresenter
import kotlinx.android.synthetic.main.ui_fujingkeyuan.*

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FuJinKeYuanUI : FullUI(), LocationContract.View, UploadSourcesContract.View, PoiSearch.OnPoiSearchListener {

    companion object {
        fun start(context: Context, juLi: String = "5") {
            val intent = Intent(context, FuJinKeYuanUI::class.java)
            intent.putExtra("Data", juLi)
            context.startActivity(intent)
        }
    }

    /**
     * The timer is null whenever no feed is running. Every stopping path cancels it and nulls it,
     * so the next startTimer builds a fresh Timer.
     */
    var timer: Timer? = null

    // 每600ms从检索结果中取出一条加入采集列表
    fun startTimer() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so all list and view work is posted to
                // the UI thread, where it cannot interleave with onPoiSearched.
                runOnUiThread {
                    // yiDongindex points at the next entry of list to show. list only grows during
                    // a run, so entries are taken in arrival order across pages.
                    if (yiDongindex < list.size) {

                        Log.e("测试", "list=${list.size}")
                        val datum = list[yiDongindex]
                        caijilist.add(datum)
                        adapter.addNotify(datum, 0)
                        adapter.notifyItemChanged(caijilist.size - 1)
                        tvNum.setColorText(
                            "共采集${caijilist.size}条",
                            "${caijilist.size}",
                            ContextCompat.getColor(this@FuJinKeYuanUI, R.color.c_fc9e37)
                        )
                        tvTip.text = "${datum.name}-${datum.phoneNum}"
                        if (tvTip.visibility != View.VISIBLE) {
                            tvTip.visibility = View.VISIBLE
                        }
                        // uid "0" is the tag onPoiSearched gives to AMap results. For those, each
                        // shown item recenters the map and leaves another marker.
                        if (datum.uid == "0") {
                            gaoDemapMoveToLocation(LatLng(datum.location.latitude, datum.location.longitude))
                        }
                        yiDongindex++
                        if (!hasData) {
                            // endData shows the result dialog, cancels the timer and uploads what
                            // has been collected.
                            endData()
                        } else {
                            Log.e("测试", "hasData1111")
                        }
                        // The timer stops once the last item of list has been taken and asks for
                        // the next page. New results are appended to list, and the next startTimer
                        // goes on from the same yiDongindex. With a 20-item page, this fires when
                        // yiDongindex reaches 20.
                        if (yiDongindex == list.size) {
                            timer?.cancel()
                            timer = null
                            page++
                            searchGaoData()
                        }
                    } else {
                        // This branch runs when a tick finds nothing new. An example is a 20-POI
                        // page in which no item had a phone number: list did not grow, so the
                        // first tick, at delay 0, lands here and asks for the following page.
                        Log.e("测试", "hasData22222")
                        Log.e("测试", "list = ${list.size} yiDongindex = $yiDongindex")
                        if (hasData) {
                            timer?.cancel()
                            timer = null
                            page++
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
     * Puts the button back to its idle look and hides the tip. It then cancels the feed and
     * uploads, matching the dialog's confirm action.
     */
    fun stopTimer() {
        timer?.cancel()
        timer = null
        btnCaiJI.isSelected = false
        btnCaiJI.text = "开始采集"
        tvTip.visibility = View.GONE
        btnCaiJI.setBackgroundResource(R.drawable.shape_108bff_radius5)
        upData()
    }

    /**
     * While a run is active, back goes through the collect button, which opens the stop
     * confirmation instead of closing the screen.
     */
    override fun onBackPressed() {
        if (btnCaiJI.isSelected) {
            btnCaiJI.callOnClick()
        } else {
            finish()
        }
    }

    private var latitude: Double? = null
    private var longitude: Double? = null

    private var juLi: String = "5"
    /**
     * Presenters are attached before any location or upload callback can arrive. Views from the
     * synthetic import are touched only after setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationPresenter.attachView(this)
        uploadSourcesPresenter.attachView(this)
        setContentView(R.layout.ui_fujingkeyuan)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tvNum.setColorText("共采集0条", "0", ContextCompat.getColor(this, R.color.c_fc9e37))
        juLi = intent.getStringExtra("Data")!!
        btnJuLi.text = "附近：${juLi}km"
        btnJuLi.contentDescription = juLi
        banJIng = (juLi.toDouble() * 1000).toInt()

        // The picker is built on first use and then reused. The key is the km label and the value
        // is meters. Picking "0.5" sets the text to 0.5km, sets contentDescription to "0.5" (sent
        // as "km" by upData) and sets banJIng to 500 for the next search.
        btnJuLi.setMultipleClick {
            if (typePicker == null) {
                val list = java.util.ArrayList<KeyValue>()
                list.add(KeyValue("0.1", "100"))
                list.add(KeyValue("0.2", "200"))
                list.add(KeyValue("0.5", "500"))
                list.add(KeyValue("1", "1000"))
                list.add(KeyValue("2", "2000"))
                list.add(KeyValue("3", "3000"))
                list.add(KeyValue("5", "5000"))
                list.add(KeyValue("10", "10000"))
                list.add(KeyValue("15", "15000"))
                list.add(KeyValue("20", "20000"))
                list.add(KeyValue("30", "30000"))
                typePicker = PickerFactory.getOnePicker(this, list, "选择半径") {
                    btnJuLi.text = "附近：${it.key}km"
                    btnJuLi.contentDescription = it.key
                    banJIng = it.value!!.toInt()
                }
            }
            typePicker?.show()
        }

        // During a run, tapping the city opens the stop confirmation instead of SelectAddressUI,
        // so the search centre cannot change mid-run.
        btnCity.setMultipleClick {
            if (btnCaiJI.isSelected) {
                btnCaiJI.callOnClick()
            } else {
                SelectAddressUI.start(this, btnCity.text.toString())
            }
        }
        back.setMultipleClick {
            onBackPressed()
        }
        btnRead.setMultipleClick {
            JingZhunKeYuanResultUI.start(this, "2")
        }

        // The Baidu callback stops the client after its first fix. It fills the same location and
        // region fields that onLocation fills.
        location = BDLocationManager(this) {
            location.stop()
            YouMiApplication.areaName = it.city
            btnCity.text = it.addrStr
            cityData = it.city
            provinceData = it.province
            areaData = it.district
            latitude = it.latitude
            longitude = it.longitude
            gaoDemapMoveToLocation(LatLng(it.latitude, it.longitude))
        }
        btnCity.text = YouMiApplication.areaName ?: "城市选择"
        // MapView needs onCreate with the saved state before its map is used. onResume, onPause
        // and onDestroy below forward the rest of the lifecycle.
        gaoDemapView.onCreate(savedInstanceState)
        gaoDemapView.map.uiSettings.isZoomControlsEnabled = false
        //隐藏logo
        gaoDemapView.map.uiSettings.setLogoBottomMargin(-50)

        // Toggles between the two views: selected shows the collection list, unselected shows the
        // map.
        btnKaiGuan.setOnClickListener {
            it.isSelected = !it.isSelected
            pullView.visibility = if (!it.isSelected) {
                View.GONE
            } else {
                View.VISIBLE
            }
            gaoDemapView.visibility = if (!it.isSelected) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Empty input returns false after a toast. Otherwise any running feed is cancelled before
        // loadData restarts the run from page 1. All other IME actions fall through to true.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = etSearch.text.toString()
                if (TextUtils.isEmpty(search)) {
                    showToast("请输入内容")
                    return@setOnEditorActionListener false
                }
                etSearch.hideSoftInputFromWindow()
                etSearch.clearFocus()
                timer?.cancel()
                timer = null
                btnCaiJI.isSelected = true
                loadData(search)
            }
            return@setOnEditorActionListener true
        }
        // With no keyword nothing happens beyond a toast. If a run is active, a confirmation
        // dialog, built once, is shown. Its confirm action resets the button, cancels the timer
        // and uploads. Its cancel action leaves the timer running. The button texts are set after
        // show on every call.
        btnCaiJI.setMultipleClick {
            if (etSearch.text.isNullOrEmpty()) {
                showToast("请输入搜索内容")
                return@setMultipleClick
            }
            if (btnCaiJI.isSelected) {
                if (finshDialog == null) {
                    finshDialog = MessageDialog(this, tvTip)
                    finshDialog!!.setDialogTitle("停止采集确认")
                    finshDialog!!.setMessage("号码采集未完成，确认要停止吗")
                    finshDialog?.setConfirmClick {
                        btnCaiJI.isSelected = false
                        btnCaiJI.text = "开始采集"
                        tvTip.visibility = View.GONE
                        btnCaiJI.setBackgroundResource(R.drawable.shape_108bff_radius5)
                        timer?.cancel()
                        timer = null
                        upData()
                    }
                    finshDialog?.setCancelClick {
                    }
                }
                finshDialog?.show()
                finshDialog?.setConfirmText("结束采集")
                finshDialog?.setCancelText("继续采集")
            } else {
                btnCaiJI.isSelected = true
                loadData(etSearch.text.toString())
            }
        }

        // The adapter starts bound to caijilist, which loadData and the timer later refill.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter)
        adapter.resetNotify(caijilist)
        btnGaoDe.isSelected = true
        // Only a granted permission starts AMap location. On denial latitude and longitude stay
        // null, and searchGaoData then centres the bound on 0.0, 0.0.
        requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionHandler() {
            override fun onGranted() {
                locationPresenter.start(this@FuJinKeYuanUI)
            }

            override fun onDenied() {
            }

            override fun onNeverAsk(): Boolean {
                return true
            }
        })
        // Registration enables the two @Subscribe handlers below. onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    var successDialog: MessageDialog? = null
    var finshDialog: MessageDialog? = null
    var emptyDialog: MessageDialog? = null

    /**
     * Chooses the dialog by whether anything was collected. Each dialog is created once and
     * reused. Either way the button returns to idle, the timer is cancelled and upData runs.
     */
    fun endData() {
        this@FuJinKeYuanUI.runOnUiThread {
            if (caijilist.isEmpty()) {
                if (emptyDialog == null) {
                    emptyDialog = MessageDialog(this, tvTip)
                    emptyDialog!!.setDialogTitle("提示")
                    emptyDialog!!.setMessage("本次采集未找到符合条件的数据，请换个关键词采集试试")
                    emptyDialog?.setConfirmClick {
                    }
                    emptyDialog?.setCancelClick {
                    }
                }
                emptyDialog?.show()
            } else {
                if (successDialog == null) {
                    successDialog = MessageDialog(this, tvTip)
                    successDialog!!.setDialogTitle("采集完成")
                    successDialog!!.setMessage("号码已采集完成，点击”查看采集“可以查看您刚刚采集的号码，并且支持号码导出")
                    successDialog?.setConfirmClick {
                        btnRead.callOnClick()
                    }
                    successDialog?.setCancelClick {
                    }
                }
                successDialog?.show()
                successDialog?.setConfirmText("查看采集")
                successDialog?.setCancelText("继续采集")
            }
            btnCaiJI.isSelected = false
            btnCaiJI.text = "开始采集"
            btnCaiJI.setBackgroundResource(R.drawable.shape_108bff_radius5)
            timer?.cancel()
            timer = null
            upData()
        }
    }

    /**
     * list holds every converted result of the current run across all pages. caijilist holds only
     * those the timer has already shown. loadData clears both.
     */
    val list: MutableList<PoiInfo> = mutableListOf()
    val caijilist: MutableList<PoiInfo> = mutableListOf()
    /**
     * Nothing is sent when the adapter holds no data. Entries are deduplicated by phoneNum,
     * keeping the first occurrence: phones A, B, A give two uploaded rows. "type" carries the uid
     * source tag, and the run's region fields go at the top level.
     */
    fun upData() {
        if (adapter.datas.isNullOrEmpty()) {
            return
        }
        val jsonData = JsonObject()
        jsonData.addProperty("keyword", searchText)
        jsonData.addProperty("queryType", "2")
        val companies = mutableListOf<PoiInfo>()
        caijilist.forEach { info ->
            val find = companies.filter { it.phoneNum == info.phoneNum }
            if (find.isEmpty()) {
                companies.add(info)
            }
        }
        val jsonArray = JsonArray()
        companies.forEach {
            val jsonObject = JsonObject()
            jsonObject.addProperty("km", btnJuLi.contentDescription.toString())
            jsonObject.addProperty("name", it.name)
            jsonObject.addProperty("phone", it.phoneNum)
            jsonObject.addProperty("type", it.uid)
            jsonObject.addProperty("province", it.province)
            jsonObject.addProperty("city", it.city)
            jsonObject.addProperty("district", it.area)
            jsonObject.addProperty("cateType", it.tag)
            jsonArray.add(jsonObject)
        }
        jsonData.add("data", jsonArray)
        jsonData.addProperty("city", cityData)
        jsonData.addProperty("province", provinceData)
        jsonData.addProperty("district", areaData)
        uploadSourcesPresenter.uploadSources(jsonData)
    }

    /**
     * Leaves exactly one of the three source buttons selected, namely the given view, and hides
     * the list.
     */
    fun click(view: TextView) {
        btnGaoDe.isSelected = false
        btnBaiDu.isSelected = false
        btnTengxun.isSelected = false
        view.isSelected = true
        pullView.visibility = View.GONE
    }

    private lateinit var location: BDLocationManager

    lateinit var adapter: Adapter

    /**
     * 高德
     */
    private fun gaoDemapMoveToLocation(latlng: LatLng, moveZoom: Float = gdZoom) {
        gaoDemapView.map.moveCamera(CameraUpdateFactory.zoomTo(moveZoom))
        gaoDemapView.map.moveCamera(CameraUpdateFactory.changeLatLng(latlng))
        addMarker(latlng)
    }

    private fun addMarker(latLng: LatLng) {
        val bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps)
        // The anchor is horizontally centred and 80% down the icon, so that point of the pin sits
        // on latLng.
        val option = MarkerOptions().anchor(0.5f, 0.8f).position(latLng).icon(bitmapDescriptor)
        val marker = gaoDemapView.map.addMarker(option)
        gaoDeMarker.add(marker)
    }

    var typePicker: OptionsPickerView<KeyValue>? = null
    var areaPicker: OptionsPickerView<City>? = null

    private val locationPresenter: LocationPresenter by lazy { LocationPresenter() }
    private val uploadSourcesPresenter: UploadSourcesPresenter by lazy { UploadSourcesPresenter() }

    /**
     * Loads the area data and shows a three-level picker. The button shows the deepest level
     * chosen: picking a province and city without a district shows the city name.
     */
    private fun loadArea() {
        YouMiApplication.getArea(this) {
            areaPicker = PickerFactory.getAreaPicker(this, it, object : PickerFactory.DataSelect<City> {
                override fun choose(province: City, city: City?, area: City?) {
                    btnCity.text = when {
                        city == null -> String.format(province.areaName ?: "")
                        area == null -> String.format(city.areaName ?: "")
                        else -> String.format(area.areaName ?: "")
                    }
                }
            }, 3, Color.parseColor("#108BFF"), "地区选择")
            areaPicker?.show()
        }
    }
    private var hasDataBaidu = false
    private var hasDataTen = false

    private var zoom = 14.0f
    private var gdZoom = 14.0f
    private var txZoom = 14.0f

    /**
     * Starts the Baidu client only when it is not already running.
     */
    private fun requestLocation() {
        if (!location.client.isStarted) {
            location.start()
        }
    }

    private var pageCapacity = 1
    private var mPoiSearch: com.baidu.mapapi.search.poi.PoiSearch? = com.baidu.mapapi.search.poi.PoiSearch.newInstance()

    /**
     * searchText is the keyword of the current run and is reused for every page request and for
     * upload.
     */
    private var searchText = ""
    /**
     * page is the 1-based AMap result page, advanced by the timer each time list is exhausted.
     */
    var page = 1
    var hasData = true
    var yiDongindex = 0
    /**
     * banJIng is the search radius in meters, derived from the km choice.
     */
    var banJIng = 5000
    /**
     * Resets a run: both lists cleared, index 0, page 1, adapter emptied, hasData true and old
     * markers removed from the map. The first page is then requested.
     */
    fun loadData(searchText: String? = null) {
        this.searchText = searchText ?: ""
        caijilist.clear()
        list.clear()
        yiDongindex = 0
        page = 1
        adapter.resetNotify(null)
        btnCaiJI.text = "停止采集"
        hasData = true
        btnCaiJI.setBackgroundResource(R.drawable.shape_fc9e37_radius5)
        gaoDeMarker.forEach {
            it.remove()
        }
        if (hasData) {
            searchGaoData()
        }
    }

    /**
     * The query uses the keyword, an empty type, the city button's text as the city and 20 results
     * per page. The bound is a circle of banJIng meters around the stored coordinates. The result
     * arrives in onPoiSearched.
     */
    fun searchGaoData() {
        val query = PoiSearch.Query(searchText, "", btnCity.text.toString())
        query.pageSize = 20
        query.pageNum = page
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.bound = PoiSearch.SearchBound(
            LatLonPoint(
                latitude ?: 0.0,
                longitude ?: 0.0
            ), banJIng
        )
        poiSearch.searchPOIAsyn()
        Log.e("测试11", "高德页数：$page")
    }

    override fun onResume() {
        super.onResume()
        gaoDemapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        gaoDemapView.onPause()
    }

    /**
     * Cancelling the timer here keeps ticks from touching views after destruction. The MapView and
     * the EventBus are released before super.
     */
    override fun onDestroy() {
        location.stop()
        timer?.cancel()
        timer = null
        gaoDemapView.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Failed fixes are ignored. A success sets the city button to the POI name and stores the
     * region fields and coordinates for searching and upload.
     */
    override fun onLocation(isSuccess: Boolean, message: String?, it: AMapLocation) {
        if (!isSuccess) return
        YouMiApplication.areaName = it.city
        btnCity.text = it.poiName
        cityData = it.city
        provinceData = it.province
        areaData = it.district
        latitude = it.latitude
        longitude = it.longitude
        gaoDemapMoveToLocation(LatLng(it.latitude, it.longitude))
    }

    private var address: String? = ""
    private var cityData: String = ""
    private var provinceData: String = ""
    private var areaData: String = ""

    /**
     * Rows are prefixed by the uid tag: "0", "1", or anything else. The phone shows its first 3
     * and last 4 characters around "****": "13812345678" becomes "138****5678". A short "12345"
     * becomes "123****2345".
     */
    inner class Adapter : BaseRecyclerAdapter<PoiInfo>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@FuJinKeYuanUI).inflate(R.layout.item_jingzhun_not_map, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: PoiInfo) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = if (bean.uid == "0") {
                "高德-"
            } else if (bean.uid == "1") {
                "百度-"
            } else {
                "腾讯-"
            } + "${bean.name}"
            val phoneStar = "${bean.phoneNum.take(3)}****${bean.phoneNum.takeLast(4)}"
            holder.itemView.findViewById<TextView>(R.id.tvPhone).text = phoneStar
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * A null result ends the run. The error code i is not checked.
     */
    override fun onPoiSearched(poiResult: PoiResult?, i: Int) {
        Log.e("测试", "高德onPoiSearched")
        if (poiResult == null) {
            hasData = false
            endData()
            return
        }
        poiResult.pois?.forEach {
            Log.e("测试", "pois: adName=${it.adName} tel=${it.tel} name=${it.title} snippet=${it.snippet} distance=${it.distance} provinceName=${it.provinceName} cityName=${it.cityName} page=$page")
        }
        // Only POIs with a non-empty tel become entries. Each is tagged uid "0" and carries region
        // and category fields for upload.
        poiResult.pois?.forEachIndexed { index, item ->
            if (!item.tel.isNullOrEmpty()) {
                val poi = PoiInfo()
                poi.address = item.snippet
                poi.name = item.title
                poi.location = com.baidu.mapapi.model.LatLng(item.latLonPoint.latitude, item.latLonPoint.longitude)
                poi.province = item.provinceName
                poi.city = item.cityName
                poi.area = item.adName
                val phones = item.tel.toList(";")
                // phoneNum is the first element toList gives for ";", or empty when there is none.
                poi.phoneNum = if (phones.isNullOrEmpty()) "" else phones[0]
                poi.uid = "0"
                poi.tag = item.typeDes
                list.add(poi)
            }
            // The timer starts once per page at the last index, whether or not that item had a
            // phone, and only while the run is still active.
            if(index == poiResult.pois.size - 1){
                if (btnCaiJI.isSelected) {
                    startTimer()
                }
            }
        }
        // An empty page marks the search as exhausted and ends the run.
        if (poiResult.pois.isNullOrEmpty()) {
            hasData = false
        }
        if (poiResult.pois.isNullOrEmpty()) {
            endData()
        }

        Log.e("测试", "hasData = $hasData")
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {

    }

    override fun uploadSourcesSuccess() {
    }

    @Subscribe
    fun checkPoiEvent(event: CheckPoiEvent) {
        provinceData = event.poi.provinceName
        cityData = event.poi.cityName
        areaData = event.poi.adName
        btnCity.text = event.poi.title
        latitude = event.poi.latLonPoint.latitude
        longitude = event.poi.latLonPoint.longitude
        YouMiApplication.areaName = event.poi.cityName
        gaoDemapMoveToLocation(LatLng(event.poi.latLonPoint.latitude, event.poi.latLonPoint.longitude))
    }

    @Subscribe
    fun checkPoiMyEvent(event: CheckPoiMyEvent) {
        address = event.poi.address
        provinceData = event.poi.provinceName
        cityData = event.poi.cityName
        areaData = event.poi.adName
        btnCity.text = event.poi.address
        latitude = event.poi.latitude
        longitude = event.poi.longitude
        YouMiApplication.areaName = event.poi.cityName
        gaoDemapMoveToLocation(LatLng(event.poi.latitude, event.poi.longitude))
    }

    /**
     * Holds every pin added by addMarker so that loadData can remove them from the map.
     */
    private var gaoDeMarker: MutableList<Marker> = mutableListOf()
}
