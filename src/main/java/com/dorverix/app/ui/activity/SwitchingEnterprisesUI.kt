/*
 * Lists the companies the user can switch to and marks the one whose id matches the logged-in
 * company. Pulling the list calls ChoosingBusinessListPresenter for a page, and the presenter
 * answers through bindCommodityList, which replaces or extends the adapter data. Tapping a row
 * opens SwitchingEnterprisesNextUI for that company, and the footer buttons open the create and
 * search screens. A JoinQiYeEvent received over EventBus reloads the list and closes the
 * search-flow screens. swapCompanySuccess stores the returned user as login data and closes the
 * screen.
 */
package com.dorverix.app.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.AppManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.event.JoinQiYeEvent
import com.dorverix.app.mvp.contract.ChoosingBusinessListContract
import com.dorverix.app.mvp.contract.SwapCompanyContract
import com.dorverix.app.mvp.presenter.ChoosingBusinessListPresenter
import com.dorverix.app.mvp.presenter.SwapCompanyPresenter
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.ui_switching_enterprises.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//切换企业（第一步）
class SwitchingEnterprisesUI : FullUI(), ChoosingBusinessListContract.View, SwapCompanyContract.View {

    /**
     * Presenter that loads pages of companies; it is attached in onCreate before the pull listener
     * can call it.
     */
    private val mPresenter: ChoosingBusinessListPresenter by lazy { ChoosingBusinessListPresenter() }
    private val swapCompanyPresenter: SwapCompanyPresenter by lazy { SwapCompanyPresenter() }//切换企业
    /**
     * Assigned in onCreate before the pull listener is set, so bindCommodityList finds it
     * initialised.
     */
    private lateinit var adapter: Adapter
    private lateinit var footView: View//底部视图


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_switching_enterprises)
        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()

        // Both views are attached before any request can be made, so presenter callbacks have a
        // view to reach.
        mPresenter.attachView(this)
        swapCompanyPresenter.attachView(this)

        back.setMultipleClick {
            finish()
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        pullView.setAdapter(adapter)
        // Inflated against the recycler for its layout params but not attached (false), because
        // addFooterView adds it on the next line.
        footView = LayoutInflater.from(this).inflate(R.layout.ui_footview_switch, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addFooterView(footView)
        footView.findViewById<TextView>(R.id.ivPhone).setMultipleClick {
            CreateEnterpriseUI.start(this)
        }
        footView.findViewById<TextView>(R.id.btn2).setMultipleClick {
            SearchEnterpriseForKeyUI.start(this)
        }
        pullView.setPullEnable(true, false)
        // The page number and refresh flag are passed straight through; results come back through
        // bindCommodityList with the same isRefresh.
        pullView.setPullListener { isRefresh, page -> mPresenter.loadCommodityList(isRefresh, page) }

        pullView.showLoading(true)

        // Registration lets joinQiYeEvent receive events; it is paired with the unregister in
        // onDestroy so EventBus does not keep this activity.
        EventBus.getDefault().register(this)
    }

    override fun swapCompanySuccess(data: UserInfo) {
        // Saves the returned user as login data, which the adapter reads to decide which row is
        // marked as current.
        YouMiApplication.saveLoginCache(data)
        finish()

    }

    override fun getPullView(): PullRecyclerView
        = findViewById<PullRecyclerView>(R.id.pullView)

    @SuppressLint("SetTextI18n")
    override fun bindCommodityList(isRefresh: Boolean, data: MutableList<CompanyList>?) {
        // A refresh replaces the whole list, while a later page is appended; data may be null and
        // is handed to the adapter unchanged.
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun joinQiYeEvent(event: JoinQiYeEvent) {
        // Reloads the list so the newly joined company appears.
        pullView.pullRefreshing(true)
        // Closes each open search or secret-order screen found in AppManager.activitys, returning
        // the user to this list.
        for (activity in AppManager.activitys) {
            if (activity is SearchEnterpriseForKeyUI || activity is SearchEnterpriseForKeyNextUI || activity is EnterpriseSecretOrderUI) {
                activity.finish()
            }
        }

    }

    inner class Adapter : BaseRecyclerAdapter<CompanyList>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(this@SwitchingEnterprisesUI).inflate(R.layout.item_switching_enterprises, parent, false))
            // tv1 is hidden in every row created here.
            holder.itemView.findViewById<TextView>(R.id.tv1).visibility = View.GONE


            return holder
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // The item is asserted non-null, so a null from getItem throws here.
            val item = getItem(position)!!
            holder.itemView.findViewById<TextView>(R.id.tvName).text = item.companyName
            // Shows tv only for the current company; if loginData is null the right side is null,
            // so only a row with a null companyId would match.
            holder.itemView.findViewById<TextView>(R.id.tv).visibility = if (item.companyId == YouMiApplication.loginData?.companyId) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.itemView.setMultipleClick {
                // Passes the bound item to the next step of the switch.
                SwitchingEnterprisesNextUI.start(this@SwitchingEnterprisesUI, item)
            }
            super.onBindViewHolder(holder, position)
        }

    }

    companion object {
        fun start(context: Context) {
            // Finishes any existing instance before starting a new one, so only one copy stays in
            // the stack.
            for (activity in AppManager.activitys) {
                if (activity is SwitchingEnterprisesUI) {
                    activity.finish()//确保只有一个切换企业界面
                }
            }
            val intent = Intent(context, SwitchingEnterprisesUI::class.java)
            context.startActivity(intent)
        }
    }
}
