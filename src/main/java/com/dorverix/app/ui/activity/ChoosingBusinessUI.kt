/*
 * Lets the signed-in user pick a company from a paged list. onCreate attaches three presenters,
 * sets up a pull-to-refresh list whose pull callback asks ChoosingBusinessListPresenter for a
 * page, and requests user info. Pages return through bindCommodityList, which replaces or appends
 * the adapter's rows. Tapping a row either opens ApplyJoinUI or asks SwapCompanyPresenter to
 * switch companies, and swapCompanySuccess then opens AppHomeUI.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.AppManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.mvp.contract.ChoosingBusinessListContract
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.dorverix.app.mvp.contract.SwapCompanyContract
import com.dorverix.app.mvp.presenter.ChoosingBusinessListPresenter
import com.dorverix.app.mvp.presenter.GetUserInfoPresenter
import com.dorverix.app.mvp.presenter.SwapCompanyPresenter
import com.shihang.pulltorefresh.PullRecyclerView

class ChoosingBusinessUI : FullUI(), ChoosingBusinessListContract.View, GetUserInfoContract.View, SwapCompanyContract.View  {

    companion object {
        /**
         * Starts this screen and then finishes every WelcomeUI held in AppManager.activitys, so no
         * welcome page stays behind it.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ChoosingBusinessUI::class.java))
            // 关闭已打开的欢迎页
            for (act in AppManager.activitys)
                if (act is WelcomeUI)
                    act.finish()
        }
    }

    /**
     * Each presenter is created lazily on first access, which is the attachView call in onCreate,
     * before any request goes through it.
     */
    private val mPresenter by lazy { ChoosingBusinessListPresenter() }
    private val getUserInfoPresenter by lazy { GetUserInfoPresenter() }
    private val swapCompanyPresenter by lazy { SwapCompanyPresenter() }

    private lateinit var adapter: Adapter

    /**
     * The returned UserInfo is not used; a successful switch only navigates to the home screen.
     */
    override fun swapCompanySuccess(data: UserInfo) {
        AppHomeUI.start(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_choosing_business)

        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))

        setNightStatus()

        mPresenter.attachView(this)
        getUserInfoPresenter.attachView(this)
        swapCompanyPresenter.attachView(this)

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        // The refresh flag and page number from PullRecyclerView are forwarded unchanged, and the
        // results come back through bindCommodityList.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            mPresenter.loadCommodityList(isRefresh, page)
        }
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)

        // An empty JsonObject is the request body, and the response reaches binData, which does
        // nothing with it.
        getUserInfoPresenter.getUserInfo(JsonObject())
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    /**
     * When isRefresh is true, all rows are replaced with data; otherwise data is appended as the
     * next page. A null list is passed straight to the adapter in both cases.
     */
    override fun bindCommodityList(isRefresh: Boolean, data: MutableList<CompanyList>?) {
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }

    override fun binData(data: UserInfoBean) {
    }

    inner class Adapter : BaseRecyclerAdapter<CompanyList>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view: View = LayoutInflater.from(this@ChoosingBusinessUI).inflate(R.layout.item_choosing_business, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyList) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.companyName
            holder.itemView.setMultipleClick {
                // The apply-to-join screen opens when loginData is null, its cardId is null or
                // empty, or cardId is "0". For example, cardId "0" opens ApplyJoinUI with this
                // row's company id and name, with nulls turned into empty strings. Only a
                // non-empty cardId other than "0" starts a company switch.
                if (YouMiApplication.loginData?.cardId.isNullOrEmpty() || YouMiApplication.loginData?.cardId == "0") {
                    ApplyJoinUI.start(this@ChoosingBusinessUI, false, bean.companyId?:"", bean.companyName?:"")
                } else {
                    // The server switches to the chosen company; on success the presenter caches
                    // the new selection and swapCompanySuccess opens the home screen.
                    val `object` = JsonObject()
                    // Mobile and user id come from the login data, while companyId and cardId come
                    // from the tapped row.
                    `object`.addProperty("mobile", YouMiApplication.loginData?.phone)
                    `object`.addProperty("userId", YouMiApplication.loginData?.userId)
                    `object`.addProperty("companyId", bean.companyId)
                    `object`.addProperty("cardId", bean.cardId)
                    swapCompanyPresenter.swapCompany(`object`, bean)
                }
            }
            super.onBindViewHolder(holder, bean)
        }
    }

}
