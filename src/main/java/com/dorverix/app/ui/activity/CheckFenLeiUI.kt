/*
 * Shows a paged list of FenLeiBean items and returns the one the user taps. start() passes the
 * current choice as the "Bean" extra. onCreate shows that choice in a header and sets up the pull
 * list with a flexbox layout and this adapter. The pull listener asks the presenter for a page,
 * and the rows come back through bindDataList. Tapping a row posts CheckFenLeiEvent with that bean
 * and closes the screen.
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
import com.dorverix.app.bean.FenLeiBean
import com.dorverix.app.event.CheckFenLeiEvent
import com.dorverix.app.mvp.contract.GetFenLeiContract
import com.dorverix.app.mvp.presenter.GetFenLeiPresenter
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus

class CheckFenLeiUI : FullUI(), GetFenLeiContract.View {

    /**
     * Holds the incoming choice at first. A tap replaces it with that row's bean. It is null when
     * start() was given null.
     */
    var selectBean: FenLeiBean? = null

    private val mPresenter by lazy { GetFenLeiPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_check_fen)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        // Attached before the pull listener is set, so the presenter has its view when the first
        // page is requested.
        mPresenter.attachView(this)
        // The nullable cast turns a missing extra into null instead of throwing. An extra of
        // another type would still throw ClassCastException.
        selectBean = intent.getSerializableExtra("Bean") as FenLeiBean?
        findViewById<ConstraintLayout>(R.id.topLayout).visibility =
            if (selectBean?.text.isNullOrEmpty() || selectBean?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv).text = selectBean?.text
        findViewById<ShadeView>(R.id.back).setMultipleClick { finish() }
        // With FlexboxLayoutManager, short items sit side by side and wrap onto new lines instead
        // of stacking one per row.
        findViewById<PullRecyclerView>(R.id.pullView)
            .swipeRecyclerView.layoutManager = FlexboxLayoutManager(this)
        findViewById<PullRecyclerView>(R.id.pullView).apply {
            // The also block fills the lateinit adapter field in the same step that hands the
            // adapter to the list.
            setAdapter((Adapter().also { adapter = it }))
            setPullEnable(true, false)
            // Each pull sends the refresh flag and page number, with the parameters from
            // buildParams, to the presenter.
            setPullListener { isRefresh: Boolean, currentPage: Int ->
                mPresenter.loadDataList(isRefresh, currentPage, buildParams())
            }
            showLoading(true)
        }
    }

    private lateinit var adapter: Adapter


    inner class Adapter : BaseRecyclerAdapter<FenLeiBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@CheckFenLeiUI)
                    .inflate(R.layout.item_hangye, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FenLeiBean) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.text
            // The handler is set again on every bind, so it always captures the bean now shown in
            // that row.
            holder.itemView.setMultipleClick {
                selectBean = bean
                // selectBean was set to a non-null bean on the line above, so the !! holds here.
                EventBus.getDefault().post(CheckFenLeiEvent(selectBean!!))
                finish()
            }
            super.onBindViewHolder(holder, bean)
        }
    }

    /**
     * Returns a new empty object, so requests carry no extra filter fields.
     */
    fun buildParams(): JsonObject {
        return JsonObject()
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }

    /**
     * A refresh replaces all rows with the loaded page. A later page is appended to the rows
     * already shown.
     */
    override fun bindDataList(isRefresh: Boolean, data: MutableList<FenLeiBean>?) {
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }


    companion object {
        fun start(context: Context, selectBean: FenLeiBean?) {
            val intent = Intent(context, CheckFenLeiUI::class.java)
            intent.putExtra("Bean", selectBean)
            context.startActivity(intent)
        }
    }

}
