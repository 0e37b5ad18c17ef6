/*
 * Builds a banner from a ViewPager that fills the frame and a row of indicator dots pinned
 * bottom-centre. setPages installs a CBPageAdapter, applies any saved start index and rebuilds the
 * dots; each page selection repaints the dots from the two indicator images. startTurning posts a
 * repeating task that advances one page per interval and wraps from the last page to the first.
 * The task stops when stopTurning clears the flag and removes the callback.
 */
package com.selvador.user.common.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加底部页码点，可按间隔自动翻页（到最后一页后回到第一页）
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * 翻页动画
     */
    public enum Transformer {
        DefaultTransformer
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Holds one ImageView per page; buildIndicator rebuilds the list whenever the page count or
     * the images change.
     */
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    /**
     * Read at index 0 for unselected dots and index 1 for the selected dot, so the array needs at
     * least two entries.
     */
    private int[] indicatorRes;
    /**
     * The start page is remembered so setPages can jump to it once an adapter exists, provided it
     * fits the new count.
     */
    private int startIndex = 0;
    private long interval;
    /**
     * turnTask checks this flag, so a run that is already posted stops rescheduling itself after
     * stopTurning.
     */
    private boolean turning = false;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                // The page index wraps round: with 5 pages, page 4 goes to (4+1) % 5 = 0, with
                // animation.
                int next = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
                viewPager.setCurrentItem(next, true);
                // The task reschedules itself. The chain ends once turning is false, the adapter
                // is gone, or there are fewer than two pages.
                postDelayed(this, interval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(indicatorLayout, lp);
        // This keeps the dots in step with swipes, programmatic jumps and auto-turning alike.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public <H> ConvenientBanner setPages(CBViewHolderCreator<H> holderCreator, List<T> datas) {
        viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        int count = datas == null ? 0 : datas.size();
        // An out-of-range start index is ignored, and the pager stays where the new adapter leaves
        // it.
        if (startIndex < count) {
            viewPager.setCurrentItem(startIndex, false);
        }
        // The dots are built after the current item is set, so the right dot is highlighted.
        buildIndicator(count);
        return this;
    }

    /**
     * 页码点：[未选中, 选中] 两个图片资源
     */
    public ConvenientBanner setPageIndicator(int[] res) {
        this.indicatorRes = res;
        // Images may be set before or after setPages. With no adapter yet, count is 0 and no dots
        // are built.
        buildIndicator(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        viewPager.setPageTransformer(false, null);
        return this;
    }

    /**
     * 开始显示的页
     */
    public void setIndex(int index) {
        startIndex = index;
        if (viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void startTurning(long interval) {
        this.interval = interval;
        turning = true;
        // Removing any pending run first keeps repeated starts from running two chains at once.
        removeCallbacks(turnTask);
        postDelayed(turnTask, interval);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    private void buildIndicator(int count) {
        indicatorLayout.removeAllViews();
        indicators.clear();
        // With no images, or with one page or none, the dot row stays empty.
        if (indicatorRes == null || count <= 1) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(dot, lp);
            indicators.add(dot);
        }
        // This highlights the dot for the page currently shown.
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        if (indicatorRes == null) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            // A position beyond the last dot highlights nothing, and with no dots the loop does
            // nothing.
            indicators.get(i).setImageResource(i == position ? indicatorRes[1] : indicatorRes[0]);
        }
    }
}
