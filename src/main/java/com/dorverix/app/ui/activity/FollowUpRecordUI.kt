/*
 * Shows one customer's follow-up history for a card. The caller passes the card id, customer id,
 * name, phone and avatar through start(). onCreate fills the header, sets up a vertical list and
 * asks the presenter for records. The presenter answers through bindDataList, which replaces the
 * adapter's items and writes a summary line from the first record. Each FollowUpRecordChangEvent
 * received while the screen is registered sends the same request again, so the list refreshes
 * without reopening the screen. EventBus registration made in onCreate is undone in onDestroy.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.FollowList
import com.dorverix.app.event.FollowUpRecordChangEvent
import com.dorverix.app.mvp.contract.GetFollowListContract
import com.dorverix.app.mvp.presenter.GetFollowListPresenter
import kotlinx.android.synthetic.main.item_customer_details_1.view.*
import kotlinx.android.synthetic.main.ui_follow_up_record.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 跟进记录
 */
@Suppress("DEPRECATED_IDENTITY_EQUALS")
class FollowUpRecordUI : FullUI(), GetFollowListContract.View {
    /**
     * Created on first use in onCreate, where it is attached to this view before the first load.
     */
    private val getFollowListPresenter by lazy { GetFollowListPresenter() }
    /**
     * These five fields are filled from the launch intent in onCreate. buildParams sends only
     * cardId and customerId.
     */
    private var cardId = ""
    private var customerId = ""
    private var name = ""
    private var phone = ""
    private var logo = ""
    private lateinit var adapter: Adapter

    companion object {
        /**
         * The extra keys written here must match the ones read in onCreate.
         */
        fun start(context: Context, cardId: String, customerId: String, name: String, phone: String, logo: String) {
            val starter = Intent(context, FollowUpRecordUI::class.java)
            starter.putExtra("ID", cardId)
            starter.putExtra("ID1", customerId)
            starter.putExtra("name", name)
            starter.putExtra("phone", phone)
            starter.putExtra("logo", logo)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_follow_up_record)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        getFollowListPresenter.attachView(this)
        // Each read is asserted non-null. A launch that skips start() and leaves out an extra
        // throws here.
        cardId = intent.getStringExtra("ID")!!
        customerId = intent.getStringExtra("ID1")!!
        name = intent.getStringExtra("name")!!
        phone = intent.getStringExtra("phone")!!
        logo = intent.getStringExtra("logo")!!

        tvName.text = name
        tvPhone.text = phone
        GlideApp.with(this).loadAvatar(logo, iv)

        back.setMultipleClick { finish() }
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = Adapter()
        rv.adapter = adapter
        // The note editor receives only the card id and name, not the customer id.
        btn2.setMultipleClick { EditFollowUpNotesUI.start(this, cardId, name) }
        getFollowListPresenter.loadDataList(buildParams())
        // Registered after the first request, so the subscriber below can only trigger reloads,
        // not the initial load.
        EventBus.getDefault().register(this)
    }

    /**
     * Styles each row as a timeline by its position. Row 0 gets the highlighted tag and dark text.
     * The last row shows only view4 below the tag. Rows in between show both view3 and view4. For
     * example, with three records, position 0 is highlighted, 1 is a middle row and 2 is the last
     * row. A single record takes only the first branch.
     */
    private inner class Adapter : BaseRecyclerAdapter<FollowList.FollowRecordResponse>() {
        @Suppress("DEPRECATION")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view: View = LayoutInflater.from(this@FollowUpRecordUI).inflate(R.layout.item_customer_details_1, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Asserts the item exists, so a position beyond the adapter's data throws.
            val data = getItem(position)!!
            holder.itemView.tvName.text = data.followName
            // Type 1 shows a fixed tag message. Any other type shows data as text, so a missing
            // parsedFollowRemark prints "null".
            holder.itemView.tv.text = if (data.parsedFollowRemark?.type == 1)
                "为客户打上标签"
            else
                data.parsedFollowRemark?.data.toString()
            // Putting a newline in place of each space in createTime splits the date and the time
            // onto separate lines.
            holder.itemView.tvDate.text = data.createTime?.replace(" ", "\n")
            if (position == 0) {
                holder.itemView.ivTag.visibility = View.VISIBLE
                holder.itemView.ivTag1.visibility = View.INVISIBLE
                holder.itemView.view1.visibility = View.VISIBLE
                holder.itemView.view2.visibility = View.INVISIBLE
                holder.itemView.view3.visibility = View.INVISIBLE
                holder.itemView.view4.visibility = View.INVISIBLE
                holder.itemView.tv.setTextColor(Color.parseColor("#333333"))
                holder.itemView.tvName.setTextColor(Color.parseColor("#333333"))
            } else if (position === datas!!.size - 1) {
                holder.itemView.ivTag.visibility = View.INVISIBLE
                holder.itemView.ivTag1.visibility = View.VISIBLE
                holder.itemView.view1.visibility = View.INVISIBLE
                holder.itemView.view2.visibility = View.INVISIBLE
                holder.itemView.view3.visibility = View.INVISIBLE
                holder.itemView.view4.visibility = View.VISIBLE
                holder.itemView.tv.setTextColor(Color.parseColor("#999999"))
                holder.itemView.tvName.setTextColor(Color.parseColor("#999999"))
            } else {
                holder.itemView.ivTag.visibility = View.INVISIBLE
                holder.itemView.ivTag1.visibility = View.VISIBLE
                holder.itemView.view1.visibility = View.INVISIBLE
                holder.itemView.view2.visibility = View.INVISIBLE
                holder.itemView.view3.visibility = View.VISIBLE
                holder.itemView.view4.visibility = View.VISIBLE
                holder.itemView.tv.setTextColor(Color.parseColor("#999999"))
                holder.itemView.tvName.setTextColor(Color.parseColor("#999999"))
            }
            // Called after this method's own bindings, so any work the base adapter does on bind
            // runs last.
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Rebuilt on every call, so a reload always sends the same two ids read at start-up.
     */
    private fun buildParams(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("customerId", customerId)
        jsonObject.addProperty("cardId", cardId)
        return jsonObject
    }

    /**
     * A null response throws on the assertion. The list is reset even when it is empty or null.
     */
    override fun bindDataList(data: FollowList?) {
        adapter.resetNotify(data!!.data)
        if (!data.data.isNullOrEmpty()) {
            // Written only when records exist. A reload that returns no records leaves the
            // previous summary text on screen.
            tvFollowNew.text = "${data.data!![0].createTime}由 ${data.data!![0].followName} 主动加入 "
        }
    }

    /**
     * Reloads the whole list with the same parameters whenever the change event is posted.
     */
    @Subscribe
    fun followUpRecordChangEvent(followUpRecordChangEvent: FollowUpRecordChangEvent) {
        getFollowListPresenter.loadDataList(buildParams())
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
