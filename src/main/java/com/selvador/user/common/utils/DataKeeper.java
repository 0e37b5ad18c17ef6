/*
 * Persists the login state held in Global into private SharedPreferences and restores it after the
 * process is recreated. save stores the token, ids and mobile number, then the two user info
 * objects. Each object is stored as JSON text plus its class name, so recover can rebuild the same
 * concrete type. recover copies values back only when a token was saved, and marks the process as
 * recovered either way. clear wipes the whole file.
 */
package com.selvador.user.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.vallalor.common.utils.Global;

/**
 * 保存与恢复登录状态（token、用户id、卡号、手机号、用户信息），进程重建后由界面恢复
 */
public class DataKeeper {

    private static final String NAME = "data_keeper";
    private static final String KEY_TOKEN = "tokenId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CARD_NO = "cardNo";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_USER_INFO_CLASS = "userInfoClass";
    private static final String KEY_INDEX_INFO = "indexUserInfo";
    private static final String KEY_INDEX_INFO_CLASS = "indexUserInfoClass";

    /**
     * 本进程中是否已执行过恢复
     */
    public static boolean isRecoverSuccess = false;

    private static SharedPreferences sp(Context context) {
        // Goes through the application context, so every caller reads the same preferences file
        // whatever context it passes.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存当前登录状态
     */
    public static void save(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        editor.putString(KEY_TOKEN, Global.getTokenId());
        editor.putString(KEY_USER_ID, Global.USER_ID);
        editor.putString(KEY_CARD_NO, Global.CARD_NO);
        editor.putString(KEY_MOBILE, Global.MOBILE);
        // commit writes synchronously, so these values are on disk before the two info writes,
        // which commit separately.
        editor.commit();
        saveUserInfoResp(context);
        saveIndexUserInfoResp(context);
    }

    /**
     * 从保存的数据恢复登录状态；没有保存的登录时不改变当前状态
     */
    public static void recover(Context context) {
        SharedPreferences sp = sp(context);
        String token = sp.getString(KEY_TOKEN, null);
        // A stored token is what marks a saved login. Without one, Global is left as it is.
        if (token != null) {
            Global.setTokenId(token);
            Global.USER_ID = sp.getString(KEY_USER_ID, null);
            Global.CARD_NO = sp.getString(KEY_CARD_NO, null);
            Global.MOBILE = sp.getString(KEY_MOBILE, null);
            Object userInfo = read(sp, KEY_USER_INFO, KEY_USER_INFO_CLASS);
            // A missing or unreadable info entry leaves Global's current value in place instead of
            // overwriting it with null.
            if (userInfo != null) {
                Global.setUserinfo(userInfo);
            }
            Object indexInfo = read(sp, KEY_INDEX_INFO, KEY_INDEX_INFO_CLASS);
            if (indexInfo != null) {
                Global.setIndexUserInfo(indexInfo);
            }
        }
        // Set even when nothing was saved, so it shows that recovery ran, not that a login was
        // found.
        isRecoverSuccess = true;
    }

    /**
     * 清除保存的登录状态
     */
    public static void clear(Context context) {
        sp(context).edit().clear().commit();
    }

    /**
     * 保存当前用户信息（为空时清除）
     */
    public static void saveUserInfoResp(Context context) {
        write(context, KEY_USER_INFO, KEY_USER_INFO_CLASS, Global.getUserinfo(Object.class));
    }

    /**
     * 保存当前首页用户信息（为空时清除）
     */
    public static void saveIndexUserInfoResp(Context context) {
        write(context, KEY_INDEX_INFO, KEY_INDEX_INFO_CLASS, Global.getIndexUserInfo(Object.class));
    }

    private static void write(Context context, String key, String classKey, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Removes both keys together, so read never finds JSON without its class name.
        if (value == null) {
            editor.remove(key);
            editor.remove(classKey);
        } else {
            editor.putString(key, JSON.toJSONString(value));
            // read uses the runtime class name to parse the JSON back into the same type. If that
            // class can no longer be found, the saved entry reads as null.
            editor.putString(classKey, value.getClass().getName());
        }
        editor.commit();
    }

    private static Object read(SharedPreferences sp, String key, String classKey) {
        String json = sp.getString(key, null);
        String className = sp.getString(classKey, null);
        if (json == null || className == null) {
            return null;
        }
        // A failed class lookup or parse yields null, so recover skips that entry.
        try {
            return JSON.parseObject(json, Class.forName(className));
        } catch (Exception e) {
            return null;
        }
    }
}
