/*
 * Searches customer leads by the keyword held in the parent SearchHomeFm and shows them in a
 * pull-to-refresh list, with past keywords in a flexbox list above it. search() and the city
 * picker write the keyword into the parent, buildParams() copies it into the shared params object,
 * and QuerySourcesPresenter returns pages through bindCommodityList. Each list bind reloads
 * history, and each history bind requests company info, which arrives in bindData and gates export
 * and calling through yanCompanyInfo. Batch mode has no flag of its own: btnPiLiangDaoChu being
 * not VISIBLE means rows show checkboxes and export acts only on checked rows. setFm must be
 * called before initViews, since searchHomeFm is lateinit.
 */
package com.dorverix.app.ui.fragment

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.telephony.SmsManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toStr
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.setColorText
import com.base.library.fragment.BaseFm
import com.base.library.utils.DisplayUtil
import com.base.library.utils.PreferenceUtils
import com.base.library.view.HomeTabButton
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.QuerySourcesList
import com.dorverix.app.event.HistoryChangEvent
import com.dorverix.app.mvp.contract.BatchUpdateQueryResultContract
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.QuerySourcesContract
import com.dorverix.app.mvp.contract.ReceiveCustomerCluesContract
import com.dorverix.app.mvp.contract.SearchHistoryContract
import com.dorverix.app.mvp.presenter.BatchUpdateQueryResultPresenter
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.QuerySourcesPresenter
import com.dorverix.app.mvp.presenter.ReceiveCustomerCluesPresenter
import com.dorverix.app.mvp.presenter.SearchHistoryPresenter
import com.dorverix.app.ui.activity.ServiceFollowInActivity
import com.dorverix.app.ui.dialog.ServiceExpiredDialog
import com.dorverix.app.ui.dialog.YiJianDaoChuDialog
import com.shihang.pulltorefresh.PullRecyclerView

import java.io.ByteArrayOutputStream
import java.io.FileInputStream

import kotlinx.android.synthetic.main.fm_search_keyuan.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchKeYuanFm : BaseFm(), QuerySourcesContract.View,
    BatchUpdateQueryResultContract.View, SearchHistoryContract.View,GetCompanyIdContract.View,
    ReceiveCustomerCluesContract.View{
    private val layout = R.layout.fm_search_keyuan
    override fun getLayout() = layout
    private val mPresenter by lazy {
        QuerySourcesPresenter()
    }

    internal val mPresenter1 by lazy {
        BatchUpdateQueryResultPresenter()
    }
    private val searchHistoryPresenter by lazy {
        SearchHistoryPresenter()
    }
    /**
     * Rebinding any row recomputes the select-all state and the selected count over the whole
     * list, so changes to isCheck only show after a notify.
     */
    internal lateinit var adapter: Adapter
    private lateinit var historyAdapter: HistoryAdapter
    internal lateinit var searchHomeFm: SearchHomeFm
    /**
     * Built on the first city click by loadArea and reused on later clicks; null until then.
     */
    internal var areaPicker: OptionsPickerView<City>? = null
    private var typePicker: OptionsPickerView<String>? = null
    private lateinit var loadingAnim: AnimationDrawable
    /**
     * Null until bindData runs; while null, export and calling skip the yanCompanyInfo check.
     */
    internal var companyInfo: CompanyInfo? = null
    private val getCompanyIdPresenter by lazy {
        GetCompanyIdPresenter()
    }
    internal val receiveCustomerCluesPresenter by lazy {
        ReceiveCustomerCluesPresenter()
    }
    private var isCompanySuccess: Boolean = false

    /**
     * Runs only after initViews and when the parent's keyword has at least 2 characters and the
     * parent's isShow is false; it hides history, cancels pending lead queries and shows the
     * list's loading state.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (isInit) {
            if (searchHomeFm.key.isNotEmpty()) {
                if (searchHomeFm.key.length > 1) {
                    if (!searchHomeFm.isShow) {
                        layoutLiShi.visibility = View.GONE
                        mPresenter.taskClear()
                        pullView.showLoading(true)
                    }
                }
            }
        }
    }

    fun setFm(fm: SearchHomeFm): SearchKeYuanFm {
        searchHomeFm = fm
        return this
    }

    /**
     * Returns null before initViews has run, because the view tree may not exist yet.
     */
    fun getlayoutLiShi(): ConstraintLayout? {
        if (!isInit) return null
        return requireView().findViewById(R.id.layoutLiShi)
    }

    /**
     * Cancels pending tasks on three presenters so late replies cannot overwrite the new result,
     * then requests page 1 as a refresh with the current keyword.
     */
    fun refresh() {
        if (!isInit) return
        mPresenter.taskClear()
        searchHistoryPresenter.taskClear()
        receiveCustomerCluesPresenter.taskClear()
        ivLoading.visibility = View.VISIBLE
        loadingAnim.start()
        mPresenter.loadCommodityList(true, 1,buildParams())
    }

    fun refreshHistory() {
        if (!isInit) return
        searchHistoryPresenter.taskClear()
        searchHistoryPresenter.loadHistory(context!!)
    }

    private var isInit = false
    /**
     * One object is reused across every query; buildParams overwrites only "keyword", so any other
     * property added here stays in later requests.
     */
    val params = JsonObject()
    /**
     * The presenters are attached before any listener can fire a request, and isInit is set last
     * so that refresh, refreshHistory, onSelect and the event handler do nothing until setup is
     * complete.
     */
    override fun initViews() {
        mPresenter.attachView(this)
        mPresenter1.attachView(this)
        searchHistoryPresenter.attachView(this)
        getCompanyIdPresenter.attachView(this)
        receiveCustomerCluesPresenter.attachView(this)
        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val padding = DisplayUtil.dp2px(15f)
        val gap = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration()
                .setSize(gap)
        )
        pullView.setPadding(padding, 0, padding, 0)
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, false)
        // The pull view passes whether this is a refresh and which page to load; each load
        // re-reads the keyword through buildParams.
        pullView.setPullListener { isRefresh, page ->
            mPresenter.loadCommodityList(isRefresh, page,buildParams())
        }

        rvHistory.layoutManager = FlexboxLayoutManager(context)
        rvHistory.addItemDecoration(
            GridDecoration().setSizeDp(5f, 5f)
        )
        historyAdapter = HistoryAdapter()
        rvHistory.adapter = historyAdapter

        btnClear.setMultipleClick {
            showClearDialog()
        }

        btnCity.setOnClickListener {
            // Same rule as onSelect: at least 2 characters. isNotEmpty is already implied by
            // length >= 2.
            if (searchHomeFm.key.isNotEmpty() && searchHomeFm.key.length >= 2) {
                if (areaPicker == null) {
                    loadArea()
                } else {
                    areaPicker!!.show()
                }
            } else {
                context.showToast("请至少输入2个字进行搜索")
            }
        }
        // ivLoading's drawable must be an AnimationDrawable, otherwise this cast throws during
        // setup.
        loadingAnim = ivLoading.drawable as AnimationDrawable

        // Consumes clicks without any action
        btnNotClick.setMultipleClick {
        }
        // Enters batch mode by hiding the two export buttons and showing the selection bar, then
        // rebinds rows so they show checkboxes. If company info is loaded and yanCompanyInfo shows
        // its dialog, batch mode is not entered.
        btnPiLiangDaoChu.setMultipleClick {
            if (companyInfo != null) {
                if (yanCompanyInfo(companyInfo!!)) {
                    return@setMultipleClick
                }
            }
            btnPiLiangDaoChu.visibility = View.INVISIBLE
            btnDaoChu.visibility = View.INVISIBLE
            checkLayout.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }
        // Applies the toggled state to every row and notifies once, on the last index; with an
        // empty list nothing is notified.
        btnChekAll.setOnClickListener {
            btnChekAll.isSelected = !btnChekAll.isSelected
            adapter.datas?.forEachIndexed { index, queryCustomer ->
                queryCustomer.isCheck = btnChekAll.isSelected
                if (index == (adapter.datas?.size ?: 0) - 1) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // Leaves batch mode and clears every row's check, so a later batch starts with nothing
        // selected.
        btnCance.setMultipleClick {
            btnPiLiangDaoChu.visibility = View.VISIBLE
            btnDaoChu.visibility = View.VISIBLE
            checkLayout.visibility = View.GONE
            btnChekAll.isSelected = false
            adapter.datas?.forEachIndexed { index, queryCustomer ->
                queryCustomer.isCheck = false
                if (index == (adapter.datas?.size ?: 0) - 1) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // The send button in the selection bar reuses btnDaoChu's handler, so both paths share the
        // same checks.
        btnPost.setMultipleClick {
            btnDaoChu.callOnClick()
        }
        btnDaoChu.setMultipleClick { v ->
            if (!v.click) return@setMultipleClick
            // Export continues only when yanTongXun reports true, the list is not empty, and the
            // company check does not block.
            context!!.yanTongXun {
                if (!it) {
                    return@yanTongXun
                } else {
                    if (adapter.datas.isNullOrEmpty()) {
                        context!!.showToast("没有客源线索")
                        return@yanTongXun
                    }
                    if (companyInfo != null) {
                        if (yanCompanyInfo(companyInfo!!)) {
                            return@yanTongXun
                        }
                    }
                    // In batch mode only checked rows are written. Each gets its position among
                    // the checked rows, so only the last one shows the success toast. Example:
                    // with 3 checked rows, the third gets index 2 and size 3, and 3 == 2 + 1.
                    if (btnPiLiangDaoChu.visibility != View.VISIBLE) {
                        adapter.datas?.forEachIndexed { index, employment ->
                            if (employment.isCheck) {
                                addContact(
                                    employment.name ?: "",
                                    employment.phone ?: "",
                                    adapter.datas!!.filter { it.isCheck }.size,
                                    adapter.datas!!.filter { it.isCheck }.indexOfFirst { it == employment })
                            }
                        }
                    } else {
                        // Outside batch mode every row is exported, using its list index and the
                        // full list size.
                        adapter.datas?.forEachIndexed { index, employment ->
                            addContact(
                                employment.name ?: "",
                                employment.phone ?: "",
                                adapter.datas!!.size,
                                index
                            )
                        }
                    }
                }
            }
        }
        searchHistoryPresenter.loadHistory(context!!)
        // Pairs with unregister in onDestroy; this fragment receives HistoryChangEvent.
        EventBus.getDefault().register(this)
        isInit = true
    }

    /**
     * Writes one device contact. An empty raw contact is inserted first to get its id, then a name
     * row and a mobile phone row are inserted, each tied to that id. insert must return a URI, or
     * the !! throws. The toast shows only when index + 1 equals size, which lets batch callers
     * report success once.
     */
    fun addContact(name: String?, phoneNumber: String?, size: Int, index: Int) {
        val values = ContentValues()

        val rawContactUri =
            context!!.contentResolver.insert(RawContacts.CONTENT_URI, values)
        val rawContactId = ContentUris.parseId(rawContactUri!!)
        values.clear()

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
        values.put(
            ContactsContract.Data.MIMETYPE,
            StructuredName.CONTENT_ITEM_TYPE
        ) // 内容类型
        values.put(StructuredName.GIVEN_NAME, name)
        context!!.contentResolver.insert(Data.CONTENT_URI, values)

        values.clear()
        values.put(Data.RAW_CONTACT_ID, rawContactId)
        values.put(
            Data.MIMETYPE,
            Phone.CONTENT_ITEM_TYPE
        )
        values.put(Phone.NUMBER, phoneNumber)
        values.put(Phone.TYPE, Phone.TYPE_MOBILE)
        context!!.contentResolver.insert(Data.CONTENT_URI, values)

        values.clear()
        values.put(Data.RAW_CONTACT_ID, rawContactId)
        values.put(
            Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        )
        context!!.contentResolver.insert(Data.CONTENT_URI, values)
        if (size == index + 1) {
            context.showToast("导出通讯录成功")
        }
    }

    /**
     * Sends one request listing the ids of the shown rows. Outside batch mode it sends every id
     * with type "2" and ignores the type argument; in batch mode it sends only the checked ids
     * with the given type. The request is built at the last index, so an empty list or no checked
     * rows sends nothing. Missing ids are sent as empty strings.
     */
    fun upData(type: String) {
        val ids = ArrayList<String>()
        if (btnPiLiangDaoChu.visibility == View.VISIBLE) {
            adapter.datas?.forEachIndexed { index, employment ->
                ids.add(employment.id ?: "")
                if (index == (adapter.datas?.size ?: 0) - 1) {
                    val obj = JsonObject()
                    obj.addProperty("ids", ids.toStr())
                    obj.addProperty("type", "2")
                    mPresenter1.add(obj)
                }
            }
        } else {
            adapter.datas?.filter { it.isCheck }?.forEachIndexed { index, employment ->
                ids.add(employment.id ?: "")
                if (index == (adapter.datas?.filter { it.isCheck }?.size ?: 0) - 1) {
                    val obj = JsonObject()
                    obj.addProperty("ids", ids.toStr())
                    obj.addProperty("type", type)
                    mPresenter1.add(obj)
                }
            }
        }
    }

    private fun sendSMSS() {
        val content = "1111"
        val address = "10000000000"

        if (content.isNotEmpty() && address.isNotEmpty()) {
            val smsManager = SmsManager.getDefault()
            val divideMessages = smsManager.divideMessage(content)
            for (text in divideMessages) {
                smsManager.sendTextMessage(address, null, content, null, null)
            }
            context?.showToast("发送成功")
        } else {
            context?.showToast("手机号或内容不能为空")
        }

    }

    /**
     * Only opens a messaging app addressed to number; nothing is sent from here.
     */
    fun sendSmsWithNumber(context: Context, number: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")))
    }

    /**
     * Like sendSmsWithNumber, but also passes body as the "sms_body" extra to pre-fill the message
     * text.
     */
    fun sendSmsWithBody(context: Context, number: String, body: String?) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:$number")
        intent.putExtra("sms_body", body)
        context.startActivity(intent)
    }

    /**
     * Reads the whole file into memory one byte at a time; use closes the file. Any exception,
     * including a null or missing path, is printed and gives null.
     */
    fun inputStreamToByte(pathForPassImageFile: String?): ByteArray? {
        try {
            val fins = FileInputStream(pathForPassImageFile)
            val outStream = ByteArrayOutputStream()
            fins.use {
                while (true) {
                    val data = fins.read()
                    if (data == -1) break
                    outStream.write(data)
                }
            }
            val byteRet: ByteArray = outStream.toByteArray()
            outStream.close()
            return byteRet
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Mutates and returns the shared params field rather than building a new object.
     */
    private fun buildParams(): JsonObject {
        params.addProperty("keyword", searchHomeFm.key)
        return params
    }

    /**
     * Binds lead rows. Each row's controls depend on whether batch mode is active, and the same
     * pass updates the fragment's select-all button and selected count.
     */
    inner class Adapter : BaseRecyclerAdapter<QuerySourcesList>() {
        val fragment get() = this@SearchKeYuanFm
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_record_details, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: QuerySourcesList) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name

            // A null phone counts as length 4, so it is not shown as is. Otherwise the first 3 and
            // last 4 characters are kept, e.g. "13812345678" becomes "138****5678"; a phone
            // shorter than 4 characters is shown unmasked.
            val phone = if ((bean.phone?.length ?: 4) < 4) bean.phone else
                "${bean.phone?.subSequence(0, 3)}****${bean.phone?.subSequence(bean.phone!!.length - 4, bean.phone!!.length)}"
            holder.itemView.findViewById<TextView>(R.id.tvPhone).text = phone
            holder.itemView.isSelected = bean.isCheck
            btnChekAll.isSelected = datas?.filter { it.isCheck }?.size == datas?.size
            tvNum.text = "已选${datas?.filter { it.isCheck }?.size ?: 0}"
            // The row action buttons show only outside batch mode, and the checkbox only inside
            // it.
            if (btnPiLiangDaoChu.visibility == View.VISIBLE) {
                holder.itemView.findViewById<ImageView>(R.id.btnCheck).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.ivPhone).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn4).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.btnCheck).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.ivPhone).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn4).visibility = View.INVISIBLE
            }
            // A row click toggles its check only in batch mode, then rebinds every row so the
            // select-all state and count stay in step.
            holder.itemView.setMultipleClick {
                if (btnPiLiangDaoChu.visibility != View.VISIBLE) {
                    bean.isCheck = !bean.isCheck
                    notifyDataSetChanged()
                }
            }
            holder.itemView.findViewById<TextView>(R.id.btn4).setMultipleClick {
                context!!.startActivity(
                    Intent(
                        context,
                        ServiceFollowInActivity::class.java
                    ).putExtra(
                        "name",
                        bean.name
                    ).putExtra(
                        "phone",
                        bean.phone
                    ).putExtra("type", 2)
                )
            }
            holder.itemView.findViewById<TextView>(R.id.btn3).setMultipleClick {
                val name = bean.name ?: ""
                val phone = bean.phone ?: ""
                // A single contact is written with size 1 and index 0, so the success toast shows
                // at once.
                addContact(name, phone, 1, 0)
            }
            val smsNum = PreferenceUtils.getPrefString(
                context!!,
                "ShowCusSms",
                "0"
            )
            // This overrides the VISIBLE set above: btn2 is hidden whenever the "ShowCusSms"
            // preference is missing or "0", even outside batch mode.
            holder.itemView.findViewById<TextView>(R.id.btn2).visibility =
                if (smsNum == "0") View.GONE else View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.btn2).setMultipleClick {
                if ((bean.phone ?: "").isBlank()) {
                    context!!.showToast("暂无手机号不能发消息")
                    return@setMultipleClick
                }
                addInputMessageDialog(this@SearchKeYuanFm, bean.phone ?: "")
            }
            holder.itemView.findViewById<TextView>(R.id.ivPhone).setMultipleClick {
                if ((bean.phone ?: "").isBlank()) {
                    context!!.showToast("暂无手机号不能拨打电话")
                    return@setMultipleClick
                }
                // A call goes through the same checks as export: yanTongXun must report true, and
                // then the company check must not block.
                context!!.yanTongXun {
                    if (!it) {
                        return@yanTongXun
                    } else {
                        if (companyInfo != null) {
                            if (yanCompanyInfo(companyInfo!!)) {
                                return@yanTongXun
                            }
                        }
                        calling(bean.phone ?: "")
                    }
                }

            }
            // Runs after the row's own setup so the base adapter's binding comes last.
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * Binds past keywords. A tap sets that keyword on the parent through search and shows the
     * list's loading state.
     */
    inner class HistoryAdapter : BaseRecyclerAdapter<String>() {
        val fragment get() = this@SearchKeYuanFm
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(context!!)
                    .inflate(R.layout.item_search_history, parent, false)
            ).also {
                // These holders are never recycled, so each history row keeps its own view.
                it.setIsRecyclable(false)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.findViewById<TextView>(R.id.tvHistory).text = bean
            holder.itemView.setMultipleClick {
                if (search(bean)) {
                    pullView.showLoading(true)
                }
            }
        }
    }

    override fun getPullView(): PullRecyclerView = pullView

    /**
     * A refresh replaces the list and a load-more appends to it. The count text is taken from this
     * call's data alone. Errors while updating the UI are swallowed so that history is still
     * reloaded afterwards.
     */
    override fun bindCommodityList(isRefresh: Boolean, data: List<QuerySourcesList>?) {
        try {
            if (isRefresh) {
                adapter.resetNotify(data)
            } else {
                adapter.addNotify(data)
            }
            btnType.setColorText(
                "共搜索出${data?.size ?: 0}条客源",
                "${data?.size ?: 0}",
                ContextCompat.getColor(context!!, R.color.c_fc9e37)
            )
            btnChekAll.isSelected = false
            ivLoading.visibility = View.INVISIBLE
            loadingAnim.stop()
            layoutLiShi.visibility = View.GONE
        } catch (e: Exception) {
        }
        searchHistoryPresenter.loadHistory(context!!)
    }

    /**
     * Loads the area list asynchronously, then builds the picker with one level of cities. Picking
     * a city calls search with its area name, which replaces the parent's keyword.
     */
    private fun loadArea() {
        YouMiApplication.getArea(context!!) { cities ->
            areaPicker = OptionsPickerBuilder(
                context
            ) { options1, options2, options3, v ->
                if (search("${cities[options1].areaName}")) {
                    pullView.showLoading(true)
                }
            }.setTitleText(
                "城市选择"
            )
                .setTitleColor(
                    resources.getColor(R.color.c_333333)
                )
                .setCancelColor(
                    resources.getColor(R.color.c_4967E6)
                )
                .setSubmitColor(
                    resources.getColor(R.color.c_F38723)
                )
                .setContentTextSize(
                    20
                ).build()
            areaPicker!!.setPicker(cities)
            areaPicker!!.show()
        }
    }


    /**
     * Each history bind requests company info again unless isCompanySuccess is true; nothing in
     * this class sets that field to true.
     */
    override fun bindHistory(history: MutableList<String>?) {
        try {
            historyAdapter.resetNotify(history)
        } catch (e: Exception) {
        }
        if (isCompanySuccess) {
            dismissLoading()
        } else {
            getCompanyIdPresenter.taskClear()
            getCompanyIdPresenter.getCompanyId(JsonObject(),false,false)
        }

    }

    /**
     * Rejects a null or empty keyword with a toast and returns false. Otherwise it starts the
     * loading animation and stores the keyword on the parent without loading anything itself;
     * callers then show the list's loading state.
     */
    internal fun search(keyword: String?): Boolean {
        if (keyword.isNullOrEmpty()) {
            context.showToast("请输入搜索关键字")
            return false
        }
        ivLoading.visibility = View.VISIBLE
        loadingAnim.start()
        searchHomeFm.key = keyword
        return true
    }

    /**
     * The context must be an Activity, or the cast throws. History is cleared only when the user
     * confirms.
     */
    private fun showClearDialog() {
        MessageDialog(context!! as Activity)
            .setMessage("是否要清除历史记录?")
            .setConfirmClick(View.OnClickListener {
                searchHistoryPresenter.clearHistory(context!!)
            }).show()
    }

    /**
     * Reloads history when another screen posts a change, but only after initViews has run.
     */
    @Subscribe
    fun historyChangEvent(event: HistoryChangEvent) {
        if (!isInit) return
        searchHistoryPresenter.taskClear()
        searchHistoryPresenter.loadHistory(context!!)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun addSuccess() {}


    private var serviceExpiredDialog: ServiceExpiredDialog? = null
    internal lateinit var yiJianDaoChuDialog: YiJianDaoChuDialog

    /**
     * Returns true and shows the service-expired dialog when companyType is 1 and the logged-in
     * phone differs from the fixed string. The dialog is created once and reused, and every caller
     * abandons its action on true.
     */
    fun yanCompanyInfo(data: CompanyInfo): Boolean {
        if (data.data?.companyType == 1 && YouMiApplication.getLoginData()?.phone != "10000000000") {
            if (serviceExpiredDialog == null) {
                serviceExpiredDialog = ServiceExpiredDialog(context!!)
            }
            serviceExpiredDialog!!.show()
            return true
        } else {
            return false
        }
    }

    /**
     * Stores the company info that later checks use, replacing any previous value.
     */
    override fun bindData(data: CompanyInfo) {
        dismissLoading()
        companyInfo = data
    }

    override fun receiveCustomerCluesSuccess() {
        context.showToast("领取成功")
    }
}
