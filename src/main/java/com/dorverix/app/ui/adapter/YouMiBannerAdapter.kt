/*
 * Supplies a banner carousel with holders that inflate item_banner_image and load each Banner's
 * photo into its image view using Glide's default loading.
 */
package com.dorverix.app.ui.adapter

import android.view.View
import android.widget.ImageView
import com.base.library.adapter.RecyclerHolder
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.glide.GlideApp
import com.glide.loadDefault
import com.dorverix.app.R
import com.dorverix.app.bean.Banner
import com.dorverix.app.callback.BannerCallback

class YouMiBannerAdapter(val bannerClick: BannerCallback? = null) : CBViewHolderCreator {
    override fun createHolder(itemView: View): Holder<Banner> {
        return BannerHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_banner_image
    }

    private inner class BannerHolder(itemView: View) : Holder<Banner>(itemView) {

        /**
         * Wraps itemView so views can be looked up by id.
         */
        private val holder = RecyclerHolder(itemView)

        override fun initView(itemView: View) {

        }

        /**
         * Runs for each banner shown, looking up ivBanner before loading bean.photo into it.
         */
        override fun updateUI(bean: Banner) {
            val ivBanner = holder.getView<ImageView>(R.id.ivBanner)
            GlideApp.with(itemView).loadDefault(bean.photo, ivBanner)

        }
    }
}
