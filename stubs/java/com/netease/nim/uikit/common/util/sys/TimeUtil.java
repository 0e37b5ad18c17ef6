// Stand-in for the NetEase IM UI kit: shows a time (epoch ms, as text) relative to today.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * The kit's method takes the time as a long; this stub takes it as text, gives "" for null or
     * empty text, and returns text that is not a number unchanged.
     */
    public static String getTimeShowString(String milliseconds, boolean abbreviate) {
        if (milliseconds == null || milliseconds.length() == 0) {
            return "";
        }
        long ms;
        try {
            ms = Long.parseLong(milliseconds.trim());
        } catch (NumberFormatException e) {
            return milliseconds;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        Date date = new Date(ms);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (ms >= dayStart) {
            return time;
        }
        if (ms >= dayStart - 24L * 3600 * 1000) {
            return abbreviate ? "昨天" : "昨天 " + time;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        return abbreviate ? day : day + " " + time;
    }
}
