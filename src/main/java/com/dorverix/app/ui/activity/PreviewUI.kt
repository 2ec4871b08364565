/*
 * Shows a full-screen, swipeable pager of images from the "Images" extra, starting at "Index".
 * Each page is an ImageView that Glide loads and that closes the screen when tapped. A "n/total"
 * counter follows the selected page.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.library.ui.FullUI
import com.bumptech.glide.Glide
import com.dorverix.app.R
import kotlinx.android.synthetic.main.ui_preview.*

/**
 * 图片预览：左右滑动查看，点击图片关闭
 */
class PreviewUI : FullUI() {

    companion object {
        fun start(context: Context, images: List<String>, index: Int) {
            val intent = Intent(context, PreviewUI::class.java)
            // The extra needs an ArrayList, so the list is copied into one.
            intent.putStringArrayListExtra("Images", ArrayList(images))
            intent.putExtra("Index", index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_preview)
        // A missing extra gives an empty list, so the pager has zero pages.
        val images = intent.getStringArrayListExtra("Images") ?: arrayListOf()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // The page view itself is the key returned by instantiateItem, so identity is enough
            // here.
            override fun isViewFromObject(view: View, any: Any) = view == any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val iv = ImageView(container.context)
                iv.setOnClickListener { finish() }
                // Glide.with(iv) ties the load to this view, so it does not outlive the page.
                Glide.with(iv).load(images[position]).into(iv)
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return iv
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                // Removes the same view that instantiateItem added and returned.
                container.removeView(any as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Positions start at 0, so the third of five pages shows "3/5".
                tvNum.text = "${position + 1}/${images.size}"
            }
        })
        val index = intent.getIntExtra("Index", 0)
        // Set directly because onPageSelected does not fire when the starting page is 0.
        tvNum.text = "${index + 1}/${images.size}"
        viewPager.currentItem = index
    }
}
