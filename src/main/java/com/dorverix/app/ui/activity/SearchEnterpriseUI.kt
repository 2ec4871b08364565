/*
 * Shows a company search screen: the user types a company name, results fill a pull-to-refresh
 * list page by page, each row can open a join request, and a footer link opens company creation.
 * The keyboard search action and the btnCance button only check the text and call showLoading on
 * the pull view. Requests are made only through the pull listener, which reads the current text
 * into a companyName body and passes it with the page to the presenter. Results come back through
 * bindCommodityList, where pullType decides whether rows are replaced or appended.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.expansion.setClickText
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyAllInfoList
import com.dorverix.app.mvp.contract.SearchEnterpriseListContract
import com.dorverix.app.mvp.presenter.SearchEnterpriseListPresenter
import com.shihang.pulltorefresh.PullRecyclerView

/**
 * 搜索企业
 */
class SearchEnterpriseUI : FullUI(), SearchEnterpriseListContract.View {
    private lateinit var adapter: Adapter

    private lateinit var footerView: View

    /**
     * Created lazily on first use, which is the attachView call in onCreate, before any listener
     * below is registered.
     */
    private val mPresenter: SearchEnterpriseListPresenter by lazy { SearchEnterpriseListPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_search_enterprise)

        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()

        mPresenter.attachView(this)

        // Returns false only for a search action with empty text. Every other action, including
        // non-search ones, is reported as consumed.
        findViewById<EditText>(R.id.et2).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et2).text.toString())) {
                    showToast(this, "请输入内容")
                    findViewById<EditText>(R.id.et2).requestFocus()
                    return@setOnEditorActionListener false
                }
                findViewById<EditText>(R.id.et2).hideSoftInputFromWindow()
                findViewById<EditText>(R.id.et2).clearFocus()
                findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
            }
            true
        }

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        // Unlike the keyboard path, this shows the field's hint as the empty-input message.
        findViewById<TextView>(R.id.btnCance).setMultipleClick {
            if (findViewById<EditText>(R.id.et2).text.isNullOrEmpty()) {
                showToast(this, findViewById<EditText>(R.id.et2).hint.toString())
                return@setMultipleClick
            }
            findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
        }

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = Adapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)

        // Inflated against the inner RecyclerView without attaching, then added once as a footer
        // after the adapter is set.
        footerView = LayoutInflater.from(this).inflate(
            R.layout.footerview_search_enterprise,
            findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView,
            false
        )
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addFooterView(footerView)

        footerView.findViewById<TextView>(R.id.tvHint).text = "没搜到我的企业？创建企业"
        // Colours only the "创建企业" part of the hint text with c_108bff and makes it clickable;
        // tapping it opens EditEnterpriseUI with false.
        footerView.findViewById<TextView>(R.id.tvHint)
            .setClickText(ContextCompat.getColor(this, R.color.c_108bff), footerView.findViewById<TextView>(R.id.tvHint).text.toString(), arrayOf("创建企业"), onClick = {
                EditEnterpriseUI.start(
                    this,
                    false,
                )
            })

        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        // The body is rebuilt on every pull, so each page request uses whatever text the field
        // holds at that moment.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { pullType, page ->
            loadData(pullType, page, buildParams())
        }
    }

    fun loadData(pullType: Boolean, page: Int, params: JsonObject) {
        val name = findViewById<EditText>(R.id.et2).text
        // No presenter request follows in this case, so loadFinish is called here with result =
        // true.
        if (name.isNullOrEmpty()) {
            showToast(this, findViewById<EditText>(R.id.et2).hint.toString())
            findViewById<PullRecyclerView>(R.id.pullView).loadFinish(pullType, result = true)
            return
        }
        mPresenter.loadCommodityList(pullType, page, params)
    }


    /**
     * For example, the text "abc" gives {"companyName":"abc"}; an empty field gives an empty
     * string value.
     */
    fun buildParams(): JsonObject {
        val hashMap = JsonObject()
        hashMap.addProperty("companyName", findViewById<EditText>(R.id.et2).text.toString())
        return hashMap
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    /**
     * When pullType is true, the list is replaced with the response data. When it is false, that
     * data is appended as the next page.
     */
    override fun bindCommodityList(pullType: Boolean, response: CompanyAllInfoList?) {
        if (pullType)
            adapter.resetNotify(response!!.data)
        else
            adapter.addNotify(response!!.data)
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, SearchEnterpriseUI::class.java)
            context.startActivity(starter)
        }
    }

    inner class Adapter : BaseRecyclerAdapter<CompanyAllInfoList.CompanyResponse>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val inflate: View =
                LayoutInflater.from(this@SearchEnterpriseUI).inflate(R.layout.item_search_enterprise, parent, false)
            return RecyclerHolder(inflate)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyAllInfoList.CompanyResponse) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.companyName
            // Null parts become empty but the separating spaces stay, so province "A", city null
            // and district "C" give "A  C".
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = "${bean.province ?: ""} ${bean.city ?: ""} ${bean.district ?: ""}"
            GlideApp.with(holder.itemView).loadAvatar(bean.companyLogo, holder.itemView.findViewById<ImageView>(R.id.iv))
            // A new click listener is set on every bind, so a recycled row always opens
            // ApplyJoinUI for its current bean, with empty strings in place of a null id or name.
            holder.itemView.findViewById<TextView>(R.id.btnJoin).setMultipleClick {
                ApplyJoinUI.start(this@SearchEnterpriseUI, false, bean.companyId ?: "", bean.companyName ?: "")
            }
            // Called after this row's own binding is done.
            super.onBindViewHolder(holder, bean)
        }
    }
}
