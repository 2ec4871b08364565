/*
 * Shows a paged, pull-to-refresh list of companies, and each row offers three actions: open the
 * company's card in a WeChat mini program, set its card count, or call its phone. onCreate
 * attaches both presenters to this screen and builds the list. It then wires the pull listener so
 * the list presenter loads pages, and the loaded pages come back through bindCommodityList. The
 * row actions read fields of the bound bean, and the card count is sent through the second
 * presenter after a dialog confirms it.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.SupplierAllInfo
import com.dorverix.app.mvp.contract.GetSupplierAllInfoListContract
import com.dorverix.app.mvp.contract.SetCompanyCardNumContract
import com.dorverix.app.mvp.presenter.GetSupplierAllInfoListPresenter
import com.dorverix.app.mvp.presenter.SetCompanyCardNumPresenter
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.dorverix.app.ui.dialog.showDSLDialog
import com.shihang.pulltorefresh.PullRecyclerView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.ui_agent.*

class AgentUI : FullUI(),
    GetSupplierAllInfoListContract.View, SetCompanyCardNumContract.View {

    // Created on first use, which happens in onCreate when it is attached.
    private val mPresenter by lazy { GetSupplierAllInfoListPresenter() }
    internal val mSetCompanyCardNumPresenter by lazy { SetCompanyCardNumPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_agent)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        // Both presenters are attached before any loading starts, so their callbacks can reach
        // this screen.
        mPresenter.attachView(this)
        mSetCompanyCardNumPresenter.attachView(this)

        back.setMultipleClick { finish() }
        ivRecord.setMultipleClick {
            AgentConfigRecordUI.start(getContext())
        }

        pullView.swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration().setSize(DisplayUtil.dp2px(10f))
                .setBorder(DisplayUtil.dp2px(15f), DisplayUtil.dp2px(10f), DisplayUtil.dp2px(15f), DisplayUtil.dp2px(10f))
        )
        // Must be assigned before the first bindCommodityList call, because reading an unassigned
        // lateinit property throws.
        adapter = Adapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, false)
        // Passes the refresh flag and page number straight to the presenter, whose results arrive
        // in bindCommodityList.
        pullView.setPullListener { isRefresh, page -> mPresenter.loadCommodityList(isRefresh, page) }
        pullView.showLoading(true)

    }

    override fun getPullView(): PullRecyclerView = pullView

    private lateinit var adapter: Adapter

    // A refresh replaces the whole list with the returned page, and any other load appends that
    // page to the rows already shown.
    override fun bindCommodityList(isRefresh: Boolean, data: SupplierAllInfo) {
        if (isRefresh) {
            adapter.resetNotify(data.list)
        } else {
            adapter.addNotify(data.list)
        }
    }

    inner class Adapter : BaseRecyclerAdapter<SupplierAllInfo.CompanyResponse>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
            RecyclerHolder(LayoutInflater.from(this@AgentUI).inflate(R.layout.item_agent, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: SupplierAllInfo.CompanyResponse) {
            super.onBindViewHolder(holder, bean)
            // Only companyType 2 shows the yellow badge; INVISIBLE still keeps the icon's space,
            // so row layout stays the same either way.
            holder.itemView.findViewById<ImageView>(R.id.ivYellow).visibility = if (bean.companyType == 2) View.VISIBLE else View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.companyName
            holder.itemView.findViewById<TextView>(R.id.tv1).text = "负责人:" + bean.userName
            holder.itemView.findViewById<TextView>(R.id.tv2).text = "到期时间：" + (bean.appEndTime ?: "-")
            // A null count shows "-", the same fallback used for a missing end time.
            holder.itemView.findViewById<TextView>(R.id.tvRemainCardCount).text = "剩余名片数：" + (bean.availableNum
            ?: "-")

            holder.itemView.findViewById<TextView>(R.id.tvView).setMultipleClick {
                // A null, empty or "0" cardId counts as no card, so only a toast is shown and
                // nothing is launched.
                if (bean.cardId.isNullOrEmpty() || bean.cardId == "0") {
                    showToast(this@AgentUI, "未创建名片")
                    return@setMultipleClick
                }
                val api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                // The mini program id comes from the login data, and the path comes from this row,
                // so each row opens its own card page.
                req.userName = YouMiApplication.loginData?.xcxCardOrgId
                req.path = bean.xcxCardUrl
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                api.sendReq(req)
            }

            holder.itemView.findViewById<TextView>(R.id.tvSetting).setMultipleClick {
                showDSLDialog {
                    title { "设置名片数" }
                    negativeText { "取消" }
                    positiveText { "确定" }
                    positiveClick { _, text ->
                        if (text.isEmpty()) {
                            showToast(this@AgentUI, "请输入名片数")
                            return@positiveClick
                        }
                        // The loading dialog is shown before the request; a null companyId is sent
                        // as an empty string.
                        showLoadingDialog(true)
                        mSetCompanyCardNumPresenter.setCompanyCardNum(bean.companyId ?: "", text.toInt())
                    }
                }
            }

            holder.itemView.findViewById<TextView>(R.id.tvPhone).setMultipleClick {
                // With no phone number only a toast is shown, and the call dialog opens only for a
                // non-empty number.
                if (bean.phone.isNullOrEmpty()) {
                    showToast(this@AgentUI, "暂无手机号")
                    return@setMultipleClick
                }
                CallPhoneDialog(this@AgentUI, bean.phone.toString()) {}.show()
            }
        }
    }

    companion object {
        /**
         * Opens this screen from any Context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AgentUI::class.java))
        }
    }

}
