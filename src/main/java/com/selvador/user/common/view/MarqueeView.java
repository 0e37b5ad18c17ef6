/*
 * A ViewFlipper that shows a list of strings one at a time, one single-line TextView per string.
 * It switches every three seconds using the platform fade-in and fade-out animations.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 轮播文字：每条文字轮流向上滚动显示
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call stops flipping and removes the old views first, so it can be called again with new
     * data. A null or empty list leaves the view blank.
     */
    public void startWithList(List<String> texts) {
        stopFlipping();
        removeAllViews();
        if (texts == null || texts.isEmpty()) {
            return;
        }
        for (String text : texts) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setSingleLine(true);
            view.setGravity(Gravity.CENTER_VERTICAL);
            addView(view);
        }
        // A single item is shown without changing. The interval, animations and flipping start
        // only with two or more items.
        if (texts.size() > 1) {
            setFlipInterval(INTERVAL);
            setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            startFlipping();
        }
    }
}
