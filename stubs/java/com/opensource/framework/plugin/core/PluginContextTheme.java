// Stand-in for the plugin framework's plugin context used by PluginCompat: a theme wrapper over the plugin's resources.
package com.opensource.framework.plugin.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public class PluginContextTheme extends ContextThemeWrapper {

    Resources mResources;
    Resources.Theme mTheme;
    private int mThemeResId;

    public PluginContextTheme(Context base, Resources resources) {
        super(base, 0);
        mResources = resources;
    }

    @Override
    public Resources getResources() {
        return mResources != null ? mResources : super.getResources();
    }

    @Override
    public void setTheme(int resid) {
        mThemeResId = resid;
        if (mTheme != null) {
            mTheme.applyStyle(resid, true);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        if (mTheme == null) {
            mTheme = getResources().newTheme();
            if (mThemeResId != 0) {
                mTheme.applyStyle(mThemeResId, true);
            }
        }
        return mTheme;
    }
}
