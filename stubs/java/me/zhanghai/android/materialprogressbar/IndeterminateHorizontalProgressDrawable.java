// Stand-in for MaterialProgressBar (not served): an indeterminate horizontal bar; a tinted segment
// that moves along the track as the progress bar changes its level.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class IndeterminateHorizontalProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tint = Color.DKGRAY;

    public IndeterminateHorizontalProgressDrawable(Context context) {
    }

    @Override
    public void setTint(int tint) {
        this.tint = tint;
        invalidateSelf();
    }

    /**
     * Unlike the library's drawable, which implements Animatable and runs its own animation, this
     * segment moves only when the progress bar changes the level.
     */
    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setColor(Color.argb(0x40, Color.red(tint), Color.green(tint), Color.blue(tint)));
        canvas.drawRect(b, paint);
        float segment = b.width() / 3f;
        float start = b.left + (b.width() + segment) * getLevel() / 10000f - segment;
        paint.setColor(tint);
        canvas.drawRect(Math.max(b.left, start), b.top, Math.min(b.right, start + segment), b.bottom, paint);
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
