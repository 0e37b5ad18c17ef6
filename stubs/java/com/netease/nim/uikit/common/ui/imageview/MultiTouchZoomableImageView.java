// Stand-in for the NetEase IM UI kit: an image view that two fingers zoom (pinch) and one finger moves.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class MultiTouchZoomableImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public MultiTouchZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public MultiTouchZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom has no minimum or maximum scale and the pan below is not held to the
                // image edges, unlike the NetEase kit's zoomable view, which bounds its zoom.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
