/*
 * Loads article columns through a presenter, then builds one tab and one pager page per child of
 * the first returned column. The tab strip and the ViewPager keep each other in step through their
 * listeners, and both index into fms. The column request goes out only after initViews has run and
 * until the first success arrives. Page refreshes are triggered by the keyboard search action and
 * by WriterHaiBaoEvent, which reaches this fragment between initViews and onDestroy.
 */
package com.dorverix.app.ui.fragment

import android.Manifest
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.inputmethod.EditorInfo

import androidx.viewpager.widget.ViewPager

import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.fragment.BaseFm
import com.base.library.permission.PermissionHandler
import com.base.library.showToast
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.base.library.view.HomeTabButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.huantansheng.easyphotos.EasyPhotos
import com.dorverix.app.R
import com.dorverix.app.bean.ArticleColumn
import com.dorverix.app.event.WriterHaiBaoEvent
import com.dorverix.app.mvp.contract.getArticleColumnContract
import com.dorverix.app.mvp.presenter.getArticleColumnPresenter
import com.dorverix.app.ui.activity.AppHomeUI

import java.util.ArrayList

import kotlinx.android.synthetic.main.fm_home_search_haibao_parent.*
import kotlinx.android.synthetic.main.tab_home_search_wenzang_view.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeSearchHaiBaoParentFm : BaseFm(), getArticleColumnContract.View {

    private val layout: Int = R.layout.fm_home_search_haibao_parent
    override fun getLayout(): Int {
        return layout
    }

    /**
     * A request goes out only if views are ready and no success has arrived yet, so a failed
     * request is retried on the next select.
     */
    override fun onSelect(index: Int, item: HomeTabButton?) {
        if (!isSuucess && isInit) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("code","001006003")
            mPresenter.getArticleColumn(jsonObject)
        }
    }

    /**
     * Set only by getArticleColumnSuccess and never reset, so columns are fetched at most once
     * successfully.
     */
    private var isSuucess = false
    private var isInit = false

    /**
     * Index equals tab position and pager page: index 0 holds a HomeSearchHaiBaoForTuiJianFm and
     * later ones hold HomeSearchHaiBaoFm, and the casts below rely on this.
     */
    var fms: MutableList<BaseFm> = ArrayList()
    /**
     * Created on first use, which is the attachView call in initViews.
     */
    private val mPresenter: getArticleColumnPresenter by lazy { getArticleColumnPresenter() }

    override fun initViews() {
        mPresenter.attachView(this)
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = etSearch.text.toString()
                // For example "a" (length 1) only shows the toast; returning false leaves the
                // action unconsumed.
                if (TextUtils.isEmpty(key) || key.length < 2) {
                    hostUI.showToast("请输入2个字进行搜索")
                    return@setOnEditorActionListener false
                }
                etSearch.hideSoftInputFromWindow()
                etSearch.clearFocus()
                // Before columns load, fms is empty, and with no tab selected the position is -1,
                // so nothing is refreshed.
                if (tabLayout.selectedTabPosition !in fms.indices) {
                    return@setOnEditorActionListener true
                }
                // The cast follows how getArticleColumnSuccess filled fms.
                if (tabLayout.selectedTabPosition != 0) {
                    (fms[tabLayout.selectedTabPosition] as HomeSearchHaiBaoFm).refresh()
                } else {
                    (fms[tabLayout.selectedTabPosition] as HomeSearchHaiBaoForTuiJianFm).refresh()
                }
                true
            } else true
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab) {
            }

            // Resets the tab text to grey and non-bold, then tells the page at that position it
            // lost selection.
            override fun onTabUnselected(p0: TabLayout.Tab) {
                if (p0.customView != null) {
                    p0.customView!!.tvName.paint.isFakeBoldText = false
                    p0.customView!!.tvName.setTextColor(Color.parseColor("#888888"))
                }
                if (fms.isEmpty()) {
                    return
                }
                fms[p0.position].onUnSelect(p0.position, null)
            }

            // Moves the pager without animation; the pager's onPageSelected then calls the page's
            // onSelect.
            override fun onTabSelected(p0: TabLayout.Tab) {
                if (p0.customView != null) {
                    p0.customView!!.tvName.paint.isFakeBoldText = true
                    p0.customView!!.tvName.setTextColor(Color.parseColor("#108BFF"))
                }
                if (fms.isEmpty()) {
                    return
                }
                vpModule.setCurrentItem(p0.position, false)
            }
        })

        vpModule.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Both swipes and tab taps end here, so the page's onSelect runs for either path.
            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) {
                    return
                }
                tabLayout.getTabAt(position)?.select()
                fms[position].onSelect(position, null)
            }
        })
        btnEdit.setMultipleClick {
            (hostUI as AppHomeUI).showCheckHaiBao()
        }
        // Set only after all listeners exist, so an earlier onSelect cannot start a request.
        isInit = true
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Expects data to hold at least one column. Example: children A, B (no sub-columns) and C
     * (sub-columns x, y) give tabs A, B and C. A becomes the recommendation page with A's
     * sub-columns, B pages by B's code, and C by the list [x, y].
     */
    override fun getArticleColumnSuccess(data: MutableList<ArticleColumn>) {
        isSuucess = true
        // Pages are built only on the first success; later calls skip to the first-tab selection
        // below.
        if (fms.isEmpty()) {
            data[0].children?.forEachIndexed { index, column ->
                val item =
                    tabLayout.newTab().setCustomView(R.layout.tab_home_search_wenzang_view)
                // The custom view comes from the inflated layout, so the non-null assertion holds
                // here.
                item.customView!!.tvName.text = column.name
                tabLayout.addTab(item)
                if (index == 0) {
                    fms.add(HomeSearchHaiBaoForTuiJianFm().setFm(this).setCode(data[0].children!![index].children?:ArrayList()))
                } else {
                    // Columns without sub-columns are loaded by their own code
                    if (data[0].children!![index].children == null || data[0].children!![index].children.isNullOrEmpty() || data[0].children!![index].children!!.size <= 0) {
                        // A null code becomes an empty string.
                        fms.add(HomeSearchHaiBaoFm().setFm(this).setCode(data[0].children!![index].code?:""))
                    } else {
                        fms.add(HomeSearchHaiBaoFm().setFm(this).setCode(data[0].children!![index].children?:ArrayList()))
                    }
                }
            }

            val adapter =
                SupportFragmentAdapter(childFragmentManager, fms)
            vpModule.adapter = adapter
        }

        // With no child columns there are no pages to select.
        if (fms.isEmpty()) {
            return
        }
        // Select the first tab once the tabs have been laid out
        tabLayout.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            // Runs on the next layout only: it hands page 0 its sub-columns again and selects it,
            // then removes itself so later layouts don't repeat this.
            override fun onGlobalLayout() {
                (fms[0] as HomeSearchHaiBaoForTuiJianFm).setCode(data[0].children!![0].children?:ArrayList())
                (fms[0] as HomeSearchHaiBaoForTuiJianFm).onSelect(0)
                tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    private var mFilePath: String? = null
    private val REQUEST_CODE_CAPTURE = 2
    /**
     * Context must be non-null. Permission is requested through the host; on grant, EasyPhotos
     * opens the camera with the app's file provider authority and request code 2. A denial does
     * nothing.
     */
    fun openCamera(context: BaseUI?) {
        context!!.requestPermission(
            arrayOf(Manifest.permission.CAMERA),
            object : PermissionHandler() {
                override fun onGranted() {
                    EasyPhotos.createCamera(context, false)
                        .setFileProviderAuthority("com.dorverix.app.fileprovider")
                        .start(REQUEST_CODE_CAPTURE)
                }

                override fun onDenied() {
                }

                override fun onNeverAsk(): Boolean {
                    return true
                }
            })
    }

    /**
     * Returns an empty string when the field is empty, otherwise the typed text.
     */
    fun getKey(): String {
        return if (etSearch.text.isNullOrEmpty()) return "" else etSearch.text.toString()
    }

    /**
     * Tab 1 is always refreshed, and tab 2 only when the event has isGongSi set; tabs that do
     * not exist yet are skipped.
     */
    @Subscribe
    fun writerHaiBaoEvent(event: WriterHaiBaoEvent) {
        if (fms.size > 1) {
            (fms[1] as HomeSearchHaiBaoFm).refresh()
        }
        if (event.isGongSi && fms.size > 2) {
            (fms[2] as HomeSearchHaiBaoFm).refresh()
        }
    }

    /**
     * Unregisters before super.onDestroy so no event reaches a destroyed fragment.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
