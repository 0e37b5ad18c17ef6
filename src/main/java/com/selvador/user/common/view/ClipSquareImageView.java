/*
 * A crop view. The image is scaled through a matrix to cover a centred frame whose aspect ratio
 * comes from two weights. One finger drags the image, the area outside the frame is darkened, and
 * clip() renders the frame region into a new bitmap. layoutFrame computes the frame from the view
 * size, and fitImage then resets the matrix from that frame; both rerun on size change and on
 * weight change, and fitImage also runs on setImageBitmap. Drags add translations to the same
 * drawMatrix, so a later fitImage discards the user's offset.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片：图片可拖动，按边框比例（默认 1:1）在中间画取景框，clip() 取框内图像
 */
public class ClipSquareImageView extends ImageView {

    /**
     * Both weights are used as divisors in layoutFrame, so they are expected to be positive.
     */
    private int borderWidthWeight = 1;
    private int borderHeightWeight = 1;
    private final RectF frame = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Matrix drawMatrix = new Matrix();
    private float lastX, lastY;

    public ClipSquareImageView(Context context) {
        super(context);
        init();
    }

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The MATRIX scale type makes setImageMatrix fully control where the image is drawn.
        setScaleType(ScaleType.MATRIX);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
    }

    /**
     * 取景框的宽高比
     */
    public void setBorderWeight(int widthWeight, int heightWeight) {
        this.borderWidthWeight = widthWeight;
        this.borderHeightWeight = heightWeight;
        // The frame is laid out before fitImage, because fitImage sizes and centres the image from
        // the frame.
        layoutFrame();
        fitImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
        fitImage();
    }

    private void layoutFrame() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero. The frame then stays empty, so fitImage and onDraw do
        // nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example: in a 1000x800 view with 4:3 weights, the frame is 900x675. With 1:1 weights,
        // 900 exceeds 720 (90% of the height), so the frame becomes 720x720.
        float frameW = w * 0.9f;
        float frameH = frameW * borderHeightWeight / borderWidthWeight;
        if (frameH > h * 0.9f) {
            frameH = h * 0.9f;
            frameW = frameH * borderWidthWeight / borderHeightWeight;
        }
        frame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
    }

    /**
     * 图片缩放到覆盖取景框并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || frame.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Taking the larger scale makes the image cover the frame. Example: a 900x675 frame and a
        // 300x300 image give max(3, 2.25) = 3, so the image becomes 900x900 and overflows
        // vertically.
        float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        drawMatrix.reset();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2,
                frame.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(drawMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the pointer-0 movement since the last event to the current matrix.
                drawMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                setImageMatrix(drawMatrix);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking moves to the other finger's position. This stops
                // the next move from jumping by the distance between the fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        // Four bands darken everything outside the frame: full-width top and bottom bands, plus
        // left and right strips at the frame's height.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }

    /**
     * 取景框内的图像
     */
    public Bitmap clip() {
        // The size comes from the truncated frame. Before layout the frame is empty, and zero
        // dimensions are rejected by Bitmap.createBitmap, so clip needs a laid-out view.
        Bitmap bitmap = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame origin and then applying the view's image matrix draws the image
        // exactly as it appears on screen, cropped to the frame.
        canvas.translate(-frame.left, -frame.top);
        Drawable d = getDrawable();
        if (d != null) {
            canvas.concat(getImageMatrix());
            d.draw(canvas);
        }
        return bitmap;
    }
}
