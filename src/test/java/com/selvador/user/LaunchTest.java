/*
 * Drives the app's first screens through AppDriver: the welcome screen with its ad and countdown,
 * and the guide pages shown on the first run. Whether the guide appears depends on the first-run
 * flag in Preferences, which one test sets before launching and the other leaves at its default.
 * Time is moved forward with pass so the countdown ends without waiting.
 */
package com.selvador.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.business.welcome.activity.WelcomeActivity;
import com.selvador.user.common.config.preference.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The splash (ad, countdown, skip) and the guide of the first run. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void splashShowsTheAdAndSkipOpensHome() {
        // Marking the app as already run makes the splash lead to home instead of the guide.
        Preferences.saveIsfirst4APP(false);
        WelcomeActivity welcome = app.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));

        // The "uspy" ad of the stand-in server is shown, with the skip button
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.butNext).getVisibility());

        // Skip must open home at once and finish the welcome screen, without waiting for the
        // countdown.
        app.click(R.id.butNext);
        app.current(HomeActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstRunCountsDownIntoTheGuideWhichEndsAtHome() {
        // With the first-run flag left unset the countdown ends at the guide.
        app.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        app.pass(Duration.ofSeconds(2));
        app.current(WelcomeActivity.class); // the 4 s countdown is still running
        // Two plus four seconds passes the four-second countdown.
        app.pass(Duration.ofSeconds(4));

        LeadActivity lead = app.current(LeadActivity.class);
        // Four taps move the pager from page 0 to page 4, the last one, where the start button
        // shows.
        for (int page = 0; page < 4; page++) {
            app.clickText("下一步");
        }
        assertEquals(4, ((android.support.v4.view.ViewPager) lead.findViewById(R.id.viewPager)).getCurrentItem());
        app.clickText("开始体验");
        app.current(HomeActivity.class);
        // Finishing the guide clears the first-run flag, so later starts skip it.
        assertFalse(Preferences.getIsfirst4APP());
    }
}
