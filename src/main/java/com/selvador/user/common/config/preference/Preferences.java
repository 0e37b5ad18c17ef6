/*
 * Wraps one private SharedPreferences file, named by NAME, behind static typed accessors, so
 * callers never handle keys directly. Every accessor opens the file again through
 * Application.get(). Strings and booleans each go through one private save helper and one private
 * get helper, and every write ends with commit().
 */
package com.selvador.user.common.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvador.user.application.Application;

/**
 * 应用偏好设置：登录账号、卡号、闪屏时间和各引导页是否首次进入
 */
public class Preferences {

    /**
     * Renaming the file or any key below leaves stored values under the old names, where the new
     * code can't read them.
     */
    private static final String NAME = "selvador_preferences";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CARD_NO = "cardNo";
    private static final String KEY_USER_INPUT_NUM = "userInputnum";
    private static final String KEY_USER_TOKEN = "userToken";
    private static final String KEY_LAST_FLASH_TIME = "lastFlashTime";
    private static final String KEY_FIRST_APP = "isfirst4APP";
    private static final String KEY_FIRST_DRY = "isfirst4Dry";
    private static final String KEY_FIRST_GLASS = "isfirst4Glass";
    private static final String KEY_FIRST_TEST = "isfirst4Test";
    private static final String KEY_FIRST_TEST_TIP = "isfirst4TestTip";

    private static SharedPreferences getSharedPreferences() {
        return Application.get().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        // commit() writes synchronously, so the value is on disk by the time this method returns.
        editor.commit();
    }

    private static String getString(String key, String def) {
        return getSharedPreferences().getString(key, def);
    }

    private static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Every flag defaults to true, so each isfirst getter returns true until its flag has been
     * saved.
     */
    private static boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, true);
    }

    public static void saveUserId(String userId) {
        saveString(KEY_USER_ID, userId);
    }

    public static String getUserId() {
        // Returns null when no id has been stored, while the other two string getters fall back to
        // an empty string.
        return getString(KEY_USER_ID, null);
    }

    /**
     * This class offers no getter for the card number or the token; they can only be written
     * through it.
     */
    public static void saveCardNo(String cardNo) {
        saveString(KEY_CARD_NO, cardNo);
    }

    /**
     * 最后一次登录的手机号
     */
    public static void saveUserInputnum(String num) {
        saveString(KEY_USER_INPUT_NUM, num);
    }

    public static String getUserInputnum() {
        return getString(KEY_USER_INPUT_NUM, "");
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /**
     * 最后一次显示全屏闪屏的时间（毫秒），未显示过为""
     */
    public static void saveLastFlashTime(long time) {
        // A long is stored as its decimal string; for example, 1234567890123 becomes
        // "1234567890123".
        saveString(KEY_LAST_FLASH_TIME, String.valueOf(time));
    }

    /**
     * Returns a String rather than a long, so calling Long.parseLong on the empty default would
     * throw NumberFormatException.
     */
    public static String getLastFlashTime() {
        return getString(KEY_LAST_FLASH_TIME, "");
    }

    /**
     * All five isfirst flags share saveBoolean and getBoolean and differ only in their key.
     */
    public static void saveIsfirst4APP(boolean isFirst) {
        saveBoolean(KEY_FIRST_APP, isFirst);
    }

    public static boolean getIsfirst4APP() {
        return getBoolean(KEY_FIRST_APP);
    }

    public static void saveIsfirst4Dry(boolean isFirst) {
        saveBoolean(KEY_FIRST_DRY, isFirst);
    }

    public static boolean getIsfirst4Dry() {
        return getBoolean(KEY_FIRST_DRY);
    }

    public static void saveIsfirst4Glass(boolean isFirst) {
        saveBoolean(KEY_FIRST_GLASS, isFirst);
    }

    public static boolean getIsfirst4Glass() {
        return getBoolean(KEY_FIRST_GLASS);
    }

    public static void saveIsfirst4Test(boolean isFirst) {
        saveBoolean(KEY_FIRST_TEST, isFirst);
    }

    public static boolean getIsfirst4Test() {
        return getBoolean(KEY_FIRST_TEST);
    }

    public static void saveIsfirst4TestTip(boolean isFirst) {
        saveBoolean(KEY_FIRST_TEST_TIP, isFirst);
    }

    public static boolean getIsfirst4TestTip() {
        return getBoolean(KEY_FIRST_TEST_TIP);
    }
}
