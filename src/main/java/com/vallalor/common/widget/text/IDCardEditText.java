package com.vallalor.common.widget.text;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * ID card number field typed on an on-screen KeyboardView (digits and X) instead of the system
 * keyboard: the keyboard view shows while the field is focused or touched.
 */
public class IDCardEditText extends EditText {

    private KeyboardView keyboardView;

    public IDCardEditText(Context context) {
        this(context, null);
    }

    public IDCardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public IDCardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The number as typed, without spaces, with a lower-case x made upper-case.
     */
    public String getIDCardNo() {
        return getText().toString().replace(" ", "").toUpperCase();
    }

    /**
     * The keyboard that types into this field; null leaves the field to the system keyboard and
     * hides the one set before.
     */
    public void setKeyboardView(KeyboardView keyboardView) {
        if (keyboardView == null && this.keyboardView != null) {
            this.keyboardView.setVisibility(View.GONE);
        }
        this.keyboardView = keyboardView;
        setShowSoftInputOnFocus(keyboardView == null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showKeyboardView();
        } else if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            showKeyboardView();
        }
        return super.onTouchEvent(event);
    }

    private void showKeyboardView() {
        if (keyboardView != null && isEnabled()) {
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setEnabled(true);
        }
    }
}
