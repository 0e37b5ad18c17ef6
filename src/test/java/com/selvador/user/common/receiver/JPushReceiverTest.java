/*
 * Tests the push receiver by sending it, through the application, the broadcasts the push SDK
 * would deliver, then checking which screen opens, which notification is posted or which
 * registration id is stored. Each test gets a fresh AppDriver in setUp and stops it in tearDown.
 * Most sends go through push, which broadcasts and then lets the driver settle before the test
 * asserts. Message payloads are JSON strings in the extra-data or message extras, with the keys
 * infoId, infoType, infoTitle, infoContent and infoExtContent.
 */
package com.selvador.user.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selvador.user.AppDriver;
import com.selvador.user.ask.activity.AskDetailActivity;
import com.selvador.user.common.view.WebActivity;
import com.vallalor.common.utils.CommonConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Push broadcasts reaching JPushReceiver. The JPush SDK's part (sending them) is done here. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Driver for the running app and its server, created anew for each test.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // Runs after each test, including failed ones, because JUnit calls @After methods whatever
        // the test's outcome.
        app.stop();
    }

    /**
     * Builds an intent with the app package as its category and a single string extra, broadcasts
     * it through the Robolectric application, then settles the driver so that whatever the
     * receiver started has run before the caller asserts. A null value still puts the key in the
     * extras, and aPushWithoutItsDataIsIgnored relies on that.
     */
    private void push(String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.addCategory("com.selvador.user");
        intent.putExtra(key, value);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        app.settle();
    }

    @Test
    public void openedActivityNotificationShowsItsPage() {
        // The page URL goes into infoExtContent. For an ACTIVITY_MSG the test expects it back as
        // the WebActivity's checkId, and infoTitle back as its title.
        String page = app.server.baseUrl() + "/files/article-13.html?id=13";
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"infoId\":\"88\",\"infoType\":\"ACTIVITY_MSG\",\"infoTitle\":\"体检套餐八折\","
                        + "\"infoContent\":\"眼科全面检查限时优惠。\",\"infoExtContent\":\"" + page + "\"}");

        WebActivity web = app.current(WebActivity.class);
        assertEquals(page, web.getIntent().getStringExtra("checkId"));
        assertEquals("体检套餐八折", web.getIntent().getStringExtra("title"));
    }

    @Test
    public void eachKindOpensItsScreen() {
        // Each row holds infoType, infoExtContent and the class of the activity expected to open.
        // For OTHER_MSG the screen depends on infoExtContent. A sub-kind or infoType that the
        // table has no screen for is expected to fall back to HomeActivity, as with
        // OTHER_MSG/NEW_THING and UNKNOWN_MSG.
        String[][] kinds = {
                {"SUMMARY_MSG", "", "com.selvador.user.ask.activity.AskSummaryActivity"},
                {"COUPON_GIVE", "", "com.selvador.user.business.coupon.activity.MyCouponActivity"},
                {"PAY_QUESTION_COUPON_MSG", "", "com.selvador.user.business.coupon.activity.MyCouponActivity"},
                {"QUESTION_MSG", "answered", "com.selvador.user.ask.activity.AskDetailActivity"},
                {"PAY_QUESTION_MSG", "answered", "com.selvador.user.payask.PayAskDetailActivity"},
                {"RELATIONSHIP_MSG", "apply", "com.selvador.user.business.contacts.activity.NewContactActivity"},
                {"TEXT_MSG", "", "com.selvador.user.business.personal.activity.SysMsgActivity"},
                {"OTHER_MSG", "QUESTION_EDIT_MSG", "com.selvador.user.ask.activity.AskQuestionActivity"},
                {"OTHER_MSG", "HEALTH_MSG", "com.selvador.user.business.test.eyeassess.activity.EyeAssessActivity"},
                {"OTHER_MSG", "TEST_EYE_MSG", "com.selvador.user.business.test.eyetest.EyeTestMainActivity"},
                {"OTHER_MSG", "GLASS_EYE_MSG", "com.selvador.user.business.test.glassesadaptation.activity.GlassesMainActivity"},
                {"OTHER_MSG", "DRY_EYE_MSG", "com.selvador.user.business.test.dryeye.activity.DryEyeTestActivity"},
                {"OTHER_MSG", "NEW_THING", "com.selvador.user.business.home.activity.HomeActivity"},
                {"COMMENT_REPLY_MSG", "", "com.selvador.user.business.personal.activity.InteractionMsgActivity"},
                {"DOCTOR_FOLLOW_UP", "", "com.selvador.user.business.personal.activity.AccessMsgActivity"},
                {"UNKNOWN_MSG", "", "com.selvador.user.business.home.activity.HomeActivity"}};
        // Broadcasts and idles the main looper directly rather than calling push, then pops the
        // next started activity, so each row checks only what its own broadcast started. The
        // failure message names the row as infoType/infoExtContent.
        for (String[] kind : kinds) {
            Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.selvador.user");
            intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"infoId\":\"42\",\"infoType\":\"" + kind[0]
                    + "\",\"infoSts\":\"kswz\",\"infoExtContent\":\"" + kind[1] + "\"}");
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from Robolectric's queue. A row whose
            // broadcast starts nothing therefore gets null here and fails on getComponent.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(kind[0] + "/" + kind[1], kind[2], opened.getComponent().getClassName());
        }
    }

    @Test
    public void registrationAndCustomMessage() {
        // A registration broadcast is expected to store its id in the static CommonConfig.PUSH_ID
        // field.
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-4711");
        assertEquals("reg-4711", CommonConfig.PUSH_ID);

        // A custom message is expected to post a notification of its own. The notification takes
        // infoTitle as its title and opens AskDetailActivity with infoId as questionId.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                "{\"infoId\":\"7001\",\"infoType\":\"QUESTION_MSG\",\"infoTitle\":\"医生回复了您\","
                        + "\"infoContent\":\"请按时滴眼药水\",\"infoExtContent\":\"answered\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7001); // its id is the message's
        assertEquals("医生回复了您", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent wrapped in the notification's PendingIntent without
        // sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7001", open.getStringExtra("questionId"));
    }

    @Test
    public void aPushWithoutItsDataIsIgnored() {
        // The extra is present but null. The test then only asserts that a later registration
        // broadcast is still handled, so the null payload must not stop the next broadcast from
        // being processed.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, null);
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-4712");
        assertEquals("reg-4712", CommonConfig.PUSH_ID); // the receiver still runs
    }

    @Test
    public void eachNotificationOpensItsOwnMessage() throws Exception {
        // Two messages with different infoIds post two notifications. Tapping 7001 after 7002 has
        // been posted checks that each PendingIntent keeps its own extras and does not carry the
        // latest message's.
        for (String id : new String[]{"7001", "7002"}) {
            push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                    "{\"infoId\":\"" + id + "\",\"infoType\":\"QUESTION_MSG\",\"infoTitle\":\"医生回复了您\","
                            + "\"infoContent\":\"回复" + id + "\",\"infoExtContent\":\"answered\"}");
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(7001).contentIntent.send(); // the user taps the older one
        // send queues the activity start, and idling the main looper runs it before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AskDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7001", opened.getStringExtra("questionId"));
    }
}
