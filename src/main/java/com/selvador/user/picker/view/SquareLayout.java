/*
 * A `RelativeLayout` that forces itself square, with each side equal to the width. It takes
 * default sizes from both specs, then remeasures its children with an exact spec of that width in
 * both directions.
 */
package com.selvador.user.picker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // `getDefaultSize(0, spec)` gives 0 for an unspecified spec and the spec's size otherwise.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Example: width exactly 300 and height at most 800 give a measured width of 300, so both
        // specs become exactly 300 and the result is 300x300.
        widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
