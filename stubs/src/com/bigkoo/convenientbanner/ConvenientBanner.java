// Stand-in for ConvenientBanner 2.1 (not served): pages in a horizontal RecyclerView (id
// cbLoopViewPager) that snaps page by page, loops, turns itself and shows page indicators.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private static final int LOOP_ROUNDS = 1000;
    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicators;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            int next = layoutManager.findFirstVisibleItemPosition() + 1;
            if (next < adapter.getItemCount()) pager.smoothScrollToPosition(next);
            postDelayed(this, 3000);
        }
    };
    private final PageAdapter adapter = new PageAdapter();
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    private int[] indicatorRes;
    private boolean canLoop = true;
    private boolean turning;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        int id = context.getResources().getIdentifier("cbLoopViewPager", "id", context.getPackageName());
        pager.setId(id != 0 ? id : View.generateViewId());
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) showIndicator();
            }
        });
        addView(pager, new LayoutParams(-1, -1));
        indicators = new LinearLayout(context);
        addView(indicators, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        creator = holderCreator;
        data = datas;
        refresh();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] res) {
        indicatorRes = res;
        refresh();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean loop) {
        canLoop = loop;
        refresh();
        return this;
    }

    /**
     * The turning interval is fixed at 3000 ms in this stub, unlike the library, whose
     * startTurning(long) takes the interval from the caller.
     */
    public ConvenientBanner<T> startTurning() {
        stopTurning();
        turning = data.size() > 1;
        if (turning) postDelayed(turn, 3000);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(adapter.getItemCount() > data.size() ? data.size() * LOOP_ROUNDS / 2 : 0);
        indicators.removeAllViews();
        if (indicatorRes == null || data.size() < 2) return;
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 10);
            indicators.addView(dot);
        }
        showIndicator();
    }

    private void showIndicator() {
        int n = indicators.getChildCount();
        if (n == 0) return;
        int page = Math.max(0, layoutManager.findFirstVisibleItemPosition()) % n;
        for (int i = 0; i < n; i++) {
            ((ImageView) indicators.getChildAt(i)).setImageResource(indicatorRes[i == page ? 1 : 0]);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            return creator.createHolder(itemView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.updateUI(data.get(position % data.size()));
        }

        @Override
        public int getItemCount() {
            if (creator == null) return 0;
            return canLoop && data.size() > 1 ? data.size() * LOOP_ROUNDS : data.size();
        }
    }
}
