/*
 * Shows a swipeable pager of poster pages built from the list passed in the launching intent, and
 * keeps the caption and share-count button matched to the selected page. Tapping share copies the
 * current title, asks GetSharePosterPresenter for a poster and shows it in a dialog. Confirming in
 * that dialog reports the share through UpdateShareNumPresenter. On success the local count goes
 * up by one and a HaiBaoNumEvent is posted on EventBus. Both presenters are attached first in
 * onCreate, before any click can reach them.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.copyText
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.bean.ShareBean
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.event.HaiBaoNumEvent
import com.dorverix.app.mvp.contract.GetSharePosterContract
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.dorverix.app.mvp.presenter.GetSharePosterPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.dorverix.app.ui.dialog.HaiBaoShareDialog
import com.dorverix.app.ui.fragment.HaiBaoImageFm

import kotlinx.android.synthetic.main.ui_haibao_details.*

import org.greenrobot.eventbus.EventBus

class HaiBaoDetailsUI : FullUI(),
    GetSharePosterContract.View,
    UpdateShareNumContract.View {
    /**
     * Comes from the intent's HaiBaoListEvent, and each entry backs the pager page with the same
     * index.
     */
    private var list: MutableList<ListIndexArticles>? = null
    private var fms = mutableListOf<BaseFm>()

    private val mPresenter : GetSharePosterPresenter by lazy {
        (GetSharePosterPresenter())
    }

    private val updateShareNumPresenter : UpdateShareNumPresenter by lazy {
        (UpdateShareNumPresenter())
    }
    /**
     * Page to open on, read from the intent with 0 as the default.
     */
    private var index = 0

    private var haiBaoShareDialog : HaiBaoShareDialog? = null

    /**
     * Page on which a share was confirmed, so updateShareNumSuccess updates that entry even if the
     * user swipes before the reply arrives.
     */
    private var shareCurrentItem = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_haibao_details)
        initStatusBarHeight(titleLayout)
        setNightStatus()

        mPresenter.attachView(this)
        updateShareNumPresenter.attachView(this)

        list = (intent.getSerializableExtra("Bean") as HaiBaoListEvent).list
        index = intent.getIntExtra("Index", 0)

        btnShare.setMultipleClick {
            copyText(list?.get(vpModule.currentItem)?.title.toString(), false)

            val js = JsonObject()
            js.addProperty("cardId", YouMiApplication.loginData?.cardId)
            js.addProperty("articleId", list?.get(vpModule.currentItem)?.id)
            mPresenter.getSharePoster(js)
        }

        back.setMultipleClick {
            finish()
        }

        vpModule.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The listener is registered before fms is filled, so any selection reported while
                // there are no pages is ignored.
                if (fms.isEmpty()) return

                tvContent.text = list?.get(position)?.title.toString()
                btnShare.text = "${list?.get(position)?.shareNum}人分享"
            }
        })


        list?.forEachIndexed { index, any ->
            fms.add(HaiBaoImageFm().setData(list ?: mutableListOf(), index))
        }
        vpModule.adapter = SupportFragmentAdapter(supportFragmentManager, fms)

        // Moving a fresh pager to page 0 is not a change of page, so onPageSelected is not called
        // and the first caption is filled in here.
        if (index == 0) {
            tvContent.text = list?.get(0)?.title.toString()
            btnShare.text = "${list?.get(0)?.shareNum}人分享"
        }

        vpModule.currentItem = index


        btnNext.setOnClickListener {
            // current is the next index. With 3 items on page 2, current is 3 and 3+1>3, so the
            // tap stops at the last page. A null list counts as size 0, so the tap does nothing.
            val current = vpModule.currentItem+1
            if (current+1>list?.size?:0) return@setOnClickListener

            vpModule.currentItem = current
        }
    }
    companion object {
        fun start(context: Context, bean: HaiBaoListEvent, index: Int) {
            var intent = Intent(context, HaiBaoDetailsUI::class.java)
            intent.putExtra("Bean", bean)
            intent.putExtra("Index", index)
            context.startActivity(intent)
        }
    }

    override fun getSharePosterSuccess(data: ShareBean) {
        // The dialog is built once and reused. Its confirm callback reads the pager position at
        // the moment of confirming, not at the moment of creation.
        if (haiBaoShareDialog==null){
            haiBaoShareDialog = HaiBaoShareDialog(this){
                shareCurrentItem = vpModule.currentItem
                val js = JsonObject()
                js.addProperty("id", list?.get(vpModule.currentItem)?.id)
                updateShareNumPresenter.updateShareNum(js)
            }
        }
        haiBaoShareDialog!!.show(data)
    }

    override fun updateShareNumSuccess() {
        // shareNum holds a number as text, so it is parsed, incremented and stored back, for
        // example "7" becomes "8".
        list?.get(shareCurrentItem)?.shareNum = (list!![shareCurrentItem].shareNum.toInt()+1).toString()
        btnShare.text = "${list?.get(shareCurrentItem)?.shareNum}人分享"
        EventBus.getDefault().post(HaiBaoNumEvent(shareCurrentItem))
    }
}
