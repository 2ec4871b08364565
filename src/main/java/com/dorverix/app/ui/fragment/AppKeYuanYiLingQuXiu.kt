/*
 * Shows the logged-in user's claimed customer leads as groups, each group holding a nested list of
 * contacts, with paging, sorting, label filtering, multi-select delete and a dial action per
 * contact. Pages load through the pull view's listener, which calls the list presenter with
 * getParams(); the presenter's result comes back in bindDataList, which replaces or extends the
 * shared data. Multi-select mode exists only as the isSelected flag of btn3, and both adapters
 * read that flag each time they bind a row. Each item's isSelect holds the selection, and the
 * delete button sends the ids from data.checkTotalData. The EventBus registration made at the end
 * of initViews is undone in onDestroy, and label events rewrite the shared params object between
 * loads.
 */
package com.dorverix.app.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.toList
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setClickText
import com.base.library.fragment.BaseFm
import com.base.library.view.FiltrateGroup
import com.base.library.view.FiltrateView
import com.base.library.view.HomeTabButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.event.DelCustomerEvent
import com.dorverix.app.event.EditTagGroupEvent
import com.dorverix.app.event.LableIdsEvent
import com.dorverix.app.event.SwitchingEvent
import com.dorverix.app.mvp.contract.CustomerCluesListContract
import com.dorverix.app.mvp.contract.DeleReceiveConContract
import com.dorverix.app.mvp.contract.DeleReceiveContract
import com.dorverix.app.mvp.contract.ReceiveHandleContract
import com.dorverix.app.mvp.presenter.CustomerCluesListPresenter
import com.dorverix.app.mvp.presenter.DeleReceiveConPresenter
import com.dorverix.app.mvp.presenter.DeleReceivePresenter
import com.dorverix.app.mvp.presenter.ReceiveHandlePresenter
import com.dorverix.app.ui.dialog.BiaoQianDialog
import com.dorverix.app.ui.dialog.KeYuanDialog
import com.dorverix.app.ui.dialog.KeYuanTitleDialog
import com.dorverix.app.ui.dialog.KeyuanPaiXuDialog
import com.dorverix.app.ui.dialog.KeyuanSaiXuanDialog
import com.dorverix.app.ui.dialog.KeyuanSaiXuanLableDialog
import com.dorverix.app.ui.view.KeYuanLingQuByView
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the view for four presenters, and initViews attaches every one of them before any load
 * can start, so their callbacks land in the overrides below.
 */
class AppKeYuanYiLingQuXiu : BaseFm(), CustomerCluesListContract.View, DeleReceiveConContract.View, DeleReceiveContract.View, ReceiveHandleContract.View {
    override fun getLayout(): Int = R.layout.fm_keyuan_yilingqu


    /**
     * Set to true by the first bindDataList and never set back to false by this class; onSelect
     * reads it to tell whether a load has ever succeeded.
     */
    private var isSuccess = false

    /**
     * Set to true only at the end of initViews, so onSelect does nothing to the view before the
     * layout and listeners exist.
     */
    private var isInit = false

    /**
     * Read only inside initViews, so it takes effect only when it is called before the views are
     * set up.
     */
    fun setHasRe(isHasRe: Boolean) {
        this.isHasRe = isHasRe
    }

    private var isLoadTreeList = false

    private var isShowBack = false

    /**
     * Read only inside initViews, like setHasRe; setting it afterwards has no effect on the
     * current view.
     */
    fun showBack(isShowBack:Boolean){
        this.isShowBack = isShowBack
    }
    private var isHasRe = false

    //选中时若尚未加载成功则重新加载数据
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Acts only when the views are set up and no page has bound yet; once any bind has
        // succeeded, selecting the tab again leaves the list as it is.
        if (isInit && !isSuccess) {
            findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
        }
    }

    //客源列表
    private val mPresenter: CustomerCluesListPresenter by lazy {
        CustomerCluesListPresenter()
    }
    /**
     * Null until the first bind; a refresh replaces it and a page load appends to its list, and
     * every selection handler reads and changes the items inside it.
     */
    var data: CustomerCluesList? = null

    internal val deleReceiveConPresenter: DeleReceiveConPresenter by lazy {
        DeleReceiveConPresenter()
    }
    internal val deleReceivePresenter: DeleReceivePresenter by lazy {
        DeleReceivePresenter()
    }
    internal val receiveHandlePresenter: ReceiveHandlePresenter by lazy {
        ReceiveHandlePresenter()
    }

    /**
     * One object shared by every load: getParams and lableIdsEvent change it in place, so a key
     * added by an earlier call stays in later requests until something overwrites or removes it.
     */
    internal val params: JsonObject = JsonObject()
    /**
     * *客源标记
     */
    val customerState = "4"
    /**
     * 筛选
     */
    private var keyuanSaiXuanDialog: KeyuanSaiXuanDialog? = null

    /**
     * 筛选标签
     */
    internal var keyuanSaiXuanLableDialog: KeyuanSaiXuanLableDialog? = null

    /**
     * 排序
     */
    private var keyuanPaiXuDialog: KeyuanPaiXuDialog? = null


    /**
     * 标签
     */
    private var biaoQianDialog: BiaoQianDialog? = null

    /**
     * 客源信息
     */
    internal var keYuanDialog: KeYuanDialog? = null

    /**
     * 客源标题信息
     */
    internal var keYuanTitleDialog: KeYuanTitleDialog? = null


    /**
     * The presenters are attached first and the EventBus registration is made last, so no load
     * result or event can arrive before the adapter and views it touches exist.
     */
    override fun initViews() {
        mPresenter.attachView(this)
        deleReceiveConPresenter.attachView(this)
        deleReceivePresenter.attachView(this)
        receiveHandlePresenter.attachView(this)
        /**
         * 筛选
         */
        findViewById<FiltrateGroup>(R.id.filtrateGroup).setDataSelectListener(filterLoader)
        // The phone area opens or closes the filter group, passing tv1 as the anchor label and
        // filtrateSort as the panel, whose dismissal ends up in filterLoader.
        setMultipleClick(findViewById<ConstraintLayout>(R.id.ivPhone)) {
            findViewById<FiltrateGroup>(R.id.filtrateGroup).showOrDismiss(
                findViewById(R.id.tv1),
                findViewById(R.id.filtrateSort)
            )
        }
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btn2), KeYuanFilterClick(this))
        // Enters multi-select mode. Setting btn3 selected is the single flag the adapters check,
        // and notifyDataSetChanged rebinds every row so check boxes replace the call and more
        // icons.
        setMultipleClick(findViewById<ConstraintLayout>(R.id.btn3)) {
            findViewById<KeYuanLingQuByView>(R.id.filtrateSort).dismiss(false)
            findViewById<ConstraintLayout>(R.id.btn3).isSelected = true
            findViewById<TextView>(R.id.btnChekAll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnCance).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnNum).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnDel).visibility = View.VISIBLE
            findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ivPhone).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.btn2).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.btn3).visibility = View.INVISIBLE
            adapter.notifyDataSetChanged()

        }

        // Leaves multi-select mode. It clears every item's isSelect, so the next entry starts with
        // nothing chosen, and it resets the check-all button before refreshing the count and the
        // rows.
        setMultipleClick(findViewById<TextView>(R.id.btnCance)) {
            findViewById<TextView>(R.id.btnChekAll).visibility = View.GONE
            findViewById<TextView>(R.id.btnCance).visibility = View.GONE
            findViewById<TextView>(R.id.btnNum).visibility = View.GONE
            findViewById<TextView>(R.id.btnDel).visibility = View.GONE
            findViewById<View>(R.id.viewLine).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.ivPhone).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.btn2).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.btn3).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.btn3).isSelected = false
            data?.list?.forEach {
                it.itemList?.forEach {
                    it.isSelect = false
                }
            }
            findViewById<TextView>(R.id.btnChekAll).isSelected = false
            findViewById<TextView>(R.id.btnChekAll).text = "全选"
            showCheckedCount()
            adapter.notifyDataSetChanged()
        }
        // Flips check-all and copies the new state into every item, so "全不选" shows while
        // everything is selected; the count label is then rebuilt from data.
        setMultipleClick(findViewById<TextView>(R.id.btnChekAll)) {
            findViewById<TextView>(R.id.btnChekAll).isSelected =
                findViewById<TextView>(R.id.btnChekAll).isSelected.not()
            findViewById<TextView>(R.id.btnChekAll).text =
                if (findViewById<TextView>(R.id.btnChekAll).isSelected) "全不选" else "全选"
            data?.list?.forEach {
                it.itemList?.forEach {
                    it.isSelect = findViewById<TextView>(R.id.btnChekAll).isSelected
                }
            }
            showCheckedCount()

            adapter.resetNotify(data?.list)
        }
        // Deletes the checked items. An empty or null checkTotalData shows a toast and stops
        // before any request is sent; a null entry in the list would throw at it!!.
        setMultipleClick(findViewById<TextView>(R.id.btnDel)) {
            val obj = JsonObject()
            if (data?.checkTotalData.isNullOrEmpty()) {
                showToast(hostUI, "未选择数据")
                return@setMultipleClick
            }
            var str = ""
            // Builds a comma list: ids "a" and "b" give ",a,b", and substring(1) below trims that
            // to "a,b" for the "ids" property.
            data?.checkTotalData?.forEach() {
                str += ("," + it!!.id)
            }
            if (str.isNotEmpty()) {
                str = str.substring(1)
                obj.addProperty("ids", str)
            }


            // On success, deleReceiveConSuccess shows a toast and calls showLoading(true) on the
            // list.
            deleReceiveConPresenter.deleReceiveCon(obj)
        }

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(hostUI, RecyclerView.VERTICAL, false)

        adapter = Adapter()

        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Each pull to refresh or load more passes its page to the presenter together with a
        // freshly updated getParams(), so the current sort and labels apply to every page.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            mPresenter.loadDataList(isRefresh, page, getParams())
        }

        if (isHasRe) {
            findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
        }
        val obj = JsonObject()
        obj.addProperty("cardId", YouMiApplication.loginData?.cardId)



        if (isShowBack) {
            findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
        }

        // Marks setup as finished for onSelect and the init getter; it must come after the views
        // and the adapter are in place.
        isInit = true
        EventBus.getDefault().register(this)
    }

    /**
     * 获取参数
     */
    fun getParams(): JsonObject {
        // Rewrites ascriptionId from the login data on every call. If the sort panel has no saved
        // value, "type" is set to "0"; otherwise the saved key is set to the saved value, for
        // example key "type" and value "2" replace the earlier "0".
        params.addProperty("ascriptionId", YouMiApplication.loginData?.cardId)
        if (findViewById<KeYuanLingQuByView>(R.id.filtrateSort).getSaveData()?.value.isNullOrEmpty()) {
            params.addProperty("type", "0")


        } else {
            params.addProperty(
                findViewById<KeYuanLingQuByView>(R.id.filtrateSort).getSaveData()?.key,
                findViewById<KeYuanLingQuByView>(R.id.filtrateSort).getSaveData()?.value
            )
        }
        return params
    }



    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }


    /**
     * A refresh replaces data with the result. A later page adds its list onto the current one,
     * and if data is still null nothing is added; both paths then reset the outer adapter with the
     * whole list.
     */
    override fun bindDataList(isRefresh: Boolean, customerCluesList: CustomerCluesList?) {
        isSuccess = true
        if (isRefresh) {
            data = customerCluesList

            adapter.resetNotify(data?.list)
        } else {
            data?.list?.addAll(customerCluesList?.list ?: ArrayList())
            adapter.resetNotify(data?.list)
        }
        Log.e("测试Robin", (data?.size ?: 0).toString())
        // The label is rebuilt with 0 selected. setClickText then colours the total and that 0
        // inside the text.
        findViewById<TextView>(R.id.btnNum).text =
            "共${data?.totalsize}条,已选择0条"
        setClickText(
            findViewById<TextView>(R.id.btnNum),
            ContextCompat.getColor(hostUI!!, R.color.c_108bff),
            findViewById<TextView>(R.id.btnNum).text.toString(),
            arrayOf(data?.totalsize.toString(), ("0"))
        ) {}
        // Check-all follows data.isCheckAll; a null data here would throw at !!.
        findViewById<TextView>(R.id.btnChekAll).isSelected = data?.isCheckAll!!
        findViewById<TextView>(R.id.btnChekAll).text =
            if (findViewById<TextView>(R.id.btnChekAll).isSelected) "全不选" else "全选"

    }

    /**
     * Read-only view of isInit for code outside this class.
     */
    val init: Boolean
        get() = isInit


    //筛选
    private val filterLoader = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            if (view == findViewById<KeYuanLingQuByView>(R.id.filtrateSort)) {
                val saveData = findViewById<KeYuanLingQuByView>(R.id.filtrateSort).getSaveData()
                findViewById<TextView>(R.id.tv1).isSelected = (saveData != null)
                findViewById<TextView>(R.id.tv1).text = saveData?.text ?: "待我跟进"
            }
            if (groupDismissEnable)
                findViewById<FiltrateGroup>(R.id.filtrateGroup).dismiss()

            if (needLoad)
                mPresenter.loadDataList(true, 1, getParams())
        }
    }

    /*---------------------------------------------------适配器------------------------------------------------------------------------*/

    private lateinit var adapter: Adapter

    /**
     * Outer adapter with one row per group. Each row's holder gets its own inner RecyclerView and
     * Adapter1 once, in onCreateViewHolder, so a recycled holder keeps its inner adapter and
     * binding only swaps that adapter's items.
     */
    inner class Adapter : BaseRecyclerAdapter<CustomerCluesList.CustomerCluesListBean>() {
        val fragment get() = this@AppKeYuanYiLingQuXiu
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(hostUI).inflate(
                    R.layout.item_keyuan_lingqu_title, parent, false
                )
            )
            holder.itemView.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(parent.context,RecyclerView.VERTICAL,false)
            holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter = Adapter1()

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CustomerCluesList.CustomerCluesListBean) {
            (holder.itemView.findViewById<RecyclerView>(R.id.rv).adapter as Adapter1).resetNotify(bean.itemList)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // The group's more button is hidden while multi-select mode is on, so group actions
            // cannot be opened during selection.
            holder.itemView.findViewById<ImageView>(R.id.btnMore).visibility = if (findViewById<ConstraintLayout>(R.id.btn3).isSelected)View.GONE else View.VISIBLE
            setMultipleClick(holder.itemView.findViewById<ImageView>(R.id.btnMore), AdapterTitleClick(this, bean))
            super.onBindViewHolder(holder, bean)
        }

        /**
         * Inner adapter for the contacts of one group; there is one instance per outer holder, and
         * the btn3 flag of the fragment decides how each of its rows is laid out.
         */
        inner class Adapter1 : BaseRecyclerAdapter<CustomerCluesList.ItemList>() {
            val adapter get() = this@Adapter
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                val holder = RecyclerHolder(
                    LayoutInflater.from(hostUI).inflate(
                        R.layout.item_home_keyuan_lingqu, parent, false
                    )
                )

                return holder
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: CustomerCluesList.ItemList) {
                // In multi-select mode only the check box shows; otherwise the call and more icons
                // show and the check box is hidden.
                holder.itemView.findViewById<ImageView>(R.id.btnCheck).visibility = if (findViewById<ConstraintLayout>(R.id.btn3).isSelected)View.VISIBLE else View.GONE
                holder.itemView.findViewById<ImageView>(R.id.btnCall).visibility = if (findViewById<ConstraintLayout>(R.id.btn3).isSelected)View.GONE else View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivMore).visibility = if (findViewById<ConstraintLayout>(R.id.btn3).isSelected)View.GONE else View.VISIBLE
                if (findViewById<ConstraintLayout>(R.id.btn3).isSelected){
                    holder.itemView.findViewById<ImageView>(R.id.ivCall).visibility =View.GONE
                }else{
                    // Outside multi-select mode, ivCall shows only for a non-zero callState, which
                    // receiveHandleSuccess can change for type 1.
                    holder.itemView.findViewById<ImageView>(R.id.ivCall).visibility =if(bean.callState == 0) View.GONE else View.VISIBLE

                }
                // The row's selected state mirrors isSelect, which must be non-null here or !!
                // throws.
                holder.itemView.isSelected = bean.isSelect!!

                if (bean.followState == 0) {
                    // Only the strike-through flag is cleared, other paint flags are kept.
                    // Any non-zero followState strikes the name through.
                    holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags =
                        holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags =
                        holder.itemView.findViewById<TextView>(R.id.tvName).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.contact
                holder.itemView.findViewById<TextView>(R.id.tvTag).text = bean.stateName

                // The tag colours are picked by exact text: "已跟进" and "已失效" each get their own
                // style, and any other state text, empty included, uses the third style.
                if (bean.stateName == "已跟进") {
                    holder.itemView.findViewById<TextView>(R.id.tvTag)
                        .setBackgroundResource(R.drawable.shape_ffeeeb_radius2)
                    holder.itemView.findViewById<TextView>(R.id.tvTag)
                        .setTextColor(Color.parseColor("#FC7155"))

                } else if (bean.stateName == "已失效") {
                    holder.itemView.findViewById<TextView>(R.id.tvTag)
                        .setBackgroundResource(R.drawable.shape_f5f5f5_radius2)
                    holder.itemView.findViewById<TextView>(R.id.tvTag)
                        .setTextColor(Color.parseColor("#AFAFAF"))

                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvTag)
                        .setBackgroundResource(R.drawable.shape_fff2e2_radius2)
                    holder.itemView.findViewById<TextView>(R.id.tvTag)
                        .setTextColor(Color.parseColor("#FFB02F"))

                }
                setMultipleClick(holder.itemView.findViewById<ImageView>(R.id.ivMore), Adapter1KeYuanClick(this, bean))
                // Tapping a row changes the selection only in multi-select mode; otherwise the tap
                // does nothing here.
                setMultipleClick(holder.itemView) {
                    // 多选模式下点击条目切换选中状态
                    if (findViewById<ConstraintLayout>(R.id.btn3).isSelected){
                        upData(bean.id!!)
                    }
                }

                setMultipleClick(holder.itemView.findViewById<ImageView>(R.id.btnCall)) {

                    // The handle request is sent before the number is checked, so it goes out even
                    // when the toast reports a missing number. ACTION_DIAL opens the dialer with
                    // the number filled in and does not place the call.
                    receiveHandlePresenter.receiveHandle(0, 1, bean.id ?: "", bean.receiveId ?: "")
                    if (bean.contact.isNullOrEmpty()) {
                        showToast(holder.itemView.context, "未获取到电话号码")
                    } else {
                        holder.itemView.context.startActivity(
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.contact))
                        )
                    }
                }



                super.onBindViewHolder(holder, bean)
            }
        }
    }

    /** Shows "共N条,已选择M条" with both numbers coloured, M counting the checked items. */
    private fun showCheckedCount() {
        findViewById<TextView>(R.id.btnNum).text =
            "共${data?.totalsize}条,已选择${data?.checkTotalsize}条"
        setClickText(
            findViewById<TextView>(R.id.btnNum),
            ContextCompat.getColor(hostUI!!, R.color.c_108bff),
            findViewById<TextView>(R.id.btnNum).text.toString(),
            arrayOf(data?.totalsize.toString(), data?.checkTotalsize.toString())
        ) {}
    }

    /**
     * Flips isSelect on every item whose id matches, in every group, so a duplicated id toggles
     * all its copies; then it updates the count label and the check-all button from
     * data.isCheckAll.
     */
    fun upData(id:String){
        data?.list?.forEach {
            it.itemList?.forEach {
                if(it.id==id){
                    it.isSelect = it.isSelect!!.not()
                }

            }
        }
        showCheckedCount()
        findViewById<TextView>(R.id.btnChekAll).isSelected = data?.isCheckAll!!
        findViewById<TextView>(R.id.btnChekAll).text =
            if (findViewById<TextView>(R.id.btnChekAll).isSelected) "全不选" else "全选"

        adapter.resetNotify(data?.list)
    }

    /**
     * Called after the multi-select delete request succeeds.
     */
    override fun deleReceiveConSuccess() {
        showToast(hostUI, "删除成功")
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)

    }

    /**
     * Reacts like deleReceiveConSuccess, for the request sent by deleReceivePresenter.
     */
    override fun deleReceiveSuccess() {
        showToast(hostUI, "删除成功")
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    /**
     * Only types 1 and 2 show a toast and change items; any other type leaves the items as they
     * are and only resets the adapter. Example: type 2 with statue 0 shows "已撤销无意向" and sets
     * followState to 0, so the rebind removes the strike-through from that name.
     */
    override fun receiveHandleSuccess(type: Int, statue: Int, id: String) {
        when (type) {
            1 -> {
                showToast(hostUI, if (statue == 0) "已撤销等会在打" else "已设置等会在打")
            }
            2 -> {
                showToast(hostUI, if (statue == 0) "已撤销无意向" else "已设置无意向")
            }
        }


        // Items are matched by id across all groups, and every match gets the new value and state
        // "1".
        data?.list?.forEach() {
            it.itemList?.forEach {

                when (type) {
                    1 -> {
                        if (it.id == id) {
                            it.callState = statue
                            it.state = "1"
                        }
                    }
                    2 -> {
                        if (it.id == id) {
                            it.followState = statue
                            it.state = "1"
                        }
                    }
                    else -> {}
                }

            }
        }
        adapter.resetNotify(data?.list)
    }

    /**
     * Unregistering before super.onDestroy ensures no event handler runs after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }


    /**
     * A switch event calls showLoading(true) on the list.
     */
    @Subscribe
    fun switchingEvent(event: SwitchingEvent) {

        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)

    }

    /**
     * A customer deletion made elsewhere calls showLoading(true) on the list.
     */
    @Subscribe
    fun delCustomerEvent(event: DelCustomerEvent) {

        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)

    }

    @Subscribe
    fun editTagGroupEvent(event: EditTagGroupEvent) {
        isLoadTreeList = false
    }

    /**
     * Stores the chosen labels in the shared params. A non-empty list replaces "lableIds", and an
     * empty or null list removes the key so later loads carry no label filter; showLoading(true)
     * is then called on the list.
     */
    @Subscribe
    fun lableIdsEvent(event: LableIdsEvent) {
        val ids = event.lableIds.toList()
        var array = JsonArray()
        ids?.forEach {
            array.add(it)
        }
        if (array.size() != 0) {
            params.add("lableIds", array)
        } else {
            params.remove("lableIds")
        }
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)

    }


}
