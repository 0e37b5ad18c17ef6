/*
 * Turns a ViewPager into a card stack. initStack keeps numberOfStacked neighbouring pages attached
 * on each side and installs a StackPageTransformer, with the pages drawn last to first.
 */
package com.selvador.user.common.view.flippablestackview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 卡片叠：用 StackPageTransformer 显示成一叠，翻页即翻过最上面一张
 */
public class FlippableStackView extends ViewPager {

    public FlippableStackView(Context context) {
        super(context);
    }

    public FlippableStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param numberOfStacked 同时可见的卡片数
     * @param orientation     翻动方向
     */
    public void initStack(int numberOfStacked, StackPageTransformer.Orientation orientation) {
        // Keeps enough neighbouring pages attached for every visible card to be laid out.
        setOffscreenPageLimit(numberOfStacked);
        // Passing true draws pages from last to first, so pages further ahead are drawn first and
        // sit under the current one.
        setPageTransformer(true, new StackPageTransformer(numberOfStacked, orientation));
    }
}
