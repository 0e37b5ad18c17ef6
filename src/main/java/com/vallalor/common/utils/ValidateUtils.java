package com.vallalor.common.utils;

import com.vallalor.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input rules for mobile numbers, passwords and ID card numbers. The int checks give 0 when the
 * input passes, else the string resource id of the message to show.
 */
public class ValidateUtils {

    /** 18位身份证校验码的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 校验码对照 */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkMblNo(String mblNo) {
        return mblNo != null && mblNo.matches("1\\d{10}");
    }

    /**
     * A password of 6 to 16 letters and digits. One that passes those rules but is a single
     * repeated character or a straight run (123456, abcdef, 654321) gives
     * vallalor_err_pass_easy_query_error.
     */
    public static int checkPass(String pass) {
        if (pass == null || pass.length() == 0) {
            return R.string.vallalor_err_pass_empty;
        }
        if (pass.length() < 6 || pass.length() > 16) {
            return R.string.vallalor_err_pass_length;
        }
        if (!pass.matches("[0-9A-Za-z]+")) {
            return R.string.vallalor_err_pass_format;
        }
        if (isEasy(pass)) {
            return R.string.vallalor_err_pass_easy_query_error;
        }
        return 0;
    }

    private static boolean isEasy(String pass) {
        String p = pass.toLowerCase(Locale.US);
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < p.length(); i++) {
            int d = p.charAt(i) - p.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }

    /**
     * A 15-digit or 18-digit ID card number (spaces ignored) with a real birth date; an 18-digit
     * one must also carry the right check character.
     */
    public static int validateIDCard(String idCard) {
        String id = idCard == null ? "" : idCard.replace(" ", "").toUpperCase(Locale.US);
        if (id.length() != 15 && id.length() != 18) {
            return R.string.vallalor_err_idcard_length;
        }
        String birth;
        if (id.length() == 15) {
            if (!id.matches("\\d{15}")) {
                return R.string.vallalor_err_idcard_format;
            }
            birth = "19" + id.substring(6, 12);
        } else {
            if (!id.matches("\\d{17}[0-9X]")) {
                return R.string.vallalor_err_idcard_format;
            }
            birth = id.substring(6, 14);
        }
        if (!isPastDate(birth)) {
            return R.string.vallalor_err_idcard_birthday;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            if (ID_CHECK_CODES[sum % 11] != id.charAt(17)) {
                return R.string.vallalor_err_idcard_check;
            }
        }
        return 0;
    }

    private static boolean isPastDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
