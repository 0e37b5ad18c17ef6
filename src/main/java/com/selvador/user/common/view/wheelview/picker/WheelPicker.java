/*
 * Builds and shows a dialog anchored to the bottom of the screen: a bar with cancel and confirm
 * texts, a thin divider, and a row of NumberPicker wheels that the subclass adds in makeWheels.
 * Each show builds the whole view tree again, so colour and text size setters take effect at the
 * next show. Confirm closes the dialog and then calls onSubmit, where the subclass reads its
 * wheels; cancel only closes it. The wheel and setValues helpers keep every wheel's value inside
 * its rows, even for an empty list.
 */
package com.selvador.user.common.view.wheelview.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A bottom dialog with a 取消 / 确定 bar over one or more wheels. Subclasses build the wheels in
 * makeWheels and report the choice in onSubmit.
 */
public abstract class WheelPicker {
    protected final Activity activity;
    private final Dialog dialog;
    /**
     * 0, the default, leaves the bar texts at the TextView's own size; only a positive value is
     * applied, as pixels.
     */
    protected int textSize;
    protected int offset = 2;
    private int topBackgroundColor = Color.WHITE;
    private int topLineColor = Color.LTGRAY;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        // One dialog is made here and reused by every show and dismiss; the no-title feature has
        // to be requested before show sets the content.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Text size of the bar, in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Rows shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    protected abstract void makeWheels(LinearLayout wheels);

    protected abstract void onSubmit();

    /**
     * Adds a picker that shares the row width equally with the other wheels (width 0, weight 1),
     * and returns it so the subclass can read getValue in onSubmit.
     */
    protected NumberPicker wheel(LinearLayout parent, String[] values, int selected) {
        NumberPicker picker = new NumberPicker(activity);
        setValues(picker, values, selected);
        // Keeps the picker's inner text field from taking focus and opening the keyboard, so rows
        // are only scrolled.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Replaces a wheel's values, keeping the selection in range. */
    protected static void setValues(NumberPicker picker, String[] values, int selected) {
        // Dropping the old texts first lets the range change without an old, possibly shorter
        // array still being in use for the new rows.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        // NumberPicker needs a text for each row, so an empty list gets a range of 0..0 with one
        // blank row; three values give the range 0..2.
        picker.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // Clamps the selection into range: -1 from a failed indexOf becomes 0, 5 with three values
        // becomes 2, and an empty list gives min(selected, -1) and then 0.
        picker.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        TextView cancel = button("取消");
        TextView submit = button("确定");
        top.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        submit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        root.addView(top);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        // A divider one pixel high, across the full width.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // The subclass fills the row here, after the bar and divider are added, so the wheels sit
        // beneath them.
        makeWheels(wheels);
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onSubmit reports the choice; the wheel views keep their
                // values after dismiss.
                dialog.dismiss();
                onSubmit();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null, so the bottom gravity and full-width layout are applied only
        // when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView button(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        // 12 dp in pixels; at density 2 this gives 24 px on each side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        if (textSize > 0) {
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return tv;
    }

    protected static String[] toArray(java.util.List<String> list) {
        // A null list gives an empty array, which setValues shows as one blank row.
        return list == null ? new String[0] : list.toArray(new String[list.size()]);
    }
}
