/*
 * Turns a JSON description of a screen into an explicit Intent and starts that activity. When the
 * description asks for login and Global holds no token, it opens the login screen instead. Extras
 * come from a list of name/type/value entries, and the type string picks how each value is
 * converted. It also splits ampersand-separated key=value text into a map and opens a URL through
 * the system chooser. All methods are static and share no state.
 */
package com.selvador.user.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LogUtils;
import com.selvador.user.business.login.activity.LoginActivity;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;

/**
 * 目标
 */
public class Navigator {
    /**
     * 通过Json，跳转到相应界面
     */
    public static void navigatorTo(Context from, String json) {
        // A null context or a null or empty JSON string throws NullPointerException, so everything
        // below can rely on both being present.
        if (from == null || StringUtils.isNullOrEmpty(json)) {
            throw new NullPointerException("from == null || toActivityName == null || intent == null");
        }
        NavigatorParamBean navigatorParamBean;
        // A parse failure is only logged together with the raw input, and the call then ends
        // without starting anything.
        try {
            navigatorParamBean = JsonUtil.fromJson(json, NavigatorParamBean.class);
        } catch (Exception e) {
            LogUtils.debug("Navigator", e.toString() + "; url = " + json);
            return;
        }
        if (navigatorParamBean == null) {
            return;
        }
        // This is the login gate: the login screen opens in place of the requested one, and this
        // method does not go on to the target afterwards.
        if (navigatorParamBean.isNeedLogin()&& Global.getTokenId()==null) {
            LoginActivity.start(from);
            return;
        }
        Intent intent = new Intent();

        // Each entry's type chooses the extra type. "boolean", "int", "long" and "float" are
        // parsed from the value string, and any other type is stored as the raw string. For
        // example, name "id", type "int" and value "42" put int 42 under "id". A value such as
        // "abc" with type "int" throws NumberFormatException, which is not caught here.
        if (navigatorParamBean.getAndroidparam() != null && navigatorParamBean.getAndroidparam().size() >= 1) {
            for (NavigatorParamBean.AndroidparamBean androidparamBean : navigatorParamBean.getAndroidparam()) {
                if ("boolean".equals(androidparamBean.getType())) {
                    intent.putExtra(androidparamBean.getName(), Boolean.valueOf(androidparamBean.getValue()));
                } else if ("int".equals(androidparamBean.getType())) {
                    intent.putExtra(androidparamBean.getName(), Integer.valueOf(androidparamBean.getValue()));
                } else if ("long".equals(androidparamBean.getType())) {
                    intent.putExtra(androidparamBean.getName(), Long.valueOf(androidparamBean.getValue()));
                } else if ("float".equals(androidparamBean.getType())) {
                    intent.putExtra(androidparamBean.getName(), Float.valueOf(androidparamBean.getValue()));
                } else {
                    intent.putExtra(androidparamBean.getName(), androidparamBean.getValue());
                }
            }
        }
        // The class name must be fully qualified. An unknown name only prints the stack trace, and
        // no activity starts.
        Class clazz = null;
        try {
            clazz = Class.forName(navigatorParamBean.getAndroidClassName());
            if(clazz != null) {
                intent.setClass(from, clazz);
                from.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}. A pair with no "=" or with nothing after it is skipped. A
     * later duplicate key overwrites an earlier one. For "a=b=c", only "b" is kept as the value.
     * Input that StringUtil reports as empty gives null, not an empty map.
     */
    public static HashMap<String, String> stringToMap(String str) {
        HashMap<String, String> hashMap = null;
        if (!StringUtil.isEmpty(str)) {
            String[] strings = str.split("&");
            hashMap = new HashMap<>();
            for (String string : strings) {
                String[] key_value = string.split("=");
                if (key_value == null || key_value.length < 2)
                    continue;
                hashMap.put(key_value[0], key_value[1]);
            }
        }
        return hashMap;
    }

    /**
     * Wraps a VIEW intent for the parsed URL in a chooser titled with a prompt to pick a browser,
     * so the user chooses the app each time.
     */
    public static void navigatorToExternalWeb(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }
}
