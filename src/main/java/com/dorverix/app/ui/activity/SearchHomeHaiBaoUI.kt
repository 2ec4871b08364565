/*
 * Shows a paged three-column grid of articles for one code passed in through the launching intent,
 * with the paging and loading delegated to ListIndexArticlesPresenter. onCreate attaches the
 * presenter, reads the code, sets up the grid, and forwards each pull event to the presenter along
 * with that code. bindDataList, the contract callback, either replaces the adapter rows or appends
 * to them. Tapping a cell opens HaiBaoDetailsUI with the adapter's full list and the tapped
 * position.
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

import androidx.recyclerview.widget.GridLayoutManager

import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.glide.GlideApp
import com.glide.loadRound
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.shihang.pulltorefresh.PullRecyclerView
import kotlinx.android.synthetic.main.ui_search_home_haibao.*

class SearchHomeHaiBaoUI : FullUI(), ListIndexArticlesContract.View {
    private val mPresenter by lazy { ListIndexArticlesPresenter() }

    // Stays an empty string until onCreate reads the extra, and an absent extra also leaves it
    // empty.
    private var code = ""
    // Assigned in onCreate, and both bindDataList and the click handlers in GoodsAdapter depend on
    // it being set.
    private lateinit var adapter: GoodsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_search_home_haibao)
        initStatusBarHeight(titleLayout)
        setNightStatus()

        // Attached before the pull listener is registered and loading is shown, so any load they
        // start has this view attached.
        mPresenter.attachView(this)

        back.setMultipleClick {
            finish()
        }

        code = intent.getStringExtra("ID") ?: ""
        // 15dp is converted to pixels because setPadding takes pixel values.
        val x15 = DisplayUtil.dp2px(15f)
        pullView.swipeRecyclerView.layoutManager = GridLayoutManager(this, 3)
        pullView.swipeRecyclerView.setPadding(x15, x15, x15, x15)
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration().setSizeDp(7.5f,26f))

        adapter = GoodsAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // requestParams is read on every page request, so each load sends the current code in a new
        // object.
        pullView.setPullListener { isRefresh, nowPage ->
            mPresenter.loadDataList(isRefresh, nowPage, requestParams)
        }
        pullView.showLoading(true)
    }

    // Builds a new object on every read, holding only the "code" field; for example, a code of
    // "abc" gives {"code":"abc"}.
    val requestParams: JsonObject
        get() {
            val obj = JsonObject()
            obj.addProperty("code", code)
            return obj
        }

    override fun getPullView(): PullRecyclerView {
        return pullView
    }

    // A refresh (page one or a pull-down) replaces all rows, and any other page appends. data may
    // be null and is passed to the adapter unchanged.
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }

    inner class GoodsAdapter : BaseRecyclerAdapter<ListIndexArticles>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_search_haibao, parent, false))

            // Hidden once when the holder is created, so every recycled row keeps it hidden.
            holder.itemView.findViewById<TextView>(R.id.btnDel).visibility = View.GONE
            return holder
        }


        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Throws if the adapter returns null for this position.
            val bean = getItem(position)!!

            holder.itemView.setMultipleClick {
                // The position is an index into the adapter's whole data list, which is passed
                // along with it.
                HaiBaoDetailsUI.start(this@SearchHomeHaiBaoUI,HaiBaoListEvent(adapter.datas),position)
            }

            GlideApp.with(holder.itemView.context).loadRound(bean.photo, holder.itemView.findViewById<ImageView>(R.id.ivContent), 2f)
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.title
            // The share count is followed by a fixed Chinese suffix.
            holder.itemView.findViewById<TextView>(R.id.btnShareNum).text = "${bean.shareNum}人正在使用"
            super.onBindViewHolder(holder, position)
        }
    }

    companion object {
        /**
         * Stores the code under "ID", which onCreate reads back with a fallback to an empty
         * string.
         */
        fun start(context: Context, code: String) {
            val intent = Intent(context, SearchHomeHaiBaoUI::class.java)
            intent.putExtra("ID", code)
            context.startActivity(intent)
        }
    }
}
