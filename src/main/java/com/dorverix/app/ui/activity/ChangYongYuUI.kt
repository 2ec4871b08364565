/*
 * Shows the user's saved phrases in a pull-to-refresh list with a header view, and lets the user
 * add, edit, delete and move entries. onCreate attaches three presenters to this screen: one loads
 * pages into bindDataList, one deletes and one moves entries. Adding and editing open
 * AddChangYongYuUI. A ChangYongYuChangEvent received over EventBus reloads page 1, and a
 * successful move calls showLoading(true) on the list again. EventBus registration in onCreate is
 * paired with unregistration in onDestroy.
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

import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.SelectUserCommonList
import com.dorverix.app.event.ChangYongYuChangEvent
import com.dorverix.app.mvp.contract.DelUserCommonListContract
import com.dorverix.app.mvp.contract.MoveUserCommonContract
import com.dorverix.app.mvp.contract.SelectUserCommonListContract
import com.dorverix.app.mvp.presenter.DelUserCommonListPresenter
import com.dorverix.app.mvp.presenter.MoveUserCommonPresenter
import com.dorverix.app.mvp.presenter.SelectUserCommonListPresenter
import com.shihang.pulltorefresh.PullRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 常用语
 */
class ChangYongYuUI : FullUI(), SelectUserCommonListContract.View, DelUserCommonListContract.View, MoveUserCommonContract.View {

    private val mPresenter by lazy { SelectUserCommonListPresenter() }
    private val delUserCommonListPresenter by lazy { DelUserCommonListPresenter() }
    private val moveUserCommonPresenter by lazy { MoveUserCommonPresenter() }
    /**
     * Assigned in onCreate before any click or pull listener can read it; the add button and
     * bindDataList both rely on that.
     */
    private lateinit var adapter: ChangYongYuUI.Adapter
    private lateinit var headerView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_changyongyu)

        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()

        mPresenter.attachView(this)
        delUserCommonListPresenter.attachView(this)
        moveUserCommonPresenter.attachView(this)

        //返回
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        findViewById<TextView>(R.id.btnAdd).setMultipleClick {
            // The limit counts only the rows the adapter currently holds, with null counted as 0:
            // 11 rows opens the add screen, 12 rows shows the toast.
            if ((adapter.datas?.size ?: 0) > 11) {
                showToast("最多可添加12条话术")
            } else {
                AddChangYongYuUI.start(this)
            }
        }

        findViewById<PullRecyclerView>(R.id.pullView).apply {
            swipeRecyclerView.layoutManager = LinearLayoutManager(this@ChangYongYuUI)

            swipeRecyclerView.addItemDecoration(LinearDecoration().setSize(DisplayUtil.dp2px(14.5f)))

            headerView = LayoutInflater.from(this@ChangYongYuUI).inflate(R.layout.ui_headview_changyongyu, swipeRecyclerView, false)
            swipeRecyclerView.addHeaderView(headerView)
            adapter = Adapter()
            setAdapter(adapter)
            setPullEnable(true, false)
            // Every pull passes the list's own refresh flag and page number along with a freshly
            // built params object.
            setPullListener { isRefresh, pageNo ->
                mPresenter.loadDataList(isRefresh, pageNo, params)
            }
            showLoading(true)
        }
        EventBus.getDefault().register(this);
    }

    /**
     * A new JsonObject is built on every read, so one request's object is never reused by the
     * next.
     */
    val params: JsonObject
        get() {
            val obj = JsonObject()
            obj.addProperty("type", "1")
            return obj
        }

    /**
     * Builds the delete request body holding just the given id.
     */
    fun getDelParams(commonId: String): JsonObject {
        val obj = JsonObject()
        obj.addProperty("commonId", commonId)
        return obj
    }

    override fun getPullView(): PullRecyclerView {
        return findViewById(R.id.pullView)
    }


    /**
     * A refresh replaces the adapter contents, while a later page is appended. A null response
     * forwards null data to either call.
     */
    override fun bindDataList(isRefresh: Boolean, data: SelectUserCommonList?) {
        if (isRefresh) {
            adapter.resetNotify(data?.data)
        } else {
            adapter.addNotify(data?.data)
        }
    }

    /**
     * Any change event forces a refresh from page 1, whatever page the list had reached.
     */
    @Subscribe
    fun changYongYuChangEvent(event: ChangYongYuChangEvent) {
        mPresenter.loadDataList(true, 1, params)
    }


    override fun delUserCommonListSuccess() {
    }

    /**
     * Only a move success touches the list; the delete callback is left empty.
     */
    override fun moveUserCommonSuccess() {
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }

    override fun onDestroy() {
        // Unregistering here matches the register call in onCreate, so events stop reaching this
        // screen once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    inner class Adapter : BaseRecyclerAdapter<SelectUserCommonList.SelectUserCommonListBean>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@ChangYongYuUI).inflate(R.layout.item_changyongyu, parent, false))
        }

        /**
         * Click handlers are set again on every bind, so each one captures the bean currently
         * shown in that row.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: SelectUserCommonList.SelectUserCommonListBean) {

            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.text

            holder.itemView.findViewById<TextView>(R.id.btnEdit).setMultipleClick {
                AddChangYongYuUI.start(this@ChangYongYuUI, bean.commonId, bean.text)
            }

            holder.itemView.findViewById<ImageView>(R.id.ivPhone).setMultipleClick {
                // A missing commonId is sent as an empty string rather than null.
                delUserCommonListPresenter.delUserCommonList(getDelParams(bean.commonId ?: ""))
            }

            holder.itemView.findViewById<ImageView>(R.id.btn3).setMultipleClick {
                // The btn3 and btn2 handlers build the same request and differ only in moveType,
                // "1" here and "2" below.
                val obj = JsonObject()
                obj.addProperty("moveType", "1")
                obj.addProperty("commonId", bean.commonId)
                moveUserCommonPresenter.moveUserCommon(obj)


            }
            holder.itemView.findViewById<ImageView>(R.id.btn2).setMultipleClick {
                val obj = JsonObject()
                obj.addProperty("moveType", "2")
                obj.addProperty("commonId", bean.commonId)
                moveUserCommonPresenter.moveUserCommon(obj)

            }

            // The base class binding runs after this row's views and handlers are set up.
            super.onBindViewHolder(holder, bean)
        }
    }

    companion object {
        /**
         * Starts the activity from any Context with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, ChangYongYuUI::class.java)
            context.startActivity(intent)
        }
    }
}
