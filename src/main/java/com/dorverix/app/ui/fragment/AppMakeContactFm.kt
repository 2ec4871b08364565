/*
 * Builds a contact screen with two tabs over a ViewPager and keeps the tab strip and the pager in
 * step in both directions. The fms list holds the child fragments and is read by both listeners,
 * so each guard returns early while it is empty. A tapped tab moves the pager, and the pager's
 * page change selects the tab and calls onSelect on the incoming child. Tabs, children and adapter
 * are built only while fms is empty.
 */
package com.dorverix.app.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.google.android.material.tabs.TabLayout
import com.dorverix.app.R
import kotlinx.android.synthetic.main.fm_home_make_contact.*

/**
 * 联系人
 */
class AppMakeContactFm : BaseFm() {

    override fun getLayout() = R.layout.fm_home_make_contact


    override fun onSelect(index: Int, button: HomeTabButton?) {

    }

    // Child fragments stored in tab order, so a tab position is also an index into this list.
    private var fms = mutableListOf<BaseFm>()


    override fun initViews() {

        titleLayout.initStatusBarHeight()
        setNightStatus()


        // Selected tabs get bold 16sp text with the tabView indicator shown, and unselected tabs
        // go back to 14sp with the indicator gone.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    val paint = findViewById<TextView>(R.id.tvName).paint
                    paint.isFakeBoldText = true
                    findViewById<TextView>(R.id.tvName).textSize = 16F
                    findViewById<View>(R.id.tabView).visibility = View.VISIBLE
                }
                // TabLayout selects the first tab it is given, so the first addTab below runs this
                // callback before fms is filled and before the pager has an adapter.
                if (fms.isEmpty()) {
                    return
                }
                // No smooth scroll. The resulting onPageSelected calls select() on a tab that is
                // already selected, which only reaches the empty onTabReselected, so the two
                // listeners do not call each other in a loop.
                vpModule.setCurrentItem(tab.position, false)

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    val paint = findViewById<TextView>(R.id.tvName).paint
                    paint.isFakeBoldText = false
                    findViewById<TextView>(R.id.tvName).textSize = 14F
                    findViewById<View>(R.id.tabView).visibility = View.GONE
                }
                if (fms.isEmpty()) {
                    return
                }
                // Tells the outgoing child, by the same index, that it lost focus.
                fms[tab.position].onUnSelect(tab.position, null)

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        vpModule.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) {
                    return
                }
                // Keeps the strip in step when the user swipes; this also runs after a tab tap.
                tabLayout.getTabAt(position)?.select()


                // Every page change, from a swipe or a tab tap, ends here; for AppMsgFm this shows
                // its loading state.
                fms[position].onSelect(position, null)

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })


        // The title order must match the order fragments are added: the first title pairs with
        // AccessRecordsFm and the second with AppMsgFm.
        if (fms.isEmpty()) {
            mutableListOf(
                "访问记录",
                "聊天"
            ).forEach {
                val tab = tabLayout.newTab().setCustomView(R.layout.tab_home_make_con_view)
                // customView is set by the line above, and the listeners look up tvName and
                // tabView inside it.
                tab.customView!!.findViewById<TextView>(R.id.tvName).text = it
                tabLayout.addTab(tab)
            }

            fms.add(AccessRecordsFm())
            fms.add(AppMsgFm())

            // childFragmentManager is used because the pages are nested inside this fragment.
            vpModule.adapter = SupportFragmentAdapter(childFragmentManager, fms)
        }


    }
}
