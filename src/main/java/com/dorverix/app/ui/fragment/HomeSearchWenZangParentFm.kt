/*
 * Loads article columns through a presenter and builds one tab and one HomeSearchWenZhangFm child
 * for each child column of the first returned column, keeping a TabLayout and a ViewPager in step.
 * The request is sent from onSelect only after initViews has run, and only until one load
 * succeeds. Selecting a tab restyles its label and moves the pager. Selecting a page selects the
 * tab and calls onSelect on that child. The fms list is shared by all listeners, which return
 * early while it is empty, and the EventBus registration made in initViews is released in
 * onDestroy.
 */
package com.dorverix.app.ui.fragment

import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.base.library.setMultipleClick
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.bean.ArticleColumn
import com.dorverix.app.event.WriterWenZangEvent
import com.dorverix.app.mvp.contract.getArticleColumnContract
import com.dorverix.app.mvp.presenter.getArticleColumnPresenter
import com.dorverix.app.ui.activity.ReprintUI
import com.dorverix.app.ui.activity.WriteArticleUI
import com.dorverix.app.ui.dialog.EditWenZangTypeDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeSearchWenZangParentFm : BaseFm(), getArticleColumnContract.View {
    private val layoutRes: Int = R.layout.fm_home_search_wenzang_parent
    private var editWenZangTypeDialog: EditWenZangTypeDialog? = null


    /**
     * Child fragments in tab order: index i matches tab position i and pager page i, and the list
     * is filled once in getArticleColumnSuccess.
     */
    private var fms = mutableListOf<BaseFm>()

    private val mPresenter by lazy { getArticleColumnPresenter() }
    override fun getLayout(): Int {
        return layoutRes
    }

    /**
     * isInit keeps onSelect from requesting before initViews has attached the presenter, and
     * isSuucess stops further requests once data has arrived.
     */
    private var isInit = false
    private var isSuucess = false
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Every selection repeats the request while no load has succeeded, so a failed load is
        // retried when this tab is selected again.
        if (!isSuucess && isInit) {
            val jsonObject = JsonObject().apply {
                addProperty("code", "001006002")
            }
            mPresenter.getArticleColumn(jsonObject)
        }

    }

    override fun initViews() {
        mPresenter.attachView(this)
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.let {
                        it.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText = false
                        it.findViewById<TextView>(R.id.tvName)
                            .setTextColor(Color.parseColor("#888888"))
                    }
                    if (fms.isEmpty()) {
                        return
                    }
                    // The tab position indexes fms directly, so the tab count must equal the size
                    // of fms.
                    fms[tab.position].onUnSelect(tab.position, null)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    tab.customView?.let {
                        it.findViewById<TextView>(R.id.tvName).paint.isFakeBoldText = true
                        it.findViewById<TextView>(R.id.tvName)
                            .setTextColor(Color.parseColor("#108BFF"))
                    }
                    if (fms.isEmpty()) {
                        return
                    }
                    // The false argument switches pages without a smooth scroll. The resulting
                    // onPageSelected selects this same tab again, which lands in the empty
                    // onTabReselected, so the two listeners do not loop.
                    requireView().findViewById<ViewPager>(R.id.vpModule)
                        .setCurrentItem(tab.position, false)
                }
            })
        requireView().findViewById<ViewPager>(R.id.vpModule)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    if (fms.isEmpty()) {
                        return
                    }
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
                    fms[position].onSelect(position, null)
                }

            })

        requireView().findViewById<ConstraintLayout>(R.id.btnEdit).setMultipleClick {
            // The dialog is created on the first click and reused after that. Its callback opens
            // WriteArticleUI for "0", ReprintUI for "1", and does nothing for any other value.
            if (editWenZangTypeDialog == null) {
                editWenZangTypeDialog = EditWenZangTypeDialog(context!!) {
                    when (it) {
                        "0" -> WriteArticleUI.start(context!!)
                        "1" -> ReprintUI.start(context!!)
                    }

                }
            }
            editWenZangTypeDialog!!.show()
        }
        // This is set only after the presenter is attached and both listeners are installed.
        isInit = true
        EventBus.getDefault().register(this)
    }


    override fun getArticleColumnSuccess(data: MutableList<ArticleColumn>) {
        isSuucess = true
        // A second success adds no duplicate tabs or fragments; it only calls onSelect on the
        // first child again.
        if (fms.isEmpty()) {
            val fmNames = mutableListOf("热门", "我的专栏", "企业文库", "医疗健康", "家居")

            // Only data[0] is read, so an empty list throws here, while null children produce no
            // tabs. A null column code becomes an empty string.
            data[0].children?.forEachIndexed { index, articleColumn ->
                val customView = requireView().findViewById<TabLayout>(R.id.tabLayout)
                    .newTab()
                    .setCustomView(R.layout.tab_home_search_wenzang_view)
                customView.customView!!.apply {
                    this.findViewById<TextView>(R.id.tvName).text = articleColumn.name
                }
                requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(customView)
                fms.add(
                    HomeSearchWenZhangFm().setCode(
                        data[0].children!![index].code ?: ""
                    )
                )
            }

            val fragmentAdapter = SupportFragmentAdapter(childFragmentManager, fms)
            requireView().findViewById<ViewPager>(R.id.vpModule).adapter = fragmentAdapter
        }
        // Setting the adapter does not fire onPageSelected for page 0, so the first child is
        // selected directly. The cast assumes that every child is a HomeSearchWenZhangFm.
        if (fms.isNotEmpty()) {
            (fms[0] as HomeSearchWenZhangFm).onSelect(0)
        }
    }

    /**
     * Positions 1 and 2 are fixed, and getOrNull makes each refresh a no-op when there are fewer
     * children.
     */
    @Subscribe
    fun writerWenZangEvent(event: WriterWenZangEvent) {
        (fms.getOrNull(1) as HomeSearchWenZhangFm?)?.refresh()
        if (event.isGongSi) {
            (fms.getOrNull(2) as HomeSearchWenZhangFm?)?.refresh()
        }

    }


    override fun onDestroy() {
        // This pairs with the register call in initViews so that events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
