/*
 * Hosts a keyword search bar above a ViewPager that holds one SearchYongHuFm1 child page, which is
 * given this fragment through setFm. A search starts from the keyboard's search action or from
 * btnSearch. Both paths hide the keyboard when isShow says it is open, clear focus, and call
 * refresh on the child page. A global layout listener keeps isShow in step with the keyboard.
 * getKey and setKey read and write the keyword from outside, and setKey only works after initViews
 * has filled fms.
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
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.view.HomeTabButton
import com.base.library.view.ShadeView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.ui.activity.AppHomeUI

class HappyCircleFm : BaseFm() {
    override fun getLayout() = R.layout.fm_happy_circle

    private var success = false

    /**
     * Read only in initViews, so showBack must be called before the view is set up to affect the
     * back button.
     */
    private var isShowBack = false

    //是否显示返回
    fun showBack(isShowBack: Boolean) {
        this.isShowBack = isShowBack
    }

    /**
     * Acts only when the host context is AppHomeUI. It hides the keyboard and clears focus before
     * finishing the app.
     */
    fun onBackPressed() {
        if (getContext() is AppHomeUI) {
            var mEt2 = requireView().findViewById<EditText>(R.id.et2)
            mEt2.hideSoftInputFromWindow()
            requireView().findViewById<EditText>(R.id.et2).clearFocus()
            (getContext() as AppHomeUI).finishApp()
        }
    }

    /**
     * Filled in initViews with one child page. The search click and setKey cast fms[0], so calling
     * them earlier throws IndexOutOfBoundsException.
     */
    private val fms = arrayListOf<BaseFm>()
    /**
     * Looks the field up on every access, and requireView throws if the view does not exist yet.
     */
    val et2: EditText
        get() = requireView().findViewById<EditText>(R.id.et2)

    override fun initViews() {
        val titleLayout = requireView().findViewById<FrameLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        setNightStatus()
        requireView().findViewById<ShadeView>(R.id.back).setMultipleClick {
            getContext()?.onBackPressed()
        }
        requireView().findViewById<ShadeView>(R.id.back).visibility =
            if (isShowBack) {
                View.VISIBLE
            } else {
                View.GONE
            }
        fms.add(SearchYongHuFm1().setFm(this))
        val mAdapter = SupportFragmentAdapter(childFragmentManager, fms)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        requireView().findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Returns early on an empty list. Any exception from a bad index or a missing
                    // child view is swallowed.
                    if (fms.isEmpty()) return
                    try {
                        fms[position].view?.requestLayout()
                        fms[position].onSelect(0)
                    } catch (e: Exception) {
                    }
                }

            })
        requireView().findViewById<EditText>(R.id.et2)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                // An empty keyword shows a toast and returns false. Otherwise the action is
                // forwarded to btnSearch so both entry points share one search path. Every action
                // returns true.
                override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                    if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                        if (TextUtils.isEmpty(
                                requireView().findViewById<EditText>(R.id.et2).text.toString()
                            )
                        ) {
                            context.showToast("请输入关键字")
                            return false
                        }
                        if (isShow) {
                            requireView().findViewById<EditText>(R.id.et2).hideSoftInputFromWindow()
                        }
                        requireView().findViewById<EditText>(R.id.et2).clearFocus()
                        requireView().findViewById<TextView>(R.id.btnSearch).callOnClick()
                    }
                    return true
                }
            })
        // Estimates the keyboard by comparing the root view height with the visible frame's
        // bottom. For example, 2000 minus 1200 gives 800, which is over 200, so isShow becomes
        // true. 2000 minus 1980 gives 20, so isShow becomes false.
        requireView().findViewById<EditText>(R.id.et2).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        val r = Rect()
                        //获取当前界面可视部分
                        requireView().findViewById<EditText>(R.id.et2).getWindowVisibleDisplayFrame(r)
                        //获取屏幕的高度
                        val screenHeight =
                            (requireView().findViewById<EditText>(R.id.et2)).rootView.height
                        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                        var heightDifference = screenHeight - r.bottom
                        if (heightDifference > 200) {
                            isShow = true
                            Log.e("TAG", " mIsSoftKeyboardShowing 下旋")
                        } else {
                            isShow = false
                            Log.e("TAG", " mIsSoftKeyboardShowing 隐藏")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        )
        // The keyboard is hidden and focus cleared before the empty check, so an empty search
        // still dismisses the keyboard. Only a non-empty keyword shows the loading dialog and
        // refreshes the first child.
        requireView().findViewById<TextView>(R.id.btnSearch).setMultipleClick {
            if (isShow) {
                requireView().findViewById<EditText>(R.id.et2).hideSoftInputFromWindow()
            }
            requireView().findViewById<EditText>(R.id.et2).clearFocus()
            if (requireView().findViewById<EditText>(R.id.et2).text.isNullOrEmpty()) {
                context.showToast("请输入关键字")
                return@setMultipleClick
            }
            context?.showLoadingDialog(true)
            (fms[0] as SearchYongHuFm1).refresh()
        }
        // Runs the one-argument onSelect(0) at the end of setup when the back button is shown.
        if (isShowBack) {
            onSelect(0)
        }
    }

    /**
     * Wraps the current field text, possibly empty, under "keyword".
     */
    private fun getParams(): JsonObject {
        val map = JsonObject()
        map.addProperty(
            "keyword", requireView().findViewById<EditText>(R.id.et2).text.toString()
        )
        return map
    }

    /**
     * Returns "" when the text is null or empty, and the field text otherwise.
     */
    fun getKey() = let {
        if (requireView().findViewById<EditText>(R.id.et2).text.isNullOrEmpty()) {
            return@let ""
        } else {
            return@let requireView().findViewById<EditText>(R.id.et2).text.toString()
        }
    }

    /**
     * Replaces the keyword, then hides the keyboard and clears focus the same way a search does,
     * and refreshes the first child page.
     */
    fun setKey(key: String) {
        requireView().findViewById<EditText>(R.id.et2).setText(key)
        if (isShow) {
            requireView().findViewById<EditText>(R.id.et2).hideSoftInputFromWindow()
        }
        requireView().findViewById<EditText>(R.id.et2).clearFocus()
        (fms[0] as SearchYongHuFm1).refresh()
    }

    /**
     * Starts as true, so before the first layout pass the search paths still try to hide the
     * keyboard.
     */
    internal var isShow = true

    fun getIsShow() = isShow

    /**
     * The two-argument tab callback does nothing here.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {

    }
}
