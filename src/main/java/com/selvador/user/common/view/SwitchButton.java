/*
 * Draws an on/off switch as a rounded track with a white knob. The view is its own click listener,
 * so each tap flips checked, repaints, and then calls the OnChangedListener if one is set.
 * setCheck only changes the state and repaints; it never calls the listener.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener; setCheck sets it without telling.
 */
public class SwitchButton extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnChangedListener listener;

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Toggling depends on this self-registration, so setting a different click listener
        // elsewhere stops taps from flipping the switch.
        setOnClickListener(this);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The view asks for 52dp by 30dp and lets resolveSize fit that to the parent's spec. At
        // density 3 this is 156 by 90 pixels when the parent does not constrain it.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xCC, 0xCC, 0xCC));
        rect.set(0, 0, w, h);
        // A corner radius of half the height gives the track fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is 2px smaller than half the height, which leaves a thin ring of track colour
        // around it.
        float r = h / 2 - 2;
        // The knob centre sits h/2 from the right edge when checked and h/2 from the left edge
        // otherwise. In a 156-by-30 view that is x = 141 or x = 15.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
