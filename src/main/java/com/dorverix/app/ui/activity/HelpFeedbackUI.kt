/*
 * Shows a searchable list of help questions with pull-to-refresh and paging, and opens a detail
 * screen for a tapped question. onCreate attaches the view to GetWebHelpsPresenter, whose
 * loadDataList is driven by the pull listener and answered through bindDataList, which either
 * replaces or appends the adapter's rows. The search text is not stored; each load request reads
 * it afresh via buildParams. A separate button asks the presenter for service phones, and the
 * reply arrives in bindServicePhones, which opens a call dialog.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ServicePhones
import com.dorverix.app.bean.WebHelps
import com.dorverix.app.mvp.contract.GetWebHelpsContract
import com.dorverix.app.mvp.presenter.GetWebHelpsPresenter
import com.dorverix.app.ui.dialog.CallPhoneDialog
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.ui_help_feedback.*

/**
 * 帮助反馈
 */
class HelpFeedbackUI : FullUI(), GetWebHelpsContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_help_feedback)

        // Attached before any load is started below, so presenter callbacks have a view to reach.
        mPresenter.attachView(this)

        initStatusBarHeight(titleLayout)
        setNightStatus()

        etSearch.setOnEditorActionListener { v, actionId, event ->
            // Search key on the soft keyboard
            if (actionId === EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(etSearch.getText().toString())){
                    showToast(this,"请输入内容");
                    etSearch.requestFocus()
                    // Returning false reports the action as not handled, so no reload starts for
                    // an empty query.
                    return@setOnEditorActionListener false;
                }
                hideSoftInputFromWindow(etSearch)
                etSearch.clearFocus()
                // The query is not passed here; buildParams() reads the current text on every load
                // request.
                pullView.showLoading(true)
            }
            // Every other editor action, and a search that passed the check, is reported as
            // handled.
            true
        }

        back.setMultipleClick {
            finish()
        }
        ivPhone.setMultipleClick {
            FeedbackUI.start(this)
        }
        btn2.setMultipleClick {
            mPresenter.loadServicePhones(JsonObject())
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Adapter().also {
            pullView.setAdapter(it)
            pullView.setPullEnable(true, true)
            // Both refresh and load-more go through this listener; isRefresh and newPage are
            // passed on unchanged, together with the current search parameters.
            pullView.setPullListener { isRefresh, newPage ->
                mPresenter.loadDataList(isRefresh, newPage, buildParams())
            }
            pullView.showLoading(true)
        }
    }

    // Builds the request body with the search box text under "name"; an empty box sends an empty
    // string, as the first load on opening the screen does.
    fun buildParams(): JsonObject {
        val jo = JsonObject()
        jo.addProperty("name",etSearch.text.toString())
        return jo
    }

    //---------------------------------------presenter------------------------------------------------
    private val mPresenter: GetWebHelpsPresenter by lazy { GetWebHelpsPresenter() }


    // Assigned in onCreate before the first load is started, so bindDataList can use it.
    private lateinit var adapter: Adapter

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    // A refresh replaces the whole list with data; any other page is appended to the rows already
    // shown.
    override fun bindDataList(isRefresh: Boolean, data: MutableList<WebHelps>?) {
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }

    //-------------------------------------servicePhones----------------------------------------------
    override fun bindServicePhones(data: ServicePhones?) {
        CallPhoneDialog(this@HelpFeedbackUI, data?.phone.toString(), {}).show()
    }

    //---------------------------------------------------------------------------------------------
    inner class Adapter : BaseRecyclerAdapter<WebHelps>() {
        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: WebHelps
        ) {
            // Title and click are set on every bind because holders are recycled; a null id, ask
            // or answer is passed to the detail screen as an empty string.
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.ask
            holder.itemView.setMultipleClick {
                QuestionDetailsUI.start(this@HelpFeedbackUI, bean.id ?: "", bean.ask ?: "", bean.answer ?: "")
            }
            super.onBindViewHolder(holder, bean)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(this@HelpFeedbackUI).inflate(R.layout.item_help_feedback, parent, false)
            )
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HelpFeedbackUI::class.java))
        }
    }

}
