/*
 * Drives the checkout screen end to end and checks each outcome both on screen and on the server.
 * On screen that means the price tip, toasts, dialogs and the next activity; on the server, ask
 * reads what the app's requests left behind. checkout and phoneCheckout build the intents, and the
 * tests tap rows and commit. questionId reads the screen's private field to address the order it
 * created, toast matches the last toast's text, and idle looks into ProcessManager's thread pool
 * to tell when no request is running or queued. Each test signs in its own newly registered
 * patient, and the coupon counts rely on the coupons given at registration.
 */
package com.selvador.user.payask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.business.coupon.activity.CouponSelectActivity;
import com.vallalor.common.server.ProcessManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checkout (PayServiceActivity): new text and phone consultations, coupons, repay, the pay SDKs. */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest extends PayTestBase {

    /**
     * Builds a text-consultation intent with one tag, channel "wz" and one text content. The
     * contents go in as a Serializable List inside a Bundle.
     */
    private static Intent checkout(String doctorId, String question) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayServiceActivity.class);
        ArrayList<String> tags = new ArrayList<>();
        tags.add("眼睛干涩");
        intent.putStringArrayListExtra("tvSelectedTag", tags);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("channel", "wz");
        List<Content> contents = new ArrayList<>();
        Content text = new Content();
        text.setType("text");
        text.setText(question);
        contents.add(text);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contents", (Serializable) contents);
        intent.putExtras(bundle);
        return intent;
    }

    /** Checkout of a 100-yuan phone consultation with 20001 at 9:00 on the next day that isn't a Sunday, its coupon counted. */
    private PayServiceActivity phoneCheckout(String question) throws Exception {
        // Advances one day at a time and skips Sundays: from a Saturday the loop passes Sunday and
        // lands on Monday, and from any other day it lands on the next day.
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        // The visit window is written in the same pattern as the refusal tests' times, with the
        // end 30 minutes after the 9:00 start.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Intent intent = checkout("20001", question);
        intent.putExtra("serviceType", "dhwz");
        intent.putExtra("visitStartTime", format.format(day.getTime()));
        day.add(Calendar.MINUTE, 30);
        intent.putExtra("visitEndTime", format.format(day.getTime()));
        intent.putExtra("price", 100.0);
        intent.putExtra("memberArchiveId", 0L);
        PayServiceActivity pay = open(PayServiceActivity.class, intent);
        // Waiting for the one-coupon tip ensures the coupon list has loaded before callers tap the
        // coupon rows.
        waitForText(pay, R.id.tv_coupon_tip, "1张可用");
        return pay;
    }

    /** A new text consultation paid in full by the free-consult coupon is paid at once. */
    @Test
    public void newTextConsultationPaidByCoupon() throws Exception {
        login("13900000011");
        PayServiceActivity pay = open(PayServiceActivity.class, checkout("20002", "看书久了眼睛酸胀"));
        waitForText(pay, R.id.tv_pay_price_tip, "20");
        waitForText(pay, R.id.tv_coupon_tip, "1张可用");

        // ll_pay_coupon1 opens the coupon picker as the current activity on the driver's stack.
        driver.click(R.id.ll_pay_coupon1);
        CouponSelectActivity select = driver.current(CouponSelectActivity.class);
        waitForScreen(select, "免费图文问诊券");
        // Tapping the first coupon finishes the picker with RESULT_OK, and the price tip drops
        // from 20 to 0 because the coupon covers all of it.
        driver.click(first(select, R.id.layout_discount_item));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("0", text(pay, R.id.tv_pay_price_tip));
        // At price 0 the Alipay row is disabled, so commit needs no channel.
        assertFalse(pay.findViewById(R.id.ll_pay_ali).isEnabled());

        driver.click(R.id.btn_pay_commit);
        // The paid dialog only appears after the server replies, so it is polled.
        waitFor("paid dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return driver.dialog() != null;
            }
        });
        driver.click(((AlertDialog) driver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent detail = driver.current(PayAskDetailActivity.class).getIntent();
        // The checkout itself also finishes with RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        JSONObject question = ask("pay-question/detail", "{\"questionId\":\"" + detail.getStringExtra("questionId")
                + "\",\"offset\":\"0\",\"pageSize\":\"100\"}").getJSONObject("data");
        assertEquals("pending", question.getString("status"));
        JSONArray used = ask("coupon/list-v2", "{\"status\":\"used\",\"offset\":0,\"pageSize\":15}").getJSONObject("data").getJSONArray("data");
        // The server's used-coupon list shows the free text coupon as its first entry.
        assertEquals("免费图文问诊券", used.getJSONObject(0).getString("couponName"));
    }

    /** A phone consultation with a threshold coupon; WeChat is absent, so it stays unpaid and a second tap re-pays. */
    @Test
    public void newPhoneConsultationStaysUnpaidWithoutWeChat() throws Exception {
        login("13900000012");
        PayServiceActivity pay = phoneCheckout("孩子近视加深很快");

        driver.click(R.id.ll_pay_coupon1);
        driver.click(first(driver.current(CouponSelectActivity.class), R.id.layout_discount_item));
        // The threshold coupon takes 10 off the 100-yuan price, leaving 90.
        assertEquals("90", text(pay, R.id.tv_pay_price_tip));

        // A coupon that leaves something to pay still needs a channel.
        driver.click(R.id.btn_pay_commit);
        // Read without waiting, because the click itself raises the no-channel toast.
        assertEquals("请选择支付方式", lastToast());

        driver.click(R.id.ll_pay_wx);
        driver.click(R.id.btn_pay_commit);
        // WeChat isn't installed under Robolectric, so the screen toasts the refusal and the order
        // stays unpaid.
        waitFor("WeChat refusal", toast("微信尚未安装"));
        // The repay query for the screen's order still shows 90 due, so the coupon stays applied
        // to the stored order.
        JSONObject due = ask("pay/record/repay", "{\"orderType\":\"dhwz\",\"orderNo\":" + questionId(pay) + "}");
        assertEquals(90.0, due.getJSONObject("data").getDoubleValue("price"), 0.001);

        // The second tap pays the same order again (tel-question/repay) instead of booking a
        // second one, which the server would refuse.
        ShadowToast.reset();
        driver.click(R.id.btn_pay_commit);
        waitFor("second refusal", toast("微信尚未安装"));
        // Leaving the checkout asks for confirmation; confirming opens the phone question detail
        // for the same order.
        driver.click(R.id.viewBack);
        driver.click(((AlertDialog) driver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent detail = driver.current(PhoneQuestionDetailActivity.class).getIntent();
        // The screen holds the id as a String while the detail intent carries a long, hence
        // parseLong.
        assertEquals(Long.parseLong(questionId(pay)), detail.getLongExtra("questionId", -1));
    }

    /** A channel ticked before a coupon that covers part of the price stays the channel: commit goes to WeChat. */
    @Test
    public void channelTickedBeforeAPartCouponIsKept() throws Exception {
        login("13900000014");
        PayServiceActivity pay = phoneCheckout("眼睛畏光流泪");

        // The channel is ticked before the coupon; if picking a partial coupon cleared it, commit
        // would toast the choose-channel message instead of the WeChat refusal.
        driver.click(R.id.ll_pay_wx);
        driver.click(R.id.ll_pay_coupon1);
        driver.click(first(driver.current(CouponSelectActivity.class), R.id.layout_discount_item));
        assertEquals("90", text(pay, R.id.tv_pay_price_tip));

        driver.click(R.id.btn_pay_commit);
        waitFor("WeChat refusal", toast("微信尚未安装"));
    }

    /** Repaying an unpaid text consultation settles on the order's price (no request loop); Alipay ends unpaid. */
    @Test
    public void repayUnpaidTextConsultation() throws Exception {
        login("13900000013");
        // The unpaid order is created directly on the server with the WeChat channel and no
        // coupon, so it stays unpaid at doctor 20001's price of 50.
        JSONObject created = ask("pay-question/create", "{\"lastOpUserId\":\"20001\",\"tagCodes\":[\"眼睛干涩\"],"
                + "\"content\":[{\"type\":\"text\",\"text\":\"眼睛干\"}],\"payInfo\":{\"payChannel\":\"wx\",\"couponId\":\"\"}}");
        String questionId = created.getJSONObject("data").getString("questionId");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayServiceActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("doctorId", "20001");
        intent.putExtra("serviceType", "twwz");
        // isRepay together with questionId and serviceType "twwz" makes the screen price the
        // existing order.
        intent.putExtra("isRepay", true);
        PayServiceActivity pay = open(PayServiceActivity.class, intent);
        waitForText(pay, R.id.tv_pay_price_tip, "50");
        // Waits until the pool is idle, sleeps 300 ms, then checks again: a request triggered by
        // the price reply would leave the pool busy or queued at that point.
        waitFor("requests done", idle());
        Thread.sleep(300);
        assertTrue("no request after the price arrived", idle().call());

        driver.click(R.id.ll_pay_ali);
        driver.click(R.id.btn_pay_commit);
        // After the Alipay commit, the test waits for the pool to go idle and then settles, so the
        // repay reply reaches the screen before the server is queried.
        waitFor("repay", idle());
        settle();
        JSONObject due = ask("pay/record/repay", "{\"orderType\":\"twwz\",\"orderNo\":" + questionId + "}");
        assertEquals("success", due.getString("rspCd"));
        // The repay query still succeeds with the unchanged price of 50 for the same order.
        assertEquals(50.0, due.getJSONObject("data").getDoubleValue("price"), 0.001);
    }

    /**
     * Reads PayServiceActivity's private questionId field by reflection, which holds the order the
     * screen created.
     */
    private static String questionId(PayServiceActivity pay) throws Exception {
        Field field = PayServiceActivity.class.getDeclaredField("questionId");
        field.setAccessible(true);
        return (String) field.get(pay);
    }

    /**
     * Matches the whole text exactly, going through lastToast so that toasts with a custom view
     * count too.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        };
    }

    /** No request running or queued on ProcessManager's workers. */
    private static Callable<Boolean> idle() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // ProcessManager's executor is private and read by reflection; if the field is
                // renamed, this throws NoSuchFieldException at run time.
                Field field = ProcessManager.class.getDeclaredField("threadPoolExecutor");
                field.setAccessible(true);
                ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ProcessManager.getInstance());
                // A running request counts as active and a waiting one sits in the queue, so idle
                // requires both to be empty.
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        };
    }
}
