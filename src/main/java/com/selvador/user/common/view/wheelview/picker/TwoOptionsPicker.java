package com.selvador.user.common.view.wheelview.picker;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one text from each of two lists (for example left and right eye), each wheel with a label.
 */
public class TwoOptionsPicker extends WheelPicker {
    private List<String> firstList = new ArrayList<String>();
    private List<String> secondList = new ArrayList<String>();
    private String firstLabel = "";
    private String secondLabel = "";
    private String first;
    private String second;
    private NumberPicker firstWheel;
    private NumberPicker secondWheel;
    private OnYearMonthPickListener listener;

    public interface OnYearMonthPickListener {
        void onDatePicked(String first, String second);
    }

    public TwoOptionsPicker(Activity activity) {
        super(activity);
    }

    public void setArrayLists(ArrayList<String> first, ArrayList<String> second) {
        firstList = first;
        secondList = second;
    }

    /** Labels before the first and second wheel; the third would follow the second. */
    public void setLabel(String firstLabel, String secondLabel, String thirdLabel) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    /** Preselects these texts; a text not in its list leaves that wheel on its first row. */
    public void setSelectedItem(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout wheels) {
        wheels.addView(label(firstLabel));
        firstWheel = wheel(wheels, toArray(firstList), Math.max(0, firstList.indexOf(first)));
        wheels.addView(label(secondLabel));
        secondWheel = wheel(wheels, toArray(secondList), Math.max(0, secondList.indexOf(second)));
    }

    private TextView label(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !firstList.isEmpty() && !secondList.isEmpty()) {
            listener.onDatePicked(firstList.get(firstWheel.getValue()), secondList.get(secondWheel.getValue()));
        }
    }
}
