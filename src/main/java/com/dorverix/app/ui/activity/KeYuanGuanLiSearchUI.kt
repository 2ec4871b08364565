/*
 * Customer search screen: a search box, a pull-to-refresh customer list and a label dialog all
 * feed one shared params object that the customer presenter reads on each load. Submitting the
 * search box validates the text and puts the list into its loading state. Picking labels in the
 * dialog stores or clears label ids in params and does the same. Results come back through
 * bindDataList, which either replaces or extends the adapter's rows. The activity is registered
 * with EventBus from onCreate to onDestroy so tag-group edits can reset the tree-list flag.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.expansion.setColorText
import com.base.library.ui.FullUI
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CustomerList
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.mvp.contract.GetCustomerListContract
import com.dorverix.app.mvp.contract.GetTreeListContract
import com.dorverix.app.mvp.presenter.GetCustomerListPresenter
import com.dorverix.app.mvp.presenter.GetTreeListPresenter
import com.dorverix.app.ui.dialog.BiaoQianDialog
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.shihang.pulltorefresh.PullRecyclerView

import kotlinx.android.synthetic.main.ui_keyuan_guangli_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class KeYuanGuanLiSearchUI : FullUI(), GetCustomerListContract.View,GetTreeListContract.View {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, KeYuanGuanLiSearchUI::class.java))
        }
    }

    /**
     * Becomes true once a label tree has been bound, and goes back to false on each
     * EditTagGroupEvent.
     */
    private var isLoadTreeList = false
    private var isSuccess = false
    private val mPresenter: GetCustomerListPresenter by lazy { GetCustomerListPresenter() }
    private val getTreeListPresenter: GetTreeListPresenter by lazy { GetTreeListPresenter() }
    private var biaoQianDialog: BiaoQianDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_keyuan_guangli_search)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        btnCance.setMultipleClick { finish() }
        mPresenter.attachView(this)
        getTreeListPresenter.attachView(this)
        // Only the IME search action is handled. Empty text shows a toast, keeps focus and returns
        // false so the action is not consumed. Every other case returns true.
        etSearch.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    this@KeYuanGuanLiSearchUI.showToast("请输入内容")
                    etSearch.requestFocus()
                    return@setOnEditorActionListener false
                }
                // Hides the keyboard and drops focus before the list goes into its loading state.
                etSearch.hideSoftInputFromWindow()
                etSearch.clearFocus()
                pullView.showLoading(true)
            }
            true
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Must be assigned before setAdapter and before any bind callback, because adapter is
        // lateinit and reading it earlier throws.
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, false)
        // Every page request rebuilds params, so the current search text and any chosen label ids
        // go with each load.
        pullView.setPullListener { isReLoad, page ->
            mPresenter.loadDataList(isReLoad, page, buildParams())
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("cardId", YouMiApplication.getLoginData()?.cardId)
        EventBus.getDefault().register(this)
    }

    override fun bindDataList(data: TreeBean?) {
        isLoadTreeList = true
        // The callback turns the chosen ids into a JsonArray. For example, ids 3 and 7 give
        // lableIds ["3","7"] in params, and an empty choice removes lableIds. Either way the list
        // is then set to loading.
        biaoQianDialog =  BiaoQianDialog(this,data,{ ids, titles ->
            val list = ids.toList()
            val jsonArray = JsonArray()
            list?.forEach { s:String->
                jsonArray.add(s)
            }
            if (jsonArray.size()!=0){
                params.add("lableIds",jsonArray)
            }else{
                params.remove("lableIds")
            }
            pullView.showLoading(true)
        })
        // The non-null assertion holds because the dialog was assigned on the line above.
        biaoQianDialog!!.show()
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    override fun bindDataList(isReLoad: Boolean, data: CustomerList?) {
        isSuccess = true
        // A reload replaces all rows, while a later page is appended. The data list may be null
        // when the response is null.
        if (isReLoad) {
            adapter.resetNotify(data?.data)
        } else {
            adapter.addNotify(data?.data)
        }
    }

    private lateinit var adapter: Adapter
    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent){
        isLoadTreeList = false
    }
    /**
     * A single object is reused for every request, so lableIds stays set across searches until the
     * dialog clears it. Property initializers run at construction, so this exists before onCreate
     * uses it.
     */
    private val params = JsonObject()
    /**
     * Overwrites the fixed fields and the current search text on the shared object each call and
     * returns that same instance rather than a copy.
     */
    fun buildParams(): JsonObject {
        params.addProperty("cardId", YouMiApplication.getLoginData()?.cardId)
        params.addProperty("customerState", "4")
        params.addProperty("type", "1")
        params.addProperty("name", etSearch.text.toString())
        return params
    }

    inner class Adapter : BaseRecyclerAdapter<CustomerList.CustomerResponse>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@KeYuanGuanLiSearchUI).inflate(R.layout.item_home_keyuanguangli_xiu, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CustomerList.CustomerResponse) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvPhone).text = "公司：${bean.companyName}"
            val tvDate = holder.itemView.findViewById<TextView>(R.id.tvDate)
            // Only the follower's name inside the date line is shown in the accent color.
            tvDate.setColorText("${bean.inputDate} 由${bean.followName}完成跟进", "${bean.followName}", ContextCompat.getColor(this@KeYuanGuanLiSearchUI, R.color.c_108bff))
            GlideApp.with(holder.itemView.context).loadAvatar(bean.photo, holder.itemView.findViewById(R.id.iv))
            // Null customer or card ids are passed on as empty strings.
            holder.itemView.setMultipleClick { CustomerDetailsUI.start(this@KeYuanGuanLiSearchUI, bean.customerId ?: "", bean.cardId ?: "") }
            holder.itemView.findViewById<ImageView>(R.id.btnCall).setMultipleClick { CallPhoneDialog(this@KeYuanGuanLiSearchUI, "${bean.phone}", {}).show() }
            super.onBindViewHolder(holder, bean)
        }
    }
}
