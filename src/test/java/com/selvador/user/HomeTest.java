/*
 * Runs the home screen against the server that AppDriver starts, and checks what the screen shows
 * and opens. Each test gets a fresh AppDriver from setUp and stops it in tearDown, so state seeded
 * through server.store() or saved by logIn does not carry from one test to the next. Tests change
 * the server's tables before they open the screen, drive it by clicks on visible text or view ids,
 * and wait with await where replies arrive asynchronously. Results are read from on-screen texts,
 * from Preferences, from static fields and from the intents of the activities that were started.
 */
package com.selvador.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.view.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

/** The home shell and its tabs, the update check, the daily promotion with the
 *  unread-coupon popup, and looking a doctor up by phone. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private AppDriver app;

    @Before
    public void setUp() {
        // A new driver for each test gives each one its own server data and its own app state.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Stopping the driver ends its server and app, so the next test's setUp can start new
        // ones.
        app.stop();
    }

    @Test
    public void homeShellShowsItsTabs() {
        app.logIn();
        app.openHome();

        // The five bottom-tab labels; the failure message is the missing label.
        for (String tab : new String[]{"首页", "资讯", "服务", "发现", "我的"}) {
            assertTrue(tab, app.texts().contains(tab));
        }
        assertTrue(app.texts().contains("名医推荐")); // the home tab is the first page
        // The recommended-doctor list arrives from the server after the page is drawn, so the test
        // polls for a seeded doctor's name instead of asserting at once.
        app.await("famous doctors", () -> app.texts().contains("王明"));
        assertTrue(app.allText(), app.texts().contains("青光眼")); // the card's tags are skill names
        // The share token is kept in a static field of HomeActivity, filled only once a user is
        // logged in.
        assertNotNull("share token fetched for the logged-in user", HomeActivity.shareToken);

        app.clickText("服务");
        assertTrue(app.texts().contains("免费问诊"));
        app.clickText("我的");
        // The personal tab shows the logged-in patient's name from the seed account.
        assertTrue(app.allText(), app.texts().contains("张三"));
        app.clickText("首页");
        assertTrue(app.texts().contains("精选问答"));
        // pages two or more tabs away keep what they showed
        assertTrue(app.allText(), app.texts().contains("王明"));
        app.clickText("资讯");
        app.clickText("我的");
        // The personal page is left and entered again through another tab, and must still show the
        // patient's data.
        assertTrue(app.allText(), app.texts().contains("张三"));
        assertTrue(app.allText(), app.allText().contains("李华"));
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() {
        // An app version newer than the running one, not forced, with its download and picture
        // links on the test server, makes the home screen offer an update.
        JSONObject version = new JSONObject();
        version.put("appType", "m");
        version.put("version", "3.6.0");
        version.put("isForce", false);
        version.put("downloadUrl", app.server.baseUrl() + "/files/app-3.6.0.apk");
        version.put("backUrl", app.server.baseUrl() + "/files/update-3.6.0.png");
        version.put("description", "新版本");
        app.server.store().insert("appVersions", version);

        app.openHome();
        app.pass(Duration.ofSeconds(3)); // the reply is handled 2 s later, then the picture loads
        app.await("the update picture dialog", () -> app.texts().contains("立即更新"));
        app.clickText("立即更新");

        // The update is started through the system DownloadManager, which Robolectric replaces
        // with a shadow that records requests instead of downloading.
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        // Exactly one download was queued by the single tap.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = null;
        // The shadow keys requests by download id, so the first non-null request among ids 0 to 9
        // is the one queued.
        for (long id = 0; request == null && id < 10; id++) {
            request = shadow.getRequest(id);
        }
        assertEquals(app.server.baseUrl() + "/files/app-3.6.0.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void dailyPromotionThenUnreadCouponPopup() {
        app.logIn();
        grantUnreadCoupon();

        // The activity is launched directly so that the first-time guide is on screen and can be
        // tapped away.
        HomeActivity home = app.launch(HomeActivity.class, new Intent());
        app.click(home.findViewById(R.id.img_guide_tip)); // first-time guide, then the "uggy" promotion
        app.await("the promotion dialog", () -> app.texts().contains("关闭"));
        // Showing the promotion stores when it was last shown, so the value is no longer empty.
        assertTrue(Preferences.getLastFlashTime().length() > 0);
        app.clickText("关闭");

        // The popup counts unread unused coupons; only one is granted, hence "1张".
        assertTrue(app.allText(), app.texts().contains("您有1张优惠券未使用"));
        assertTrue(app.allText(), app.allText().contains("免费图文问诊券"));
    }

    /** The demo patient gets a free-consult coupon (401) that he has not seen yet. */
    private void grantUnreadCoupon() {
        // A row in userCoupons for user 10001, marked unused and unseen, so the popup counts it.
        JSONObject coupon = new JSONObject();
        coupon.put("userId", 10001);
        coupon.put("couponId", 401);
        coupon.put("status", "unused");
        coupon.put("seen", false);
        coupon.put("grantTime", System.currentTimeMillis());
        // 86400000 ms is 24 × 60 × 60 × 1000, so the coupon expires one day after it was granted.
        coupon.put("expires", System.currentTimeMillis() + 86400000L);
        app.server.store().insert("userCoupons", coupon);
    }

    @Test
    public void noPromotionTodayStillShowsTheUnreadCouponPopup() {
        app.logIn();
        grantUnreadCoupon();
        // Deleting every article with that category code leaves no promotion for the day, so the
        // coupon popup must appear without one.
        app.server.store().table("articles").removeIf(a -> "uggy".equals(a.getString("catCode")));

        HomeActivity home = app.launch(HomeActivity.class, new Intent());
        app.click(home.findViewById(R.id.img_guide_tip));

        assertTrue(app.allText(), app.texts().contains("您有1张优惠券未使用"));
    }

    @Test
    public void bannerWithoutADetailPageOpensTheWebScreen() {
        // A banner article holding only a title, a summary and a picture, with no separate detail
        // page.
        JSONObject article = new JSONObject();
        article.put("catCode", "uzxb");
        article.put("type", "A");
        article.put("title", "护眼讲座");
        article.put("summary", "讲座详情稍后公布。");
        article.put("bannerUrl", app.server.baseUrl() + "/files/banner-6.png");
        article.put("publishTime", System.currentTimeMillis());
        app.server.store().insert("articles", article);

        HomeActivity home = app.openHome();
        app.click(home.findViewById(R.id.home_banner));

        // The web screen is given the article title as its "title" extra.
        assertEquals("护眼讲座", app.current(WebActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void doctorLookedUpByPhoneOpensTheProfile() {
        app.logIn();
        app.openHome();
        app.clickText("资讯");
        app.await("the news feed", () -> app.texts().contains("电子屏幕与干眼"));
        app.clickText("电子屏幕与干眼");
        WebActivity web = app.current(WebActivity.class);

        // Calls the page's JavaScript bridge method directly, as the news page's doctor link
        // would, with the phone number of a disabled doctor.
        web.new JavascriptInterface(web).toDoctor("13900000004"); // the page's doctor link: a disabled doctor
        // Lets the doctor lookup reply and the dialog it triggers appear before the text is read.
        app.settle();
        assertTrue(app.allText().contains("此医生被禁用，暂时无法提供服务"));
        app.clickText("确定");

        web.new JavascriptInterface(web).toDoctor("13900000002");
        app.settle();
        DoctorInfoActivity doctor = app.current(DoctorInfoActivity.class);
        // The profile screen was given extras that identify the doctor found by that phone number.
        assertTrue(doctor.getIntent().getExtras() != null);
    }
}
