/*
 * Applies a theme to a context, first rebuilding plugin resources when the theme id is not a real
 * style and the SDK is outside 14–20.
 */
package com.opensource.framework.plugin.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class PluginCompat {

	public static void setTheme(Context context, int id, Class cls) {
		boolean isRealStyle = false;
		
		try {
			// A failed lookup leaves isRealStyle false; names starting with "main_style_" also
			// count as not real.
			String styleName = PluginLoader.getApplicatoin().getResources().getResourceEntryName(id);
			Log.v("PluginCompat", "" + styleName);
			if (styleName != null && !styleName.startsWith("main_style_")) {
				isRealStyle = true;
			}
		} catch (Exception e) {
		}
		
		if (isRealStyle) {
			context.setTheme(id);
		} else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 20) {
			context.setTheme(id);
		} else {
			PluginDescriptor pd = PluginLoader.getPluginDescriptorByClassName(cls.getName());
			// The context must be a PluginContextTheme or this cast throws; its resources come
			// from the plugin owning cls, and its theme is cleared before setTheme.
			PluginContextTheme pct = (PluginContextTheme) context;
			pct.mResources = PluginCreator.createPluginResourceFor5(
					PluginLoader.getApplicatoin(), pd.getInstalledPath());
			pct.mTheme = null;
			context.setTheme(id);
		}
	}
}
