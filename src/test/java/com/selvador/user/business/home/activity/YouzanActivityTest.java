package com.selvador.user.business.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area 1 job 13: the Youzan mall page gets the signed-in user's mall token from the server. */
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

    @Test
    public void signedInUserGetsMallCookie() {
        app.launch(LoginActivity.class, new Intent());
        app.click(R.id.tv_switch_type);
        app.type(R.id.edit_login_account, "13800000001");
        app.type(R.id.edit_login_password, "abc12345");
        app.click(R.id.btn_login);

        String mall = app.server.baseUrl() + "/files/mall.html";
        app.launch(YouzanActivity.class, new Intent().putExtra(YouzanActivity.KEY_URL, mall));

        assertEquals("open_cookie_10001", YouzanActivity.mYouzanToken.getCookieKey());
        String cookie = CookieManager.getInstance().getCookie(mall);
        assertTrue(cookie, cookie.contains("open_cookie_10001=" + YouzanActivity.mYouzanToken.getCookieValue()));
    }

    @Test
    public void noAddressClosesTheMall() {
        assertTrue(app.launch(YouzanActivity.class, new Intent()).isFinishing());
    }
}
