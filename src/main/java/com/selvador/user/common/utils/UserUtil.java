/*
 * Converts between the sex codes "F" and "M", their Chinese labels and numeric codes. It also
 * keeps the signed-in user's JSON in the "userinfo" preferences: saveInfo writes the raw string
 * under "user", and getUserInfo parses it back into a UserBean with fastjson, returning null if
 * nothing was saved.
 */
package com.selvador.user.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.business.personal.bean.UserBean;

public class UserUtil {

	public static String getSex(String sex) {
		if ("F".equals(sex)) {
			return "女";
		} else if ("M".equals(sex)) {
			return "男";
		} else {
			return "未填写";
		}
	}

	/**
	 * Numeric code: M is 1, F is 2, and anything else, including null, is 0.
	 */
	public static int getSexYx(String sex) {
		if ("M".equals(sex)) {
			return 1;
		} else if ("F".equals(sex)) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Reverses getSex for the two labels. Any other text, including the not-filled label, maps to
	 * "Q", which getSex in turn shows as not filled.
	 */
	public static String getSexCode(String sex) {
		if ("女".equals(sex)) {
			return "F";
		} else if ("男".equals(sex)) {
			return "M";
		} else {
			return "Q";
		}
	}

	public static void saveInfo(Activity activity, String jsonUser) {
		SharedPreferences sp = activity.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("user", jsonUser);
		// commit writes synchronously, so a getUserInfo call right after this one sees the new
		// value.
		editor.commit();
	}

	public static UserBean getUserInfo(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String value = sp.getString("user", "");

		// An empty string, the default for a missing key, yields null without any parse attempt.
		if (value.length() > 0) {
			return JSONObject.parseObject(value, UserBean.class);
		} else {
			return null;
		}

	}
}
