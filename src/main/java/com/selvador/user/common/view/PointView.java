/*
 * Draws a row of count equal circles, centred in the view, and fills the one at index with
 * selectColor and the rest with unSelectColor. Each setter stores its value and calls invalidate,
 * so onDraw repaints from these shared fields.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的页码圆点：共 count 个，第 index 个为选中色
 */
public class PointView extends View {

    private int count;
    private int index;
    private int selectColor = Color.WHITE;
    private int unSelectColor = Color.argb(0x80, 0xFF, 0xFF, 0xFF);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointView(Context context) {
        super(context);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        // This resets the selection to the first dot when the old index no longer fits, so index 5
        // becomes 0 after setCount(3).
        if (index >= count) {
            index = 0;
        }
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setUnSelectColor(int color) {
        this.unSelectColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // The radius is half the height, capped at 4dp. At density 2 and height 20px this is
        // min(10, 8) = 8px, so dot centres sit 24px apart.
        float radius = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        float gap = radius * 3;
        float total = gap * (count - 1);
        // This offset centres the span from the first dot centre to the last. With width 200 and 3
        // dots, total is 48 and startX is 76.
        float startX = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == index ? selectColor : unSelectColor);
            canvas.drawCircle(startX + gap * i, cy, radius, paint);
        }
    }
}
