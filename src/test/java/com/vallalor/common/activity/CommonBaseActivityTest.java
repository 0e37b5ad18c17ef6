/*
 * Builds a minimal CommonBaseActivity subclass, Screen, holding only a WeChat login button, and
 * checks what the base class adds. Screen records the ids it is clicked with. ShareResults
 * collects ShareFailEvent posts from the default EventBus. One test walks through current-activity
 * tracking, click routing to the subclass, call(), a failed shareTo and closing on EventExit.
 */
package com.vallalor.common.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvador.user.common.utils.ActivityManagerUtil;
import com.vallalor.common.R;
import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.bean.vo.ShareFailEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen gets from CommonBaseActivity: sign-in buttons wired to its click handler,
 * dialling, sharing (no share service here: it fails and says so), current-screen tracking and
 * closing on EventExit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonBaseActivityTest {

    /**
     * Implements OnClickListener so the base class can route the login button's taps to it.
     */
    public static class Screen extends CommonBaseActivity implements View.OnClickListener {
        final List<Integer> clicked = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme has to come before super.onCreate for the theme to apply to the window; the
            // plain Application configured here supplies none.
            setTheme(com.selvador.user.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            Button weixin = new Button(this);
            weixin.setId(R.id.login_weixin);
            root.addView(weixin);
            setContentView(root);
            // The login button is already in the content view when initPlatform runs; the click
            // assertion relies on its taps reaching onClick below.
            initPlatform();
        }

        @Override
        public int getLogoRes() {
            return R.drawable.ic_edit_clear;
        }

        /**
         * Records each view id clicked, in order.
         */
        @Override
        public void onClick(View v) {
            clicked.add(v.getId());
        }
    }

    /**
     * A subscriber registered on the bus only for the duration of the share call.
     */
    public static class ShareResults {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onFail(ShareFailEvent event) {
            events.add(event);
        }
    }

    @Test
    public void screenWiresSignInDialsSharesAndClosesOnExit() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Building through resume leaves this screen as the one ActivityManagerUtil reports as
        // current.
        assertSame(screen, ActivityManagerUtil.getInstance().getCurrentActivity());

        screen.findViewById(R.id.login_weixin).performClick();
        assertEquals(R.id.login_weixin, (int) screen.clicked.get(0));

        screen.call("4001234567");
        // call() only starts a dial intent with a tel: URI; no call is placed.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        ShareResults results = new ShareResults();
        // Registered just around shareTo and unregistered before the check, so the single event
        // shows the failure was posted during that call.
        EventBus.getDefault().register(results);
        screen.shareTo("title", "content", "http://localhost/page", "");
        EventBus.getDefault().unregister(results);
        assertEquals(1, results.events.size());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        assertFalse(screen.isFinishing());
        // The screen finishes on an EventExit posted to the default bus, so it is subscribed from
        // creation without further setup.
        EventBus.getDefault().post(new EventExit());
        assertTrue(screen.isFinishing());
    }
}
