/*
 * Provides a pull-up footer for SmartRefreshLayout that inflates a layout holding a loading image
 * and a message text. The refresh layout calls these callbacks as loading starts, changes state
 * and finishes. The footer then starts or stops the frame animation and switches which of the two
 * views is shown. A single mNoMoreData flag gates every one of those reactions. Once
 * setNoMoreData(true) runs, only the fixed end-of-list text stays visible until the flag is
 * cleared. onMeasure sets the vertical padding once and adjusts it on each pass to fit the height
 * it is given.
 */
package com.brinerex.footer

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.util.SmartUtil

/**
 * 经典的的底部刷新
 */
class YouMiClassicsFooter @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs), RefreshFooter {

    @Override
    override fun getView(): View {
        return this
    }

    @Override
    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the footer move along with the content as it is dragged, instead of
        // being stretched or drawn behind it.
        return SpinnerStyle.Translate
    }


    /**
     * 经典加载动画
     */
    private val loadingAnim: AnimationDrawable

    /**
     * These pixel defaults are overwritten on the first measure pass by the view's real padding,
     * or by 20dp where that padding is zero.
     */
    private var mPaddingTop = 20
    private var mPaddingBottom = 20

    /*是否已经是最后一页*/
    private var mNoMoreData = false

    /**
     * 真实的内容视图高度，以测量过程中最大的为准 [.onMeasure]
     */
    private var mMinHeightOfContent: Int = 0


    /**
     * The ivLoading image must hold an AnimationDrawable, or the cast throws at construction.
     */
    init {
        View.inflate(context, R.layout.footer_pull_load_more, this)
        loadingAnim = findViewById<ImageView>(R.id.ivLoading).drawable as AnimationDrawable
    }

    @Override
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This block repeats on each pass until some child reports a nonzero height. For example,
        // XML padding of top 0 and bottom 8 becomes top 20dp and bottom 8, and that pair is
        // remembered for later non-exact passes.
        if (mMinHeightOfContent == 0) {
            mPaddingTop = paddingTop
            mPaddingBottom = paddingBottom
            val bottom = mPaddingBottom
            if (mPaddingTop == 0 || bottom == 0) {
                val left = paddingLeft
                val right = paddingRight
                mPaddingTop = if (mPaddingTop == 0) SmartUtil.dp2px(20f) else mPaddingTop
                mPaddingBottom = if (mPaddingBottom == 0) SmartUtil.dp2px(20f) else mPaddingBottom
                setPadding(left, mPaddingTop, right, mPaddingBottom)
            }
            setClipToPadding(false)
        }
        // With an exact height below the content height, the shortfall is split into equal
        // negative top and bottom padding. For example, 40 against 60 gives -10 on each side. An
        // exact height that fits the content drops the vertical padding to zero.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            if (heightSize < mMinHeightOfContent) {
                val bottom = (heightSize - mMinHeightOfContent) / 2 // 修正paddingTop,paddingBottom
                setPadding(paddingLeft, bottom, paddingRight, bottom)
            } else {
                setPadding(paddingLeft, 0, paddingRight, 0)
            }
        } else {
            // For wrap or at-most measuring, the remembered padding is restored, because exact
            // passes may have zeroed or negated it.
            setPadding(paddingLeft, mPaddingTop, paddingRight, mPaddingBottom)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The tallest child, measured with the padding set above, becomes the content height that
        // exact-height passes compare against.
        if (mMinHeightOfContent == 0) {
            for (i in 0 until childCount) {
                val height = getChildAt(i).measuredHeight
                if (mMinHeightOfContent < height) {
                    mMinHeightOfContent = height
                }
            }
        }
    }


    @Override
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // While no more data is flagged, state changes are ignored, so the end-of-list message
        // stays visible.
        if (!mNoMoreData) {
            when (newState) {
                RefreshState.PullUpToLoad -> { //上拉加载
                    findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMessage).visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    /**
     * 开始动画
     */
    @Override
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (!mNoMoreData) {
            loadingAnim.start()
        }
    }

    /**
     * 结束动画
     */
    @Override
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Returning 0 lets the layout retract the footer with no extra delay.
        if (!mNoMoreData) {
            loadingAnim.stop()
        }
        return 0
    }

    @Override
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    @Override
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * 设置数据全部加载完成，显示没有更多数据状态
     * @param noMoreData 是否没有更多数据
     * @return 始终返回 true
     */
    @Override
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // The views are touched only when the flag actually changes, so repeated calls with the
        // same value change nothing.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData
            if (noMoreData) {
                findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
                findViewById<TextView>(R.id.tvMessage).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMessage).text = "我是有底线的"
            } else {
                findViewById<TextView>(R.id.tvMessage).visibility = View.GONE
                findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMessage).text = "正在加载"
            }
        }
        // The method returns true whether or not the flag changed.
        return true
    }


    /**
     * 各个尺寸的相关回调
     */
    @Override
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}

    @Override
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    @Override
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    @Override
    override fun setPrimaryColors(vararg colors: Int) {}
}
