/*
 * Launches the mall web screen under Robolectric and acts as its page, calling methods of the
 * JavaScript object the screen registered on its WebView, or of its chrome client. The tests cover
 * signing in for a mall cookie, sharing goods through a send intent, answering a file input with a
 * picked photo, and closing when no address is given. The page helper looks the bridge up on the
 * current mall screen, so it only works after that screen is launched. Each test builds its own
 * AppDriver and stops it afterwards.
 */
package com.selvador.user.business.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The Youzan mall page; the mall page's part (asking for sign-in, sharing, a file input) goes through the browser's bridge. */
@RunWith(RobolectricTestRunner.class)
public class YouzanActivityTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** What the mall page calls on window.YouzanJsBridge. */
    private void page(String method, Class<?>[] types, Object... args) throws Exception {
        // The object is looked up on the WebView's shadow by the name the page script uses.
        Object bridge = shadowOf((WebView) app.current(YouzanActivity.class).findViewById(R.id.view))
                .getJavascriptInterface("YouzanJsBridge");
        // getMethod needs the exact parameter types, so a primitive parameter must be given as
        // boolean.class, not Boolean.class.
        Method m = bridge.getClass().getMethod(method, types);
        // setAccessible lets the call through even when the bridge's class itself is not public.
        m.setAccessible(true);
        m.invoke(bridge, args);
    }

    @Test
    public void guestSignsInForMallCookie() throws Exception {
        String mall = app.server.baseUrl() + "/files/mall.html";
        app.launch(YouzanActivity.class, new Intent().putExtra(YouzanActivity.KEY_URL, mall));
        assertNull(YouzanActivity.mYouzanToken); // a guest token only

        // the mall page needs a signed-in user
        page("authorize", new Class<?>[]{boolean.class}, true);
        app.settle();
        app.current(LoginActivity.class);
        // The login screen that the authorize call opened is filled in; once it closes, the mall
        // screen must be back on top.
        app.passwordLogin("13800000001", "abc12345");

        app.current(YouzanActivity.class);
        assertEquals("open_cookie_10001", YouzanActivity.mYouzanToken.getCookieKey());
        String cookie = CookieManager.getInstance().getCookie(mall);
        // The cookie manager must hold key=value for the mall address; the full cookie string is
        // the failure message.
        assertTrue(cookie, cookie.contains("open_cookie_10001=" + YouzanActivity.mYouzanToken.getCookieValue()));
    }

    @Test
    public void mallPageSharesGoods() throws Exception {
        app.launch(YouzanActivity.class, new Intent().putExtra(YouzanActivity.KEY_URL, app.server.baseUrl() + "/files/mall.html"));
        page("share", new Class<?>[]{String.class, String.class, String.class}, "护眼仪", "缓解眼疲劳 ", "https://shop.example/g/1");
        // Idling the main looper runs whatever the bridge posted to the main thread before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text extra joins the description and the link with nothing between them, so the
        // description's trailing space is the only separator: "缓解眼疲劳 " + link.
        assertEquals("缓解眼疲劳 https://shop.example/g/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("护眼仪", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void mallFileInputGetsPickedPhoto() {
        YouzanActivity mall = app.launch(YouzanActivity.class,
                new Intent().putExtra(YouzanActivity.KEY_URL, app.server.baseUrl() + "/files/mall.html"));
        WebView view = (WebView) mall.findViewById(R.id.view);
        // A one-slot array lets the anonymous callback hand its value out, since a captured local
        // must be effectively final.
        final Uri[][] picked = new Uri[1][];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        app.settle();
        // the system's file picker answers
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        shadowOf(mall).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/eye.jpg")));
        // The first Uri of the array given to the callback is the picked file.
        assertEquals("file:///sdcard/DCIM/eye.jpg", picked[0][0].toString());
    }

    @Test
    public void noAddressClosesTheMall() {
        // Launched without the URL extra, the screen is already finishing when launch returns.
        assertTrue(app.launch(YouzanActivity.class, new Intent()).isFinishing());
    }
}
