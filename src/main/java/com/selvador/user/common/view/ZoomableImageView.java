/*
 * Scales the image matrix with pinch gestures and keeps the total zoom between 1x and 4x. Every
 * touch goes to a ScaleGestureDetector, whose callback post-scales the shared matrix about the
 * gesture's focus point.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with two fingers (1x to 4x, about the fingers' centre).
 */
public class ZoomableImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * This is the running total zoom, kept in step with the scale already applied to the matrix.
     */
    private float scale = 1f;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The new total is clamped first, and only the ratio to the old total is applied.
                // At scale 3.5, a factor of 1.5 gives 5.25, which clamps to 4, so the matrix is
                // scaled by 4/3.5 ≈ 1.14.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the whole gesture, so the detector keeps receiving the later
        // events.
        return true;
    }
}
