/*
 * Shows a list of company scale options and hands the picked one back through EventBus instead of
 * an activity result. onCreate attaches GetCompanyScalePresenter, sets up the pull-to-refresh list
 * and shows loading. Each pull asks the presenter for data with an empty JSON body. Results arrive
 * in bindDataList and fill the adapter. Tapping a row posts a CompanyScaleEvent carrying that
 * row's CompanyScale and closes the screen, so whichever subscriber listens for that event
 * receives the choice.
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

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyScale
import com.dorverix.app.event.CompanyScaleEvent
import com.dorverix.app.mvp.contract.GetCompanyScaleContract
import com.dorverix.app.mvp.presenter.GetCompanyScalePresenter
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus

class CompanyScaleUI : FullUI(), GetCompanyScaleContract.View {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CompanyScaleUI::class.java))
        }
    }

    private val mPresenter by lazy { GetCompanyScalePresenter() }

    /**
     * The adapter is nullable rather than lateinit, so bindDataList reaches it with a safe call;
     * it is assigned in onCreate before being given to the PullRecyclerView.
     */
    private var adapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_companyscale)

        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))

        setNightStatus()

        mPresenter.attachView(this)

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = Adapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter!!)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        // Every pull sends the refresh flag and page number together with a fresh empty
        // JsonObject.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, JsonObject())
        }
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    /**
     * isRefresh is not consulted here. Every delivered list, including a null one, replaces the
     * adapter's rows instead of being appended.
     */
    override fun bindDataList(isRefresh: Boolean, data: List<CompanyScale>?) {
        adapter?.resetNotify(data)
    }

    inner class Adapter : BaseRecyclerAdapter<CompanyScale>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view: View = LayoutInflater.from(this@CompanyScaleUI).inflate(R.layout.item_companyscale, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyScale) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.text
            holder.itemView.setMultipleClick {
                // The event is posted before finish(), so the choice is already published by the
                // time this screen closes and the previous one resumes.
                EventBus.getDefault().post(CompanyScaleEvent(bean))
                finish()
            }
            super.onBindViewHolder(holder, bean)
        }
    }

}
