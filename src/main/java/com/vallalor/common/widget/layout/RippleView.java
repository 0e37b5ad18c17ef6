/*
 * Starts a ripple at each enabled touch-down, then passes the event on to RelativeLayout so clicks
 * work as before. A ValueAnimator grows the radius from 0 to the distance of the farthest corner
 * over a fixed time and invalidates on each frame. dispatchDraw paints the circle over the
 * children while the radius is above 0.
 */
package com.vallalor.common.widget.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws a ripple spreading from the touch point when it is pressed; clicks
 * go to its OnClickListener as usual.
 */
public class RippleView extends RelativeLayout {

    /**
     * Milliseconds for the ripple to reach its full radius.
     */
    private static final int RIPPLE_DURATION = 300;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    private float rippleRadius;
    private ValueAnimator animator;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Translucent black, so the children stay visible under the ripple.
        ripplePaint.setColor(0x33000000);
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        rippleX = x;
        rippleY = y;
        // A new press cancels the running ripple, so only one animator writes the shared radius.
        if (animator != null) {
            animator.cancel();
        }
        // The distance to the farthest corner, so the circle ends up covering the whole view. For
        // a 300 by 100 view touched at (50, 20): hypot(250, 80) ≈ 262.5.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (Float) animation.getAnimatedValue();
                // The final frame sets the radius to 0, so the ripple disappears instead of
                // staying full-size.
                if (animation.getAnimatedFraction() >= 1f) {
                    rippleRadius = 0;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the ripple lies on top of them.
        super.dispatchDraw(canvas);
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
