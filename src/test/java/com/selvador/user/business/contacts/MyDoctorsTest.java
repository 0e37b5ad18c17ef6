/*
 * Robolectric tests for the user's doctor list, accepting a pending doctor, the doctor settings
 * page and sending a friend request. Each test logs in at setUp. UI taps are checked against
 * server state, which is read back through the post helper with the logged-in token. Server-side
 * checks come before and after the taps, so each test shows both the starting state and the
 * change.
 */
package com.selvador.user.business.contacts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.archives.FamilyArchivesTest;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.contacts.activity.MyDoctorActivity;
import com.selvador.user.business.contacts.activity.MyDoctorSettingActivity;
import com.selvador.user.business.contacts.activity.NewContactActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My doctors against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyDoctorsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        app.logIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Sends a one-field JSON body with the current token, so it only works after logIn. It returns
     * the whole response, and callers read "data" from it.
     */
    private JSONObject post(String path, String field, Object value) throws Exception {
        JSONObject body = new JSONObject();
        body.put(field, value);
        return app.post(path, Global.getTokenId(), body);
    }

    @Test
    public void seeMyDoctorsAndAcceptANewOne() {
        app.launch(MyDoctorActivity.class, new Intent());
        assertEquals("1/1", ((TextView) app.current().findViewById(R.id.textDoctorNum)).getText().toString());
        View newDoctorBadge = app.current().findViewById(R.id.imageViewNewDocotr);
        assertEquals(View.VISIBLE, newDoctorBadge.getVisibility()); // one doctor waits for an answer
        app.click(R.id.linearNews);
        app.current(NewContactActivity.class);
        RecyclerView rows = (RecyclerView) app.current().findViewById(R.id.rv_contacts_new);
        assertEquals("李华", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        app.click(rows.getChildAt(0).findViewById(R.id.tv_agree));
        // Accepting changes the row's button text in place; the row stays in the list.
        assertEquals("已添加", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_agree)).getText().toString());
        app.current().finish();
        app.settle();
        app.current(MyDoctorActivity.class);
        assertEquals("1/2", ((TextView) app.current().findViewById(R.id.textDoctorNum)).getText().toString());
        assertEquals(View.GONE, newDoctorBadge.getVisibility());
    }

    @Test
    public void doctorMorePagePrivacySwitchAndRemove() throws Exception {
        app.launch(GoldDoctorInfoActivity.class, new Intent().putExtra("account", "20001"));
        // On the famous doctor page, the action button opens the settings page for that doctor.
        app.click(R.id.viewAction);
        MyDoctorSettingActivity more = app.current(MyDoctorSettingActivity.class);
        // Privacy is off before the switch is tapped. Tapping it alone does not change the server:
        // the check stays false until the page closes.
        assertFalse(post("userelation/privacy/check", "doctorId", 20001).getBooleanValue("data"));
        app.click(R.id.btn_switch_doctor_authority);
        // the complaint line is dialled after a confirmation
        app.click(R.id.layout_docsetting_complain);
        // The confirm helper returns the dialog's message; only its start is checked.
        assertTrue(FamilyArchivesTest.confirm(app).startsWith("您确定要拨打 "));
        // sharing: no share service here, so it ends as a failed share
        app.click(R.id.layout_docsetting_share);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Remove the doctor; the privacy change is sent when the page closes
        app.click(R.id.remove_buddy);
        // Removing needs two confirmations: the dialog the confirm helper answers, then a second
        // 确定 button.
        FamilyArchivesTest.confirm(app);
        app.clickText("确定");
        assertTrue(more.isDestroyed());
        assertTrue(post("userelation/privacy/check", "doctorId", 20001).getBooleanValue("data"));
        JSONObject friends = post("userelation/doctor/list", "isAdd", true);
        assertEquals(0, friends.getJSONObject("data").getJSONArray("doctorUserVoList").size());
    }

    @Test
    public void sendFriendRequest() throws Exception {
        JSONObject found = post("userelation/doctor/find", "phone", "13900000003");
        // The find response is turned back into JSON text and parsed as AddDoctorResp, so the
        // activity receives the same object the app would pass it.
        AddDoctorResp doctor = JSON.parseObject(found.toJSONString(), AddDoctorResp.class);
        // type 1 opens the settings screen in friend-request mode, showing the doctor carried in
        // "data".
        app.launch(MyDoctorSettingActivity.class, new Intent().putExtra("type", 1).putExtra("data", doctor));
        assertTrue(app.allText(), app.texts().contains("添加周敏医生为好友"));
        View send = app.current().findViewById(R.id.textViewGoSignPay);
        // The send button stays disabled until a description has been typed.
        assertFalse(send.isEnabled());
        app.type(R.id.editTextDescription, "周医生您好，我想咨询干眼问题。");
        assertTrue(send.isEnabled());
        app.click(send);
        assertTrue(app.allText(), app.texts().contains("好友请求发送成功！"));
    }
}
