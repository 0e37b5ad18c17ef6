/*
 * Checks the consultation thread screen against questions created directly on the test server.
 * doctorSays plays the doctor by editing the stored question under the store's lock, so the screen
 * only sees a change on its next load. The first test drives that reload with a push event, then
 * sends a reply, toggles follow and opens the doctor bar. The second test flips the question and
 * doctor status in the store and relies on returning from the doctor profile to refresh the
 * ask-again button.
 */
package com.selvador.user.payask;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.common.utils.PayDetailEvent;
import com.selvador.user.message.vo.PushMsg;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A paid text consultation the doctor (周敏, free consult) has taken. */
@RunWith(RobolectricTestRunner.class)
public class PayAskDetailTest extends PayTestBase {

    /** The doctor's side (no doctor app here): a record from the doctor, the question taken. */
    private void doctorSays(String questionId, String text) {
        // The store is locked for the whole edit because the server handles the app's requests on
        // other threads at the same time, and a half-written record could otherwise be read.
        Store store = server.store();
        synchronized (store) {
            // Ids are stored as Long, so the string id is converted first; an unknown id gives
            // null and fails at the records lookup below.
            JSONObject question = store.find("questions", "id", Long.valueOf(questionId));
            // Passing true makes fastjson keep insertion order, so the record's fields serialize
            // in the order they are put.
            JSONObject record = new JSONObject(true);
            // "d" marks the record as coming from the doctor side.
            record.put("userType", "d");
            record.put("createTime", String.valueOf(System.currentTimeMillis()));
            // The text is spliced into the JSON unescaped, so it must not contain quotes or
            // backslashes.
            record.put("content", JSONArray.parse("[{\"type\":\"text\",\"text\":\"" + text + "\"}]"));
            question.getJSONArray("records").add(record);
            // Status processing marks the question as taken by the doctor.
            question.put("status", "processing");
            question.put("updateTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    @Test
    public void viewReplyFollowAndOpenDoctor() throws Exception {
        login("13900000021");
        // Created through the server API with the coupon channel and doctor 20003, whose consult
        // is free, so no pay step on screen is needed.
        String questionId = ask("pay-question/create", "{\"lastOpUserId\":\"20003\",\"tagCodes\":[\"眼睛干涩\"],"
                + "\"content\":[{\"type\":\"text\",\"text\":\"眼睛干涩怎么办\"}],\"payInfo\":{\"payChannel\":\"coupon\"}}")
                .getJSONObject("data").getString("questionId");
        doctorSays(questionId, "每天用电脑多久");

        // The thread and the answering state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAskDetailActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("doctorId", "20003");
        PayAskDetailActivity detail = open(PayAskDetailActivity.class, intent);
        // waitForScreen searches all visible text, so the doctor's record is found whichever row
        // holds it.
        waitForScreen(detail, "每天用电脑多久");
        // The screen text serves as the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(screen(detail), screen(detail).contains("后问诊关闭"));

        // A push about this question reloads it.
        doctorSays(questionId, "建议先用人工泪液");
        PushMsg push = new PushMsg();
        push.setInfoId(questionId);
        push.setInfoType("PAY_QUESTION_MSG");
        // The push's infoId matches the open question and its type is the pay-question message
        // type, posted on the default EventBus.
        EventBus.getDefault().post(new PayDetailEvent(push));
        waitForScreen(detail, "建议先用人工泪液");

        // A text reply reaches the doctor's thread.
        EditText input = (EditText) withText(detail.getWindow().getDecorView(), "请输入回复内容");
        input.setText("每天八小时左右");
        driver.clickText("发送");
        waitFor("reply stored", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // This reads the server store rather than the screen, so it proves the reply left
                // the app.
                return server.store().find("questions", "id", Long.valueOf(questionId)).toJSONString().contains("每天八小时左右");
            }
        });

        // Follow, then unfollow.
        driver.click(R.id.textViewFollow);
        waitForText(detail, R.id.textViewFollow, "已关注");
        // Following is checked on the server: the patient's attention list holds exactly one
        // entry.
        assertEquals(1, ask("attention/list", "{\"offset\":0,\"pageSize\":15}").getJSONArray("data").size());
        driver.click(R.id.textViewFollow);
        waitFor("unfollowed", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals is needed rather than the contains check of waitForText, because the
                // followed label "已关注" also contains "关注".
                return "关注".equals(text(detail, R.id.textViewFollow));
            }
        });

        // The doctor bar opens the doctor's profile.
        driver.click(R.id.linearDoctorInfoBar);
        driver.await("doctor profile", () -> driver.current() instanceof DoctorInfoActivity);
    }

    /** A closed consultation: asking again is greyed while the doctor is off, and coloured again once the doctor is back. */
    @Test
    public void askAgainFollowsTheDoctorsStatus() throws Exception {
        login("13900000022");
        String questionId = ask("pay-question/create", "{\"lastOpUserId\":\"20003\",\"tagCodes\":[\"眼睛干涩\"],"
                + "\"content\":[{\"type\":\"text\",\"text\":\"眼睛发红\"}],\"payInfo\":{\"payChannel\":\"coupon\"}}")
                .getJSONObject("data").getString("questionId");
        doctorSays(questionId, "多休息");
        // Both edits are made under one lock before the screen opens, so the first load already
        // sees a closed question and a doctor who is not normal.
        synchronized (server.store()) {
            server.store().find("questions", "id", Long.valueOf(questionId)).put("status", "closed");
            server.store().find("doctors", "userId", 20003L).put("status", "abnormal");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAskDetailActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("doctorId", "20003");
        PayAskDetailActivity detail = open(PayAskDetailActivity.class, intent);
        waitForScreen(detail, "多休息");
        View again = detail.findViewById(R.id.textView2PayAsk);
        // While the doctor is abnormal, the ask-again button starts disabled.
        assertFalse(again.isEnabled());

        synchronized (server.store()) {
            // Only the store changes here; the open screen keeps its disabled button until
            // something reloads it.
            server.store().find("doctors", "userId", 20003L).put("status", "normal");
        }
        // Opening the doctor profile and going back brings the detail screen to the front again,
        // and await polls for the button to become enabled after that.
        driver.click(R.id.linearDoctorInfoBar);
        driver.await("doctor profile", () -> driver.current() instanceof DoctorInfoActivity);
        driver.click(R.id.viewBack);
        driver.await("ask again enabled", again::isEnabled);
        // The colour check casts the background to ColorDrawable, so any other background drawable
        // fails here with a cast error.
        assertEquals(detail.getResources().getColor(R.color.a1), ((ColorDrawable) again.getBackground()).getColor());
    }
}
