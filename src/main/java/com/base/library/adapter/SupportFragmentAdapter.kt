package com.base.library.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fixed fragments. [onFinishUpdate] runs once, after the pager has set up its first pages.
 */
class SupportFragmentAdapter(
    fm: FragmentManager,
    val fragments: List<Fragment>,
    private var onFinishUpdate: (() -> Unit)? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        onFinishUpdate?.let {
            onFinishUpdate = null
            it()
        }
    }
}
