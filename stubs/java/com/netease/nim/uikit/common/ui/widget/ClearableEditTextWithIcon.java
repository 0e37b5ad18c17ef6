// Stand-in for the NetEase IM UI kit: an input with a leading icon and a clear button shown while
// it holds text (tapping the button empties it).
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearableEditTextWithIcon extends EditText {
    private Drawable icon;
    private Drawable deleteImage;

    public ClearableEditTextWithIcon(Context context) {
        this(context, null);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDrawables();
            }
        });
    }

    public void setIconResource(int resId) {
        icon = getContext().getResources().getDrawable(resId);
        updateDrawables();
    }

    public void setDeleteImage(int resId) {
        deleteImage = getContext().getResources().getDrawable(resId);
        updateDrawables();
    }

    private void updateDrawables() {
        Drawable right = getText().length() > 0 ? deleteImage : null;
        setCompoundDrawablesWithIntrinsicBounds(icon, null, right, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
