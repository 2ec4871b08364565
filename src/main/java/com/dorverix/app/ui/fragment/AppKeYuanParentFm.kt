/*
 * Hosts two child pages in a ViewPager under a TabLayout that uses custom tab views, plus
 * title-bar buttons for search and adding customers. Tabs and pages drive each other: selecting a
 * tab restyles it and moves the pager, and a page change selects the matching tab and calls
 * onSelect on that page. The fms list is both the pager's page list and the guard in every
 * listener. It stays empty until initViews fills it, so an earlier onSelect is stored in isHasRe
 * and replayed to the first page at the end of initViews.
 */
package com.dorverix.app.ui.fragment

import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.base.library.setMultipleClick
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.google.android.material.tabs.TabLayout
import com.dorverix.app.R
import com.dorverix.app.ui.activity.AddCustomersUI
import com.dorverix.app.ui.activity.KeYuanGuanLiSearchUI
import com.dorverix.app.ui.activity.LingQuSearchUI

class AppKeYuanParentFm:BaseFm() {
    /**
     * Set when onSelect runs while fms is still empty; read at the end of initViews and never
     * reset here.
     */
    private var isHasRe = false
    /**
     * Pages in tab order, so indexes match tab positions. Index 0 is cast to AppKeYuanYiLingQuXiu,
     * so that type must stay first.
     */
    private var fms = mutableListOf<BaseFm>()

    override fun getLayout(): Int
        = R.layout.fm_home_keyuan_parent

    /**
     * Ignores index and button and always targets the first page with index 0. setHasRe is only
     * called while that page's init flag is false.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (fms.isNotEmpty()) {
            (fms[0] as AppKeYuanYiLingQuXiu).onSelect(0)
            if((fms[0] as AppKeYuanYiLingQuXiu).init==false){
                (fms[0] as AppKeYuanYiLingQuXiu).setHasRe(true)
            }
        } else {
            isHasRe = true
        }
    }

    override fun initViews() {
        val s:FrameLayout = requireView().findViewById<View>(R.id.titleLayout) as FrameLayout;

        initStatusBarHeight(s)
        setNightStatus()
        val btnSearch = requireView().findViewById<View>(R.id.btnSearch) as ImageView;
        btnSearch.setMultipleClick {
            val vpModule = requireView().findViewById<View>(R.id.vpModule) as ViewPager;
            // The search screen depends on the page shown: page 0 opens LingQuSearchUI and any
            // other page opens KeYuanGuanLiSearchUI. hostUI!! throws if the host is null.
            if(vpModule.currentItem==0){
                LingQuSearchUI.start(hostUI!!)
            }else{
                KeYuanGuanLiSearchUI.start(hostUI!!)
            }
        }

        val btnAdd = requireView().findViewById<View>(R.id.btnAdd) as ImageView;
        btnAdd.setMultipleClick {
            AddCustomersUI.start(hostUI!!)
        }
        val tabLayout =  requireView().findViewById<View>(R.id.tabLayout) as TabLayout;
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // Reverts the tab's custom view to normal weight, 14sp and a hidden indicator. This
            // styling runs even before fms is filled, but the page callback needs fms.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                if (customView != null) {
                    val textView1  =customView.findViewById<View>(R.id.tvName) as TextView
                    val paint: TextPaint = textView1.getPaint()
                    paint.setFakeBoldText(false)

                    (customView.findViewById<View>(R.id.tvName) as TextView).textSize = 14f
                    val tvTabLine:View = customView.findViewById<View>(R.id.tabView) as View
                    tvTabLine.visibility = View.GONE
                }

                if (fms.isEmpty())return
                fms[tab.position].onUnSelect(tab.position,null)
            }

            // Mirrors onTabUnselected with fake bold, 16sp and a visible indicator. The pager then
            // moves without smooth scrolling.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView1 = tab.customView
                if (customView1 != null) {
                    val paint: TextPaint = (customView1.findViewById<View>(R.id.tvName) as TextView).paint
                    paint.isFakeBoldText = true

                    (customView1.findViewById<View>(R.id.tvName) as TextView).textSize = 16f
                    val textView2:View = customView1.findViewById<View>(R.id.tabView)
                    textView2.visibility = View.VISIBLE;
                }

                if (fms.isEmpty())return
                val mViewPager = requireView().findViewById<View>(R.id.vpModule) as ViewPager;
                mViewPager.setCurrentItem(tab.position, false);
            }
        })

        val vpModule = requireView().findViewById<View>(R.id.vpModule) as ViewPager;
        vpModule.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the tab row in step with swipes and notifies the newly shown page. When a tab
            // starts the change, select() hits the already selected tab, and the empty
            // onTabReselected ends the round trip.
            override fun onPageSelected(position: Int) {
                if (fms.isEmpty())return

                val tabLayout = requireView().findViewById<View>(R.id.tabLayout) as TabLayout;

                val tabAt = tabLayout.getTabAt(position);
                if (tabAt != null) {
                    tabAt.select();
                }
                fms[position].onSelect(position,null)
            }
        })
        // Tabs and pages are built only while fms is empty; on later initViews calls the existing
        // pages stay, while the listeners above are added again.
        if (fms.isEmpty()) {
            val list = mutableListOf("已领取", "客户")
            list.forEach {
                var mTabLayout = requireView().findViewById<View>(R.id.tabLayout) as TabLayout;
                // 这里使用了自定义的Tab布局
                val tab = mTabLayout.newTab()
                    .setCustomView(R.layout.tab_home_make_con_view)
                // The custom layout was set on the line above, so customView is non-null here. Its
                // tvName is the view the tab listeners restyle.
                val customView = tab.customView!!
                val textView1 =customView.findViewById<View>(R.id.tvName) as TextView
                textView1.text = it
                var mTabLayout1 =  requireView().findViewById<View>(R.id.tabLayout)  as TabLayout;
                mTabLayout1.addTab(tab)
            }
            // Page order must match the two labels above, because position 0 pairs with the first
            // label, the search button's page-0 branch and the index-0 casts.
            fms.add(AppKeYuanYiLingQuXiu())
            fms.add(AppKeYuanGuangliFmXiuXiu())
            // Passing childFragmentManager nests the pages inside this fragment rather than in the
            // host activity.
            val mAdapter =
                SupportFragmentAdapter(childFragmentManager, fms)
            val vpModule = requireView().findViewById<View>(R.id.vpModule) as ViewPager;
            vpModule.adapter = mAdapter;
        }
        // Set by onSelect when it arrived before fms was filled; the first page reads it when its
        // views are created, as in onSelect.
        if(isHasRe){
            (fms[0] as AppKeYuanYiLingQuXiu).setHasRe(true)
        }
    }

}
