package com.selvador.user.common.view.wheelview.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Picks a first item and then one of the second items that belong to it (a day, then one of
 * that day's times).
 */
public class LinkagePicker extends WheelPicker {
    private final ArrayList<String> firstList;
    private final ArrayList<ArrayList<String>> secondList;
    private String selectedFirst;
    private String selectedSecond;
    private NumberPicker firstWheel;
    private NumberPicker secondWheel;
    private OnLinkageListener onLinkageListener;

    public interface OnLinkageListener {
        /** thirdPicked is null: this picker has two levels. */
        void onPicked(String firstPicked, String secondPicked, String thirdPicked);
    }

    public LinkagePicker(Activity activity, ArrayList<String> firstList, ArrayList<ArrayList<String>> secondList) {
        super(activity);
        this.firstList = firstList;
        this.secondList = secondList;
    }

    public void setSelectedItem(String first, String second) {
        selectedFirst = first;
        selectedSecond = second;
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        onLinkageListener = listener;
    }

    private ArrayList<String> secondOf(int firstIndex) {
        return firstIndex < secondList.size() ? secondList.get(firstIndex) : new ArrayList<String>();
    }

    @Override
    protected void makeWheels(LinearLayout wheels) {
        int firstIndex = Math.max(0, firstList.indexOf(selectedFirst));
        firstWheel = wheel(wheels, toArray(firstList), firstIndex);
        secondWheel = wheel(wheels, toArray(secondOf(firstIndex)), Math.max(0, secondOf(firstIndex).indexOf(selectedSecond)));
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setValues(secondWheel, toArray(secondOf(newVal)), 0);
            }
        });
    }

    @Override
    protected void onSubmit() {
        if (onLinkageListener == null || firstList.isEmpty()) {
            return;
        }
        ArrayList<String> seconds = secondOf(firstWheel.getValue());
        if (seconds.isEmpty()) {
            return;
        }
        onLinkageListener.onPicked(firstList.get(firstWheel.getValue()), seconds.get(secondWheel.getValue()), null);
    }
}
