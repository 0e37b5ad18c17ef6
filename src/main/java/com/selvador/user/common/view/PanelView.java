/*
 * A gauge view. It draws a translucent 240° track starting at 150°, a white arc whose length is
 * proportional to value out of 100, and the value as a number in the centre. setAnimation clamps
 * the score, then either sets it directly or animates it from 0 over one second, redrawing on each
 * frame. Stroke width, oval inset and text size are derived from the smaller side of the view on
 * every draw.
 */
package com.selvador.user.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 仪表盘：240° 的弧表示 0～100 分，彩色弧和中间的数字显示分数，可从 0 动画到分数
 */
public class PanelView extends View {

    /**
     * Starting at 150° (clockwise from three o'clock) and sweeping 240° ends at 30°. This leaves a
     * 120° gap at the bottom.
     */
    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;
    private static final int MAX = 100;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * 显示分数
     *
     * @param animate 是否从 0 动画到分数
     * @param score   0～100
     */
    public void setAnimation(boolean animate, int score) {
        // Clamps the score into the range 0 to 100. For example, -5 becomes 0 and 130 becomes 100.
        final int target = Math.max(0, Math.min(MAX, score));
        if (!animate) {
            value = target;
            invalidate();
            return;
        }
        // Each animated call starts from 0, not from the value currently shown.
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is one twelfth of the smaller side, and the oval is inset by that amount so
        // the stroke stays inside the view. In a 240 px square the stroke is 20 px and the oval
        // spans 20 to 220.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float pad = stroke;
        oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        // The sweep is 240 * value / 100, computed in floating point. A value of 50 draws 120°,
        // half the track.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * value / MAX, false, arcPaint);
        textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent centres the digits vertically,
        // because ascent is negative.
        canvas.drawText(String.valueOf(value), getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
