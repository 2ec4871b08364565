/*
 * Shows the follow-up records of one customer and card as a vertical list, each row with a
 * three-column photo grid. `setCustomerId` stores the ids that `getParams` sends with every load
 * request. `initViews` attaches this view to the presenter, installs the adapter and marks
 * `isInit`. Results come back through `bindDataList`, which sets `isSuccess` and replaces the
 * rows. `refresh` and `onSelect` use those two flags to act only once the views exist.
 */
package com.dorverix.app.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.setMultipleClick
import com.base.library.toList
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.fragment.BaseFm
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadRound
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.FollowList
import com.dorverix.app.mvp.contract.GetFollowListContract
import com.dorverix.app.mvp.presenter.GetFollowListPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.dorverix.app.ui.activity.PreviewUI
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.fm_app_home_daka.*
import kotlinx.android.synthetic.main.item_genjing_list.view.*
import kotlinx.android.synthetic.main.item_genjing_photo.view.*
import java.util.Date

class GenJingListFm : BaseFm(), GetFollowListContract.View {

    override fun getLayout(): Int {
        return layout
    }

    private var isInit = false
    private var isSuccess = false

    private val layout: Int = R.layout.fm_app_home_daka

    private var customerId: String = ""
    private var cardId: String = ""


    private val mPresenter: GetFollowListPresenter by lazy {
        GetFollowListPresenter()
    }

    private val updateShareNumPresenter: UpdateShareNumPresenter by lazy {
        UpdateShareNumPresenter()
    }


    override fun onSelect(index: Int, button: HomeTabButton?) {
        // The loading state is shown again only after `initViews` has run and while no result has
        // arrived yet.
        if (!isSuccess && isInit) {
            pullView.showLoading(true)
        }
    }

    fun refresh() {
        // This returns only while both flags are false. Since `isSuccess` is set only by a result,
        // this in effect waits for `initViews`, so `pullView` and the presenter's view are ready
        // first.
        if (!isInit && !isSuccess) return
        // The presenter's tasks are cleared before a new load is issued with the current ids.
        mPresenter.taskClear()
        mPresenter.loadDataList(getParams())
    }

    /**
     * Returns this so it can be chained when the fragment is created. Until it is called, both ids
     * are sent as empty strings.
     */
    fun setCustomerId(
        customerId: String,
        cardId: String
    ): GenJingListFm {
        this.customerId = customerId
        this.cardId = cardId
        return this
    }



    override fun initViews() {
        mPresenter.attachView(this)
        DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = GoodsAdapter()

        pullView.setAdapter(adapter)
        pullView.setPullEnable(false, false)

        // Both callback arguments are ignored, so every pull repeats the same request with no
        // paging.
        pullView.setPullListener { _, _ ->
            mPresenter.loadDataList(getParams())
        }

        pullView.showLoading(true)
        isInit = true
    }

    /**
     * A new object is built on each call, so ids set later by `setCustomerId` are picked up by the
     * next load.
     */
    private fun getParams(): JsonObject {
        val params = JsonObject()
        params.addProperty("customerId", customerId)
        params.addProperty("cardId", cardId)
        return params
    }


    override fun getPullView(): PullRecyclerView {
        return pullView
    }


    override fun bindDataList(data: FollowList?) {
        // The flag is set even when `data` is null. The adapter then gets a null list.
        isSuccess = true
        adapter.resetNotify(data?.data)
    }

    /**
     * This is assigned in `initViews`. A call to `bindDataList` before that would throw
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var adapter: GoodsAdapter

    private inner class GoodsAdapter : BaseRecyclerAdapter<FollowList.FollowRecordResponse>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_genjing_list, parent, false))
            // Each row holder builds its grid and `PhotoAdapter` once, and later binds only reset
            // that adapter's list.
            holder.itemView.rvPhoto.layoutManager = GridLayoutManager(holder.itemView.context, 3)
            holder.itemView.rvPhoto.isNestedScrollingEnabled = false
            holder.itemView.rvPhoto.addItemDecoration(
                GridDecoration().setBorder(0f, 10f, 0f, 10f)
                    .setSizeDp(7.5f, 7.5f)
            )
            holder.itemView.rvPhoto.adapter = PhotoAdapter()
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FollowList.FollowRecordResponse) {

            holder.itemView.tvName1.text = "操作人：${bean.followName}"

            // Type "6" shows the raw remark. Other types use the parsed remark: type 1 gets a
            // fixed tag message, and anything else shows the `toString` of its data.
            if (bean.followType == "6") {
                holder.itemView.tvContent.text = bean.followRemark
            }else{
                if (bean.parsedFollowRemark?.type == 1){
                    holder.itemView.tvContent.text = "为客户打上标签"
                }else{
                    holder.itemView.tvContent.text = bean.parsedFollowRemark?.data.toString()
                }
            }

            val date = CommonUtil.parseDate(bean.createTime)?.time
            val str = date?.let { CommonUtil.time(it, "MM-dd") } //日
            val str1 = date?.let { CommonUtil.time(it, "HH:mm") } //时间
            // full date of the record, compared with today's date
            val strDay = date?.let { CommonUtil.time(it, "yyyy-MM-dd") }
            // If the record's `yyyy-MM-dd` equals today's, the label reads "今天"; otherwise it
            // shows `MM-dd`. If `createTime` cannot be parsed, `date` and `strDay` are null, so
            // `str` is null and the label is empty.
            val today = CommonUtil.time(Date(System.currentTimeMillis()), "yyyy-MM-dd") ?: ""

            holder.itemView.tvDate.text = if (strDay == today) "今天" else str ?: ""
            holder.itemView.tvDate1.text = str1 ?: ""//时间
            holder.itemView.tvAddress.text = "签到地点：${bean.address}"//地址
            // The text is always set, but the view is hidden when the address is null or empty.
            holder.itemView.tvAddress.visibility = if (bean.address.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.itemView.tvCompanyName.text = "来自客户：${bean.companyName ?: ""}"

            // Both labels use the same type "6" test as the content text above.
            holder.itemView.tvStatus.text = "跟进状态变更为：${if (bean.followType == "6") "已成交" else "已跟进"}"
            holder.itemView.tvName.text = if (bean.followType == "6") "成交" else "写跟进"
            // The value "暂无" marks a record without images. Resetting to null empties the grid, so
            // a recycled row does not keep the previous record's photos.
            if (bean.followImgs != "暂无") {
                val listImg = bean.followImgs.toList()
                (holder.itemView.rvPhoto.adapter as PhotoAdapter).resetNotify(listImg)
            } else {
                (holder.itemView.rvPhoto.adapter as PhotoAdapter).resetNotify(null)
            }

            super.onBindViewHolder(holder, bean)
        }
    }

    inner class PhotoAdapter : BaseRecyclerAdapter<String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_genjing_photo, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // `!!` assumes every bound position has a non-null item.
            val item = getItem(position)!!

            GlideApp.with(holder.itemView).loadRound(item, holder.itemView.ivPhoto)
            holder.itemView.setMultipleClick {
                // `adapterPosition` is read at click time, so it reflects the row's current place.
                // The full list is passed, or an empty one if `datas` is null.
                PreviewUI.start(holder.itemView.context, datas ?: arrayListOf(), holder.adapterPosition)
            }
            super.onBindViewHolder(holder, position)
        }

    }


}
