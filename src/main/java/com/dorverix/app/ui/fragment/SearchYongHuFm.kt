/*
 * Fragment that searches a company list by a name keyword and shows the matches in a paged
 * pull-to-refresh list, with the saved search history shown above it as tappable chips. The
 * keyword is not held here: it lives in the SearchHomeFm passed to setFm, so setFm must be called
 * before any search, refresh or page load runs. Result pages come from
 * GetCompanyListByNamePresenter into bindDataList, and each bound page then reloads the history
 * through SearchHistoryPresenter into bindHistory. A HistoryChangEvent on the EventBus also
 * reloads the history. The isInit flag keeps every public entry point idle until initViews has
 * finished.
 */
package com.dorverix.app.ui.fragment

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.glide.GlideApp
import com.glide.loadAvatar
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.event.HistoryChangEvent
import com.dorverix.app.mvp.contract.GetCompanyListByNameContract
import com.dorverix.app.mvp.contract.SearchHistoryContract
import com.dorverix.app.mvp.presenter.GetCompanyListByNamePresenter
import com.dorverix.app.mvp.presenter.SearchHistoryPresenter
import com.shihang.pulltorefresh.PullRecyclerView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.fm_search_yonghu.*
import kotlinx.android.synthetic.main.item_search_history.view.*
import kotlinx.android.synthetic.main.item_search_yonghu.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchYongHuFm :BaseFm(), GetCompanyListByNameContract.View , SearchHistoryContract.View{
    override fun getLayout(): Int =R.layout.fm_search_yonghu
    private val mPresenter: GetCompanyListByNamePresenter by lazy {
        GetCompanyListByNamePresenter()
    }
    private val searchHistoryPresenter:SearchHistoryPresenter by lazy { SearchHistoryPresenter() }

    private lateinit var adapter: GoodsAdapter
    private lateinit var searchHomeFm: SearchHomeFm
    private lateinit var loadingAnim: AnimationDrawable
    /**
     * Set to true only as the last step of initViews. Callers that arrive earlier return at once,
     * so they never touch views or adapters that are not yet set up.
     */
    private var isInit=false
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit){
            return
        }
        // Keywords shorter than two characters are not searched: "" and "a" return here, while
        // "ab" goes on.
        if (searchHomeFm.key.isEmpty() || searchHomeFm.key.length==1){
            return
        }
        if (searchHomeFm.getIsShow()){
            return
        }
        // Any pending company request is dropped before the pull view shows its loading state.
        mPresenter.taskClear()
        pullView.showLoading(true)
    }
    /**
     * Returns this so the call can be chained. Without it, searchHomeFm stays uninitialised and
     * onSelect or getParams throws when it reads the key.
     */
    fun setFm(fm:SearchHomeFm):SearchYongHuFm{
        searchHomeFm=fm
        return this
    }

    fun getlayoutLiShi():ConstraintLayout?{
        if (!isInit){
            return null
        }
        return layoutLiShi
    }

    /**
     * Drops pending tasks in both presenters, then reloads page 1 as a refresh using the current
     * key.
     */
    fun refresh(){
        if (!isInit){
            return
        }
        mPresenter.taskClear()
        searchHistoryPresenter.taskClear()
        mPresenter.loadDataList(true,1,getParams())
    }
    fun refreshHistory(){
        if (!isInit){
            return
        }
        searchHistoryPresenter.loadHistory(context!!)
    }
    override fun initViews() {
        mPresenter.attachView(this)
        searchHistoryPresenter.attachView(this)
        DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // The pull view passes its own refresh flag and page number straight to the presenter, so
        // each page reads the keyword again through getParams.
        pullView.setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh,page,getParams())
        }
        // The cast requires the image's drawable to be an AnimationDrawable, otherwise initViews
        // throws here.
        loadingAnim = ivLoading.drawable as AnimationDrawable
        // Intercepts clicks without doing anything
        btnNotClick.setMultipleClick {

        }

        rvHistory.layoutManager=FlexboxLayoutManager(context)
        rvHistory.addItemDecoration(GridDecoration().setSizeDp(5f,5f))
        historyAdapter= HistoryAdapter()
        rvHistory.adapter=historyAdapter

        btnClear.setMultipleClick {
            showClearDialog()
        }
        searchHistoryPresenter.loadHistory(context!!)
        // Registration happens at the end of setup and is undone in onDestroy.
        EventBus.getDefault().register(this)
        isInit=true
    }
    /**
     * Builds {"name": key} fresh on each call, so a changed key is used from the next request
     * onward.
     */
    fun getParams(): JsonObject {
        val param = JsonObject()
        param.addProperty("name", searchHomeFm.key)
        return param
    }

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    /**
     * Hides the spinner and the history panel, then either replaces the list (refresh) or appends
     * the page (load more).
     */
    override fun bindDataList(isRefresh: Boolean, data: MutableList<CompanyList>?) {
        try {
            ivLoading.visibility=View.INVISIBLE
            loadingAnim.stop()
            layoutLiShi.visibility=View.GONE
            if (isRefresh){
                adapter.resetNotify(data)
            }else{
                adapter.addNotify(data)
            }
        }catch (e:Exception){

        }
        // History is reloaded after every page, so a search that was just saved shows up in the
        // chips.
        searchHistoryPresenter.loadHistory(context!!)
    }

    /**
     * Replaces the whole chip list; the loading state is dismissed even if binding failed.
     */
    override fun bindHistory(history: MutableList<String>?) {
        try {
            historyAdapter.resetNotify(history)
        }catch (e:Exception){

        }
        dismissLoading()
    }

    /**
     * Returns false and shows a toast for a null or empty keyword. Otherwise it only starts the
     * spinner and stores the key; no request is sent from here.
     */
    fun search(keyword:String?):Boolean{
        if (keyword == null || keyword.isEmpty()){
            context.showToast("请输入搜索关键字")
            return false
        }
        ivLoading.visibility=View.VISIBLE
        loadingAnim.start()
        searchHomeFm.key=keyword
        return true
    }

    private fun showClearDialog(){
        // The history is cleared only after the user confirms.
        MessageDialog(context!!)
            .setMessage("是否要清除历史记录?")
            .setConfirmClick(View.OnClickListener { searchHistoryPresenter.clearHistory(context!!) })
            .show()
    }
    inner class GoodsAdapter : BaseRecyclerAdapter<CompanyList>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_search_yonghu,
                    parent,
                    false
                )
            )
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyList) {
            holder.itemView.tvName.text=bean.userName
            holder.itemView.tvInfo.text=bean.companyName
            // The card button shows only when cardId is above zero, so 0 or a negative value hides
            // it.
            holder.itemView.btnRead.visibility=if (bean.cardId>0) View.VISIBLE else View.GONE
            // Opens the release build of a WeChat mini program, using the item's org id as the
            // target and its card URL as the page path.
            holder.itemView.btnRead.setMultipleClick {
                val api = WXAPIFactory.createWXAPI(context!!, "WX_APP_ID_PLACEHOLDER");
                val req = WXLaunchMiniProgram.Req()
                req.userName = bean.xcxCardOrgId
                // 小程序原始id
                req.path = bean.xcxCardUrl
                // 拉起小程序页面的可带参路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                // 可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }
            // Loads the company logo, with the bundled logo used as the fallback image.
            GlideApp.with(context!!)
                .loadAvatar(bean.companyLogo,holder.itemView.iv,R.mipmap.ic_search_yonghu_logo)
            super.onBindViewHolder(holder, bean)
        }

    }

    private lateinit var  historyAdapter:HistoryAdapter
    inner class HistoryAdapter : BaseRecyclerAdapter<String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(context!!).inflate(
                    R.layout.item_search_history,
                    parent,
                    false
                )
            )
            // History holders are never recycled, so each chip keeps its own view and click
            // listener.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.tvHistory.text=bean
            // Tapping a chip runs search with that chip's text, which stores it as the new key.
            holder.itemView.setMultipleClick {
                search(bean)
            }
        }

    }
    /**
     * Drops any history load still running before starting a new one, so an older result cannot
     * overwrite the newer one.
     */
    @Subscribe
    fun historyChangEvent(event: HistoryChangEvent) {
        if (!isInit){
            return
        }
        searchHistoryPresenter.taskClear()
        searchHistoryPresenter.loadHistory(context!!)
    }

    override fun onDestroy() {
        // Unregisters before the fragment is destroyed, so no later history event reaches it.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
