/*
 * Shows the results of one customer-source query as a paged list, with a horizontal row of filter
 * chips and a multi-select mode for acting on many rows at once. The query id and the result count
 * come from the launching intent, and each filter change reloads page 1 through
 * QuerySourcesResultPresenter with the body built by params. Every loaded page then asks
 * GetCompanyIdPresenter for the company info, and the export buttons check that info before
 * entering multi-select mode. Whether multi-select mode is on is not held in a flag but read from
 * btnPiLiangDaoChu's visibility. The activity itself, the row adapter and the upData methods all
 * read it there. Row actions such as calling, adding a contact or exporting report back through
 * BatchUpdateQueryResultPresenter.
 */
package com.dorverix.app.ui.activity

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.expansion.setColorText
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toStr
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.PreferenceUtils
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.QuerySourcesResult
import com.dorverix.app.mvp.contract.BatchUpdateQueryResultContract
import com.dorverix.app.mvp.contract.GetCompanyIdContract
import com.dorverix.app.mvp.contract.QuerySourcesResultContract
import com.dorverix.app.mvp.presenter.BatchUpdateQueryResultPresenter
import com.dorverix.app.mvp.presenter.GetCompanyIdPresenter
import com.dorverix.app.mvp.presenter.QuerySourcesResultPresenter
import com.dorverix.app.ui.dialog.ServiceExpiredDialog
import com.dorverix.app.ui.dialog.YiJianDaoChuDialog
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.ui_record_details.*
import java.io.ByteArrayOutputStream
import java.io.FileInputStream

class RecordDetailsUI : FullUI(), QuerySourcesResultContract.View,
    BatchUpdateQueryResultContract.View, GetCompanyIdContract.View {
    companion object {
        /**
         * Both extras are required: onCreate reads "ID" as the query id and "ID1" as the count
         * with !!, so launching without either one crashes.
         */
        fun start(context: Context, id: String, num: String) {
            val intent = Intent(context, RecordDetailsUI::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("ID1", num)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the result rows; its data list is also read by the select-all, cancel and upData code.
     */
    lateinit var adapter: Adapter
    /**
     * Holds the five filter chips; a KeyValue's extras flag marks the selected chip.
     */
    private lateinit var adapter1: Adapter1
    private val mPresenter: QuerySourcesResultPresenter by lazy { QuerySourcesResultPresenter() }
    val mPresenter1: BatchUpdateQueryResultPresenter by lazy { BatchUpdateQueryResultPresenter() }
    private var sourceId = ""
    /**
     * Result count shown in the header; it is replaced by the "ID1" extra in onCreate.
     */
    private var num = "0"
    private val getCompanyIdPresenter: GetCompanyIdPresenter by lazy { GetCompanyIdPresenter() }
    /**
     * Stays null until the first bindData call, and while it is null the export buttons skip the
     * company check.
     */
    var companyInfo: CompanyInfo? = null
    /**
     * Created on first use by btnPost and reused after that.
     */
    private var yiJianDaoChuDialog: YiJianDaoChuDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_record_details)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()
        // All three presenters are attached before any request is made, so their callbacks reach
        // this view.
        mPresenter.attachView(this)
        mPresenter1.attachView(this)
        getCompanyIdPresenter.attachView(this)
        sourceId = intent.getStringExtra("ID")!!
        num = intent.getStringExtra("ID1")!!
        // The count is inserted into the header text and the same substring is drawn in the accent
        // colour.
        btnType.setColorText(
            "共搜索出" + num + "条客源",
            num,
            ContextCompat.getColor(this, R.color.c_fc9e37)
        )
        back.setMultipleClick {
            finish()
        }
        val padding = DisplayUtil.dp2px(15f)
        val padding1 = DisplayUtil.dp2px(10f)
        pullView.setPadding(padding, 0, padding, 0)
        // Orientation 1 is vertical for the results; rvType below uses 0, which is horizontal.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, 1, false)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration().setSize(padding1))
        adapter = Adapter()
        pullView.setAdapter(adapter)
        // Pull gestures are switched off, so pages load only through the listener below or a chip
        // click.
        pullView.setPullEnable(false, false)
        // Each load reads params again, so it always uses the chip that is selected at that
        // moment.
        pullView.setPullListener { isRefresh, index ->
            mPresenter.loadDataList(isRefresh, index, params)
        }


        rvType.layoutManager = LinearLayoutManager(this, 0, false)
        rvType.addItemDecoration(
            LinearDecoration()
                .setBorder(padding, padding1, padding, 0).setSize(padding1)
        )
        adapter1 = Adapter1()
        rvType.adapter = adapter1
        // The chip values "0" to "4" become the "type" field in params; all chips start
        // unselected, so the first query has no type filter.
        val list = arrayListOf<KeyValue>()
        list.add(KeyValue("只看手机号", "0", false))
        list.add(KeyValue("未发短信", "1", false))
        list.add(KeyValue("未导出通讯录", "2", false))
        list.add(KeyValue("未拨打电话", "3", false))
        list.add(KeyValue("没有导出表格", "4", false))
        adapter1.resetNotify(list)

        // Hiding this button is what switches the list into multi-select mode. The adapter and
        // upData both check its visibility, so notifyDataSetChanged is needed to rebind the rows
        // with checkboxes.
        btnPiLiangDaoChu.setMultipleClick {
            if (companyInfo != null && yanCompanyInfo(companyInfo!!)) {
                return@setMultipleClick
            }
            btnPiLiangDaoChu.visibility = View.INVISIBLE
            btnDaoChu.visibility = View.INVISIBLE
            checkLayout.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }
        btnChekAll.setOnClickListener {
            btnChekAll.isSelected = !btnChekAll.isSelected
            // Checks or unchecks every row and refreshes only once, when the last index is
            // reached. An empty or null list does nothing, and the counter then shows 0.
            adapter.datas?.forEachIndexed { index, queryResult ->
                queryResult.isCheck = btnChekAll.isSelected
                if (index == (adapter.datas?.size ?: 0) - 1) {
                    adapter.notifyDataSetChanged()
                }
            }
            tvNum.text = if (btnChekAll.isSelected) {
                "已选" + (adapter.datas?.size ?: 0)
            } else {
                "已选0"
            }
        }
        // Leaves multi-select mode: the buttons come back, the select-all state resets and every
        // row is unchecked.
        btnCance.setMultipleClick {
            btnPiLiangDaoChu.visibility = View.VISIBLE
            btnDaoChu.visibility = View.VISIBLE
            checkLayout.visibility = View.GONE
            btnChekAll.isSelected = false
            adapter.datas?.forEachIndexed { index, queryResult ->
                queryResult.isCheck = false
                if (index == (adapter.datas?.size ?: 0) - 1) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // PermissionRequestListener gets this adapter, so the dialog works on the rows as they are
        // when it is used.
        btnPost.setMultipleClick {
            if (yiJianDaoChuDialog == null) {
                yiJianDaoChuDialog = YiJianDaoChuDialog(this, PermissionRequestListener(adapter))
            }
            yiJianDaoChuDialog!!.show()
        }
        // Uses two simulated clicks: the first enters multi-select mode and the second toggles
        // select-all. If select-all was already on, the second click clears it instead.
        btnDaoChu.setMultipleClick {
            if (companyInfo != null && yanCompanyInfo(companyInfo!!)) {
                return@setMultipleClick
            }
            btnPiLiangDaoChu.callOnClick()
            btnChekAll.callOnClick()
        }
        pullView.showLoading(true)
    }

    /**
     * Builds the query body each time it is read. Only the first chip whose extras is true counts.
     * haveOrNot is "1" for chip "0" and "0" for all others, for example chip "2" gives type "2"
     * and haveOrNot "0".
     */
    private val params: JsonObject
        get() {
            val params = JsonObject()
            params.addProperty("sourceQueryId", sourceId)
            val list =
                adapter1.datas?.filter { it.extras == true }
            if (!list.isNullOrEmpty()) {
                params.addProperty("type", list[0].value)
                params.addProperty("haveOrNot", if (list[0].value == "0") "1" else "0")
            }
            return params
        }

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    /**
     * 发短信
     */
    fun sendSmsWithBody(context: Context, number: String, body: String?) {
        // The smsto: scheme opens a messaging app with the number filled in; the message is not
        // sent automatically.
        val smsIntent = Intent(Intent.ACTION_SENDTO)
        smsIntent.data = Uri.parse("smsto:$number")
        smsIntent.putExtra("sms_body", body) // 预设短信内容（可选）
        context.startActivity(smsIntent)
    }

    /**
     * 添加手机联系人
     */
    fun addContact(name: String?, phoneNumber: String?, size: Int, index: Int) {
        // Inserting an empty raw contact returns its URI. The id parsed from it links each data
        // row that follows.
        val values = ContentValues()
        val rawContactUri =
            contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values)
        val rawContactId = ContentUris.parseId(rawContactUri!!)
        values.clear()
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId) //要给联系人添加数据首先要有该联系人id
        values.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        ) //这里的常量 ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE，表示添加名字
        values.put(
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            name
        ) //GIVEN_NAME表示联系人名字值
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
        values.clear()
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
        //如果加入的是号码，则内容字段为 ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE，否则为
        //ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        values.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        )
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
        values.put(
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
        )
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
        values.clear()
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
        values.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        )
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values)
        // The success toast only appears for the last item of a batch; a single add passes size 1
        // and index 0, so it always shows.
        if (size == index + 1) {
            showToast(this, "导出通讯录成功")
        }
    }

    /**
     * 批量更新查询结果：多选时提交已选中的条目，否则提交全部条目（type 为 "2"）
     */
    fun upData(type: String) {
        // The request is sent only once, at the last index, after all ids are collected. An empty
        // list never reaches that index, so nothing is sent.
        val ids = arrayListOf<String>()
        // Outside multi-select mode the type argument is ignored and every row is sent with type
        // "2".
        if (btnPiLiangDaoChu.visibility == View.VISIBLE) {
            adapter.datas?.forEachIndexed { index, queryResult ->
                ids.add(queryResult.id ?: "")
                if (index == (adapter.datas?.size ?: 0) - 1) {
                    val params = JsonObject()
                    params.addProperty("ids", ids.toStr())
                    params.addProperty("type", "2")
                    mPresenter1.add(params)
                }
            }
        } else {
            // In multi-select mode only checked rows are sent. The last index is compared with the
            // checked count, so one checked row out of five is sent at index 0.
            adapter.datas?.filter { it.isCheck }?.forEachIndexed { index, queryResult ->
                ids.add(queryResult.id ?: "")
                if (index == (adapter.datas?.count {
                        it.isCheck
                    } ?: 0) - 1) {
                    val params = JsonObject()
                    params.addProperty("ids", ids.toStr())
                    params.addProperty("type", type)
                    mPresenter1.add(params)
                }
            }
        }
    }

    /**
     * 更新单条查询结果：只提交这一条的 id
     */
    fun upDataRow(id: String?, type: String) {
        // A null id is sent as an empty string.
        val params = JsonObject()
        params.addProperty("ids", id ?: "")
        params.addProperty("type", type)
        mPresenter1.add(params)
    }

    /**
     * Reads the file one byte at a time and returns its full contents. On any exception, including
     * a missing file, it prints the trace and returns null. The input stream is closed in finally.
     */
    fun inputStreamToByte(path: String?): ByteArray? {
        var fis: FileInputStream? = null
        var bos: ByteArrayOutputStream? = null
        try {
            fis = FileInputStream(path)
            bos = ByteArrayOutputStream()
            var b: Int
            while (fis.read().also { b = it } != -1) {
                bos.write(b)
            }
            val data = bos.toByteArray()
            bos.close()
            return data
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            fis?.close()
        }
    }

    override fun addSuccess() {

    }

    /**
     * The content view stays hidden until company info first arrives.
     */
    override fun bindData(data: CompanyInfo) {
        contentView.visibility = View.VISIBLE
        companyInfo = data
    }

    /**
     * Returns true, and shows the service-expired dialog, when companyType is 1 and the logged-in
     * phone is not the listed one. Callers then stop their action. Without data or company type 1
     * it returns false.
     */
    fun yanCompanyInfo(data: CompanyInfo): Boolean {
        if (data?.data != null) {
            if (data?.data?.companyType == 1 && YouMiApplication.loginData?.phone != "13000000000") {
                if (serviceExpiredDialog == null) {
                    serviceExpiredDialog = ServiceExpiredDialog(this)
                }
                serviceExpiredDialog!!.show()
                return true
            }
        }
        return false
    }

    /**
     * A refresh replaces the rows and a later page appends. Either way the company info is fetched
     * again after each page.
     */
    override fun bindDataList(isRefresh: Boolean, data: List<QuerySourcesResult>?) {
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
        getCompanyIdPresenter.getCompanyId(JsonObject())
    }

    private var serviceExpiredDialog: ServiceExpiredDialog? = null

    /**
     * Binds one result row and wires its call, dial, contact, SMS and selection actions. Its
     * layout depends on whether multi-select mode is on.
     */
    inner class Adapter : BaseRecyclerAdapter<QuerySourcesResult>() {
        val activity get() = this@RecordDetailsUI
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@RecordDetailsUI)
                    .inflate(R.layout.item_record_details, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val item = getItem(position)!!
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
            // Masks the middle digits, for example "13812345678" becomes "138****5678". The phone
            // must be non-null; one shorter than four characters is shown as it is.
            val phone = if ((item.phone?.length ?: 4) < 4) item.phone else
                item.phone?.subSequence(0, 3).toString() + "****" + item.phone?.subSequence(
                    item.phone!!.length - 4,
                    item.phone!!.length
                )
            holder.itemView.findViewById<TextView>(R.id.tvPhone).text = phone
            holder.itemView.isSelected = item.isCheck
            // Select-all is recomputed on every bind, so it is on only while every row is checked.
            btnChekAll.isSelected =
                datas?.count { it.isCheck == true } == datas?.size
            // The selected counter is refreshed only when the last position is bound.
            if (position + 1 == datas?.size) {
                tvNum.text = "已选" + (datas?.count { it.isCheck } ?: 0)
            }
            // In multi-select mode the checkbox is shown and the action buttons become INVISIBLE,
            // not GONE, so the row keeps its layout.
            if (btnPiLiangDaoChu.visibility != View.VISIBLE) {
                holder.itemView.findViewById<ImageView>(R.id.btnCheck).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.ivPhone).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn4).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.btnCheck).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.ivPhone).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn3).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn4).visibility = View.VISIBLE
            }
            // In multi-select mode a tap toggles the row's check. Otherwise it records a call
            // (type "1") if the row has no query log, then places a call.
            holder.itemView.setMultipleClick {
                if (btnPiLiangDaoChu.visibility != View.VISIBLE) {
                    item.isCheck = !item.isCheck
                    notifyDataSetChanged()
                    tvNum.text = "已选" + datas?.count { it.isCheck }.toString()
                } else {
                    if (item.isHaveQueryLog == false) {
                        upDataRow(item.id, "1")
                    }
                    val phoneName = PreferenceUtils.getPrefString(this@RecordDetailsUI, "phoneName", "1")
                    // The "phoneName" preference, "1" by default, picks which CallPhone variant is
                    // used. The second variant needs a non-null id and a numeric callFlag, passing
                    // callFlag plus one.
                    if (phoneName == "1") {
                        CallPhone.callPhone(
                            this@RecordDetailsUI, phone = item.phone!!, "录音文件", "${item.name}", 1
                        )
                    } else CallPhone.callPhone(
                        this@RecordDetailsUI, phone = item.phone!!, "录音文件",
                        0,
                        recordId = item.id!!,
                        callFlag = item.callFlag!!.toInt() + 1,
                        "RecordDetails",
                        ""
                    )
                }
            }
            // ACTION_DIAL only opens the dialer with the number; it does not place the call.
            holder.itemView.findViewById<TextView>(R.id.btn4).setMultipleClick {
                if (item.isHaveQueryLog == false) {
                    upDataRow(item.id, "1")
                }
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${item.phone}")
                startActivity(intent)
            }
            // Adding a contact is recorded as type "2" for rows without a query log. The size 1
            // and index 0 arguments make addContact show its toast.
            holder.itemView.findViewById<TextView>(R.id.btn3).setMultipleClick {
                if (item.isHaveQueryLog == false) {
                    upDataRow(item.id, "2")
                }
                addContact(item.name, item.phone, 1, 0)
            }

            // This runs after the visibility block above and overrides it for btn2. A "ShowCusSms"
            // value of "0", the default, hides the SMS button in every mode.
            val showCusSms =
                PreferenceUtils.getPrefString(this@RecordDetailsUI, "ShowCusSms", "0")
            holder.itemView.findViewById<TextView>(R.id.btn2).visibility =
                if (showCusSms == "0") View.GONE
                else if (btnPiLiangDaoChu.visibility != View.VISIBLE) View.INVISIBLE else View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.btn2).setMultipleClick {
                sendSmsWithBody(this@RecordDetailsUI, item.phone ?: "", "")
            }
            // The call happens only after the confirmation dialog is accepted, and the row is
            // recorded with type "1" first.
            holder.itemView.findViewById<TextView>(R.id.ivPhone).setMultipleClick {
                SingleDialog(this@RecordDetailsUI).show(item.phone, message = "呼叫") {
                    if (item.isHaveQueryLog == false) {
                        upDataRow(item.id, "1")
                    }
                    CallPhone.callPhone(this@RecordDetailsUI, phone = item.phone!!, "客源查询", 0)
                }
            }
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Binds the horizontal filter chips; selecting one reloads the results.
     */
    inner class Adapter1 : BaseRecyclerAdapter<KeyValue>() {
        val activity get() = this@RecordDetailsUI
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@RecordDetailsUI)
                    .inflate(R.layout.item_record_type, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val item = getItem(position)!!
            holder.itemView.setMultipleClick {
                // Makes the tapped chip the only selected one. After the last chip it redraws the
                // row and reloads page 1, so the new params filter the results.
                datas?.forEachIndexed { index, keyValue ->
                    if (item == keyValue) {
                        keyValue.extras = true
                    } else {
                        keyValue.extras = false
                    }
                    if (index == (datas?.size ?: 0) - 1) {
                        notifyDataSetChanged()
                        mPresenter.loadDataList(true, 1, params)
                    }
                }
            }
            // The cast requires every chip's extras to be a Boolean; onCreate creates them all
            // with false.
            holder.itemView.findViewById<TextView>(R.id.tvName).isSelected = item.extras as Boolean
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.key
            super.onBindViewHolder(holder, position)
        }
    }

}
