package com.selvador.user.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

/** Job J15: push broadcasts reaching JPushReceiver. The JPush SDK's part (sending them) is done here. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void push(String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.addCategory("com.selvador.user");
        intent.putExtra(key, value);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        app.settle();
    }

    @Test
    public void openedActivityNotificationShowsItsPage() {
        String page = app.server.baseUrl() + "/files/article-13.html?id=13";
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"infoId\":\"88\",\"infoType\":\"ACTIVITY_MSG\",\"infoTitle\":\"体检套餐八折\","
                        + "\"infoContent\":\"眼科全面检查限时优惠。\",\"infoExtContent\":\"" + page + "\"}");

        WebActivity web = app.current(WebActivity.class);
        assertEquals(page, web.getIntent().getStringExtra("checkId"));
        assertEquals("体检套餐八折", web.getIntent().getStringExtra("title"));
    }

    @Test
    public void registrationAndCustomMessage() {
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-4711");
        assertEquals("reg-4711", CommonConfig.PUSH_ID);

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
                "{\"infoId\":\"7001\",\"infoType\":\"QUESTION_MSG\",\"infoTitle\":\"医生回复了您\","
                        + "\"infoContent\":\"请按时滴眼药水\",\"infoExtContent\":\"answered\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7001); // its id is the message's
        assertEquals("医生回复了您", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7001", open.getStringExtra("questionId"));
    }
}
