/*
 * Shows one wheel over the texts in WheelPicker's dialog and, on confirm, passes the text under it
 * to the listener.
 */
package com.selvador.user.common.view.wheelview.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks one of a list of texts.
 */
public class OptionPicker extends WheelPicker {
    private final String[] options;
    private int selectedIndex;
    private NumberPicker wheel;
    private OnOptionPickListener onOptionPickListener;

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout wheels) {
        wheel = wheel(wheels, options, selectedIndex);
    }

    @Override
    protected void onSubmit() {
        // The wheel value is an index into options; keeping it makes the next show start on this
        // row.
        selectedIndex = wheel.getValue();
        // An empty list still shows one blank row at value 0, so this check avoids reading
        // options[0].
        if (onOptionPickListener != null && options.length > 0) {
            onOptionPickListener.onOptionPicked(options[selectedIndex]);
        }
    }
}
