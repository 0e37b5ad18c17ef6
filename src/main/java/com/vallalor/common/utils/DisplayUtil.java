/*
 * Converts dp to whole pixels using the screen's density.
 */
package com.vallalor.common.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds: 10 dp at density 1.5 gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
