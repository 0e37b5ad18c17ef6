/*
 * Draws a translucent, scrolling, wavy water surface over an ImageView and animates its level
 * toward a fill fraction. A Handler on the constructing thread drives two message chains:
 * CALL_REFRESH requests a redraw every mSpeed milliseconds, and CALL_CLEARHEIGHT starts a CALL_GRO
 * chain that steps the drawn level floatHeight toward the target mFloatHeight. onDraw rebuilds the
 * wave path from floatHeight, the size captured at first layout and an offset advanced each frame.
 * CALL_GRO never redraws, so level changes show on the frames requested by the refresh chain that
 * start() begins and that stop() or detaching ends.
 */
package com.vallalor.common.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vallalor.common.R;
import com.vallalor.common.utils.LogUtils;

/**
 * @Description: 水面效果
 */
public class BillowView extends ImageView {
    private static final int CALL_REFRESH = 0x01;
    private static final int CALL_GRO = 0x02;
    private static final int CALL_CLEARHEIGHT = 0x03;
    /**
     * Pixels by which each CALL_GRO tick moves floatHeight; it is also the distance from the
     * target at which moving stops.
     */
    private int upHeight = 8;
    //速度  数值越小越快
    private int mSpeed;
    /**
     * floatHeight is the y of the drawn surface and mFloatHeight its target, both in pixels from
     * the top, so a smaller value means a fuller view; the handler, setPercentage and onLayout
     * write them and onDraw reads floatHeight.
     */
    private volatile float floatHeight;
    private volatile float mFloatHeight;
    //波动的高度
    private float waveHeight;
    //曲线路径
    private Path path;
    //偏移量
    private int xOffset;
    //画笔抗锯齿
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    //水面颜色
    private int color;
    //波长
    private int radian = 500;
    //速度 偏移量
    private int speed;
    //宽度与高度
    private int width, height;
    //目标百分比
    private float percentage = .01f;

    public BillowView(Context context) {
        this(context, null);
    }

    public BillowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setClickable(false);
        // Delay in milliseconds between refresh frames and between level steps.
        mSpeed = 30;

        // Without attributes, color stays 0 (fully transparent), speed and waveHeight stay 0 so
        // the surface is flat and still, and percentage keeps its .01 default.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BillowView);
            //水面颜色
            color = typedArray.getColor(R.styleable.BillowView_bvColor, 0x99000000);
            //波动幅度高度
            waveHeight = typedArray.getDimension(R.styleable.BillowView_bvWaveHeight, 40);
            // getHeight() is still 0 here. The first layout with a size then starts the level at
            // 99% of the height and moves it toward this percentage.
            setPercentage(typedArray.getFloat(R.styleable.BillowView_bvPercentage, 0.5f));
            //波长
            radian = typedArray.getInteger(R.styleable.BillowView_bvRadian, 500);
            //速度 偏移量
            speed = typedArray.getInteger(R.styleable.BillowView_bvSpeed, 10);
        }

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        //设置抗锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
    }

    private void myDraw(Canvas canvas) {
        // Java's remainder keeps the dividend's sign, so xOffset stays in (-radian, 0]: with speed
        // 10 and radian 500 it runs 0, -10, ... -490, then -500 % 500 wraps to 0, shifting the
        // wave left by one wavelength every 50 frames. radian must be above zero.
        xOffset = (xOffset - speed) % radian;
        path.reset();
        // The shape starts at the bottom-left and closes at the bottom-right, so the filled area
        // is everything below the curve.
        path.moveTo(0, height);
        path.lineTo(xOffset, floatHeight);
        // Each segment spans one radian with both control points at its midpoint, raised and
        // lowered by waveHeight, so it rises then falls. The test runs after a segment is added,
        // so segments continue until one starts at or past width, covering the right edge.
        for (int i = 0, j = 0; i < width; j++) {
            i = xOffset + j * radian;
            path.cubicTo(i + radian / 2, floatHeight - waveHeight,
                    i + radian / 2, floatHeight + waveHeight,
                    i + radian, floatHeight);
        }
        path.lineTo(width, height);
        path.close();

        int saveCount = canvas.save();//保存之前的画布状态
        canvas.clipPath(path);//画布根据path裁剪
        //按path绘制水面
        canvas.drawPath(path, paint);

        canvas.restoreToCount(saveCount);//重置之前的画布状态
    }

    public void start() {
        handler.sendEmptyMessage(CALL_REFRESH);
        LogUtils.debug(this, "start anim");

    }

    public void stop() {
        // Removing every queued CALL_REFRESH ends the redraw loop; queued level messages stay.
        handler.removeMessages(CALL_REFRESH);
        LogUtils.debug(this, "stop anim");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        myDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is read only while a dimension is still 0, so later resizes keep the first size.
        // For height 200 and percentage .5 the level starts at 198, near the bottom, and steps by
        // 8 toward 100, stopping at 102 after 12 steps.
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();

            floatHeight = height * .99f;
            mFloatHeight = height * (1 - percentage);
            reStart();
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * 设置百分比（0-1）
     *
     * @param percentage
     */
    public void setPercentage(float percentage) {
        // Out-of-range values are ignored and leave the current target in place.
        if (percentage < 0 || percentage > 1) {
            return;
        }
        this.percentage = percentage;
        mFloatHeight = getHeight() * (1 - percentage);
        reStart();
    }

    public void reStart() {
        // Queued level messages are dropped first so only one CALL_GRO chain runs;
        // CALL_CLEARHEIGHT then starts the new chain after one mSpeed delay.
        handler.removeMessages(CALL_GRO);
        handler.removeMessages(CALL_CLEARHEIGHT);
        handler.sendEmptyMessage(CALL_CLEARHEIGHT);
    }

    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case CALL_REFRESH:
                    postInvalidate();
                    handler.sendEmptyMessageDelayed(CALL_REFRESH, mSpeed);
                    break;
                case CALL_GRO:
                    //逐步将水面高度移向目标高度
                    if (Math.abs(mFloatHeight - floatHeight) < upHeight) {
                        return true;
                    } else if (floatHeight > mFloatHeight) {
                        floatHeight = floatHeight - upHeight;
                        handler.sendEmptyMessageDelayed(CALL_GRO, mSpeed);
                    } else {
                        floatHeight = floatHeight + upHeight;
                        handler.sendEmptyMessageDelayed(CALL_GRO, mSpeed);
                    }
                    break;
                case CALL_CLEARHEIGHT:
                    handler.sendEmptyMessageDelayed(CALL_GRO, mSpeed);
                    break;
            }
            return true;
        }
    });

}
