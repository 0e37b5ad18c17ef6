/*
 * Draws an animated horizontal gauge. A number and a coloured pointer bitmap ride above a rounded
 * bar whose fill grows to the current value, and four fixed marks with labels sit below it at 15,
 * 30, 50 and 100. When the view is attached, a chain of delayed runnables steps progress up
 * towards percent and redraws on each step, so setPercent has to be called before attachment to
 * affect that run. onMeasure passes the size to initData, which fixes the bar width that every
 * draw method uses. All three draw methods pick colour and pointer from the same progress bands
 * and share one text Paint, whose size and colour each of them sets again.
 */
package com.selvador.user.business.test.dryeye.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vallalor.common.utils.Utils;
import com.selvador.user.R;

public class MyProgressView extends View {
    private Paint progressPaint;
    private Paint textPaint;
    private int width;
    /**
     * Bar length in pixels: the width minus one pointer width and one text width, which leaves
     * half of each as a margin at both ends of the bar.
     */
    private int progressWidth;
    private int progressHeight;
    private int textWidth;
    private int textHeight;
    private int pointerWidth;
    private int pointerHeight;
    private int height;

    /**
     * Value currently drawn, starting at 0 and advanced by the animation towards percent; the
     * bands in getCurrentColor and getCurrentBitmap read it as a position from 0 to 100.
     */
    private int progress = 0;
    /**
     * Target value of the animation; toAnim also derives its step delay from it.
     */
    private int percent = 50;
    private int min = 0;
    private int max = 100;
    private int color1;
    private int color2;
    private int color3;
    private int color4;
    /**
     * Animation counter; progress copies it after each increment.
     */
    private int temp = 1;
    /**
     * Band edges on the same 0 to 100 scale as progress; drawMark also uses them to place the four
     * marks under the bar.
     */
    private int threshold1;
    private int threshold2;
    private int threshold3;
    private int threshold4;
    private Bitmap mPointerBm1;
    private Bitmap mPointerBm2;
    private Bitmap mPointerBm3;
    private Bitmap mPointerBm4;
    private Bitmap greenUpBitmap;
    private Bitmap yellowUpBitmap;
    private Bitmap powderUpBitmap;
    private Bitmap redUpBitmap;

    public MyProgressView(Context context) {
        super(context);
        init(context);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void initData(int width, int height) {
        this.width = width;
        // The bar starts at pointerWidth/2 + textWidth/2 and ends the same distance before width,
        // so the centred pointer and number stay inside the view at 0 and at 100. For example,
        // width 800, pointer 40 and text 60 give a 700-pixel bar running from 50 to 750.
        progressWidth = this.width - pointerWidth - textWidth;
        // Fixed at 80, so the 40-pixel corner radius in drawProgress makes both ends of the bar
        // fully round.
        progressHeight = 80;
        this.height = height;
    }

    private void init(Context context) {
        threshold1 = 15;
        threshold2 = 30;
        threshold3 = 50;
        threshold4 = 100;
        greenUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_coordinate_green_up);
        yellowUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_coordinate_yellow_up);
        powderUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_coordinate_powder_up);
        redUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_coordinate_red_up);
        mPointerBm1 = BitmapFactory.decodeResource(getResources(), R.drawable.home_coordinate_green);
        mPointerBm2 = BitmapFactory.decodeResource(getResources(), R.drawable.home_coordinate_yellow);
        mPointerBm3 = BitmapFactory.decodeResource(getResources(), R.drawable.home_coordinate_powder);
        mPointerBm4 = BitmapFactory.decodeResource(getResources(), R.drawable.home_coordinate_red);
        // Pointer size comes from the green bitmap alone and is used for every band's pointer.
        pointerWidth = mPointerBm1.getWidth();
        pointerHeight = mPointerBm1.getHeight();
        width = 800;
        // Provisional width until onMeasure calls initData; textWidth is still 0 here because it
        // is measured further down.
        progressWidth = this.width - pointerWidth;
        progressHeight = 80;
        color1 = getResources().getColor(R.color.s2);
        color2 = getResources().getColor(R.color.s3);
        color3 = getResources().getColor(R.color.s4);
        color4 = getResources().getColor(R.color.s6);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setColor(color1);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.z1));// 设置字体大小
        // The margins are sized for the max value with its unit, measured at the z1 text size that
        // drawPointer also uses.
        int[] textSize = getTextWidthHeight(max + "分", textPaint);
        textWidth = textSize[0];
        textHeight = textSize[1];
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(4);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(color1);
        // The view draws into a software layer rather than through hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach resets the counter to 1 and starts the chain again, so the animation replays
        // whenever the view is reattached.
        startAnim();
    }

    /**
     * Width is the exact spec size, or 400 dp in any other mode; height is the spec size in every
     * mode. Both go through initData, so the bar width follows the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpaceSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpaceMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpaceSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpaceMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpaceMode == MeasureSpec.EXACTLY) {
            width = widthSpaceSize;
        } else {
            width = Utils.dpToPx(400, getContext());
        }
        if (heightSpaceMode == MeasureSpec.EXACTLY) {
            height = heightSpaceSize;
        } else {
            height = heightSpaceSize;

        }
        initData(width, height);
        setMeasuredDimension(width, height);
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * 进度条
     */
    private void startAnim() {
        temp = 1;
        toAnim();
    }

    /**
     * Each tick posts the next one only while temp is below percent, so the chain ends on its own.
     * A delay of 2000 / percent ms spreads the run over about two seconds: percent 50 gives 40 ms
     * steps, 49 of them from 2 to 50, about 1960 ms. With percent 0 or 1 the first tick returns at
     * once and progress stays 0. A non-positive percent takes a 10 ms delay instead of being
     * divided by.
     */
    private void toAnim() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (temp >= percent) return;
                temp++;
                progress = temp;
                // postInvalidate schedules a redraw from the posted runnable, and that frame reads
                // the new progress.
                postInvalidate();
                toAnim();
            }
        }, percent > 0 ? 2000 / percent : 10);
    }


    /**
     * Draw order matters for the shared text Paint. drawPointer sets it to z1 and the band colour,
     * then drawMark switches it to z4 and w2, so drawPointer in the next frame has to set the size
     * again.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /** 设置画布抗锯齿 */
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        drawPointer(canvas);
        drawProgress(canvas);
        drawMark(canvas);

    }

    private void drawMark(Canvas canvas) {
        float x = pointerWidth / 2 + textWidth / 2;
        // The marks start 20 pixels below the bar, which itself sits below the number row and the
        // pointer row.
        float y = textHeight + 10 + pointerHeight + 10 + progressHeight + 10 + 10;
        // Each mark sits at its threshold percent of the bar; for example, 15 of a 700-pixel bar
        // is 105 pixels from the bar start. Every mark is centred using the green bitmap's width.
        canvas.drawBitmap(greenUpBitmap, x + threshold1 * progressWidth / 100.0f - greenUpBitmap.getWidth() / 2, y, null);
        canvas.drawBitmap(yellowUpBitmap, x + threshold2 * progressWidth / 100.0f - greenUpBitmap.getWidth() / 2, y, null);
        canvas.drawBitmap(powderUpBitmap, x + threshold3 * progressWidth / 100.0f - greenUpBitmap.getWidth() / 2, y, null);
        canvas.drawBitmap(redUpBitmap, x + threshold4 * progressWidth / 100.0f - greenUpBitmap.getWidth() / 2, y, null);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.z4));// 设置字体大小
        textPaint.setColor(getResources().getColor(R.color.w2));
        // 所有标签都按“正常”的宽高排布
        int[] normal = getTextWidthHeight("正常", textPaint);
        int normalWidth = normal[0];
        int normalHeight = normal[1];
        // Labels sit 10 pixels under the marks, with their baseline one label height lower; each
        // is centred using the width of the first label.
        canvas.drawText("正常", x + threshold1 * progressWidth / 100.0f - normalWidth / 2, y + greenUpBitmap.getHeight() + 10 + normalHeight, textPaint);
        canvas.drawText("轻微", x + threshold2 * progressWidth / 100.0f - normalWidth / 2, y + greenUpBitmap.getHeight() + 10 + normalHeight, textPaint);
        canvas.drawText("中等", x + threshold3 * progressWidth / 100.0f - normalWidth / 2, y + greenUpBitmap.getHeight() + 10 + normalHeight, textPaint);
        canvas.drawText("严重", x + threshold4 * progressWidth / 100.0f - normalWidth / 2, y + greenUpBitmap.getHeight() + 10 + normalHeight, textPaint);
    }

    /**
     * 绘制进度条
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        //白色底色
        float x = pointerWidth / 2 + textWidth / 2;
        // Bar top: the number row, a 10-pixel gap, the pointer, then another 10-pixel gap.
        float y = textHeight + 10 + pointerHeight + 10;
        progressPaint.setColor(getResources().getColor(R.color.w1));
        progressPaint.setStyle(Paint.Style.STROKE);
        // Outline stroke of the full bar in w1, drawn before the fill.
        canvas.drawRoundRect(new RectF(x, y, x + progressWidth, y + progressHeight), 40, 40, progressPaint);
        int effectiveWidth = progressWidth;
        int color = getCurrentColor();
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        Path path = new Path();
        // Inner shape inset by 3 pixels with radius 37, which is the outline's 40 minus the inset,
        // so the fill keeps the rounded ends.
        path.addRoundRect(new RectF(x + 3, y + 3, x + effectiveWidth - 3, y + progressHeight - 3), new float[]{37, 37, 37, 37, 37, 37, 37, 37}, Path.Direction.CCW);
        // The path lies inside the view, so intersecting it with the view's clip cuts to the path
        // alone. save and restore keep this clip from reaching drawMark.
        canvas.clipPath(path);
        // The fill is a plain rectangle clipped to that shape. Its right edge lies at progress
        // percent of the bar, so 30 of a 700-pixel bar fills 210 pixels.
        canvas.drawRect(new RectF(x, y, x + effectiveWidth * progress / 100f, y + progressHeight), progressPaint);
        canvas.restore();
    }

    /**
     * Bands: any value up to 15 gives color1, 16 to 30 gives color2, 31 to 50 gives color3 and 51
     * to 100 gives color4. A value over 100 falls back to color1.
     */
    private int getCurrentColor() {
        int color = color1;
        if (progress > threshold1 && progress <= threshold2) {
            color = color2;
        } else if (progress > threshold2 && progress <= threshold3) {
            color = color3;
        } else if (progress > threshold3 && progress <= threshold4) {
            color = color4;
        }
        return color;
    }

    /**
     * 绘制数字跟随指示器
     */
    private void drawPointer(Canvas canvas) {
        // The number and the pointer are centred on the bar position of progress, using the same
        // start offset as the bar.
        float x = pointerWidth / 2 + textWidth / 2 + progress * progressWidth / 100.0f;
        // The number's baseline sits at textHeight, which puts its top near the view's top edge.
        float y = textHeight;
        int currentColor = getCurrentColor();
        textPaint.setColor(currentColor);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.z1));// 设置字体大小
        int valueTextWidth = getTextWidthHeight("" + progress, textPaint)[0];
        canvas.drawText("" + progress, x - valueTextWidth / 2, y, textPaint);
        float pointerX = x - pointerWidth / 2;
        float pointerY = textHeight + 10;
        // The pointer is drawn 10 pixels below the number, chosen by the same bands as the colour.
        canvas.drawBitmap(getCurrentBitmap(), pointerX, pointerY, null);

    }

    /**
     * Same bands as getCurrentColor, mapped to the four pointer bitmaps.
     */
    private Bitmap getCurrentBitmap() {
        Bitmap bitmap = mPointerBm1;
        if (progress > threshold1 && progress <= threshold2) {
            bitmap = mPointerBm2;
        } else if (progress > threshold2 && progress <= threshold3) {
            bitmap = mPointerBm3;
        } else if (progress > threshold3 && progress <= threshold4) {
            bitmap = mPointerBm4;
        }
        return bitmap;
    }

    /**
     * 获取字体长度
     *
     * @param str      字符串
     * @param textPain
     * @return
     */
    public int[] getTextWidthHeight(String str, Paint textPain) {
        // Returns the tight bounding box of str at the paint's current size as {width, height}. If
        // measuring throws, for example on a null str, the exception is printed and {0, 0} is
        // returned.
        Rect bounds = new Rect();
        int[] size = new int[2];
        try {
            textPain.getTextBounds(str, 0, str.length(), bounds);
            size[0] = bounds.width();
            size[1] = bounds.height();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
