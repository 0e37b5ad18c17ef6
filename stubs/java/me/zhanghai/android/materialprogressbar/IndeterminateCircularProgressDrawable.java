// Stand-in for MaterialProgressBar (not served): an indeterminate spinner; a tinted arc that turns
// as the progress bar changes its level.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IndeterminateCircularProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public IndeterminateCircularProgressDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
    }

    @Override
    public void setTint(int tint) {
        paint.setColor(tint);
        invalidateSelf();
    }

    /**
     * Unlike the library's drawable, which implements Animatable and animates itself, this arc
     * turns only when the progress bar changes the level.
     */
    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        float stroke = Math.max(2, Math.min(getBounds().width(), getBounds().height()) / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(getBounds());
        oval.inset(stroke, stroke);
        canvas.drawArc(oval, 360f * getLevel() / 10000f, 270, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
