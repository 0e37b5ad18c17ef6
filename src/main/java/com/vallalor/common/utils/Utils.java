package com.vallalor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text, date, number and stream helpers.
 */
public class Utils {

    /**
     * null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Age in whole years on today's date, from a birth date given as epoch milliseconds in text.
     * Text that is not a number gives 0.
     */
    public static int getAge(String birthMillis) {
        if (isEmpty(birthMillis)) {
            return 0;
        }
        long millis;
        try {
            millis = Long.parseLong(birthMillis.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday is still to come.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age < 0 ? 0 : age;
    }

    /**
     * Epoch milliseconds as text in the given pattern, e.g. "yyyy-MM-dd".
     */
    public static String changeDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * As changeDate; null gives "".
     */
    public static String changeData(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        return changeDate(time, pattern);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd 上午" before noon, "yyyy-MM-dd 下午" from noon on.
     * Text that does not parse is given back as it is.
     */
    public static String changeHalfDate(String dateTime) {
        if (isEmpty(dateTime)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return changeDate(date.getTime(), "yyyy-MM-dd") + (c.get(Calendar.HOUR_OF_DAY) < 12 ? " 上午" : " 下午");
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /**
     * "yyyy-MM-dd" to its epoch milliseconds as text.
     */
    public static String dateToStr(String date) throws ParseException {
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime());
    }

    /**
     * A number from text that may hold grouping commas or spaces; null, empty or bad text gives 0.
     */
    public static Number StringToNumber(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        String plain = str.replace(",", "").replace(" ", "");
        try {
            return new DecimalFormat().parse(plain);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Masks the middle four digits of an 11-digit mobile number: 138****5678. Other text is given
     * back as it is.
     */
    public static String ChangeMobileNum(String mobile) {
        if (isEmpty(mobile) || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * Upper-case hex MD5 of the app's signing certificate, "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignInfo(Context context) {
        try {
            Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            if (signs == null || signs.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.debug("Utils", e.getMessage());
            return "";
        }
    }

    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readByteArrayFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return out.toByteArray();
    }

    public static byte[] readByteArrayFromFile(File file) throws IOException {
        return readByteArrayFromStream(new FileInputStream(file));
    }
}
