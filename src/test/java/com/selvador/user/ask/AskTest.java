/*
 * Robolectric tests that drive the question screens through AppDriver against the in-memory store
 * behind app.server. Each test logs in, then either navigates from home or launches an activity
 * with the extras its caller would send. It then asserts on toasts, on-screen texts, message-list
 * contents, outgoing intents or store records. The private helpers walk the current view tree
 * depth-first to find text, hints, the message list and clickable rows. Every read or edit of
 * app.server.store() here happens inside a block synchronized on that store object.
 */
package com.selvador.user.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.ui.listview.MessageListView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskDetailActivity;
import com.selvador.user.ask.util.Util;
import com.selvador.user.ask.activity.AskMoreInfoActivity;
import com.selvador.user.ask.activity.PickFieldActivity;
import com.selvador.user.ask.activity.AskSettingActivity;
import com.selvador.user.ask.activity.ShowImageActivity;
import com.selvador.user.business.myorder.activity.MyOrderDetailActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.contact.activity.AddFriendActivity;
import com.selvador.user.business.contacts.activity.MyDoctorSettingActivity;
import com.selvador.user.ask.activity.PhoneQuestionActivity;
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.payask.PayServiceActivity;
import com.selvador.user.ask.activity.AskSummaryActivity;
import com.selvador.user.ask.activity.EvaluationActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Asking a doctor, the question thread, rating, summaries, phone consults. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {

    /**
     * A new driver is built before each test and stopped after it, so no screen or store state
     * carries from one test to the next.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Logging in comes before opening home, so home is reached as a signed-in user.
     */
    private void openHome() {
        app.logIn();
        app.openHome();
    }

    /** Taps the shown view whose text starts with the prefix. */
    private void clickStartingWith(String prefix) {
        // The search starts at the current activity's decor view. The error message lists
        // app.texts() so a failed lookup shows what was actually on screen.
        View v = find(app.current().getWindow().getDecorView(), prefix);
        if (v == null) {
            throw new AssertionError("nothing starts with " + prefix + "; on screen: " + app.texts());
        }
        // A matched label often has no listener of its own. The loop climbs parents until one has
        // an OnClickListener or the parent is no longer a View; a label inside a clickable row
        // taps the row. If no ancestor listens, the topmost View reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        app.click(v);
    }

    /**
     * This is a depth-first, pre-order search that returns the first shown TextView whose text
     * starts with the prefix. A subtree whose root is not shown is skipped whole. String.valueOf
     * turns null text into "null". An empty prefix matches the first shown TextView.
     */
    private static View find(View view, String prefix) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the store's "questions" rows whose "kind" equals the argument, read under the store
     * lock. The tests use "kswz" for quick questions and "twwz" for the private-doctor ones.
     */
    private java.util.List<JSONObject> questionsOf(String kind) {
        synchronized (app.server.store()) {
            return app.server.store().where("questions", "kind", kind);
        }
    }

    @Test
    public void askAFreeQuickQuestion() {
        openHome();
        app.click(R.id.home_btn_ask);
        AskQuestionActivity ask = app.current(AskQuestionActivity.class);
        assertEquals("快速提问", ask.getTitle().toString());
        assertTrue("tags from the server", app.texts().contains("飞蚊症"));

        // With no patient picked, submit stops at the patient check before the text is even looked
        // at.
        app.click(R.id.button_ask_submit);
        assertEquals("请选择就诊人", toast());

        app.click(R.id.ll_ask_question_select);
        app.current(SelectArchivesActivity.class);
        clickStartingWith("张三");
        app.current(AskQuestionActivity.class);
        assertTrue(app.texts().toString(), app.texts().contains("张三 (男 , " + age() + "岁)"));

        app.type(R.id.editAskQuestion, "眼睛干涩");
        app.click(R.id.button_ask_submit);
        // "眼睛干涩" is four characters, under the ten-character minimum, so submit is refused and
        // nothing is stored.
        assertEquals("问题内容不能少于10个字", toast());

        int before = questionsOf("kswz").size();
        app.type(R.id.editAskQuestion, "最近眼睛干涩发红，看屏幕久了就流泪");
        app.click(R.id.button_ask_submit);

        assertEquals("提问已提交", toast());
        app.current(AskDetailActivity.class);
        assertEquals(before + 1, questionsOf("kswz").size());
        // The first message is the question text with the patient's sex and age appended in
        // brackets. The second carries the eye data: visual acuity and refraction for each eye.
        assertEquals(java.util.Arrays.asList("最近眼睛干涩发红，看屏幕久了就流泪(男," + age() + "岁)",
                "裸眼视力（左:0.8,右:1.0）\n最近验光度数（左:200,右:175）"), messages());
        assertTrue(app.texts().contains("等待医生回复"));
    }

    /** The contents of the messages in the screen's message list, in order. */
    java.util.List<String> messages() {
        // Every adapter item is read, not only the rows laid out on screen, and each one is cast
        // to IMMessage. The screen must therefore hold a MessageListView, and its adapter must
        // hold only IMMessage items.
        java.util.List<String> out = new java.util.ArrayList<>();
        android.widget.ListView list = listIn(app.current().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((IMMessage) list.getAdapter().getItem(i)).getContent());
        }
        return out;
    }

    /**
     * Returns the first MessageListView in a depth-first walk. Unlike find, it ignores visibility.
     */
    private static android.widget.ListView listIn(View view) {
        if (view instanceof MessageListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast (the screens show their own toast view). */
    static String toast() {
        // Returns null when no toast has been shown. Screens that inflate their own toast layout
        // keep the text in textViewToast; otherwise the plain toast text from ShadowToast is used.
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null && t.getView().findViewById(R.id.textViewToast) != null) {
            return ((TextView) t.getView().findViewById(R.id.textViewToast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void askThePrivateDoctorWithTheQuestionnaire() {
        // Only login is needed here; the question screen is launched directly with the extras a
        // signed doctor's page passes.
        app.logIn();
        // as the doctor page opens it for a signed doctor (contract 6001 with doctor 20002)
        Intent intent = new Intent();
        intent.putExtra("from", "wz");
        intent.putExtra("channel", "srys");
        intent.putExtra("contractId", 6001L);
        intent.putExtra("isPay", true);
        intent.putExtra("DoctorID", "20002");
        app.launch(AskQuestionActivity.class, intent);
        assertEquals("图文问诊", app.current().getTitle().toString());

        clickStartingWith("眼睛干涩");
        clickStartingWith("视力下降");
        clickStartingWith("飞蚊症");
        assertEquals("最多选择2个标签", toast());
        app.click(R.id.ll_ask_question_select);
        clickStartingWith("张三");
        app.type(R.id.editAskQuestion, "孩子近视三百度，最近看黑板又模糊了");
        app.click(R.id.button_ask_submit);

        // A private-doctor submit goes to the questionnaire first. Only the contact-lens item is
        // ticked before the questionnaire is submitted.
        app.current(AskMoreInfoActivity.class);
        assertTrue(app.texts().contains("每天看屏幕是否超过6小时？"));
        assertTrue(app.texts().contains("视力是突然下降的吗？"));
        clickStartingWith("是否佩戴隐形眼镜？");
        app.clickText("提交");

        app.current(PayAskDetailActivity.class);
        assertEquals("提问已提交", toast());
        // The last "twwz" row is taken as the question this test just created.
        JSONObject question = questionsOf("twwz").get(questionsOf("twwz").size() - 1);
        assertEquals("srys", question.getString("channel"));
        assertEquals(java.util.Arrays.asList("眼睛干涩", "视力下降"), question.getJSONArray("tagCodes"));
        // The questionnaire answers travel as the last element of the first record's content,
        // under type "inquryInfo".
        com.alibaba.fastjson.JSONArray content = question.getJSONArray("records").getJSONObject(0).getJSONArray("content");
        JSONObject inquiry = content.getJSONObject(content.size() - 1);
        assertEquals("inquryInfo", inquiry.getString("type"));
        for (Object item : inquiry.getJSONArray("inquryInfo")) {
            JSONObject row = (JSONObject) item;
            // Each row's "checked" must equal whether it is the one item tapped. The row's text is
            // the assertion message, so a failure names the row.
            assertEquals(row.getString("context"), "是否佩戴隐形眼镜？".equals(row.getString("context")), row.getBooleanValue("checked"));
        }
    }

    @Test
    public void aRetriedQuestionnaireSendsItsAnswersOnce() throws Exception {
        // A question opened through the API on contract 6001 makes the app's first questionnaire
        // submit fail with the in-progress toast.
        app.logIn();
        // a private-doctor question on contract 6001 is still open, so the first submit is refused
        JSONObject open = app.post("pay-question/create4channel", com.vallalor.common.utils.Global.getTokenId(),
                JSON.parseObject("{\"contractId\":6001,\"channel\":\"srys\",\"content\":[{\"type\":\"text\",\"text\":\"上次的问题医生还没回复\"}]}"));
        long openId = open.getJSONObject("data").getLongValue("questionId");
        Intent intent = new Intent();
        intent.putExtra("from", "wz");
        intent.putExtra("channel", "srys");
        intent.putExtra("contractId", 6001L);
        intent.putExtra("isPay", true);
        intent.putExtra("DoctorID", "20002");
        app.launch(AskQuestionActivity.class, intent);
        clickStartingWith("眼睛干涩");
        app.click(R.id.ll_ask_question_select);
        clickStartingWith("张三");
        app.type(R.id.editAskQuestion, "孩子近视三百度，最近看黑板又模糊了");
        app.click(R.id.button_ask_submit);
        clickStartingWith("每天看屏幕是否超过6小时？");
        app.clickText("提交");
        // The screen stays on the questionnaire after the refusal, so "提交" can be tapped again
        // once the blocking question is closed.
        assertEquals("您有一个进行中的私人医生问诊", toast());

        synchronized (app.server.store()) {
            app.server.store().find("questions", "id", openId).put("status", "closed"); // the doctor closes it
        }
        app.clickText("提交");

        app.current(PayAskDetailActivity.class);
        JSONObject question = questionsOf("twwz").get(questionsOf("twwz").size() - 1);
        // Counts content entries of type "inquryInfo" in the new question's first record. Exactly
        // one proves the retry did not append the answers a second time.
        int answers = 0;
        for (Object item : question.getJSONArray("records").getJSONObject(0).getJSONArray("content")) {
            answers += "inquryInfo".equals(((JSONObject) item).getString("type")) ? 1 : 0;
        }
        assertEquals(1, answers);
    }

    /** Opens question 5001 (processing, doctor 20002) as the quick-question list does. */
    private void openQuestion5001() {
        // Launches the thread as its list would, with the id as a string plus status and the
        // doctor's name and department.
        app.logIn();
        Intent intent = new Intent();
        intent.putExtra("questionId", "5001");
        intent.putExtra("status", "processing");
        intent.putExtra("doctorName", "李华");
        intent.putExtra("doctorDepart", "株洲清瞳眼科中心");
        app.launch(AskDetailActivity.class, intent);
    }

    @Test
    public void followAQuestionAndReply() {
        openQuestion5001();
        // The thread shows the question, the eye-data message and one doctor reply, in order.
        assertEquals(java.util.Arrays.asList("最近一周眼睛干涩发痒，下午更明显，需要用眼药水吗？",
                "裸眼视力（左:0.8,右:1.0）\n最近验光度数（左:200,右:175）",
                "您好，请问每天看电脑手机大概多长时间？有没有戴隐形眼镜？"), messages());
        assertTrue(app.texts().toString(), app.texts().contains("评价医生"));

        // The reply box is located by its exact hint text rather than an id.
        android.widget.EditText input = (android.widget.EditText) withHint(app.current().getWindow().getDecorView(), "请输入回复内容");
        input.setText("每天大概十个小时，不戴隐形眼镜");
        app.clickText("发送");

        java.util.List<String> shown = messages();
        assertEquals("每天大概十个小时，不戴隐形眼镜", shown.get(shown.size() - 1));
        assertEquals(4, shown.size()); // the thread as fetched again from the server
        synchronized (app.server.store()) {
            JSONObject q = app.server.store().find("questions", "id", 5001L);
            assertEquals(2, q.getIntValue("interaction"));
            assertEquals(3, q.getJSONArray("records").size());
        }
    }

    @Test
    public void rateTheDoctor() {
        // The rating screen is reached from the thread's "评价医生" entry.
        openQuestion5001();
        app.clickText("评价医生");
        app.current(EvaluationActivity.class);
        clickStartingWith("回复很及时");
        clickStartingWith("非常专业");
        app.type(R.id.editTextEvaluateContent, "回答很耐心");
        // The two tapped phrases are sent as tag codes G1 and G4. The grade is asserted as
        // "grateful" although the test taps no grade.
        app.click(R.id.buttonvaluateSubmit);

        assertEquals("评论已提交", toast());
        app.current(AskDetailActivity.class);
        synchronized (app.server.store()) {
            JSONObject e = app.server.store().find("evaluations", "questionId", 5001L);
            assertEquals("grateful", e.getString("grade"));
            assertEquals(java.util.Arrays.asList("G1", "G4"), e.getJSONArray("tags"));
            assertEquals("kswz", e.getString("evaluateType"));
            // Rating also marks the question itself as evaluated in the store.
            assertTrue(app.server.store().find("questions", "id", 5001L).getBooleanValue("evaluated"));
        }
    }

    @Test
    public void readTheSummaryFromItsCardInTheThread() {
        app.logIn();
        Intent intent = new Intent();
        intent.putExtra("questionId", "5002");
        intent.putExtra("status", "closed");
        intent.putExtra("isPay", true);
        app.launch(PayAskDetailActivity.class, intent);
        assertTrue(messages().contains("医生已对问题进行了总结，|请查看＞"));

        clickStartingWith("医生已对问题进行了总结");
        app.current(AskSummaryActivity.class);
        assertTrue(app.texts().toString(), app.texts().contains("尽快到医院测眼压、查视野和房角，排除急性闭角型青光眼。"));
        assertTrue(app.texts().contains("患者夜间虹视伴眼胀痛，需警惕青光眼；避免在暗处久留，勿自行使用散瞳药。"));
        assertTrue(app.texts().contains("青光眼筛查"));
        // The revisit line is 30 days ahead. The L suffix makes 30 * 86400000 a long,
        // 2,592,000,000 ms; as an int it would overflow past 2,147,483,647.
        String revisit = new java.text.SimpleDateFormat("建议yyyy年MM月dd日来复诊").format(
                new java.util.Date(System.currentTimeMillis() + 30 * 86400000L));
        assertTrue(app.texts().toString(), app.texts().contains(revisit));
    }

    @Test
    public void bookAPhoneConsultation() {
        app.logIn();
        Intent intent = new Intent();
        intent.putExtra("doctorId", "20001"); // as the doctor page opens it
        app.launch(PhoneQuestionActivity.class, intent);
        // find matches the doctor's name as a prefix, so the page only has to show a label
        // starting with it.
        assertTrue(app.texts().toString(), find(app.current().getWindow().getDecorView(), "王明") != null);

        app.click(R.id.tv_commit);
        assertEquals("请选择预约服务时间", toast());
        app.click(R.id.ll_time);
        // Confirming the picker unchanged accepts its preselected slot.
        app.clickText("确定");
        String picked = ((TextView) app.current().findViewById(R.id.tv_time)).getText().toString();
        // The slot reads as "yyyy-MM-dd HH:mm-HH:mm", a date followed by a start and end time.
        assertTrue(picked, picked.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}-\\d{2}:\\d{2}"));
        app.click(R.id.tv_commit);
        assertEquals("请选择就诊人", toast());
        app.click(R.id.ll_ask_question_select);
        clickStartingWith("张三");
        app.type(R.id.editAskQuestion, "右眼看东西有黑影飘动，已经三天了");
        app.click(R.id.tv_commit);
        // The second "确定" dismisses the order confirmation. Only after that does the pay screen
        // open.
        app.clickText("确定"); // the order confirmation

        PayServiceActivity pay = app.current(PayServiceActivity.class);
        Intent sent = pay.getIntent();
        assertEquals("dhwz", sent.getStringExtra("serviceType"));
        assertEquals("20001", sent.getStringExtra("doctorId"));
        // 801 is the member archive id of the patient picked from the archive list.
        assertEquals(801L, sent.getLongExtra("memberArchiveId", 0));
        assertEquals(100.0, sent.getDoubleExtra("price", 0), 0.001);
        // For a picked text "D 09:00-09:30", slot[0] is "D" and slot[1] is "09:00-09:30". The
        // expected start is "D 09:00:00" and the expected end is "D 09:30:00".
        String[] slot = picked.split(" ");
        assertEquals(slot[0] + " " + slot[1].split("-")[0] + ":00", sent.getStringExtra("visitStartTime"));
        assertEquals(slot[0] + " " + slot[1].split("-")[1] + ":00", sent.getStringExtra("visitEndTime"));
    }

    @Test
    public void aDayWhoseSlotsHavePassedIsNotOffered() {
        app.logIn();
        // Narrowing the schedule to one half-hour slot just after midnight leaves nothing for
        // today. Emptying restWeekdays makes tomorrow a working day.
        synchronized (app.server.store()) { // the doctor takes calls 00:00-00:30 every day: today's slot is over
            JSONObject schedule = app.server.store().find("phoneSchedules", "doctorUid", 20001L);
            schedule.put("startTime", "00时00分");
            schedule.put("endTime", "00时30分");
            schedule.put("restWeekdays", new com.alibaba.fastjson.JSONArray());
        }
        app.launch(PhoneQuestionActivity.class, new Intent().putExtra("doctorId", "20001"));
        app.click(R.id.ll_time);
        app.clickText("确定");
        // Tomorrow is now plus 86,400,000 ms, formatted as a date only. The picker's default must
        // be its first slot.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        assertEquals(tomorrow + " 00:00-00:30", ((TextView) app.current().findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void followAnUnpaidPhoneConsultationToPayment() throws Exception {
        app.logIn();
        // the booking as the pay screen sends it (tel-question/create-v2), on the doctor's last bookable day
        JSONObject offer = app.post("tel-question/get-tel-visitInfo", com.vallalor.common.utils.Global.getTokenId(),
                JSON.parseObject("{\"doctorUid\":20001}")).getJSONObject("data");
        // The available days come as epoch-millisecond values. The last one is formatted to a date
        // for the booking.
        java.util.List<Long> days = offer.getJSONArray("avaibleVisitDayList").toJavaList(Long.class);
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(days.get(days.size() - 1)));
        JSONObject booking = JSON.parseObject("{\"lastOpUserId\":\"20001\",\"memberArchiveId\":801,\"ifBefore\":false,\"payInfo\":{\"payChannel\":\"wx\"},"
                + "\"content\":[{\"type\":\"text\",\"text\":\"右眼看东西有黑影飘动，已经三天了\"}]}");
        booking.put("visitStartTime", day + " 09:00:00");
        booking.put("visitEndTime", day + " 09:30:00");
        JSONObject created = app.post("tel-question/create-v2", com.vallalor.common.utils.Global.getTokenId(), booking);
        // The whole reply is the failure message, so a rejected booking shows the server's answer.
        assertEquals(created.toJSONString(), "success", created.getString("rspCd"));
        long questionId = created.getJSONObject("data").getLongValue("questionId");

        Intent intent = new Intent();
        intent.putExtra("questionId", questionId); // as the phone-consult list opens it
        app.launch(PhoneQuestionDetailActivity.class, intent);
        assertEquals("电话问诊（待支付）", app.current().getTitle().toString());
        assertEquals("右眼看东西有黑影飘动，已经三天了",
                ((TextView) app.current().findViewById(R.id.item_content)).getText().toString());
        // A text beginning "请在" must be on the unpaid detail screen.
        assertTrue(app.texts().toString(), find(app.current().getWindow().getDecorView(), "请在") != null);

        app.clickText("去支付");
        Intent pay = app.current(PayServiceActivity.class).getIntent();
        assertEquals("" + questionId, pay.getStringExtra("questionId"));
        // Paying from the detail screen marks the payment as a repay of the existing question.
        assertTrue(pay.getBooleanExtra("isRepay", false));
        assertEquals("dhwz", pay.getStringExtra("serviceType"));
    }

    @Test
    public void findADoctorByPhoneToAddThem() {
        openHome();
        app.launch(AddFriendActivity.class, new Intent()); // as the my-doctors screen opens it
        // The phone number belongs to a doctor not yet in the user's list, so the search goes on
        // to the add-doctor settings screen.
        app.type(R.id.et_contact_search, "13900000003"); // 周敏, not yet my doctor
        app.click(R.id.btn_contact_search);
        MyDoctorSettingActivity adding = app.current(MyDoctorSettingActivity.class);
        // The found doctor arrives as a serialized AddDoctorResp under "data". Its user id must be
        // 20003.
        assertEquals("20003", ((com.selvador.user.contact.AddDoctorResp) adding.getIntent().getSerializableExtra("data")).getData().getUserId());
    }

    @Test
    public void doctorSearchRefusesEmptyInputAndUnknownOrDisabledDoctors() {
        openHome();
        app.launch(AddFriendActivity.class, new Intent());
        app.click(R.id.btn_contact_search);
        // An empty search box is refused with the not_allow_empty toast before any lookup.
        assertEquals(app.current().getString(R.string.not_allow_empty), toast());
        // The first number is unknown and the second is an abnormal account. Both must show the
        // same user_not_exsit dialog and leave the user on the search screen.
        for (String phone : new String[]{"13900000009", "13900000004"}) { // unknown; abnormal
            app.type(R.id.et_contact_search, phone);
            app.click(R.id.btn_contact_search);
            app.current(AddFriendActivity.class);
            assertTrue(app.texts().toString(), app.texts().contains(app.current().getString(R.string.user_not_exsit)));
            // The dialog is dismissed with its positive button so that the next iteration types
            // into the screen itself.
            app.click(((android.app.AlertDialog) app.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
    }

    @Test
    public void showMyAddMeCard() {
        openHome();
        app.launch(AddFriendActivity.class, new Intent());
        assertTrue(app.texts().toString(), app.texts().contains("张三"));
        final android.widget.ImageView qr = (android.widget.ImageView) app.current().findViewById(R.id.img_contact_docqrcode);
        // The QR code is drawn asynchronously. await keeps polling until the ImageView holds a
        // BitmapDrawable; a placeholder of another drawable type does not count.
        app.await("QR code drawn", new java.util.function.BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
            }
        });
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap();
        assertTrue(bitmap.getWidth() > 0);
    }

    @Test
    public void viewAnImageFullScreenOrSayItFailed() {
        app.logIn();
        Intent intent = new Intent();
        // The image comes from the test server's /files path.
        intent.putExtra("imageUrl", app.server.baseUrl() + "/files/fundus-photo.png"); // as the follow-up thread opens it
        final ShowImageActivity show = app.launch(ShowImageActivity.class, intent);
        app.await("picture shown", new java.util.function.BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((android.widget.ImageView) show.findViewById(R.id.show_webimage_imageview)).getDrawable() != null;
            }
        });

        // The same intent is reused with only the URL changed. The second launch must show the
        // tv_loading_fail_str text once loading fails.
        intent.putExtra("imageUrl", app.server.baseUrl() + "/files/missing.jpg");
        final ShowImageActivity failed = app.launch(ShowImageActivity.class, intent);
        app.await("failure text", new java.util.function.BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return app.texts().contains(failed.getString(R.string.tv_loading_fail_str));
            }
        });
    }

    @Test
    public void toggleQuestionPushNotifications() {
        app.logIn();
        app.launch(AskSettingActivity.class, new Intent());
        android.content.SharedPreferences push = RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        // The assertions read the "stopped" key of the preference file the switch writes. Each
        // default is the opposite of the expected value, so a missing key fails the check.
        app.click(R.id.iv_switch);
        assertEquals("屏蔽设置已开，您将不在收到问题推送", toast());
        assertEquals(true, push.getBoolean("stopped", false));
        app.click(R.id.iv_switch);
        assertEquals("屏蔽设置已关，您将收到新问题推送", toast());
        assertEquals(false, push.getBoolean("stopped", true));
    }

    @Test
    public void thePushSwitchShowsPushStoppedOnAnEarlierVisit() {
        app.logIn();
        app.launch(AskSettingActivity.class, new Intent());
        // Push is stopped on the first visit. Leaving with viewBack and relaunching checks that
        // the switch reads the saved state.
        app.click(R.id.iv_switch); // push stopped
        app.click(R.id.viewBack);
        app.launch(AskSettingActivity.class, new Intent()); // opened again
        android.widget.ImageView sw = (android.widget.ImageView) app.current().findViewById(R.id.iv_switch);
        assertEquals(R.drawable.home_icon_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
        app.click(sw);
        assertEquals("屏蔽设置已关，您将收到新问题推送", toast());
    }

    @Test
    public void pickUpToThreeFields() {
        app.logIn();
        Intent intent = new Intent();
        // "PICK" preselects one field, so only two more fit under the limit of three. The third
        // tap is refused.
        intent.putExtra("PICK", "白内障");
        PickFieldActivity pick = app.launch(PickFieldActivity.class, intent);
        clickStartingWith("青光眼");
        clickStartingWith("眼底病");
        clickStartingWith("眼外伤");
        assertEquals("提问最多选择三个领域", toast());
        clickStartingWith("确定");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result joins the fields with commas in selection order, starting with the
        // preselected one.
        assertEquals("白内障,青光眼,眼底病", shadowOf(pick).getResultIntent().getStringExtra("FIELD"));
    }

    /** The doctor's side (not in this app) adds records to question 5001's thread on the server. */
    private void doctorAdds(String userType, String contentJson) {
        // The record is appended to question 5001's records under the store lock, so the next
        // fetch of the thread includes it after the existing records.
        synchronized (app.server.store()) {
            // fastjson's JSONObject(true) keeps keys in insertion order.
            JSONObject record = new JSONObject(true);
            record.put("userType", userType);
            record.put("createTime", String.valueOf(System.currentTimeMillis()));
            record.put("content", JSON.parseArray(contentJson));
            app.server.store().find("questions", "id", 5001L).getJSONArray("records").add(record);
        }
    }

    @Test
    public void eachAppointmentCardOpensItsOwnHospital() {
        app.logIn();
        // The two appointment cards differ in item id, site id and names. A card opening the wrong
        // hospital would fail on any of the three extras.
        doctorAdds("d", "[{\"type\":\"order_advice\",\"orderItemId\":11,\"siteId\":301,\"orderItemName\":\"眼压检查\",\"siteName\":\"甲院\"}]");
        doctorAdds("d", "[{\"type\":\"order_advice\",\"orderItemId\":12,\"siteId\":302,\"orderItemName\":\"视野检查\",\"siteName\":\"乙院\"}]");
        Intent intent = new Intent();
        intent.putExtra("questionId", "5001");
        app.launch(AskDetailActivity.class, intent);

        // Both cards show the same text, so clickFirst taps the earlier one, which must carry id
        // 11, site 301 and "甲院".
        clickFirst("医生向您推荐了就诊医院，点击查看医院详情");
        Intent opened = app.current(OnlineOrderActivity.class).getIntent();
        assertEquals(11L, opened.getLongExtra("mOrderItemId", -1));
        assertEquals(301, opened.getIntExtra("hospitalId", -1));
        assertEquals("甲院", opened.getStringExtra("mSiteName"));
    }

    /** As on a device, a sound file's length can be read only once the file is there. */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowRetrieverOfFiles extends ShadowMediaMetadataRetriever {
        /**
         * A missing file throws IllegalArgumentException before the shadow's own lookup. A
         * duration can then be read only after the audio has been written to its cache path.
         */
        @Implementation
        @Override
        protected void setDataSource(String path) {
            if (!new java.io.File(path).exists()) {
                throw new IllegalArgumentException(path + " does not exist");
            }
            super.setDataSource(path);
        }
    }

    @Test
    @Config(shadows = ShadowRetrieverOfFiles.class)
    public void aDoctorsVoiceAnswerShowsItsLengthOnceDownloaded() {
        app.logIn();
        // The record's audio file is a URL on the test server, so the screen has to fetch it
        // before it can show a length.
        doctorAdds("d", "[{\"type\":\"audio\",\"file\":\"" + app.server.baseUrl() + "/files/answer.png\"}]"); // the stand-in serves .png
        // The metadata is keyed by the cache path the download writes to: the ".audio" folder
        // under Util.IMG_CACHE_NAME with ".aac" appended to the file name.
        ShadowMediaMetadataRetriever.addMetadata(Util.IMG_CACHE_NAME + "/.audio//answer.png.aac",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        Intent intent = new Intent();
        intent.putExtra("questionId", "5001");
        app.launch(AskDetailActivity.class, intent);

        // A duration of 12000 ms is shown as whole seconds, so the message must read "12″".
        assertTrue(app.texts().toString(), app.texts().contains("12″"));
    }

    @Test
    public void theAppointmentTipOpensItsOrder() {
        app.logIn();
        // The feedback record is added with user type "m", unlike the "d" records of the other
        // tests.
        doctorAdds("m", "[{\"type\":\"order_feedback\",\"orderId\":77}]");
        Intent intent = new Intent();
        intent.putExtra("questionId", "5001");
        app.launch(AskDetailActivity.class, intent);

        // the order screen is the orders area's; here only the request to open it is checked
        clickFirst("达成一次预约建议，点击查看预约详情＞");
        // Only the intent of the current activity is checked: its component class and its orderId
        // of 77.
        Intent opened = app.current().getIntent();
        assertEquals(MyOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(77L, opened.getLongExtra("orderId", -1));
    }

    /** Scrolls the message list to the first row showing the text and taps it. */
    private void clickFirst(String text) {
        // Scrolls to and taps the earliest row that shows the text.
        app.click(firstShowing(text));
    }

    private View firstShowing(String text) {
        // Rows are selected one at a time and the screen is settled after each, so the ListView
        // lays that row out before find searches it. The loop stops at the first match.
        android.widget.ListView list = listIn(app.current().getWindow().getDecorView());
        View found = null;
        for (int i = 0; i < list.getAdapter().getCount() && found == null; i++) {
            list.setSelection(i);
            app.settle();
            found = find(list, text);
        }
        if (found == null) {
            throw new AssertionError("no message shows " + text + "; on screen: " + app.texts());
        }
        // As in clickStartingWith, the click goes to the nearest ancestor with a listener, or to
        // the topmost View if none listens.
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View withHint(View view, String hint) {
        // The hint must match exactly. Visibility is not checked.
        if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int age() {
        // The expected age comes from the app's own Utils.getAge on a fixed value, so the expected
        // patient label tracks whatever that method returns.
        return com.vallalor.common.utils.Utils.getAge("641491200000");
    }
}
