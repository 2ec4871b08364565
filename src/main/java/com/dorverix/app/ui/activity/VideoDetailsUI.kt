/*
 * Plays a list of videos handed over in the launch intent, one at a time, with a Next button, a
 * share dialog and server-side read and share counters. start() puts a HaiBaoListEvent and a
 * starting index into the intent. onCreate reads them back, attaches the presenters, wires the
 * buttons and calls initListener, which loads the current video and reports a read. A share chosen
 * in the dialog sends a share-count update for the current item. Its success callback bumps that
 * item's local count and posts a HaiBaoNumEvent. The player is paused, resumed and released with
 * the activity lifecycle.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.bean.ShareBean
import com.dorverix.app.event.HaiBaoListEvent
import com.dorverix.app.event.HaiBaoNumEvent
import com.dorverix.app.mvp.contract.GetSharePosterContract
import com.dorverix.app.mvp.contract.UpdateReadNumContract
import com.dorverix.app.mvp.contract.UpdateShareNumContract
import com.dorverix.app.mvp.presenter.GetSharePosterPresenter
import com.dorverix.app.mvp.presenter.UpdateReadNumPresenter
import com.dorverix.app.mvp.presenter.UpdateShareNumPresenter
import com.dorverix.app.ui.dialog.VideoShareDialog
import kotlinx.android.synthetic.main.ui_video_details.*
import org.greenrobot.eventbus.EventBus

class VideoDetailsUI : FullUI(), GetSharePosterContract.View,UpdateShareNumContract.View,UpdateReadNumContract.View{
    private val mPresenter by lazy {
        GetSharePosterPresenter()
    }

    private val updateShareNumPresenter by lazy {
        UpdateShareNumPresenter()
    }
    private val updateReadNumPresenter by lazy {
        UpdateReadNumPresenter()
    }

    var list:List<ListIndexArticles> ?= null
    var index = 0
    /**
     * Index of the item that the last share request was for, so the success callback updates that
     * item even if Next moved index in the meantime.
     */
    private var shareIndex = 0

    companion object {
        /**
         * The activity must be opened through this method: onCreate casts the "Bean" extra to
         * HaiBaoListEvent without a check.
         */
        fun start(context: Context, bean: HaiBaoListEvent,index:Int) {
            val intent = Intent(context, VideoDetailsUI::class.java)
            intent.putExtra("Bean", bean)
            intent.putExtra("Index", index)
            context.startActivity(intent)
        }
    }

    var videoShareDialog:VideoShareDialog ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_video_details)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        mPresenter.attachView(this)
        updateShareNumPresenter.attachView(this)
        updateReadNumPresenter.attachView(this)

        list = (intent.getSerializableExtra("Bean") as HaiBaoListEvent).list
        index = intent.getIntExtra("Index",0)

        btnShare.setMultipleClick {
            if(videoShareDialog == null) {
                // The dialog is built once and then reused; both flag branches do the same thing,
                // reporting one share for the current item's id.
                videoShareDialog = VideoShareDialog(this) { flag ->
                    when(flag){
                        "0"->{

                            val jsonObject = JsonObject()
                            jsonObject.addProperty("id", list?.get(index)?.id)
                            shareIndex = index
                            updateShareNumPresenter.updateShareNum(jsonObject)
                        }
                        else->{

                            val jsonObject = JsonObject()
                            jsonObject.addProperty("id", list?.get(index)?.id)
                            shareIndex = index
                            updateShareNumPresenter.updateShareNum(jsonObject)
                        }
                    }
                }
            }
            videoShareDialog?.show(list?.get(index))

        }
        back.setMultipleClick {
            finish()
        }
        btnNext.setOnClickListener(){
            // Stops at the last item, for example with 3 items and index 2, because 2+1 equals 3.
            if(index+1 == list?.size)
            return@setOnClickListener
            index++

            initListener()
        }
        initListener()
    }
    override fun getSharePosterSuccess(data: ShareBean) {
        if(videoShareDialog == null) {
            videoShareDialog = VideoShareDialog(this) { flag ->
                when(flag){
                    "0"->{

                        val jsonObject = JsonObject()
                        jsonObject.addProperty("id", list?.get(index)?.id)
                        shareIndex = index
                        updateShareNumPresenter.updateShareNum(jsonObject)
                    }
                    else->{

                        val jsonObject = JsonObject()
                        jsonObject.addProperty("id", list?.get(index)?.id)
                        shareIndex = index
                        updateShareNumPresenter.updateShareNum(jsonObject)
                    }
                }
            }
        }
        videoShareDialog?.show(list?.get(index))
    }

    override fun updateShareNumSuccess() {
        // shareNum is kept as a string, so it is parsed, incremented and stored back, for example
        // "12" becomes "13".
        list?.get(shareIndex)?.shareNum = (list!![shareIndex].shareNum.toInt() + 1).toString()
        // The label is only refreshed when the shared item is still the one on screen.
        if (shareIndex == index) btnShare.text =  "${list?.get(index)?.shareNum}人分享"
        // Carries the index of the shared item so that listeners can update their own copy of that
        // count.
        EventBus.getDefault().post(HaiBaoNumEvent(shareIndex))
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        player.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onBackPressed() {
        // The activity only closes when the player does not handle the back press itself.
        if (!player.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * Rebuilds the controller and reloads the player for the item at index; it is called from
     * onCreate and again on every Next.
     */
    fun initListener() {
        //创建控制器
        val controller = StandardVideoController(this)
        var title = list?.get(index)?.title?:""
        val play_url = list?.get(index)?.url?:""
        //如果title和play_url一样，只取最后一个"/"之后的部分作为标题
        if (play_url == title){
            title = title.substring(title.lastIndexOf("/") + 1)
        }
        // The text view always shows the full title, even when the controller title was shortened
        // above.
        tvContent.text = list?.get(index)?.title.toString()
        btnShare.text =  "${list?.get(index)?.shareNum}人分享"
        controller.addDefaultControlComponent(title, false)
        //设置控制器
        player.setVideoController(controller)
        // The previous video is released before the new URL is set, so moving with Next replaces
        // the old playback instead of keeping it.
        player.release()
        //设置视频链接
        player.setUrl(play_url)
        player.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        //开始播放
        player.start()
        // Each load, including every Next, reports one read for the item's id.
        val jsonObject = JsonObject()
        jsonObject.addProperty("id", list?.get(index)?.id)
        updateReadNumPresenter.updateReadNum(jsonObject)
    }

    override fun updateReadNumSuccess() {
    }
}
