/*
 * Two ConvenientBanner helpers. defaultInit adjusts the inner RecyclerView and sets the indicator
 * images; resetNotify replaces the pages and sets looping.
 */
package com.dorverix.app.config

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.dorverix.app.R

fun ConvenientBanner<*>.defaultInit(intArray: IntArray = intArrayOf(R.mipmap.banner_indicator_normal, R.mipmap.banner_indicator_selected)) {
    val recyclerView = findViewById<View>(R.id.cbLoopViewPager) as RecyclerView
    // Turns off nested scrolling and the overscroll glow on the banner's list.
    recyclerView.isNestedScrollingEnabled = false
    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
    setPageIndicator(intArray)
}

fun <T> ConvenientBanner<T>.resetNotify(holderCreator: CBViewHolderCreator, banners: List<T>?, loop: Boolean = true) {
    val animbs = banners ?: ArrayList()
    if (!loop) {
        // When looping is off, both indicator resource ids are set to 0 before the pages are
        // applied.
        setPageIndicator(intArrayOf(0, 0))
    }
    // A null banners list becomes an empty list.
    setPages(holderCreator, animbs)
    setCanLoop(loop)
}
