/*
 * Static helpers over epoch milliseconds and Date: formatting with fixed or given patterns in
 * Locale.CHINA, parsing day or day-time text, checking whether a date falls on today or in the
 * current half of today, counting whole years of age and wording how long ago a time was. Each
 * call makes its own SimpleDateFormat, so no formatter is shared between threads. Calendar checks
 * use the default time zone.
 */
package com.selvador.user.common.view.wheelview.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：毫秒时间的格式化、解析、同一天/同半天判断、年龄、相对时间
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 毫秒时间 → "yyyy-MM-dd HH:mm"
     */
    public static String parseDateLong(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Long.parseLong throws NumberFormatException for text that is not a number; unlike
     * parseDateStr2, it is not caught here.
     */
    public static String parseDateLong(String millis) {
        return parseDateLong(Long.parseLong(millis));
    }

    /**
     * 毫秒时间 → 指定格式
     */
    public static String parseDateStr(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * 毫秒时间的文字 → "yyyy-MM-dd HH:mm"，不是数字时原样返回
     */
    public static String parseDateStr2(String millisText) {
        try {
            return format(Long.parseLong(millisText), "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return millisText;
        }
    }

    /**
     * 毫秒时间 → "MM-dd"
     */
    public static String parseDateStrMini(long millis) {
        return format(millis, "MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd" → 日期，无法解析时为 null
     */
    public static Date parseDate(String text) {
        // A colon picks the day-time pattern, otherwise only the day is parsed; null takes the day
        // pattern, and the parse then throws NullPointerException, which is caught below and
        // returns null.
        String pattern = text != null && text.contains(":") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 与今天是同一天
     */
    public static boolean isSameDay(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Year plus day of year identify one calendar day, so the same day number in another year
        // does not match.
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 与现在是同一天的同一个半天（上午/下午）
     */
    public static boolean isSameHalfDay(Date date) {
        if (!isSameDay(date)) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // AM_PM is 0 before noon and 1 from noon on, so both times must fall in the same half of
        // today.
        return Calendar.getInstance().get(Calendar.AM_PM) == c.get(Calendar.AM_PM);
    }

    /**
     * 周岁
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Subtracts a year while this year's birthday is still to come: born on the 20th, with
        // today the 10th of the same month, the year difference drops by one.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future gives a negative count, which becomes 0.
        return Math.max(age, 0);
    }

    /**
     * 相对时间：刚刚、n分钟前、n小时前、昨天、更早为 "yyyy-MM-dd"
     */
    public static String showTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // A future time gives a negative diff, which also falls in this first case.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (isSameDay(new Date(millis))) {
            // For a time 3 h 40 min earlier today, diff / HOUR is 3, which gives "3小时前"; whole
            // hours are cut, not rounded.
            return diff / HOUR + "小时前";
        } else if (isSameDay(new Date(millis + DAY))) {
            return "昨天 " + format(millis, "HH:mm");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * 毫秒时间的文字 → 相对时间
     */
    public static String showTime(String millis) {
        return showTime(Long.parseLong(millis));
    }
}
