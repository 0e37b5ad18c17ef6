/*
 * Static holder for app-wide settings drawn from several sources. The server root comes from a JVM
 * system property, build flags from BuildConfig, manifest meta-data through PackageManager, and
 * the install channel from SharedPreferences behind a static cache. encodeFlag, PUSH_ID, the
 * large-image switch and the cached channel are mutable statics shared by the whole process, so
 * the last writer wins. The IMEI and MAC lookups swallow failures and return an empty string.
 */
package com.vallalor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.selvador.user.BuildConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * App settings: server address, request crypto, push id, channel and the values the About
 * screen compares against the production build.
 */
public class CommonConfig {

    /** 服务器地址的系统属性名 */
    private static final String BASE_URL_PROPERTY = "app.base_url";
    /**
     * Used only when the system property is unset.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost:8080";

    /** 请求是否加密 */
    public static boolean encodeFlag = false;

    /** 请求加密key */
    private static final String REQ_KEY = "vallalor-req-key";

    /** 极光推送注册ID */
    public static String PUSH_ID;

    /** 缓存目录名 */
    public static final String CACHE_PATH_NAME = "selvador";

    /** 渠道号存储 */
    private static final String PREF_CHANNEL = "channel";
    /**
     * Process-wide cache of the channel; null means it has not been found yet.
     */
    private static String CHANNEL;

    /** 是否加载大图 */
    private static boolean isLoadLargeImg = false;

    /** 生产版本的配置，用于关于页面的环境判断 */
    private static final String ONLINE_JPUSH_KEY = "ONLINE_JPUSH_APPKEY";
    private static final String ONLINE_UMENG_KEY = "ONLINE_UMENG_APPKEY";
    private static final String ONLINE_PACKAGE_NAME = "com.selvador.user";
    private static final String ONLINE_SIGN_MD5 = "ONLINE_SIGN_MD5";

    /**
     * Server root without a trailing '/', from the system property app.base_url.
     */
    public static String getBASE_URL() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // Every trailing slash is stripped, so a root ending in two slashes loses both, and
        // callers can append paths that begin with '/'.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static String getREQ_KEY() {
        return REQ_KEY;
    }

    /**
     * Replies of the login and registration paths carry the session cookie.
     */
    public static boolean isSessionUrl(String url) {
        // A plain prefix match on the server root plus the auth path; a null url gives false, and
        // since the root is read on each call, a changed property takes effect at once.
        return url != null && url.startsWith(getBASE_URL() + "/ieye-appserver/user/auth/");
    }

    /**
     * Whether url points at the same host as the server root.
     */
    public static boolean isSameHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts are compared ignoring case; a url with no host, such as a relative path, gives
        // null and so false, and so does a root from which Uri parses no host.
        return host != null && host.equalsIgnoreCase(Uri.parse(getBASE_URL()).getHost());
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isdeBug() {
        return BuildConfig.LOG_DEBUG;
    }

    public static boolean isLoadLargeImg() {
        return isLoadLargeImg;
    }

    public static void setIsLoadLargeImg(boolean isLoadLargeImg) {
        CommonConfig.isLoadLargeImg = isLoadLargeImg;
    }

    public static String getVERSION() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Version name of the installed package.
     */
    public static String getAppVersion(Context context) {
        try {
            // Falls back to "" instead of null when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The channel set at run time (OpenInstall), else the manifest's UMENG_CHANNEL.
     */
    public static String getUmengChannel(Context context) {
        // The cache is filled only when preferences hold a value; otherwise it stays null, and
        // every call reads preferences and meta-data again.
        if (CHANNEL == null) {
            CHANNEL = context.getSharedPreferences(getAppPackageName(context), Context.MODE_PRIVATE)
                    .getString(PREF_CHANNEL, null);
        }
        if (CHANNEL == null) {
            // This fallback is not cached, and it is "" when the manifest lacks the key.
            return getMetaData(context, "UMENG_CHANNEL");
        }
        return CHANNEL;
    }

    public static void setCHANNEL(Context context, String channel) {
        // The cache is updated first, then commit writes synchronously and blocks the caller until
        // the value is stored; a null channel removes the key, so reads fall back to the manifest
        // again.
        CHANNEL = channel;
        SharedPreferences.Editor editor = context.getSharedPreferences(getAppPackageName(context), Context.MODE_PRIVATE).edit();
        editor.putString(PREF_CHANNEL, channel);
        editor.commit();
    }

    /**
     * Device IMEI, or "" where the device or its permissions give none.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service or a null id becomes "", and a SecurityException from a missing
            // phone-state permission ends in the catch, which also returns "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Hardware address of wlan0 as aa:bb:.., or "" when there is none.
     */
    public static String getMAC_ADDRESS() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 counts; if none has that name, the loop ends and
                // "" is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // If wlan0 exists but gives no address, the method returns at once without
                    // looking at other interfaces.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, a negative byte taken as
                    // unsigned: -1 gives ff and 10 gives 0a, so six bytes yield 17 characters with
                    // the colons.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.debug("CommonConfig", e.getMessage());
        }
        return "";
    }

    /**
     * Whether the code is obfuscated: class names no longer read as written.
     */
    public static boolean isMutil() {
        return !"CommonConfig".equals(CommonConfig.class.getSimpleName());
    }

    public static String getJPushCode(Context context) {
        return getMetaData(context, "JPUSH_APPKEY");
    }

    public static String getUMengKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    public static String getONLINE_JPUSH_KEY() {
        return ONLINE_JPUSH_KEY;
    }

    public static String getONLINE_UMENG_KEY() {
        return ONLINE_UMENG_KEY;
    }

    public static String getONLINE_PACKAGE_NAME() {
        return ONLINE_PACKAGE_NAME;
    }

    public static String getONLINE_SIGN_MD5() {
        return ONLINE_SIGN_MD5;
    }

    /**
     * Application meta-data value from the manifest, "" when absent.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Null is checked first; values that are not strings, such as integers, become text
            // through String.valueOf, e.g. 123 becomes "123".
            if (meta != null && meta.get(name) != null) {
                return String.valueOf(meta.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.debug("CommonConfig", e.getMessage());
        }
        return "";
    }
}
