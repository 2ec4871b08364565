/*
 * Runs the home screen: a collapsing header whose scroll offset fades the title background, action
 * bar and search hint, a banner carousel, and four tabs kept in step with a ViewPager of child
 * fragments. initViews wires every listener, starts the first load through refreshData, and at its
 * end fills fms in the same order as the tabs. The result callbacks finish the pull-to-refresh,
 * set isSuccess and call refresh() on the visible child by casting fms by index, so they depend on
 * fms already holding the four children. binData also binds the card button, which opens a WeChat
 * mini program from the returned user data.
 */
package com.dorverix.app.ui.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.base.library.adapter.RecyclerHolder
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.glide.GlideApp
import com.glide.loadDefault
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.IndexDatas
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.config.defaultInit
import com.dorverix.app.config.resetNotify
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.dorverix.app.mvp.contract.IndexDatasContract
import com.dorverix.app.mvp.presenter.GetUserInfoPresenter
import com.dorverix.app.mvp.presenter.IndexDatasPresenter
import com.dorverix.app.ui.activity.FuJinKeYuanUI
import com.dorverix.app.ui.activity.HappyCircleUI
import com.dorverix.app.ui.activity.JingZhunKeYuanUI
import com.dorverix.app.ui.activity.SearchHomeUI
import com.dorverix.app.ui.activity.SearchQiYeUI
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.fm_app_home.*

import org.greenrobot.eventbus.EventBus

import q.rorbin.badgeview.QBadgeView

/**
 * 首页
 */
class AppHomeFm : BaseFm(), IndexDatasContract.View, GetUserInfoContract.View {
    /**
     * Lazily created on first access; initViews attaches this fragment as its view, so bindData
     * can be delivered here.
     */
    private val mPresenter: IndexDatasPresenter by lazy { IndexDatasPresenter() }
    private val getUserInfoPresenter: GetUserInfoPresenter by lazy { GetUserInfoPresenter() }
    override fun getLayout(): Int = R.layout.fm_app_home

    private var badge: QBadgeView? = null;//角标

    private var loadingHelper: LoadingHelper? = null

    private var unReadNotice = 0

    /**
     * Set only by the two result callbacks and never cleared here, so onSelect keeps retrying the
     * load until the first success.
     */
    private var isSuccess = false

    /**
     * Assigned in initViews; onStart and onDestroy dereference it and rely on that assignment
     * having run, or the lateinit access throws.
     */
    private lateinit var banner: ConvenientBanner<IndexDatas.Banners>
    private lateinit var bannerAdapter: AppBannerAdapter
    override fun onStart() {
        super.onStart()
        banner.startTurning()
    }

    /**
     * Each time this page is chosen from the host's tab bar, a load that has not yet succeeded is
     * retried.
     */
    override fun onSelect(index: Int, m: HomeTabButton?) {
        if (!isSuccess) {
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        banner.stopTurning()
        super.onDestroy()
    }

    override fun initViews() {
        initStatusBarHeight(refreshHeader)
        initStatusBarHeight(titleLayout)
        initStatusBarHeight(titleLayout1)
        initStatusBarHeight(titleLayout2)
        mPresenter.attachView(this)
        getUserInfoPresenter.attachView(this)
        pullRefreshView.setOnRefreshListener {
            refreshData()
        }
        // The search box and btnSearch3 both forward to tv2, so all three open the company search
        // screen.
        btnSearch.setMultipleClick {
            tv2.callOnClick()
        }
        btnSearch3.setMultipleClick {
            btnSearch.callOnClick()
        }
        btnDaoHang3.setMultipleClick {
            HappyCircleUI.start(context!!)
        }
        btnDaoHang1.setMultipleClick {
            FuJinKeYuanUI.start(context!!, "10")
        }

        // The empty listener makes the title background clickable, so taps on it are consumed and
        // do not reach the views beneath.
        ivTitleBg.setOnClickListener { }
        // These one-shot layout listeners set the starting alphas (title background and action bar
        // hidden, search hint shown) after the first layout. Each removes itself so later layout
        // passes cannot undo the scroll-driven fading.
        ivTitleBg.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val ivTitleBg = requireView().findViewById<ImageView>(R.id.ivTitleBg)
                ivTitleBg.alpha = 0f
                ivTitleBg.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        actionBarLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val actionBarLayout = requireView().findViewById<ConstraintLayout>(R.id.actionBarLayout)
                actionBarLayout.alpha = 0f
                actionBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        search_tag.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val textView = requireView().findViewById<TextView>(R.id.search_tag)
                textView.alpha = 1f
                search_tag.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        var maxSearchWidth = 0
        btnSearch.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val linearLayout = requireView().findViewById<LinearLayout>(R.id.btnSearch)
                val linearLayoutParams = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
                // The search box is stretched to the title bar's measured width less its own
                // margins, for example 1080 - 32 - 32 = 1016 px.
                maxSearchWidth = requireView().findViewById<FrameLayout>(R.id.titleLayout).width - linearLayoutParams.leftMargin - linearLayoutParams.rightMargin
                linearLayoutParams.width = maxSearchWidth
                linearLayout.layoutParams = linearLayoutParams
                btnSearch.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // verticalOffset is 0 when fully expanded and grows more negative as the bar collapses.
        // The header fades at a third of the scroll speed over totalDistance. Example: btnSearch
        // 100 px and actionBarLayout 160 px give totalDistance 100 + (160 - 100) / 2 = 130. An
        // offset of -195 gives distance 65 and percent 0.5, so the title background is half shown
        // and the hint and top background are half faded.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val absVerticalOffset = Math.abs(verticalOffset)
            if (absVerticalOffset < requireView().findViewById<FrameLayout>(R.id.titleLayout).height) {
                Math.abs(verticalOffset)
                val totalScrollRange = requireView().findViewById<FrameLayout>(R.id.titleLayout).height - requireView().findViewById<FrameLayout>(R.id.titleLayout).height / 3
            }
            // The division by 3 is integer division on the raw offset, so the distance is
            // truncated before the abs.
            val distance = Math.abs(verticalOffset / 3)
            val totalDistance = requireView().findViewById<LinearLayout>(R.id.btnSearch).height + (requireView().findViewById<ConstraintLayout>(R.id.actionBarLayout).height - requireView().findViewById<LinearLayout>(R.id.btnSearch).height) / 2
            // Clamping keeps percent within 0..1 however far the bar scrolls past totalDistance.
            val currentDistance = Math.min(distance, totalDistance)
            val percent = currentDistance * 1.0f / totalDistance
            requireView().findViewById<ImageView>(R.id.ivTitleBg).alpha = percent
            val actionBarLayout = requireView().findViewById<ConstraintLayout>(R.id.actionBarLayout)
            // The action bar is all or nothing: it appears only once percent reaches exactly 1,
            // i.e. at an offset of -390 or beyond in the example above.
            actionBarLayout.alpha = if (percent == 1f) {
                1f
            } else {
                0f
            }
            requireView().findViewById<TextView>(R.id.search_tag).alpha = 1f - percent
            requireView().findViewById<ImageView>(R.id.ivTopBg).alpha = 1f - percent
        })

        banner = getView(R.id.banner)
        banner.defaultInit()
        // bannerAdapter is assigned before the first load because bindData passes it to the
        // banner.
        bannerAdapter = AppBannerAdapter(context!!)
        // binData indexes fms, which is filled only at the end of this method, so the load result
        // must arrive after initViews returns.
        refreshData()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab) {

            }

            // A deselected tab is restored to a regular 14sp label with its indicator hidden, and
            // its child fragment is told it lost selection.
            override fun onTabUnselected(p0: TabLayout.Tab) {
                p0?.customView?.let {
                    val name: TextView = it.findViewById(R.id.tvName)
                    name.paint.isFakeBoldText = false
                    it.findViewById<TextView>(R.id.tvName).textSize = 14f
                    it.findViewById<View>(R.id.tabView).visibility = View.GONE
                }
                if (fms.isEmpty()) {
                    return
                }
                fms[p0.position].onUnSelect(p0.position, null)
            }

            // A selected tab gets a bold 16sp label and a visible indicator, then the pager jumps
            // to the matching page without animation.
            override fun onTabSelected(p0: TabLayout.Tab) {
                p0?.customView?.let {
                    val name: TextView = it.findViewById(R.id.tvName)
                    name.paint.isFakeBoldText = true
                    it.findViewById<TextView>(R.id.tvName).textSize = 16f
                    it.findViewById<View>(R.id.tabView).visibility = View.VISIBLE
                }
                if (fms.isEmpty()) {
                    return
                }
                vpModule.setCurrentItem(p0.position, false)
            }
        })
        vpModule.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, p2: Int) {
            }

            // A swipe selects the matching tab. Selecting an already-selected tab is reported as a
            // reselection, whose handler is empty, so the two listeners do not call each other
            // back and forth.
            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) {
                    return
                }
                tabLayout?.getTabAt(position)?.select()
                fms[position].onSelect(position, null)
            }
        })

        tv1.setMultipleClick {
            JingZhunKeYuanUI.start(context!!)
        }
        tv2.setMultipleClick {
            SearchQiYeUI.start(context!!)
        }
        tv3.setMultipleClick {
            FuJinKeYuanUI.start(context!!)
        }
        tv4.setMultipleClick {
            SearchHomeUI.start(context!!, 0)
        }

        // fms lives on the fragment instance, so the tabs, children and adapter are built only
        // while it is empty. Tab order and fms order must match, because every index-based cast
        // below relies on it.
        if (fms.isEmpty()) {
            mutableListOf("热门海报", "热门视频", "精选文章", "每日打卡").forEachIndexed { _, s ->
                val customView = requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.tab_home_view)
                customView.customView!!.findViewById<TextView>(R.id.tvName).text = s
                requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(customView)
            }
            fms.add(HomeHaiBaoFm())//热门海报
            fms.add(HomeVideoFm())//热门视频
            fms.add(HomeWenZhangFm())//精选文章
            fms.add(HomeDaKaFm())//每日打卡
            // childFragmentManager nests the pages inside this fragment's lifecycle.
            val adapter = SupportFragmentAdapter(childFragmentManager, fms)
            vpModule.adapter = adapter
        }
    }

    /**
     * Completes the refresh, replaces the banner pages with topBanners, refreshes the visible
     * child, then requests user info again with different flags from refreshData.
     */
    override fun bindData(data: IndexDatas) {
        pullRefreshView.finishRefresh(true)
        isSuccess = true
        banner.resetNotify(bannerAdapter, data.topBanners)
        // selectedTabPosition is -1 when no tab is selected; that case falls to else and refreshes
        // the first child.
        when (tabLayout.selectedTabPosition) {
            0 -> {
                (fms[0] as HomeHaiBaoFm).refresh()
            }
            1 -> {
                (fms[1] as HomeVideoFm).refresh()
            }
            2 -> {
                (fms[2] as HomeWenZhangFm).refresh()
            }
            3 -> {
                (fms[3] as HomeDaKaFm).refresh()
            }
            else -> {
                (fms[0] as HomeHaiBaoFm).refresh()
            }
        }
        getUserInfoPresenter.getUserInfo(JsonObject(), false, true)
    }

    /**
     * This is the single load entry used by pull-to-refresh, onSelect and initViews; its result
     * arrives in binData.
     */
    fun refreshData() {
        getUserInfoPresenter.getUserInfo(JsonObject(), true, true)
    }

    /**
     * Declared below its first use, but property initializers run at construction, so it exists
     * before any lifecycle method.
     */
    private val fms = mutableListOf<BaseFm>()

    /**
     * Repeats the child-refresh dispatch of bindData. The card button's listener is rebound on
     * every result so the click uses the latest data.
     */
    override fun binData(data: UserInfoBean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.pullRefreshView).finishRefresh(true)
        isSuccess = true
        when (tabLayout.selectedTabPosition) {
            0 -> {
                (fms[0] as HomeHaiBaoFm).refresh()
            }
            1 -> {
                (fms[1] as HomeVideoFm).refresh()
            }
            2 -> {
                (fms[2] as HomeWenZhangFm).refresh()
            }
            3 -> {
                (fms[3] as HomeDaKaFm).refresh()
            }
            else -> {
                (fms[0] as HomeHaiBaoFm).refresh()
            }
        }
        requireView().findViewById<ImageView>(R.id.btnDaoHang2).setMultipleClick {
            // An empty, null or "0" cardId means no card exists, and only a toast is shown.
            if (data.cardId.isNullOrEmpty()||data.cardId=="0") {
                showToast(context, "未创建名片")
            } else {
                val api = WXAPIFactory.createWXAPI(
                        context!!,
                        "YOUR_WECHAT_APP_ID"
                )
                val req = WXLaunchMiniProgram.Req()
                // When isOem is "1", the OEM mini program id is launched; any other value uses the
                // regular one.
                req.userName =
                        if (data.isOem=="1") data.oemXcxCardOrgId else data.xcxCardOrgId                //原始Id
                req.path =
                        data.xcxCardUrl                           //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType =
                        WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE// 可选打开
                api.sendReq(req)

            }
        }
    }

    /**
     * Supplies the banner with one holder per page. Each holder finds ivBanner through
     * RecyclerHolder and loads the bean's photo into it with Glide's loadDefault extension.
     */
    class AppBannerAdapter(val mContext: Context) : CBViewHolderCreator {
        override fun getLayoutId(): Int = R.layout.item_banner_image
        override fun createHolder(itemView: View): Holder<IndexDatas.Banners> = BannerHolder(itemView)
        private inner class BannerHolder(itemView: View) : Holder<IndexDatas.Banners>(itemView) {
            private val holder = RecyclerHolder(itemView)
            override fun initView(itemView: View) = Unit
            override fun updateUI(bean: IndexDatas.Banners) {
                val ivBanner = holder.getView<ImageView>(R.id.ivBanner)
                GlideApp.with(holder.itemView).loadDefault(bean.photo, ivBanner)
            }
        }
    }
}
