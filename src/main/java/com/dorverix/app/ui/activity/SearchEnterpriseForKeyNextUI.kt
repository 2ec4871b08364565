/*
 * Shows the companies whose name matches a keyword handed in through the "ID" intent extra, loaded
 * page by page through SearchEnterpriseListPresenter. onCreate attaches the presenter, reads the
 * keyword, then builds the pull list with its row adapter and a footer link. The pull listener
 * sends each refresh or page request to loadData with params built from the keyword. The presenter
 * answers through bindCommodityList, which replaces the rows on refresh and appends them
 * otherwise. A row's join button opens EnterpriseSecretOrderUI for that company, and the footer
 * link opens EditEnterpriseUI.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setClickText
import com.base.library.ui.FullUI
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyAllInfoList
import com.dorverix.app.mvp.contract.SearchEnterpriseListContract
import com.dorverix.app.mvp.presenter.SearchEnterpriseListPresenter
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.footerview_search_enterprise.view.*
import kotlinx.android.synthetic.main.item_search_enterprise.view.*
import kotlinx.android.synthetic.main.ui_search_enterprise_for_key_next.*

class SearchEnterpriseForKeyNextUI : FullUI(), SearchEnterpriseListContract.View {
    override fun getPullView(): PullRecyclerView
        = findViewById(R.id.pullView)
    private lateinit var adapter: Adapter
    private lateinit var footerView: View
    private var keyStr: String = ""
    // Built lazily, so the presenter is first created when onCreate calls attachView.
    private val mPresenter: SearchEnterpriseListPresenter by lazy { SearchEnterpriseListPresenter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_search_enterprise_for_key_next)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        // Attached before the pull listener is set and loading starts, so the presenter already
        // has this view to call back.
        mPresenter.attachView(this)
        // The !! throws if the activity is opened without the "ID" extra; the companion start
        // always puts it.
        keyStr = intent.getStringExtra("ID")!!
        back.setMultipleClick { finish() }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = Adapter()
        pullView.setAdapter(adapter)

        // Inflated against the recycler for its layout params but not attached, since
        // addFooterView attaches it.
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_search_enterprise, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addFooterView(footerView)
        val hintStr = "没搜到我的企业？创建企业"
        footerView.tvHint.text = hintStr
        // Only the substring given in the array is colored and clickable; tapping it opens
        // EditEnterpriseUI with false.
        footerView.tvHint.setClickText(ContextCompat.getColor(this, R.color.c_108bff), footerView.tvHint.text.toString(), arrayOf("创建企业")) {
            EditEnterpriseUI.start(this, false)
        }

        pullView.setPullEnable(true, false)
        // params is read again on every pull, so each request carries the current keyStr.
        pullView.setPullListener { isRefresh, page ->
            loadData(isRefresh, page, params)
        }
        pullView.showLoading(true)
    }

    fun loadData(isRefresh: Boolean, page: Int, params: JsonObject) {
        mPresenter.loadCommodityList(isRefresh, page, params)
    }


    // Each access builds a new JsonObject; for keyword "abc" it is {"companyName":"abc"}.
    val params: JsonObject
        get() {
            return JsonObject().apply {
                addProperty("companyName", keyStr)
            }
        }

    // The !! throws if the presenter passes null data; a refresh replaces all rows, while a later
    // page is appended to them.
    override fun bindCommodityList(isRefresh: Boolean, data: CompanyAllInfoList?) {
        if (isRefresh) {
            adapter.resetNotify(data!!.data)
        } else {
            adapter.addNotify(data!!.data)
        }
    }

    inner class Adapter : BaseRecyclerAdapter<CompanyAllInfoList.CompanyResponse>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@SearchEnterpriseForKeyNextUI).inflate(R.layout.item_search_enterprise, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyAllInfoList.CompanyResponse) {
            holder.itemView.tvName.text = bean.companyName
            // Null parts become empty strings, so province "P", city null and district "D" show as
            // "P  D" with two spaces.
            holder.itemView.tvAddress.text = "${bean.province ?: ""} ${bean.city ?: ""} ${bean.district ?: ""}"

            GlideApp.with(holder.itemView).loadAvatar(bean.companyLogo, holder.itemView.iv)

            holder.itemView.btnJoin.setMultipleClick {
                // A null id or name is passed on as an empty string.
                EnterpriseSecretOrderUI.start(this@SearchEnterpriseForKeyNextUI, false, bean.companyId ?: "", bean.companyName ?: "")
            }

            super.onBindViewHolder(holder, bean)
        }
    }

    companion object {
        /**
         * The keyword is stored under "ID", the key onCreate reads back.
         */
        fun start(context: Context, keyStr: String) {
            context.startActivity(Intent(context, SearchEnterpriseForKeyNextUI::class.java).apply {
                putExtra("ID", keyStr)
            })
        }
    }
}
