// Stand-in for MaterialProgressBar (not served): a horizontal bar, light track with the tinted
// progress clipped to the progress bar's level; material-dialogs' progress dialogs use it.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

public class HorizontalProgressDrawable extends LayerDrawable {
    private final ColorDrawable track;
    private final ColorDrawable progress;

    public HorizontalProgressDrawable(Context context) {
        this(new ColorDrawable(Color.LTGRAY), new ColorDrawable(Color.DKGRAY));
    }

    private HorizontalProgressDrawable(ColorDrawable track, ColorDrawable progress) {
        super(new Drawable[]{track, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        this.track = track;
        this.progress = progress;
        setId(0, android.R.id.background);
        setId(1, android.R.id.progress);
    }

    @Override
    public void setTint(int tint) {
        progress.setColor(tint);
        track.setColor(Color.argb(0x40, Color.red(tint), Color.green(tint), Color.blue(tint)));
    }
}
