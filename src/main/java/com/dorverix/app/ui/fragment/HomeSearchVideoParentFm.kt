/*
 * Hosts a tabbed video search screen. On selection it asks the presenter for article columns with
 * a fixed code, then builds one tab and one HomeSearchVideoFm page for each child of the first
 * returned column. Choosing a tab moves the ViewPager, and a page change selects the matching tab
 * and notifies that page, so the two stay in step. The search field's IME search action refreshes
 * only the visible page, and getKey exposes the current query text. The flags isInit and isSuucess
 * hold the load back until initViews has run and stop further loads after a success, while
 * EventBus delivery lasts from initViews until onDestroy.
 */
package com.dorverix.app.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.view.HomeTabButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ArticleColumn
import com.dorverix.app.event.WriterVideoEvent
import com.dorverix.app.mvp.contract.getArticleColumnContract
import com.dorverix.app.mvp.presenter.getArticleColumnPresenter
import com.dorverix.app.ui.activity.AppHomeUI
import com.dorverix.app.ui.dialog.EditWenZangTypeDialog

import kotlinx.android.synthetic.main.fm_home_search_video_parent.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeSearchVideoParentFm : BaseFm(), getArticleColumnContract.View {
    override fun getLayout(): Int
        = R.layout.fm_home_search_video_parent

    private var fms: MutableList<BaseFm> = arrayListOf()
    /**
     * Returns at once if initViews has not finished or a load has already succeeded, so a failed
     * load is retried on the next selection.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (isSuucess || !isInit)
            return
        val json= JsonObject()
        json.addProperty("code","001006004")
        mPresenter.getArticleColumn(json)
    }

    private val mPresenter by lazy {
        getArticleColumnPresenter()
    }

    /**
     * Returns the raw field text, or an empty string when the field has no text; unlike the search
     * action, it does no length check.
     */
    fun getKey(): String {
        return if (etSearch.text.isNullOrEmpty()) {
            "";
        } else {
            etSearch.text.toString()
        }
    }

    override fun initViews() {
        mPresenter.attachView(this)
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val s = etSearch.text.toString()
                // A query shorter than two characters shows a toast and returns false, so the
                // keyboard stays open and no page is refreshed.
                if (TextUtils.isEmpty(s) || s.length < 2) {
                    hostUI.showToast("请输入2个字进行搜索")
                    return@setOnEditorActionListener false
                }
                hideSoftInputFromWindow(etSearch);
                etSearch.clearFocus()
                // getOrNull with the safe cast turns this into a no-op before any pages exist or
                // when the selected position has no HomeSearchVideoFm.
                val fm = fms.getOrNull(tabLayout.selectedTabPosition) as? HomeSearchVideoFm
                fm?.refresh()

            }
            // Every other IME action is also reported as handled.
            true
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                if(customView!=null){
                    customView.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText = false
                    customView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#888888"))
                }
                // Tab styling still runs before the pages exist; page callbacks are skipped until
                // fms has been filled.
                if (fms.isEmpty())
                    return
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                if(customView!=null){
                    customView.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText = true
                    customView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#108BFF"))
                }
                if (fms.isEmpty())
                    return
                // Jumps without animation; the page listener below then selects the tab and calls
                // onSelect on the page.
                vpModule.setCurrentItem(tab.position, false)
            }
        })

        vpModule.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (fms.isEmpty())
                    return
                val tab = tabLayout.getTabAt(position)
                tab?.select()
                fms[position].onSelect(position, null)
            }
        })
        // isHasRe is only set by getArticleColumnSuccess when the load built no pages; in that
        // case the pager is moved to item 1 and back to 0.
        if (isHasRe) {
            vpModule.setCurrentItem(1)
            vpModule.setCurrentItem(0)
        }
        btnEdit.setMultipleClick {
            (hostUI as AppHomeUI).showCheckVideo()
        }
        // Set after all listeners are attached, so onSelect cannot start a load earlier; the
        // register call pairs with the unregister in onDestroy.
        isInit = true
        EventBus.getDefault().register(this)
    }

    private var isSuucess: Boolean = false
    private var isInit: Boolean = false
    private var isHasRe: Boolean = false
    override fun getArticleColumnSuccess(data: MutableList<ArticleColumn>) {
        isSuucess = true
        // Tabs and pages are built only on the first success, and a later success reuses them.
        // data must hold at least one column, and each child gives a tab labelled with its name
        // and a page with its code, or "" when that code is null.
        if (fms.isEmpty()) {
            mutableListOf("热门视频", "我的视频", "企业视频", "销售锦囊")
            data[0].children?.forEachIndexed { index, value ->

                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_home_search_wenzang_view).apply {
                    customView!!.findViewById<TextView>(R.id.tvName).text = value.name
                })
                fms.add(HomeSearchVideoFm().setFm(this).setCode(data[0].children!![index].code?:""))
            }
            vpModule.adapter = SupportFragmentAdapter(childFragmentManager, fms)
        }

        // Selects the first page directly; if that page has not initialised yet, it is flagged
        // with setHasRe(true).
        if (fms.isNotEmpty()) {
            (fms[0] as HomeSearchVideoFm).onSelect(0)
            if (!(fms[0] as HomeSearchVideoFm).getInit())
                (fms[0] as HomeSearchVideoFm).setHasRe(true)
        } else {
            isHasRe = true
        }
    }

    /**
     * Refreshes the HomeSearchVideoFm at index 1, and also at index 2 when isGongSi is true; pages
     * that do not exist yet are skipped.
     */
    @Subscribe
    fun writerVideoEvent(event: WriterVideoEvent){
        val fm = fms.getOrNull(1) as? HomeSearchVideoFm
        fm?.refresh()
        if(event.isGongSi){
            val fm2 = fms.getOrNull(2) as? HomeSearchVideoFm
            fm2?.refresh()
        }
    }
    private var editWenZangTypeDialog:EditWenZangTypeDialog ?=null
    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the register at the end of initViews.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
