/*
 * Shows four boxes in a horizontal row and lays an EditText over them with transparent text, a
 * transparent background and a hidden cursor, so taps and typing go to that field. After every
 * edit, the watcher copies the field's characters into the boxes, one per box, and then calls the
 * listener. It calls deleteContent when the text got shorter, and otherwise inputComplete when all
 * four digits are present. getInputContent reads the hidden field, and clearInputContent empties
 * it, which refreshes the boxes through the same watcher.
 */
package com.selvador.user.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of boxes for a 4-digit SMS code. The digits are typed into one (invisible) field that
 * covers the boxes; the listener hears when all boxes are filled and when a digit is deleted.
 */
public class VerificationCodeView extends FrameLayout {
    private static final int LENGTH = 4;
    private final TextView[] boxes = new TextView[LENGTH];
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Each box gets 6dp margins on both sides. With width 0 and weight 1, every box takes an
        // equal share of the row's width.
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.BLACK);
            box.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps input at LENGTH characters, so the text length equals LENGTH exactly
        // when every box is filled.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // The field is added after the row, so it is drawn on top and receives the touches.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            // This holds the text length captured before each change; afterTextChanged compares
            // against it to tell a deletion from typing.
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (inputCompleteListener == null) {
                    return;
                }
                // Deletion is checked first. Going from 4 digits to 3 calls deleteContent, going
                // from 3 to 4 calls inputComplete, and typing the first, second or third digit
                // calls nothing.
                if (s.length() < before) {
                    inputCompleteListener.deleteContent();
                } else if (s.length() == LENGTH) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public void clearInputContent() {
        // Setting empty text also runs the watcher, so the boxes are cleared. If there was text,
        // deleteContent is called; if the field was already empty, nothing is called.
        editText.setText("");
    }
}
