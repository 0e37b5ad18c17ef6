package com.selvador.user.common.view.wheelview.picker;

import android.app.Activity;

/**
 * Picks a sex: 男 or 女, or the given choices.
 */
public class SexPicker extends OptionPicker {

    public SexPicker(Activity activity) {
        this(activity, new String[]{"男", "女"});
    }

    public SexPicker(Activity activity, String[] options) {
        super(activity, options);
    }
}
