package com.base.library.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fixed fragments. [onFinishUpdate] runs once, after the pager has set up its first pages.
 * A page keeps its view once made: the fragments set themselves up (and register for events) once per
 * view, and answers to their requests may come back after the page was left.
 */
class SupportFragmentAdapter(
    fm: FragmentManager,
    val fragments: List<Fragment>,
    private var onFinishUpdate: (() -> Unit)? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        onFinishUpdate?.let {
            onFinishUpdate = null
            it()
        }
    }
}
