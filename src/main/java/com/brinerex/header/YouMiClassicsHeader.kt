/*
 * Provides a pull-down header for SmartRefreshLayout that shows a single centered frame animation.
 * The header builds the image view in code and sets a minimum height. The refresh layout then
 * drives it through callbacks. The animation starts when refreshing begins and stops when it
 * finishes, and the finish call asks for a delay before the header retracts. State changes back to
 * idle or into pulling rewind the animation to its first frame, so each new pull starts from the
 * same image.
 */
package com.brinerex.header

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.util.SmartUtil

/**
 * 经典的的顶部刷新
 */
class YouMiClassicsHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs), RefreshHeader {

    /**
     * The image view is created and added in init, with no layout inflation.
     */
    private val mProgressView: ImageView = ImageView(context)

    /**
     * 经典加载动画
     */
    private val loadingAnim: AnimationDrawable


    /**
     * The youmi_pull_loading resource must be an AnimationDrawable, or the cast throws during
     * construction.
     */
    init {
        gravity = Gravity.CENTER
        mProgressView.setImageResource(R.drawable.youmi_pull_loading)
        loadingAnim = mProgressView.drawable as AnimationDrawable
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.topMargin = SmartUtil.dp2px(10f)
        lp.bottomMargin = SmartUtil.dp2px(10f)
        addView(mProgressView, lp)
        // The 60dp minimum keeps the header tall enough for the image plus its 10dp top and bottom
        // margins.
        minimumHeight = SmartUtil.dp2px(60f)
    }

    override fun getView(): View = this
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        loadingAnim.start()
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        loadingAnim.stop()
        return 500 //延迟500毫秒之后再弹回
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> {
                // Stopping the animation leaves it on whatever frame was showing, so selecting
                // frame 0 resets it before the header is hidden or pulled again.
                loadingAnim.selectDrawable(0)
            }
            RefreshState.PullDownToRefresh -> { //下拉
                loadingAnim.selectDrawable(0)
            }
            else -> {
            }
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * 各个尺寸的相关回调
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}
}
