/*
 * Shows one photo, picked by index from a list of articles, loaded into the layout's image view
 * with Glide. `setData` must run before `initViews`, which reads both values.
 */
package com.dorverix.app.ui.fragment

import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.bumptech.glide.Glide
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import kotlinx.android.synthetic.main.fm_haibao_image.view.*

class HaiBaoImageFm : BaseFm() {
    override fun getLayout(): Int {
        return layout
    }

    private var index = 0
    private var list: List<ListIndexArticles>? = null

    private val layout: Int = R.layout.fm_haibao_image

    override fun onSelect(index: Int, button: HomeTabButton?) {}


    fun setData(
        list: List<ListIndexArticles>,
        index: Int
    ): HaiBaoImageFm {
        this.list = list
        this.index = index
        return this
    }


    override fun initViews() {
        // With a null list, the URL becomes the text "null". An index outside the list throws.
        Glide.with(this).load(list?.get(index)?.photo.toString()).into(requireView().iv)
    }
}
