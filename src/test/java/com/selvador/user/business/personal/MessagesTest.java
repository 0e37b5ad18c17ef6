/*
 * Drives the app through the message centre under Robolectric and checks what each list shows and
 * where its rows lead. Every test starts on the message list that setUp reaches after logging in.
 * Tests read the shared server store to verify results, or change it first to set up a case.
 * Changes made while the app is running sit inside a block synchronized on the store, so each
 * batch of edits is made under that one lock.
 */
package com.selvador.user.business.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.AskSummaryActivity;
import com.selvador.user.business.personal.activity.InteractionMsgActivity;
import com.selvador.user.business.personal.bean.SysMsgBean;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.contact.activity.MessageListActivity;
import com.selvador.user.payask.NoticePayAskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The message centre's system, interaction, consultation and follow-up lists. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * A fresh driver is made in setUp and stopped in tearDown for each test.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        // The steps must run in this order: log in, open home, switch to the "我的" tab, then open
        // the message-centre entry.
        app = new AppDriver();
        app.logIn();
        app.openHome();
        app.clickText("我的");
        app.click(R.id.fl_msgcenter);
        // Reaching MessageListActivity here means each test begins on the list of message
        // categories.
        app.current(MessageListActivity.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Taps a row of the message list; the list hands the tap on once its pressed state has shown. */
    private void tapRow(int position) {
        // getChildAt counts the ListView's current child views, not adapter positions, so a
        // position only matches the adapter index for rows laid out on screen from the top.
        ListView list = (ListView) app.current().findViewById(R.id.lv_msg);
        app.click(list.getChildAt(position));
    }

    @Test
    public void systemMessagesListNewestFirstAndOpenTheVisionTest() {
        app.clickText("系统消息");
        ListView list = (ListView) app.current().findViewById(R.id.lv_msg);
        String[] newestFirst = {"优惠券到账", "爱眼日义诊", "视力自测", "系统通知"};
        // The count is checked first, so a missing or extra message fails before the per-row title
        // comparisons.
        assertEquals(newestFirst.length, list.getAdapter().getCount());
        for (int i = 0; i < newestFirst.length; i++) {
            // Each adapter item is cast to SysMsgBean.DataBean, so the system list must be backed
            // by those beans.
            assertEquals(newestFirst[i], ((SysMsgBean.DataBean) list.getAdapter().getItem(i)).getTitle());
        }
        tapRow(2); // 视力自测: OTHER_MSG / TEST_EYE_MSG, first use shows the guide

        // The extra is read with a default of 0, so the assertion also fails if the guide was
        // opened without isFrom at all.
        assertEquals(1, app.current(LeadActivity.class).getIntent().getIntExtra("isFrom", 0));
    }

    @Test
    public void interactionMessagesAreShownThenMarkedRead() {
        app.clickText("互动消息");
        app.current(InteractionMsgActivity.class);
        assertTrue(app.allText(), app.texts().contains("夏天出门一定要戴太阳镜吗？"));
        assertTrue(app.allText(), app.texts().contains("2024-06-01"));
        // Two seconds pass before the store is read, giving the read mark time to reach the
        // server.
        app.pass(Duration.ofSeconds(2));

        // Message 905 must list the logged-in user 10001 in its readBy array once the interaction
        // list has been shown.
        JSONArray readBy = app.server.store().find("messages", "id", 905).getJSONArray("readBy");
        assertTrue(String.valueOf(readBy), readBy != null && readBy.contains(10001L) || readBy.contains(10001));
    }

    @Test
    public void consultationSummaryOpensTheSummary() {
        app.clickText("问诊小结");
        assertTrue(app.allText(), app.texts().contains("王明医生为您的图文问诊写了小结"));
        tapRow(0);

        // Row 0 is the doctor's summary, so the summary screen must receive summary 7001 with both
        // flags set.
        Intent opened = app.current(AskSummaryActivity.class).getIntent();
        assertEquals(7001L, opened.getLongExtra("summaryId", 0));
        assertTrue(opened.getBooleanExtra("isPay", false));
        assertTrue(opened.getBooleanExtra("isGo2Detail", false));
    }

    @Test
    public void unusedFollowUpOffersAFreeQuestion() {
        app.clickText("随访通知");
        // The free-reply wording marks a follow-up that has not been used yet.
        app.clickText("图文问诊（本条免费回复）");

        Intent ask = app.current(AskQuestionActivity.class).getIntent();
        assertEquals("sftz", ask.getStringExtra("channel"));
        assertEquals("wz", ask.getStringExtra("from"));
        assertTrue(ask.getBooleanExtra("isPay", false));
        long relateId = ask.getLongExtra("relateId", 0);
        // relateId ties the intent back to a stored follow-up, and the doctor passed as DoctorID
        // must be that follow-up's doctorUid, compared as a string.
        assertEquals(String.valueOf(app.server.store().find("followUps", "id", relateId).get("doctorUid")),
                ask.getStringExtra("DoctorID"));
    }

    @Test
    public void followUpOpensItsConsultationOnceAsked() {
        // 王明's follow-up is the only one, and he is off duty: it can't be answered for free
        synchronized (app.server.store()) {
            // Keeping only follow-up 921 makes it child 0 of the list.
            app.server.store().table("followUps").removeIf(f -> f.getLongValue("id") != 921);
            // Marking doctor 20001 abnormal is what disables the free answer on that row.
            app.server.store().find("doctors", "userId", 20001).put("status", "abnormal");
        }
        app.clickText("随访通知");
        ListView list = (ListView) app.current().findViewById(R.id.lv_msg);
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_detail).isEnabled());

        // meanwhile the follow-up is answered by a consultation; the user looks at the doctor and comes back
        app.click(list.getChildAt(0).findViewById(R.id.item_commment_head));
        synchronized (app.server.store()) {
            // A clone is taken so the stored question 5002 stays unchanged. The new id, channel
            // and relateId link the copy to follow-up 921.
            JSONObject question = (JSONObject) app.server.store().find("questions", "id", 5002).clone();
            question.put("id", 5990);
            question.put("channel", "sftz");
            question.put("relateId", 921);
            app.server.store().insert("questions", question);
        }
        app.current().onBackPressed();
        // settle lets the returning list finish reloading before its new button is looked for.
        app.settle();
        app.clickText("查看图文问诊");

        // questionId is passed as a string, so the expected value is "5990" and not a number.
        assertEquals("5990", app.current(NoticePayAskDetailActivity.class).getIntent().getStringExtra("questionId"));
    }
}
