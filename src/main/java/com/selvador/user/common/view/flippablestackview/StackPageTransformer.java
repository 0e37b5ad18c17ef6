/*
 * Places each page according to its position relative to the current page. Pages already passed
 * fade out as they move off with the pager's normal scroll. Pages up to numberOfStacked ahead are
 * pulled back over the current page, scaled and shifted along the chosen axis by values mapped
 * from their position. Pages further ahead are hidden. A negative Z translation equal to the
 * position puts nearer pages on top.
 */
package com.selvador.user.common.view.flippablestackview;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvador.user.common.view.flippablestackview.utilities.ValueInterpolator;

/**
 * 叠放的卡片：当前页在最前，后面的页依次缩小并错开；翻过的页向一侧（横向或纵向）滑走
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private final int numberOfStacked;
    private final Orientation orientation;
    private final ValueInterpolator scaleInterpolator;
    private final ValueInterpolator offsetInterpolator;

    public StackPageTransformer(int numberOfStacked, Orientation orientation) {
        this.numberOfStacked = numberOfStacked;
        this.orientation = orientation;
        scaleInterpolator = new ValueInterpolator(0, numberOfStacked, 1f, 0.8f);
        offsetInterpolator = new ValueInterpolator(0, numberOfStacked, 0f, 0.1f);
    }

    @Override
    public void transformPage(View page, float position) {
        // This is the page's length along the flip axis, used to turn positions into pixels.
        int size = orientation == Orientation.HORIZONTAL ? page.getWidth() : page.getHeight();
        if (position < 0) {
            // 翻过的页：跟手移出
            setOffset(page, 0);
            // Alpha falls as the page moves away: position -0.25 gives 0.75, and -1 gives full
            // transparency.
            page.setAlpha(1 + position);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= numberOfStacked) {
            // 叠在后面的页：抵消 ViewPager 的位移，缩小并稍微错开
            float scale = scaleInterpolator.map(position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1);
            // The -size * position term cancels the pager's own shift. A page at position 2 with
            // size 1000 first moves back 2000px, then forward by 1000 times the mapped offset.
            setOffset(page, -size * position + size * offsetInterpolator.map(position));
        } else {
            page.setAlpha(0);
        }
        // Larger positions get a lower Z, so cards further back are drawn under nearer ones.
        page.setTranslationZ(-position);
    }

    private void setOffset(View page, float offset) {
        if (orientation == Orientation.HORIZONTAL) {
            page.setTranslationX(offset);
        } else {
            page.setTranslationY(offset);
        }
    }
}
