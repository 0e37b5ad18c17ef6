package com.selvador.user.common.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The view of one Tag in a TagListView; a checked tag is shown selected.
 */
public class TagView extends TextView {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTagBackground(int resId) {
        setBackgroundResource(resId);
    }
}
