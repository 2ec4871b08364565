/*
 * Hosts three child pages in a ViewPager with a TabLayout above it, kept in step in both
 * directions. initViews styles the title bar, then wires the two listeners. Only when the page
 * list is empty does it build the tabs and pages, so the setup runs once per instance. Tab
 * selection restyles the tab's custom view and moves the pager. A page change selects the matching
 * tab and tells that page it was selected.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.google.android.material.tabs.TabLayout
import com.dorverix.app.R

class AppSuCaiFm : BaseFm() {

    override fun getLayout() = R.layout.fm_home_make_contact

    /**
     * Holds the child pages in tab order, so a tab position indexes the matching page; it stays
     * empty until the end of the first initViews.
     */
    private var fms: MutableList<BaseFm> = arrayListOf()

    override fun initViews() {
        val titleLayout: FrameLayout = requireView().findViewById(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        // Adding the first tab below selects it while fms is still empty, which is why each
        // callback returns early on an empty list.
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val binding = tab.customView
                if (binding != null) {
                    binding.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText = false
                    binding.findViewById<TextView>(R.id.tvName).textSize = 14f
                    binding.findViewById<View>(R.id.tabView).visibility = View.GONE
                }
                if (fms.isEmpty()) {
                    return
                }
                // Relies on each tab having a page at the same position; three tabs and three
                // pages are added in matching order.
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val binding = tab.customView
                if (binding != null) {
                    binding.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText = true
                    binding.findViewById<TextView>(R.id.tvName).textSize = 16f
                    binding.findViewById<View>(R.id.tabView).visibility = View.VISIBLE
                }
                if (fms.isEmpty()) {
                    return
                }
                // Passing false switches pages without the swipe animation.
                requireView().findViewById<ViewPager>(R.id.vpModule).setCurrentItem(tab.position, false)
            }
        })
        requireView().findViewById<ViewPager>(R.id.vpModule).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) {
                    return
                }
                // When the tab is already selected, TabLayout sends this to onTabReselected, which
                // does nothing, so the two listeners do not call each other in a loop.
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
                fms[position].onSelect(position, null)
                // Asks the newly selected page's view to lay itself out again, if that view
                // exists.
                fms[position].view?.requestLayout()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        if (fms.isEmpty()) {
            val titles = mutableListOf("视频", "海报", "文章")
            titles.forEach {
                requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.tab_home_make_con_view).also { binding ->
                    val name = binding.customView!!.findViewById<TextView>(R.id.tvName)
                    name.text = it
                    requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(binding)
                }
            }
            fms.add(HomeSearchVideoParentFm())
            fms.add(HomeSearchHaiBaoParentFm())
            fms.add(HomeSearchWenZangParentFm())
            // The adapter receives this same list, so the list's order sets the page order.
            val adapter = SupportFragmentAdapter(childFragmentManager, fms)
            requireView().findViewById<ViewPager>(R.id.vpModule).adapter = adapter
        }
    }

    /**
     * Ignores the given index and always forwards the call to the first page, position 0, which
     * must be a HomeSearchVideoParentFm for the cast to succeed.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (fms.isNotEmpty()) {
            val at = 0
            val fm = fms[at] as HomeSearchVideoParentFm
            fm.onSelect(at)
        }
    }

}
