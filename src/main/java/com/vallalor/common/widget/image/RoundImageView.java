/*
 * Shows the ImageView's picture clipped to a circle with a stroked ring around it. Each
 * constructor sets up a stroke Paint and then calls init, which switches the view to a software
 * layer and reads the border width and color from attributes. onDraw sizes the circle from half
 * the width, clips the superclass drawing to it and strokes the border on top. setBorderColor
 * stores the color and invalidates so the next draw uses it.
 */
package com.vallalor.common.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.vallalor.common.R;

import java.lang.reflect.Method;

public class RoundImageView extends ImageView {
    int borderColor;
    int type;
    float border;
    Paint paint;
    Path clipPath;

    public RoundImageView(Context context) {
        super(context);
        type=0;
        border=0;
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(0xffcccccc);
        clipPath=new Path();

        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        type=0;
        border=0;
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(0xffcccccc);
        clipPath=new Path();

        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        type=0;
        border=0;
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(0xffcccccc);
        clipPath=new Path();

        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        try {
            //设置绘制模式
            if (Build.VERSION.SDK_INT >= 11) {
                // Reflection calls setLayerType(LAYER_TYPE_SOFTWARE, null) on API 11 and later;
                // any failure is printed and the view keeps its default layer. The type field ends
                // up holding that layer constant.
                Method method = getClass().getMethod("setLayerType", Integer.TYPE, android.graphics.Paint.class);
                type = android.view.View.class.getDeclaredField("LAYER_TYPE_SOFTWARE").getInt(null);
                method.invoke(this, type, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults of 2 pixels and white replace the constructor's values before attributes
        // override them; the stroke width is set after this so the final border width applies.
        border = 2;
        borderColor = 0xffffffff;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            borderColor = array.getColor(R.styleable.RoundImageView_riv_borderColor, borderColor);
            border = array.getDimension(R.styleable.RoundImageView_riv_borderWidth, border);
            array.recycle();
        }
        paint.setStrokeWidth(border);
    }
    /**
     * Static, so shared by every instance; each onDraw overwrites it with half of its own width.
     */
    static int RADIUS = 20;

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RADIUS = w / 2;
        //绘制圆
        canvas.drawCircle(w/2,h/2,RADIUS,paint);
        //保存画布状态
        canvas.save();
        clipPath=new Path();
        // The clip centre is (RADIUS, RADIUS) and its radius is inset by half the border: for
        // width 100 and border 2 it is 49 around (50, 50), and the ring stroked there spans radii
        // 48 to 50, inside the view.
        clipPath.addCircle(RADIUS,RADIUS,RADIUS-border/2,Path.Direction.CW);
        canvas.clipPath(clipPath);
        //防止马赛克
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG
        |Paint.FILTER_BITMAP_FLAG));
        //调用父类，绘制图片
        super.onDraw(canvas);
        //恢复
        canvas.restore();
        paint.setColor(borderColor);
        canvas.drawCircle(RADIUS,RADIUS,RADIUS-border/2,paint);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }
}
