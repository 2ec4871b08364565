/*
 * Shows a paged, pull-to-refresh list of articles and opens each one in WebUI when tapped. The
 * PullRecyclerView's pull listener passes isRefresh and pageIndex, together with a fresh params
 * object, to the presenter. The presenter delivers each page back through bindDataList, which
 * replaces or extends the adapter's contents. In onCreate, the presenter must be attached and the
 * adapter set before showLoading starts the first load.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.view.ShadeView
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.mvp.contract.ListIndexArticlesContract
import com.dorverix.app.mvp.presenter.ListIndexArticlesPresenter
import com.shihang.pulltorefresh.PullRecyclerView

class UseTutorialUI : FullUI(), ListIndexArticlesContract.View {
    /**
     * Assigned in onCreate before it is passed to setAdapter, so bindDataList must not run before
     * onCreate.
     */
    private lateinit var adapter: Adapter


    private val mPresenter: ListIndexArticlesPresenter by lazy {
        ListIndexArticlesPresenter()
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UseTutorialUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_use_tutorial)

        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()

        // Attached before the pull listener and showLoading are set up, so any load they trigger
        // can report back to this view.
        mPresenter.attachView(this)
        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }


        // The list is vertical and not reversed, and pullView is looked up by id again on each of
        // these calls.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration().setSize(DisplayUtil.dp2px(10f)))

        adapter = Adapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)

        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Forwards isRefresh and pageIndex unchanged and reads params fresh for each request.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, pageIndex ->
            mPresenter.loadDataList(isRefresh, pageIndex, params)
        }
        findViewById<PullRecyclerView>(R.id.pullView).showLoading(true)
    }


    /**
     * The getter builds a new JsonObject on every read, so no two requests share or alter the same
     * object. Each object holds only the fixed "code" property.
     */
    val params: JsonObject
        get() {
            val params = JsonObject()
            params.addProperty("code", "001007001")
            return params
        }

    /**
     * The presenter reaches the pull view through this method, which looks it up by id on each
     * call.
     */
    override fun getPullView(): PullRecyclerView = findViewById(R.id.pullView)

    /**
     * A refresh replaces the whole list and any other load appends to it. For example, a refresh
     * returning 10 items leaves 10 rows, and the next page of 10 brings the total to 20.
     */
    override fun bindDataList(isRefresh: Boolean, data: MutableList<ListIndexArticles>?) {
        if (isRefresh) {
            adapter.resetNotify(data)
        } else {
            adapter.addNotify(data)
        }
    }


    /**
     * An inner class, so it can use the activity as the inflater context and as the starting
     * context for WebUI.
     */
    inner class Adapter() : BaseRecyclerAdapter<ListIndexArticles>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(this@UseTutorialUI).inflate(R.layout.item_use_tutorial, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ListIndexArticles) {
            holder.itemView.findViewById<TextView>(R.id.tv).text = bean.title
            GlideApp.with(holder.itemView.context)
                    .loadDefault(bean.photo, holder.itemView.findViewById<ImageView>(R.id.iv))
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createTime

            // Each bound row gets a new click handler that captures its current bean, so recycled
            // rows open the article they now show.
            holder.itemView.setMultipleClick {
                WebUI.start(this@UseTutorialUI, bean.title, bean.url.toString())
            }
            super.onBindViewHolder(holder, bean)
        }

    }

}
