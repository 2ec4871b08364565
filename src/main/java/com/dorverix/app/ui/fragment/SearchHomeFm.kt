/*
 * Runs a search screen whose five tab buttons drive a view pager of five child search fragments,
 * keeping the highlighted tab and the current page in sync in both directions. A search starts
 * from the keyboard's search action or from btnSearch. The keyboard action forwards to btnSearch's
 * click, which checks the text, saves it to history through the presenter and refreshes only the
 * child whose tab is selected. A layout listener keeps isShow tracking whether the soft keyboard
 * is open. setShowIndex and showBack must be called before initViews, because initViews reads
 * index and isShowBack once.
 */
package com.dorverix.app.ui.fragment

import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.view.HomeTabButton
import com.base.library.view.MyViewPage
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.mvp.contract.SearchHistoryContract
import com.dorverix.app.mvp.presenter.SearchHistoryPresenter
import com.dorverix.app.ui.activity.AppHomeUI

class SearchHomeFm : BaseFm(), SearchHistoryContract.View {
	/**
	 * Page and tab to open on, from 0 to 4; any other value still highlights the first tab in
	 * initViews.
	 */
	private var index = 0
	private var isShowBack = false
	private var success = false
	override fun getLayout(): Int = R.layout.fm_search_home
	/**
	 * Focuses the search box only while success is false, so the keyboard can be raised for
	 * typing.
	 */
	override fun onSelect(index: Int, button: HomeTabButton?) {
		if (!success)
			findViewById<EditText>(R.id.et2).requestFocus()
	}
	
	fun setShowIndex(index: Int): SearchHomeFm {
		this.index = index
		return this
	}
	
	fun showBack(isShowBack: Boolean) {
		this.isShowBack = isShowBack
	}
	
	/**
	 * Acts only when the host is AppHomeUI; the keyboard is hidden and focus cleared before
	 * finishApp is called.
	 */
	fun onBackPressed() {
		if (context is AppHomeUI) {
			hideSoftInputFromWindow(findViewById(R.id.et2))
			findViewById<EditText>(R.id.et2).clearFocus()
			(context as AppHomeUI).finishApp()
			
		}
	}
	
	
	override fun initViews() {
		initStatusBarHeight(findViewById(R.id.titleLayout))
		setNightStatus()
		historyPresenter.attachView(this)
		//返回按钮：
		findViewById<ShadeView>(R.id.back).setMultipleClick {
			context?.onBackPressed()
		}
		// Read once here, so calling showBack after initViews does not change the button.
		findViewById<ShadeView>(R.id.back).visibility = if (isShowBack) View.VISIBLE else View.GONE
		
		
		//根据当前选中选中颜色
		when(index){
			0 ->  findViewById<TextView>(R.id.ivPhone).isSelected = true
			1 ->findViewById<TextView>(R.id.btn2).isSelected = true
			2 ->findViewById<TextView>(R.id.btn3).isSelected = true
			3 ->findViewById<TextView>(R.id.btn4).isSelected = true
			4 ->findViewById<TextView>(R.id.btn5).isSelected = true
			else ->   findViewById<TextView>(R.id.ivPhone).isSelected = true
		}

		
		
		// The tabs are hidden, but their selected state still decides which child a search
		// refreshes.
		findViewById<TextView>(R.id.ivPhone).visibility = View.GONE
		findViewById<TextView>(R.id.btn2).visibility = View.GONE
		findViewById<TextView>(R.id.btn3).visibility = View.GONE
		findViewById<TextView>(R.id.btn4).visibility = View.GONE
		findViewById<TextView>(R.id.btn5).visibility = View.GONE
		findViewById<TextView>(R.id.ivPhone).setMultipleClick { click(findViewById(R.id.ivPhone), 0) }
		//用户
		findViewById<TextView>(R.id.btn2).setMultipleClick { click(findViewById(R.id.btn2), 1) }
		//文章
		findViewById<TextView>(R.id.btn3).setMultipleClick { click(findViewById(R.id.btn3), 2) }
		//海报
		findViewById<TextView>(R.id.btn4).setMultipleClick { click(findViewById(R.id.btn4), 3) }
		//视屏
		findViewById<TextView>(R.id.btn5).setMultipleClick { click(findViewById(R.id.btn5), 4) }
		// Order must stay 0 to 4 to match the tabs, because later code casts fms[n] to a fixed
		// child type by position.
		fms.add(SearchKeYuanFm().setFm(this))
		fms.add(SearchYongHuFm().setFm(this))
		fms.add(SearchWenZhangFm().setFm(this))
		fms.add(SearchHaiBaoFm().setFm(this))
		fms.add(SearchShiPingFm().setFm(this))
		
		
		findViewById<MyViewPage>(R.id.viewPager).adapter = SupportFragmentAdapter(childFragmentManager, fms)
		findViewById<MyViewPage>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
			override fun onPageScrollStateChanged(state: Int) {}
			// Mirrors the page onto the tab highlights, then re-lays out the child and calls its
			// onSelect(0); any exception here is swallowed.
			override fun onPageSelected(position: Int) {
				if (fms.isEmpty()) return
				try {
					findViewById<TextView>(R.id.ivPhone).isSelected = position == 0
					findViewById<TextView>(R.id.btn2).isSelected = position == 1
					findViewById<TextView>(R.id.btn3).isSelected = position == 2
					findViewById<TextView>(R.id.btn4).isSelected = position == 3
					findViewById<TextView>(R.id.btn5).isSelected = position == 4
					var view = fms[position].view
					view?.requestLayout()
					fms[position].onSelect(0)
				} catch (e :Exception){
				
				}
				
			}
		})
		// Set after the listener is added; a nonzero index moves the page through the listener,
		// while index 0 keeps the highlight set above.
		findViewById<MyViewPage>(R.id.viewPager).currentItem = index
		
		//监听键盘事件
		findViewById<EditText>(R.id.et2).setOnEditorActionListener(object : TextView.OnEditorActionListener {
			override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
				// Checks the raw untrimmed text, so " a" passes here but is then rejected by
				// btnSearch's trimmed check. Returning false on short input lets the editor do its
				// default handling. Every other action returns true and is consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					val s = findViewById<EditText>(R.id.et2).text.toString()
					var key = s
					if (TextUtils.isEmpty(key) || key.length < 2) { // 搜索词小于2不执行
						showToast(context, "请至少输入2个字进行搜索")
						return false;
					}
					if (isShow) hideSoftInputFromWindow(findViewById(R.id.et2))
					findViewById<EditText>(R.id.et2).clearFocus()
					findViewById<TextView>(R.id.btnSearch).callOnClick()
				}
				return true
			}
		})
		
		
		//监听软键盘显示状态
		findViewById<EditText>(R.id.et2).viewTreeObserver.addOnGlobalLayoutListener(
			object : ViewTreeObserver.OnGlobalLayoutListener {
				// Works out the keyboard height as root view height minus visible frame bottom;
				// for example 1920 - 1100 = 820, which is over 200, so the keyboard counts as
				// shown. The threshold is in raw pixels.
				override fun onGlobalLayout() {
					try {
						val r = Rect()
						findViewById<EditText>(R.id.et2).getWindowVisibleDisplayFrame(r)
						val screenHeight = findViewById<EditText>(R.id.et2).rootView.height
						val heightDiff = screenHeight - r.bottom
						//当高度差大于200时，可以认为键盘已经显示
						if (heightDiff > 200) {
							isShow = true;
							// Only the selected tab's child shows its history layout; nothing in
							// this branch or the else branch hides it again.
							if (findViewById<TextView>(R.id.ivPhone).isSelected){
								val getlayoutLiShi = (fms[0] as SearchKeYuanFm).getlayoutLiShi()
								getlayoutLiShi?.visibility = View.VISIBLE
								
							}
							if (findViewById<TextView>(R.id.btn2).isSelected){
								val getlayoutLiShi = (fms[1] as SearchYongHuFm).getlayoutLiShi()
								getlayoutLiShi?.visibility = View.VISIBLE
								
							}
							if (findViewById<TextView>(R.id.btn3).isSelected){
								val getlayoutLiShi = (fms[2] as SearchWenZhangFm).getlayoutLiShi()
								getlayoutLiShi?.visibility = View.VISIBLE
								
							}
							if (findViewById<TextView>(R.id.btn4).isSelected){
								val getlayoutLiShi = (fms[3] as SearchHaiBaoFm).getlayoutLiShi()
								getlayoutLiShi?.visibility = View.VISIBLE
								
							}
							if (findViewById<TextView>(R.id.btn5).isSelected){
								val getlayoutLiShi = (fms[4] as SearchShiPingFm).getlayoutLiShi()
								getlayoutLiShi?.visibility = View.VISIBLE
								
							}
							Log.e("TAG", " mIsSoftKeyboardShowing 下旋");
						} else {
							isShow = false;
							Log.e("TAG", " mIsSoftKeyboardShowing 隐藏");
						}
					} catch (e : Exception){
					
					}
					
				}
			})
		// The common search path, shared with the keyboard search action, which calls it through
		// callOnClick.
		findViewById<TextView>(R.id.btnSearch).setMultipleClick {
			
			if (isShow) hideSoftInputFromWindow(findViewById(R.id.et2))
			findViewById<EditText>(R.id.et2).clearFocus()
			
			val keyStr = findViewById<EditText>(R.id.et2).text.toString().trim()
			// The length check counts the trimmed text, the same value that history below
			// stores.
			if (TextUtils.isEmpty(keyStr) || keyStr.length < 2) {
				showToast(context, "请至少输入2个字进行搜索")
				return@setMultipleClick
			}
			
			// Stores the same trimmed text that was just checked, so texts of under two characters
			// never reach history.
			historyPresenter.addHistory(context!!, findViewById<EditText>(R.id.et2).text.toString().trim(), false)
			// The loading dialog is opened before the refresh and is not closed in this fragment.
			context?.showLoadingDialog(true)
			// Only the child whose tab is selected refreshes; the others keep their old results.
			if (findViewById<TextView>(R.id.ivPhone).isSelected){
				(fms[0] as SearchKeYuanFm).refresh()
			}
			
			if (findViewById<TextView>(R.id.btn2).isSelected){
				(fms[1] as SearchYongHuFm).refresh()
			}
			if (findViewById<TextView>(R.id.btn3).isSelected){
				(fms[2] as SearchWenZhangFm).refresh()
			}
			if (findViewById<TextView>(R.id.btn4).isSelected){
				(fms[3] as SearchHaiBaoFm).refresh()
			}
			if (findViewById<TextView>(R.id.btn5).isSelected){
				(fms[4] as SearchShiPingFm).refresh()
			}
			 
			
		}
		// When the back button is shown, this requests focus on the search box, the same as
		// onSelect does.
		if (isShowBack)
			onSelect(0)
		
	}
	
	/**
	 * Created on first use, which is attachView in initViews.
	 */
	private val historyPresenter: SearchHistoryPresenter by lazy { SearchHistoryPresenter() }
	override fun bindHistory(history: MutableList<String>?) {
	}
	
	/**
	 * Builds a new object on each read from the current untrimmed text.
	 */
	private val params: JsonObject
		get() {
			val params = JsonObject()
			params.addProperty("keyword", findViewById<EditText>(R.id.et2).text.toString())
			return params
		}
	/**
	 * Starts as true, so a hide call can happen before the first layout pass has measured the
	 * keyboard.
	 */
	internal var isShow = true

	fun getIsShow(): Boolean = isShow

	/**
	 * 获取搜索关键字
	 */
	var key: String
		get() = if (TextUtils.isEmpty(findViewById<EditText>(R.id.et2).text)) {
			""
		} else findViewById<EditText>(R.id.et2).text.toString()
		set(key) {
			// Setting the key runs a search with no length check, no history entry and no loading
			// dialog.
			findViewById<EditText>(R.id.et2).setText(key)
			if (isShow) hideSoftInputFromWindow(findViewById(R.id.et2))
			findViewById<EditText>(R.id.et2).clearFocus()
			if (findViewById<TextView>(R.id.ivPhone).isSelected){
				(fms[0] as SearchKeYuanFm).refresh()
			}
			
			if (findViewById<TextView>(R.id.btn2).isSelected){
				(fms[1] as SearchYongHuFm).refresh()
			}
			if (findViewById<TextView>(R.id.btn3).isSelected){
				(fms[2] as SearchWenZhangFm).refresh()
			}
			if (findViewById<TextView>(R.id.btn4).isSelected){
				(fms[3] as SearchHaiBaoFm).refresh()
			}
			if (findViewById<TextView>(R.id.btn5).isSelected){
				(fms[4] as SearchShiPingFm).refresh()
			}
			 
		}
	
	/**
	 * Filled in initViews; each index matches a tab position.
	 */
	private val fms: ArrayList<BaseFm> = ArrayList()
	/**
	 * Clears every tab, selects the one tapped, then scrolls smoothly; onPageSelected then applies
	 * the same selection again.
	 */
	fun click(view: View, index: Int) {
		findViewById<TextView>(R.id.ivPhone).isSelected=false
		findViewById<TextView>(R.id.btn2).isSelected=false
		findViewById<TextView>(R.id.btn3).isSelected=false
		findViewById<TextView>(R.id.btn4).isSelected=false
		findViewById<TextView>(R.id.btn5).isSelected=false
		view.isSelected=true
		findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index,true)
	}
}
