package com.opensource.framework.plugin.core;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import com.selvador.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * A plugin screen sets its theme: a style of the host is applied to the context itself; an id the
 * host can't name makes the plugin context take resources from the plugin's APK and rebuild its theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginCompatTest {

    @Test
    public void aRealStyleBecomesTheContextsTheme() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), 0);

        PluginCompat.setTheme(context, R.style.dialogOperate, PluginCompatTest.class);

        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating,
                android.R.attr.backgroundDimEnabled});
        assertTrue(a.getBoolean(0, false));
        assertTrue(a.getBoolean(1, false));
        a.recycle();
    }

    @Test
    public void anIdTheHostCantNameTakesThePluginPath() {
        Application app = RuntimeEnvironment.getApplication();
        PluginContextTheme context = new PluginContextTheme(app, null);
        Resources.Theme before = context.getTheme();

        PluginCompat.setTheme(context, 0x7f7f0001, PluginCompatTest.class);

        assertNotNull(context.mResources);
        assertNotSame(before, context.getTheme());
        assertEquals(app.getString(R.string.app_name), context.getResources().getString(R.string.app_name));
    }
}
