/*
 * Hosts the main tab screen: five fragments in a ViewPager switched by a tab group, a badge on one
 * tab, and pickers for a poster image or a video. start brings this screen up and finishes every
 * other tracked activity. onCreate builds the pages and selects the tab given by the Index extra,
 * and onNewIntent reselects a tab when the screen is reused. Tab events are forwarded to the
 * fragment at the same index. Picker results come back through onActivityResult and open the
 * matching editor screen.
 */
package com.dorverix.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.base.library.AppManager
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.ui.FullUI
import com.base.library.utils.PreferenceUtils
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.google.gson.JsonObject
import com.huantansheng.easyphotos.EasyPhotos
import com.imagepicker.ImagePickerLoader
import com.imagepicker.TakePictureListener
import com.imagepicker.showImagePicker
import com.library.imagepicker.ImagePicker
import com.dorverix.app.R
import com.dorverix.app.mvp.contract.InitContract
import com.dorverix.app.mvp.presenter.InitPresenter
import com.dorverix.app.ui.fragment.AppHomeFm
import com.dorverix.app.ui.fragment.AppKeYuanParentFm
import com.dorverix.app.ui.fragment.AppMakeContactFm
import com.dorverix.app.ui.fragment.AppMineFm
import com.dorverix.app.ui.fragment.AppSuCaiFm

import kotlinx.android.synthetic.main.ui_app_home.*

import q.rorbin.badgeview.QBadgeView

// 主页
class AppHomeUI : FullUI(), InitContract.View {

    companion object {
        /**
         * index picks the tab. onCreate only honours 0 and 1, while onNewIntent accepts any value
         * other than -1. FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context.
         */
        fun start(context: Context, index: Int? = null, tOWebUI: Boolean? = false) { // 跳转首页
            val intent = Intent(context, AppHomeUI::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("Index", index)
            intent.putExtra("tOWebUI", tOWebUI)
            context.startActivity(intent)
            PreferenceUtils.setPrefBoolean(context, "isFirst", false)
            // 销毁其它页面
            for (ac in AppManager.getActivitys()) {
                if (ac !is AppHomeUI) ac.finish()
            }
        }
    }

    private var badge: QBadgeView? = null

    /**
     * Order fixes the tab indexes: position i here is page i of the ViewPager and the fragment
     * that receives tab events for index i.
     */
    private val fms = ArrayList<BaseFm>()
    private val initPresenter by lazy { InitPresenter() }

    override fun onBackPressed() {
        // 切回桌面
        finishApp()
    }

    /**
     * Sends the user to the launcher instead of finishing, so pressing back on the main screen
     * keeps this activity and its fragments alive.
     */
    fun finishApp() {
        val localIntent = Intent(Intent.ACTION_MAIN)
        localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        localIntent.addCategory(Intent.CATEGORY_HOME)
        startActivity(localIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_home)

        initPresenter.attachView(this)

        setDayStatus()

        tabGroup.setOnChangeListener(tabListener)

        bindFm()

        // For example, Index 1 shows the second page without animation and checks its button once
        // the adapter callback runs. Index 3, or a missing extra (-1), falls through to page 0
        // below.
        val index = intent.getIntExtra("Index", -1)
        // This adapter replaces the one set in bindFm and adds a callback that checks the tab
        // button for index 0 or 1.
        viewPager.adapter = SupportFragmentAdapter(
            supportFragmentManager, fms
        ) {
            if (index != -1 && index < 2) {
                tabGroup.setHomeButtonCheck(index, true)
            }
        }
        if (index != -1 && index < 2) {
            viewPager.setCurrentItem(index, false)
        }

        // The badge is attached to tabCar and starts with no text.
        badge = QBadgeView(this)
        badge?.bindTarget(tabCar)
        badge?.setBadgeTextSize(9F, true)
        badge?.setGravityOffset(13F, 0F, true)
        badge?.setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.white))
        badge?.stroke(Color.parseColor("#e22319"), 1F, true)
        badge?.setBadgeTextColor(Color.parseColor("#e22319"))
        badge?.setBadgeText(null)

        if (index == -1 || index >= 2) {
            viewPager.setCurrentItem(0)
        }

        EasyPhotos.preLoad(this)

        initPresenter.loadData(JsonObject())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // If the pager has no adapter yet, there is nothing to select, so the new intent is
        // ignored.
        if (viewPager.adapter == null)
            return
        val index = intent.getIntExtra("Index", -1)

        if (index != -1) {
            tabGroup.setHomeButtonCheck(index, true)
        }
    }

    private fun bindFm() {
        fms.clear()
        fms.add(AppHomeFm())
        fms.add(AppSuCaiFm())
        fms.add(AppKeYuanParentFm())
        fms.add(AppMakeContactFm())
        fms.add(AppMineFm())

        viewPager.adapter = SupportFragmentAdapter(
            supportFragmentManager, fms
        )
    }

    private val tabListener = object : HomeTabGroup.OnCheckedChangeListener {
        // Switches the page, then forwards the event to the fragment at that index. Every fragment
        // in fms must implement HomeTabGroup.OnCheckedChangeListener, or these casts throw. If the
        // fragment's view exists, requestLayout re-measures the newly shown page.
        override fun onSelect(index: Int, button: HomeTabButton) {
            viewPager.setCurrentItem(index, false)
            (fms[index] as HomeTabGroup.OnCheckedChangeListener).onSelect(index, button)

            fms[index].view?.run {
                requestLayout()
            }

        }

        override fun onUnSelect(index: Int, button: HomeTabButton) {
            (fms[index] as HomeTabGroup.OnCheckedChangeListener).onUnSelect(index, button)
        }

        override fun onReSelect(index: Int, button: HomeTabButton) {
            (fms[index] as HomeTabGroup.OnCheckedChangeListener).onReSelect(index, button)
        }

        override fun tabSelectEnable(position: Int): Boolean = false
    }

    private val REQUEST_CODE_CAPTURE: Int = 2
    private val HAIBAO_CODE = 1003
    private val VIDEO_CODE = 1004

    fun showCheckHaiBao() {
        showImagePicker(this, HAIBAO_CODE, 1)
    }

    /**
     * Opens the picker for one video, with the camera allowed. The choice comes back in
     * onActivityResult under VIDEO_CODE.
     */
    fun showCheckVideo() {
        ImagePicker.getInstance().setTitle("视频").showCamera(true)
            .setPickerType("video/*")
            .setImageSingleEnable(false)
            .setVideoSingleEnable(false)
            .setSingleType(true)
            .setMaxCount(1)
            .setImageLoader(ImagePickerLoader())
            .setOnTakePictureListener(TakePictureListener())
            .start(
                this, VIDEO_CODE
            )
    }

    /**
     * Only successful results that carry data are handled. The first path in the selectItems list
     * opens WriteHaiBaoUI for HAIBAO_CODE or WriteVideoUI for VIDEO_CODE, and other request codes
     * are ignored. Because of the !!, an OK result without that list throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val selectedPhotoPathList = data.getStringArrayListExtra("selectItems")
            if (requestCode == HAIBAO_CODE) {
                WriteHaiBaoUI.start(this, selectedPhotoPathList!![0])
            } else if (requestCode == VIDEO_CODE) {
                WriteVideoUI.start(this, selectedPhotoPathList!![0])
            }
        }
    }


}
