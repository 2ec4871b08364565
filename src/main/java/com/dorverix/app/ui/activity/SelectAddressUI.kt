/*
 * Lets the user pick an address either from their current location or from a keyword POI search,
 * then reports the choice through EventBus and closes. Location fixes from LocationPresenter
 * arrive in onLocation, which stores the fix and writes its district into btnCity; the area picker
 * can also overwrite btnCity. Typing or pressing search calls searchKey, which runs an
 * asynchronous AMap POI search limited to btnCity's current text, and onPoiSearched loads the
 * results into AddressAdapter. Tapping btnChek posts CheckPoiMyEvent built from the stored fix,
 * while tapping a result row posts CheckPoiEvent with that PoiItem; both paths then call finish().
 */
package com.dorverix.app.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.LocationContract
import com.amap.LocationPresenter
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.baidu.mapapi.search.core.PoiInfo
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.permission.PermissionHandler
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.bean.MyPoiBean
import com.dorverix.app.event.CheckPoiEvent
import com.dorverix.app.event.CheckPoiMyEvent
import com.dorverix.app.factory.PickerFactory
import com.shihang.pulltorefresh.PullRecyclerView
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the location view for LocationPresenter and as the AMap POI search listener, so both
 * kinds of callback come back into this activity.
 */
class SelectAddressUI : FullUI(), LocationContract.View, PoiSearch.OnPoiSearchListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_select_address)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        locationPresenter.attachView(this)
        // The !! throws if the activity was launched without the "ID" extra; start() in the
        // companion always supplies it.
        key = intent.getStringExtra("ID")!!
        findViewById<TextView>(R.id.tvAddress).text = key
        findViewById<ShadeView>(R.id.back).setMultipleClick { finish() }
        findViewById<TextView>(R.id.btnCity).setOnClickListener {
            // The picker is built only on the first tap, inside the getArea callback, which also
            // shows it; later taps reuse the same picker.
            if (areaPicker == null) {
                loadArea()
            } else {
                areaPicker?.show()
            }
        }
        findViewById<TextView>(R.id.btnChek).setMultipleClick {
            //选定定位
            if (dingWei == null) return@setMultipleClick
            findViewById<TextView>(R.id.btnCity).text = dingWei?.city
            EventBus.getDefault().post(
                CheckPoiMyEvent(
                    MyPoiBean(
                        dingWei!!.poiName,
                        dingWei!!.province,
                        dingWei!!.city,
                        dingWei!!.district,
                        dingWei!!.latitude,
                        dingWei!!.longitude
                    )
                )
            )
            finish()
        }
        findViewById<TextView>(R.id.btnGps).setMultipleClick {
            // Lets the user ask for a fresh fix later; each grant calls locationPresenter.start
            // again.
            requestPermission(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
                object : PermissionHandler() {
                    override fun onGranted() {
                        //准备定位
                        locationPresenter.start(this@SelectAddressUI)
                    }

                    override fun onDenied() {
                    }

                    override fun onNeverAsk(): Boolean {
                        return true
                    }
                }
            )
        }
        // Also asks for location as soon as the screen opens, so a fix can arrive without a tap;
        // on denial nothing happens.
        requestPermission(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
            ),
            object : PermissionHandler() {
                override fun onGranted() {
                    //准备定位
                    locationPresenter.start(this@SelectAddressUI)
                }

                override fun onDenied() {
                }

                override fun onNeverAsk(): Boolean {
                    return true
                }
            }
        )
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(false, false)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = AddressAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.adapter = adapter
        val listener = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                // Clearing the field only hides the list and leaves the old items in the adapter;
                // onPoiSearched later drops results while the field is empty, so late replies do
                // not show the list again.
                if (s.isEmpty()) {
                    findViewById<PullRecyclerView>(R.id.pullView).isGone = true
                } else {
                    searchKey(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(listener)
        // Returning true consumes every editor action; only an empty search returns false after
        // the toast.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击搜索要做的事情
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etSearch).text.toString())) {
                    searchKey(findViewById<EditText>(R.id.etSearch).text.toString())
                } else {
                    showToast("请输入地址")
                    return@setOnEditorActionListener false
                }
            }
            true
        }
    }

    private lateinit var adapter: AddressAdapter

    /**
     * Not read or written anywhere in the shown code.
     */
    private var yiDongindex = 0

    /**
     * A failed fix is ignored, so dingWei and the region fields keep their earlier values.
     */
    override fun onLocation(isSuccess: Boolean, message: String?, location: AMapLocation) {
        if (!isSuccess) return
        YouMiApplication.setAreaName(location.city)
        dingWei = location
        findViewById<TextView>(R.id.tvAddress).text = location.poiName
        // Because searchKey reads btnCity, this district becomes the city limit for every later
        // keyword search.
        findViewById<TextView>(R.id.btnCity).text = "${location.district}"
        provinceData = location.province
        cityData = location.city
        areaData = location.district
        Log.e("定位", location.address.toString())
        Log.e("定位", location.aoiName.toString())
        Log.e("定位", location.poiName.toString())
        Log.e("定位", location.address.toString())
    }

    var areaPicker: OptionsPickerView<City>? = null
    private fun loadArea() {
        YouMiApplication.getArea(this) { list ->
            areaPicker = PickerFactory.getAreaPicker(
                this,
                list,
                object : PickerFactory.DataSelect<City> {
                    override fun choose(option1Bean: City, Bean: City?, Bean1: City?) {
                        // Shows the deepest level the user chose; for example, choosing a
                        // province, a city and a district shows the district, while a province and
                        // a city with no district shows the city.
                        findViewById<TextView>(R.id.btnCity).text = if (Bean == null) {
                            String.format(option1Bean.areaName ?: "")
                        } else if (Bean1 == null) {
                            String.format(Bean.areaName ?: "")
                        } else {
                            String.format(Bean1.areaName ?: "")
                        }
                        provinceData = option1Bean.areaName ?: ""
                        cityData = Bean?.areaName ?: ""
                        areaData = Bean1?.areaName ?: ""
                        // Runs the current keyword again so the list matches the newly chosen
                        // region.
                        if (findViewById<EditText>(R.id.etSearch).text.isNotEmpty()) {
                            searchKey(findViewById<EditText>(R.id.etSearch).text.toString())
                        }
                    }
                },
                3, Color.parseColor("#108BFF"),
                "地区选择"
            )
            areaPicker?.show()
        }
    }

    private inner class AddressAdapter : BaseRecyclerAdapter<PoiItem>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_address_select, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: PoiItem) {
            super.onBindViewHolder(holder, bean)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = bean.snippet.toString()
            // Picking a row updates btnCity, hands the PoiItem to subscribers through
            // CheckPoiEvent and closes the screen.
            holder.itemView.setOnClickListener {
                //点击搜索列表
                findViewById<TextView>(R.id.btnCity).text = bean.cityName
                EventBus.getDefault().post(CheckPoiEvent(bean))
                finish()
            }
        }
    }


    companion object {
        /**
         * Puts key in the "ID" extra, which onCreate requires and shows in tvAddress.
         */
        fun start(context: Context, key: String) {
            val intent = Intent(context, SelectAddressUI::class.java)
            intent.putExtra("ID", key)
            context.startActivity(intent)
        }
    }

    /**
     * Created on first access, which is the attachView call in onCreate.
     */
    internal val locationPresenter by lazy { LocationPresenter() }

    /**
     * Holds the last successful fix from onLocation; btnChek reads it to build MyPoiBean.
     */
    private var dingWei: AMapLocation? = null

    /**
     * Written by onLocation and by the area picker; the picker writes an empty string for any
     * level that was not chosen.
     */
    internal var provinceData: String = ""
    internal var cityData: String = ""
    internal var areaData: String = ""
    private var zoom = 14f
    private var pageCapacity = 1

    private var mPoiSearch: com.baidu.mapapi.search.poi.PoiSearch =
        com.baidu.mapapi.search.poi.PoiSearch.newInstance()

    val list: MutableList<PoiInfo> = ArrayList()

    fun searchKey(newText: String) {
        // The city limit is whatever btnCity shows at this moment, whether it came from a fix, the
        // picker or a tapped row.
        val city = findViewById<TextView>(R.id.btnCity).text.toString()

        val query = PoiSearch.Query(newText, "", city)
        // With page 0 and the largest Int as page size, one request asks for every match on a
        // single page.
        query.pageSize = Int.MAX_VALUE //设置每页最多返回多少条poiitem
        query.pageNum = 0 //设置查询页码
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        // The reply comes back through onPoiSearched; nothing cancels an earlier search, so
        // several replies can be pending at once.
        poiSearch.searchPOIAsyn()
    }

    private var key = ""

    override fun onPoiSearched(result: PoiResult?, errorCode: Int) {
        val adapterList: MutableList<PoiItem> = mutableListOf<PoiItem>()
        val current = findViewById<EditText>(R.id.etSearch).text.toString()
        // Drops replies that no longer match the text in the field. For example, if the user typed
        // "ab" and then "abc", a late reply for "ab" is ignored and only the reply for "abc" fills
        // the list.
        if (current.isEmpty() || (result != null && result.query?.queryString != current)) return
        // result may be null, and errorCode is not checked. The list is made visible whatever the
        // search for the current keyword returned.
        adapter.resetNotify(result?.pois)
        findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
    }

    override fun onPoiItemSearched(result: PoiItem?, errorCode: Int) {

    }

    override fun onDestroy() {
        // Releases the separate Baidu search instance before the activity's own teardown.
        mPoiSearch.destroy()
        super.onDestroy()
    }

}
