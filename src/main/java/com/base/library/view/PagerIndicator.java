/*
 * Centered row of dot images that marks the current page of a ViewPager. drawableRes holds two
 * icons, index 0 for unselected and 1 for selected. setPages builds one ImageView per page with
 * the first selected, and attachViewPager calls setCheck on each page selection to swap icons.
 * Icons must be set before setPages gets a positive count, and the count is never read from the
 * pager.
 */
package com.base.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends LinearLayout {

    private int[] drawableRes;
    private int drawableMargin;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void attachViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCheck(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setIndicatorIcon(int[] drawableRes, int drawableMargin) {
        this.drawableRes = drawableRes;
        this.drawableMargin = drawableMargin;
        // Rebuilds the existing dots with the new icons and margin; with no children yet nothing
        // is built, so setPages is still needed.
        setPages(getChildCount());
    }

    public void setPages(int pages) {
        // Rebuilding from scratch resets the selection to the first dot.
        removeAllViews();
        for (int i = 0; i < pages; i++) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Margin falls only between dots: three dots with margin 8 get left margins 0, 8,
                // 8.
                params.leftMargin = drawableMargin;
            }
            ImageView imageView = new ImageView(getContext());

            imageView.setImageResource(drawableRes[i == 0 ? 1 : 0]);
            imageView.setAdjustViewBounds(true);
            addView(imageView, params);
        }
    }

    public void setCheck(int position) {
        int childCount = getChildCount();
        // An out-of-range position, such as 5 with 3 dots, is logged and ignored, leaving the
        // current selection shown.
        if (position < 0 || position >= childCount) {
            Log.e("PageIndicator", String.format("setCheck(%s)下标越界", position));
            return;
        }

        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageResource(drawableRes[i == position ? 1 : 0]);
        }
    }
}
