/*
 * Shows a paged list of HangYeBean.HangYe industries and returns the one the user taps. onCreate
 * reads the current choice from the "Bean" extra and shows its industryName in a header. It then
 * sets up the pull list with a flexbox layout and this adapter. The pull listener asks the
 * presenter for a page, and the response comes back through bindDataList. Tapping a row posts
 * CheckHangYeEvent with that industry and closes the screen.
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

import androidx.constraintlayout.widget.ConstraintLayout

import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.FullUI
import com.base.library.view.ShadeView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.HangYeBean
import com.dorverix.app.event.CheckHangYeEvent
import com.dorverix.app.mvp.contract.GetHangYeContract
import com.dorverix.app.mvp.presenter.GetHangYePresenter
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus

class CheckHangYeUI : FullUI(), GetHangYeContract.View {

    /**
     * Starts as the incoming choice and is replaced by the tapped row's bean just before the event
     * is posted.
     */
    var selectBean: HangYeBean.HangYe? = null

    private val mPresenter by lazy { GetHangYePresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_check_hangye)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // Attached before the pull listener exists, so the presenter has its view for the first
        // load.
        mPresenter.attachView(this)
        // The nullable cast turns a missing extra into null instead of throwing.
        selectBean = intent.getSerializableExtra("Bean") as HangYeBean.HangYe?
        findViewById<ConstraintLayout>(R.id.topLayout).visibility =
            if (selectBean?.industryName.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv).text = selectBean?.industryName
        findViewById<ShadeView>(R.id.back).setMultipleClick { finish() }
        // FlexboxLayoutManager lets short industry names wrap across lines.
        findViewById<PullRecyclerView>(R.id.pullView)
            .swipeRecyclerView.layoutManager = FlexboxLayoutManager(this)
        findViewById<PullRecyclerView>(R.id.pullView).apply {
            // Also fills the lateinit adapter field that bindDataList relies on.
            setAdapter((Adapter().also { adapter = it }))
            setPullEnable(true, false)
            setPullListener { isRefresh: Boolean, currentPage: Int ->
                mPresenter.loadDataList(isRefresh, currentPage, buildParams())
            }
            showLoading(true)
        }
    }

    /**
     * Must be set by onCreate before bindDataList runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: Adapter


    inner class Adapter : BaseRecyclerAdapter<HangYeBean.HangYe>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@CheckHangYeUI)
                    .inflate(R.layout.item_hangye, parent, false)
            ).apply { setIsRecyclable(false) }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HangYeBean.HangYe) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.industryName
            // The click handler captures the bean bound right now, so it always matches the row's
            // text.
            holder.itemView.setMultipleClick {
                selectBean = bean
                // The !! cannot fail, because selectBean was just assigned a non-null bean.
                EventBus.getDefault().post(CheckHangYeEvent(selectBean!!))
                finish()
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * Returns an empty object, so requests carry no extra fields.
     */
    fun buildParams(): JsonObject {
        return JsonObject()
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    /**
     * Rows are taken from the response's data list. A null response passes null on to the adapter.
     * A refresh replaces the rows and a later page appends to them.
     */
    override fun bindDataList(isRefresh: Boolean, data: HangYeBean?) {
        if (isRefresh) {
            adapter.resetNotify(data?.data)
        } else {
            adapter.addNotify(data?.data)
        }
    }


    companion object {
        /**
         * Puts the current choice under the "Bean" extra. A null choice is allowed.
         */
        fun start(context: Context, selectBean: HangYeBean.HangYe?) {
            val intent = Intent(context, CheckHangYeXiuUI::class.java)
            intent.putExtra("Bean", selectBean)
            context.startActivity(intent)
        }
    }

}
