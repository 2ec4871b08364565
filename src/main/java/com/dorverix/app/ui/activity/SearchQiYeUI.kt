/*
 * Shows a paged, pull-to-refresh list of company records that can be searched by keyword and
 * narrowed by region, industry, sifting flags and sort order. Every query goes through
 * buildParams, which reads the current text field and four filter views, and the results come back
 * through bindDataList into Adapter. Each refresh also asks for company info; bindData keeps it in
 * companyInfo, and the claim button on each row checks it before sending a claim. The industry
 * panel is filled on first use: the first tap fetches data, and bindNewDataList marks it loaded
 * and clicks the button again to open it. Closing any filter panel runs filterLoader, which
 * updates that panel's label and can start a fresh query.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toStr
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.FiltrateView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyFilter
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.CusSourcesNew
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.bean.TreeIndustrys
import com.dorverix.app.mvp.contract.GetCompanyFiltrateContract
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.GetIndustrysContract
import com.dorverix.app.mvp.contract.QueryCusSourcesNewContract
import com.dorverix.app.mvp.contract.ReceiveCustomerCluesContract
import com.dorverix.app.mvp.presenter.GetCompanyFiltratePresenter
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.GetIndustrysPresenter
import com.dorverix.app.mvp.presenter.QueryCusSourcesNewPresenter
import com.dorverix.app.mvp.presenter.ReceiveCustomerCluesPresenter
import com.dorverix.app.ui.dialog.ServiceExpiredDialog
import com.dorverix.app.ui.view.QiYeSiftingByView
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.ui_search_qiye.*

class SearchQiYeUI : FullUI(), QueryCusSourcesNewContract.View, GetIndustrysContract.View,
    ReceiveCustomerCluesContract.View, GetCompanyIdContract.View, GetCompanyFiltrateContract.View {

    companion object {
        /**
         * Starts the screen with no extras; all of its state is built in onCreate.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchQiYeUI::class.java))
        }
    }

    private val mPresenter: QueryCusSourcesNewPresenter by lazy { QueryCusSourcesNewPresenter() }
    private val getIndustrysPresenter: GetIndustrysPresenter by lazy { GetIndustrysPresenter() }
    private val receiveCustomerCluesPresenter: ReceiveCustomerCluesPresenter by lazy { ReceiveCustomerCluesPresenter() }
    private val getCompanyFiltratePresenter: GetCompanyFiltratePresenter by lazy { GetCompanyFiltratePresenter() }
    private val getCompanyIdPresenter: GetCompanyIdPresenter by lazy { GetCompanyIdPresenter() }

    // Assigned in onCreate before the pull listener or any load is set up, so bindDataList always
    // finds it initialized.
    private lateinit var adapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_search_qiye)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()

        // Each presenter is created lazily on first access here, and this activity is attached as
        // the view of all five before any request is sent.
        mPresenter.attachView(this)
        getIndustrysPresenter.attachView(this)
        receiveCustomerCluesPresenter.attachView(this)
        getCompanyIdPresenter.attachView(this)
        getCompanyFiltratePresenter.attachView(this)

        back.setMultipleClick { finish() }
        pullView.getSwipeRecyclerView().setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // buildParams is evaluated on every pull, so both refresh and load-more use whatever
        // filters are set at that moment.
        pullView.setPullListener { isReset, page -> mPresenter.loadDataList(isReset, page, buildParams()) }
        pullView.showLoading(true)
        filtrateGroup.setDataSelectListener(filterLoader)
        btnFiltrate1.setOnClickListener { filtrateGroup.showOrDismiss(tvFiltrate1, filtrateDiQu) }
        btnFiltrate2.setOnClickListener {
            // The first tap only fetches industry data; bindNewDataList then sets otherFilterLoad
            // and clicks this button again, which takes the else branch and opens the panel.
            if (!otherFilterLoad) {
                loadFilter()
            } else {
                filtrateGroup.showOrDismiss(tvFiltrate2, filtrateHangYe)
            }
        }
        btnFiltrate3.setOnClickListener { filtrateGroup.showOrDismiss(tvFiltrate3, filtrateSifting) }
        btnFiltrate4.setOnClickListener { filtrateGroup.showOrDismiss(tvFiltrate4, filtrateSort) }
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after a search.
        et2.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty keyword stops the search here with a toast, while the search button
                // below queries anyway and buildParams simply leaves the keyword out.
                if (TextUtils.isEmpty(et2.text.toString())) {
                    showToast("请输入内容")
                } else {
                    pullView.showLoading(false)
                    mPresenter.loadDataList(true, 1, buildParams())
                }
            }
            false
        }
        btnSearch.setMultipleClick {
            et2.hideSoftInputFromWindow()
            pullView.showLoading(false)
            mPresenter.loadDataList(true, 1, buildParams())
        }

        // Each tab toggles its own selection and passes its index, which tabClick maps to a
        // sifting key.
        ivPhone.setOnClickListener { tabClick(it as TextView, 0) }
        btn2.setOnClickListener { tabClick(it as TextView, 1) }
        btn3.setOnClickListener { tabClick(it as TextView, 2) }

        // The company filter request is sent once, at creation, with an empty body.
        getCompanyFiltratePresenter.loadCompanyFiltrate(JsonObject())
    }

    // Stays false until bindNewDataList has filled the industry panel, and decides whether a tap
    // on the second filter fetches or opens.
    private var otherFilterLoad = false
    private fun loadFilter() {
        getIndustrysPresenter.loadNewDataList(JsonObject())
    }

    // The selection is flipped before it is read, so the flag sent is the new state: an unselected
    // phone tab, once tapped, yields value "1" under key "havePhone", the same key filterLoader
    // reads back to set the tab.
    fun tabClick(view: TextView, index: Int) {
        view.isSelected = !view.isSelected
        val selectedList = arrayListOf<QiYeSiftingByView.TextValue>()
        when (index) {
            0 -> selectedList.add(QiYeSiftingByView.TextValue("", if (ivPhone.isSelected) "1" else "0", "havePhone"))
            1 -> selectedList.add(QiYeSiftingByView.TextValue("", if (btn2.isSelected) "1" else "0", "haveWebsite"))
            2 -> selectedList.add(QiYeSiftingByView.TextValue("", if (btn3.isSelected) "1" else "0", "haveApp"))
        }
        filtrateSifting.setInItData(selectedList)
    }

    // Optional fields are added only when they are non-empty; the industry value is the
    // comma-joined label text that filterLoader wrote into tvFiltrate2, not ids.
    fun buildParams(): JsonObject {
        val params = JsonObject()
        if (!et2.text.isNullOrEmpty()) {
            params.addProperty("keyword", et2.text.toString())
        }
        if (!filtrateSort.saveData?.key.isNullOrEmpty()) {
            params.addProperty("sortType", filtrateSort.saveData?.key)
        }
        if (!filtrateSort.saveData?.value.isNullOrEmpty()) {
            params.addProperty("sortFlag", filtrateSort.saveData?.value)
        }
        if (!tvFiltrate2.text.isNullOrEmpty()) {
            params.addProperty("industry", tvFiltrate2.text.toString())
        }
        val cityName = filtrateDiQu.saveData
        // A region is sent only when at least three levels are saved; with three entries, indices
        // 0, 1 and 2 become province, city and district, while with two entries none of them is
        // sent.
        if (cityName.size > 2) {
            params.addProperty("province", cityName[0].areaName.toString())
            params.addProperty("city", cityName[1].areaName.toString())
            params.addProperty("district", cityName[2].areaName.toString())
        }
        // filterSearch is always added, even when empty, as a JSON string of single-property
        // objects such as [{"havePhone":"1"}].
        val filterSearch = JsonArray()
        for (value in filtrateSifting.getSaveData()) {
            val jo = JsonObject()
            jo.addProperty(value.key, value.value)
            filterSearch.add(jo)
        }
        params.addProperty("filterSearch", JsonUtil.toJson(filterSearch))
        return params
    }

    // Row adapter for search results; the nested label list is built once per holder and only has
    // its data replaced on each bind.
    inner class Adapter : BaseRecyclerAdapter<CusSourcesNew>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(this@SearchQiYeUI).inflate(R.layout.item_search_qiye, parent, false))
            val rvLabels = holder.itemView.findViewById<RecyclerView>(R.id.rvLabels)
            rvLabels.layoutManager = FlexboxLayoutManager(holder.itemView.context)
            rvLabels.addItemDecoration(GridDecoration().setSizeDp(5f, 5f))
            rvLabels.adapter = LabelsAdapter()
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val csn = getItem(position)!!
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvName).text = csn.name ?: ""
            // A zero establishmentDate shows "-"; any other value is multiplied by 1000 before
            // being formatted as yyyy-MM-dd.
            itemView.findViewById<TextView>(R.id.tv1).text = (csn.legalRepresentative ?: "-") + " | " + (csn.registeredCapital ?: "-") + " | " + if (csn.establishmentDate == 0L) {
                "-"
            } else {
                CommonUtil.time(csn.establishmentDate * 1000, "yyyy-MM-dd")
            }
            itemView.findViewById<TextView>(R.id.tv2).text = "${csn.industry.toStr(",")} | ${csn.website ?: "-"}"
            itemView.findViewById<TextView>(R.id.tvDetail).text = "简介：${csn.detail ?: "-"}"
            // The detail text and the view above it are shown or hidden together, depending on
            // whether detail is null or empty.
            val visible = !csn.detail.isNullOrEmpty()
            itemView.findViewById<TextView>(R.id.tvDetail).visibility = if (visible) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.view1).visibility = if (visible) View.VISIBLE else View.GONE
            // Row colour cycles with position mod 3, so rows 0, 3 and 6 share the first drawable;
            // the same resource is passed to QiYeDetailsUI when the row is opened.
            val sRes = if (position % 3 == 0) R.drawable.btn_83cab0_radius3 else if (position % 3 == 1) R.drawable.btn_7cb3d9_radius3 else R.drawable.btn_bc9ede_radius3
            itemView.findViewById<ImageView>(R.id.iv).setBackgroundResource(sRes)
            // The tag takes the first character only when the name is longer than one character;
            // otherwise it is cleared.
            itemView.findViewById<TextView>(R.id.tvNameTag).text = csn.name?.let { if (it.length > 1) it.substring(0, 1) else "" } ?: ""
            itemView.setMultipleClick { QiYeDetailsUI.start(this@SearchQiYeUI, csn.id ?: "", sRes) }
            (itemView.findViewById<RecyclerView>(R.id.rvLabels).adapter as LabelsAdapter).resetNotify(csn.labels)
            val btnLingQu = itemView.findViewById<TextView>(R.id.btnLingQu)
            // The check runs only when companyInfo has arrived; if yanCompanyInfo shows its dialog
            // the claim stops, and while companyInfo is still null the claim goes ahead unchecked.
            btnLingQu.setMultipleClick {
                val info = companyInfo
                if (info != null && yanCompanyInfo(info))
                    return@setMultipleClick

                val jo = JsonObject()
                jo.addProperty("name", csn.name)
                jo.addProperty("cardId", csn.id)
                jo.addProperty("ascriptionId", YouMiApplication.loginData?.cardId)
                jo.addProperty("companyId", YouMiApplication.loginData?.companyId)
                val itemList = arrayListOf<CustomerCluesList.ItemList>()
                // Phone entries typed "手机" become contact type "1" and those typed "座机" become
                // type "2"; phone entries of any other type are not sent.
                csn.phoneList.filter { it.type == "手机" }
                    .forEach { itemList.add(CustomerCluesList.ItemList().apply {
                        type = "1"
                        contact = it.phone
                    }) }
                csn.phoneList.filter { it.type == "座机" }
                    .forEach { itemList.add(CustomerCluesList.ItemList().apply {
                        type = "2"
                        contact = it.phone
                    }) }
                // Every email becomes a type "3" contact, and the whole list is sent as a JSON
                // string inside the request.
                csn.emailList.forEach { itemList.add(CustomerCluesList.ItemList().apply {
                    type = "3"
                    contact = it.email
                }) }
                jo.addProperty("itemList", JsonUtil.toJson(itemList))
                receiveCustomerCluesPresenter.receiveCustomerClues(jo)
            }
            // A row with no phones and no emails gets a grey, disabled claim button; otherwise it
            // is blue and enabled, set again on every bind because holders are reused.
            if (csn.phoneList.isEmpty() && csn.emailList.isEmpty()) {
                btnLingQu.setBackgroundColor(Color.parseColor("#BBBBBB"))
                btnLingQu.isEnabled = false
            } else {
                btnLingQu.setBackgroundColor(Color.parseColor("#108BFF"))
                btnLingQu.isEnabled = true
            }
            super.onBindViewHolder(holder, position)
        }
    }

    // Label chips take their background and text colour from position mod 3, so labels 0, 1 and 2
    // get pink, orange and green pairs and the cycle then repeats.
    private inner class LabelsAdapter : BaseRecyclerAdapter<String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@SearchQiYeUI).inflate(R.layout.item_labels, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val name = getItem(position)!!
            val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
            tvName.text = name

            val sRes = if (position % 3 == 0) R.drawable.shape_ffeff3_radius2 else if (position % 3 == 1) R.drawable.shape_fff3e2_radius2 else R.drawable.shape_eeffea_radius2
            val color = Color.parseColor(if (position % 3 == 0) "#FA6E8A" else if (position % 3 == 1) "#FFB754" else "#43BB8F")
            tvName.setBackgroundResource(sRes)
            tvName.setTextColor(color)
            super.onBindViewHolder(holder, position)
        }
    }

    override fun bindDataList(data: MutableList<String>) {
    }

    // A refresh replaces the whole list and asks for company info again, while load-more only
    // appends.
    override fun bindDataList(isRefresh: Boolean, data: List<CusSourcesNew>?) {
        if (isRefresh) {
            adapter.resetNotify(data)
            getCompanyIdPresenter.getCompanyId(JsonObject())
        } else adapter.addNotify(data)
    }

    // Stays null until the first bindData; the claim button checks it only when it is non-null.
    var companyInfo: CompanyInfo? = null
    override fun bindData(data: CompanyInfo) {
        contentView.visibility = View.VISIBLE
        companyInfo = data
    }

    private var serviceExpiredDialog: ServiceExpiredDialog? = null
    // Returns true and shows the dialog when companyType is 1 and the login phone differs from the
    // fixed number, which includes a null loginData; the dialog is created once and reused.
    fun yanCompanyInfo(data: CompanyInfo): Boolean {
        if (data.data?.companyType == 1 && YouMiApplication.loginData?.phone != "13000000000") {
            if (serviceExpiredDialog == null) serviceExpiredDialog = ServiceExpiredDialog(this@SearchQiYeUI)
            serviceExpiredDialog!!.show()
            return true
        }
        return false
    }

    // Marks the industry panel as loaded and re-clicks its button so the panel opens with the
    // fetched data.
    override fun bindNewDataList(data: MutableList<TreeIndustrys>) {
        filtrateHangYe.setFiltrateData(data)
        otherFilterLoad = true
        btnFiltrate2.callOnClick()
    }

    override fun bindFilterDataList(data: List<CompanyFilter>) {
    }

    override fun receiveCustomerCluesSuccess() {
        showToast("领取成功")
    }

    override fun getPullView(): PullRecyclerView = pullView

    // Runs when a filter panel closes: it updates that panel's label and selection state, closes
    // the group if asked to, and restarts from page 1 when needLoad is set.
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            //筛选的项目点击后改变样式
            when (view) {
                filtrateDiQu -> {
                    val saveData = filtrateDiQu.saveData
                    tvFiltrate1.isSelected = saveData.isNotEmpty() && saveData.size > 2
                    // The region label joins the three level names with no separator and is
                    // cleared when fewer than three levels are saved.
                    tvFiltrate1.text = if (saveData.size > 2) "${saveData[0].areaName}${saveData[1].areaName}${saveData[2].areaName}" else ""
                }
                filtrateHangYe -> {
                    val allData = filtrateHangYe.getAllData()
                    tvFiltrate2.isSelected = allData.size > 0
                    if (allData.size > 0) {
                        var inTroType = ""
                        // Each name is added with a leading comma and the first character is cut
                        // off afterwards, so names A and B give ",A,B" and then "A,B".
                        allData.forEach { inTroType += "," + it.industryName }
                        if (inTroType.isNotEmpty()) inTroType = inTroType.substring(1)
                        tvFiltrate2.text = inTroType
                    } else
                        tvFiltrate2.text = ""
                }
                filtrateSifting -> {
                    val saveData = filtrateSifting.getSaveData()
                    tvFiltrate3.isSelected = saveData.isNotEmpty()
                    tvFiltrate3.text = if (saveData.isNotEmpty()) "筛选(" + saveData.size + ")" else "筛选"
                    // The three tabs are reset from the saved sifting data, so they match choices
                    // made inside the panel as well as those made by tapping the tabs.
                    ivPhone.isSelected = saveData.filter { it.key == "havePhone" }.firstOrNull()?.value == "1"
                    btn2.isSelected = saveData.filter { it.key == "haveWebsite" }.firstOrNull()?.value == "1"
                    btn3.isSelected = saveData.filter { it.key == "haveApp" }.firstOrNull()?.value == "1"
                }
                filtrateSort -> {
                    val saveData = filtrateSort.saveData
                    tvFiltrate4.isSelected = saveData != null
                    tvFiltrate4.text = saveData?.text ?: ""
                }
            }
            if (groupDismissEnable) filtrateGroup.dismiss()
            //加载时直接取所有的数据更新
            if (needLoad)
                mPresenter.loadDataList(true, 1, buildParams())
        }
    }
}
