/*
 * Searches for user cards by a keyword held in a parent HappyCircleFm and lists the results in a
 * pull-to-refresh list. setFm must be called before anything reads the keyword, since searchHomeFm
 * is lateinit. initViews wires the presenter, adapter and pull listener, then sets isInit, which
 * refresh, onSelect and getlayoutLiShi check before touching views. search stores the keyword in
 * the parent; refresh and the pull listener request pages from SeeCardListPresenter with
 * getParams, and results return through bindDataList.
 */
package com.dorverix.app.ui.fragment

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.SeeCardList
import com.dorverix.app.mvp.contract.SeeCardListContract
import com.dorverix.app.mvp.presenter.SeeCardListPresenter
import com.dorverix.app.ui.activity.HappyCircleUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class SearchYongHuFm1 : BaseFm(), SeeCardListContract.View {

    override fun getLayout() = R.layout.fm_search_yonghu
    private lateinit var searchHomeFm: HappyCircleFm
    /**
     * Set true only as the last step of initViews, so view lookups in the public entry points are
     * skipped until the layout and adapter exist.
     */
    private var isInit = false

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setFm(fm: HappyCircleFm): SearchYongHuFm1 {
        searchHomeFm = fm
        return this
    }

    fun getlayoutLiShi(): ConstraintLayout? {
        if (!isInit) return null
        return view!!.findViewById(R.id.layoutLiShi)
    }

    /**
     * Clears pending presenter tasks before asking for page 1 with isRefresh true, so an earlier
     * request's rows are not mixed into the new list.
     */
    fun refresh() {
        if (!isInit) return
        mPresenter.taskClear()
        mPresenter.loadDataList(true, 1, getParams())
    }

    override fun initViews() {
        mPresenter.attachView(this)
        DisplayUtil.dp2px(10f)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = GoodsAdapter()
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        // The list's own refresh flag and page index are passed straight through, and params are
        // rebuilt on each pull from the parent's current keyword.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, index -> mPresenter.loadDataList(isRefresh, index, getParams()) }
        loadingAnim = view!!.findViewById<ImageView>(R.id.ivLoading).drawable as AnimationDrawable
        // The cast requires the fragment to be hosted in HappyCircleUI; tapping here hides the
        // keyboard of that activity's second input.
        view!!.findViewById<View>(R.id.btnNotClick).setMultipleClick { (context as HappyCircleUI).getEt2()?.hideSoftInputFromWindow() }

        // Only the loading state is shown here; no request is started until refresh or a pull.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
        isInit = true
    }

    /**
     * Returns early when there is no keyword or the parent's isShow flag is set; otherwise cancels
     * pending tasks and shows loading without starting a load.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        if (searchHomeFm.getKey().isEmpty() || searchHomeFm.isShow) {
            return
        }
        mPresenter.taskClear()
        view!!.findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    private val mPresenter: SeeCardListPresenter by lazy { SeeCardListPresenter() }
    private lateinit var adapter: GoodsAdapter

    fun getParams(): JsonObject {
        val param = JsonObject()
        // The body carries only the keyword; the page index and refresh flag go to the presenter
        // as separate arguments.
        param.addProperty("keyword", searchHomeFm.getKey())
        return param
    }

    /**
     * Hides the spinner and the history layout, then replaces all rows when isRefresh is true or
     * appends them for later pages.
     */
    override fun bindDataList(isRefresh: Boolean, data: List<SeeCardList>?) {
        context?.dismissLoading()
        try {
            view!!.findViewById<ImageView>(R.id.ivLoading).visibility = View.INVISIBLE
            loadingAnim.stop()
            view!!.findViewById<ConstraintLayout>(R.id.layoutLiShi).visibility = View.GONE
            if (isRefresh) adapter.resetNotify(data) else adapter.addNotify(data)
        } catch (e: Exception) {
        }
    }

    override fun getPullView(): PullRecyclerView {
        return view!!.findViewById(R.id.pullView)
    }

    private lateinit var loadingAnim: AnimationDrawable

    /**
     * Needs initViews to have run, since loadingAnim is lateinit. Null or empty input shows a
     * toast, returns false and leaves the parent's key unchanged; otherwise the key is stored for
     * later getParams calls, but no request is made here.
     */
    fun search(keyword: String?): Boolean {
        if (keyword.isNullOrEmpty()) {
            context.showToast("请输入搜索关键字")
            return false
        }
        view!!.findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        loadingAnim.start()
        searchHomeFm.setKey(keyword)
        return true
    }

    inner class GoodsAdapter : BaseRecyclerAdapter<SeeCardList>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_search_yonghu, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: SeeCardList) {

            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name

            holder.itemView.findViewById<TextView>(R.id.tvInfo).text = bean.companyName
            // Shown only for a positive cardId; for example a cardId of 0 hides the button.
            holder.itemView.findViewById<TextView>(R.id.btnRead).visibility = if(bean.cardId>0) View.VISIBLE else View.GONE

            // Opens the card in its WeChat mini program
            holder.itemView.findViewById<TextView>(R.id.btnRead).setMultipleClick {
                val api = WXAPIFactory.createWXAPI(context!!, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = bean.xcxCardOrgId
                req.path = bean.xcxCardUrl
                // In the WeChat SDK, type 0 selects the release build of the mini program.
                req.miniprogramType = 0
                api.sendReq(req)
            }


            GlideApp.with(context!!).loadAvatar(bean.logo, holder.itemView.findViewById(R.id.iv), com.dorverix.app.R.mipmap.ic_search_yonghu_logo)
            super.onBindViewHolder(holder, bean)
        }
    }

    inner class HistoryAdapter : BaseRecyclerAdapter<String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(context!!).inflate(R.layout.item_search_history, parent, false))
            // Marking holders non-recyclable keeps each history row bound to its own views.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {

            holder.itemView.findViewById<TextView>(R.id.tvHistory).text = bean
            // A tap reuses search with the stored text, which sets the key and starts the
            // animation but does not load.
            holder.itemView.setMultipleClick { search(bean) }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(context)
        super.onDestroy()
    }
}
