/*
 * Stores and reads a single version name under "versionName" in the "version" preferences; get
 * returns null until save has been called.
 */
package com.selvador.user.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class VerKeeper {
	
	private final static String PREFERENCES_NAME = "version";

	public static void save(Context ctx, String verName) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("versionName", verName);
		// commit blocks until the value is written, so a following get returns verName.
		editor.commit();
	}

	public static String get(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		String verName = sharedPreferences.getString("versionName", null);
		return verName;
	}
}
