/*
 * Drives the checkout and signing screens through their refusals, after signing a fresh patient in
 * through PayTestBase. checkout builds the intent every case starts from: a doctor id and one text
 * content. dialogText and dialogSays read the latest alert so that waitFor can poll it while
 * replies arrive on worker threads. refusals runs four screens in a row under one login. The
 * second test pays a zero-priced follow-up and checks the question the server stored.
 */
package com.selvador.user.payask;

import android.app.AlertDialog;
import android.content.Intent;

import com.selvador.user.R;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checkout's refusals: a doctor who can't serve, no pay mode, a service the doctor has switched off. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest extends PayTestBase {

    /**
     * The minimal checkout intent is a doctor id plus a one-item list of text content under
     * "contents", put as a Serializable ArrayList. Callers add the service type, price, visit
     * times or channel on top.
     */
    private static Intent checkout(String doctorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayServiceActivity.class);
        intent.putExtra("doctorId", doctorId);
        java.util.ArrayList<com.selvador.user.ask.vo.Content> contents = new java.util.ArrayList<>();
        com.selvador.user.ask.vo.Content text = new com.selvador.user.ask.vo.Content();
        text.setType("text");
        text.setText("复查后眼睛还是干");
        contents.add(text);
        intent.putExtra("contents", contents);
        return intent;
    }

    /**
     * Returns "" when no dialog exists or the latest one is no longer showing, so a polled
     * contains check fails until a visible alert carries the message. The cast expects the latest
     * dialog to be an AlertDialog.
     */
    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
    }

    /**
     * Wrapping the check in a Callable lets waitFor run it again after each pass of the main
     * looper.
     */
    private static Callable<Boolean> dialogSays(final String part) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText().contains(part);
            }
        };
    }

    @Test
    public void refusals() throws Exception {
        // Each case under this login uses a phone that isn't the demo patient's, so login
        // registers it first.
        login("13900000061");
        // 赵强 offers no service: nothing to pay and nothing to pay with.
        PayServiceActivity none = open(PayServiceActivity.class, checkout("20004"));
        // Doctor 20004 has nothing priced, so commit goes straight to the refusal dialog and no
        // channel is chosen.
        driver.click(R.id.btn_pay_commit);
        waitFor("can't serve", dialogSays("该医生无法提供服务"));

        // A price but no pay mode chosen.
        PayServiceActivity priced = open(PayServiceActivity.class, checkout("20002"));
        // Waiting for the price tip to show 20 makes sure the doctor's price has arrived before
        // commit.
        waitForText(priced, R.id.tv_pay_price_tip, "20");
        driver.click(R.id.btn_pay_commit);
        // The toast is read at once without polling, so the click itself must raise the message.
        assertEquals("请选择支付方式或者优惠券", lastToast());

        // 周敏 takes no phone consultations: the server refuses, the screen explains.
        Intent phone = checkout("20003");
        // "dhwz" marks a phone consultation; with a price and a visit window the order is sent,
        // and the refusal comes back from the server rather than from the screen's own checks.
        phone.putExtra("serviceType", "dhwz");
        phone.putExtra("price", 50.0);
        phone.putExtra("visitStartTime", "2030-01-02 09:00:00");
        phone.putExtra("visitEndTime", "2030-01-02 09:30:00");
        PayServiceActivity off = open(PayServiceActivity.class, phone);
        // Ticking Alipay keeps the no-channel toast from the previous case from stopping the
        // commit before the request goes out.
        driver.click(R.id.ll_pay_ali);
        driver.click(R.id.btn_pay_commit);
        waitFor("service off", dialogSays("暂未开通电话问诊服务"));

        // Nor private signing: the signing screen stays closed.
        Intent sign = new Intent(RuntimeEnvironment.getApplication(), SignedDoctorActivity.class);
        sign.putExtra("doctorUid", "20003");
        SignedDoctorActivity signing = open(SignedDoctorActivity.class, sign);
        waitFor("refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal arrives as a toast after the signing screen's request returns; the
                // null check guards the case where no toast has been shown yet.
                return lastToast() != null && lastToast().contains("暂未开通私人医生服务");
            }
        });
        // The disabled commit button is what shows that signing stays closed.
        assertFalse(signing.findViewById(R.id.btn_sign_commit).isEnabled());
    }

    /** A free consultation (周敏, price 0) is paid at once through the plain coupon row; a follow-up (sftz) opens its notice detail. */
    @Test
    public void freeFollowUpConsultationOpensNoticeDetail() throws Exception {
        login("13900000062");
        Intent intent = checkout("20003");
        intent.putExtra("channel", "sftz");
        PayServiceActivity pay = open(PayServiceActivity.class, intent);
        // Doctor 20003 prices this at 0, and at that price the WeChat row is disabled.
        waitForText(pay, R.id.tv_pay_price_tip, "0");
        assertFalse(pay.findViewById(R.id.ll_pay_wx).isEnabled());
        // The plain coupon row (ll_pay_coupon, not the coupon picker row ll_pay_coupon1) is what
        // commits a zero-priced order.
        driver.click(R.id.ll_pay_coupon);
        driver.click(R.id.btn_pay_commit);
        waitFor("paid", dialogSays("已成功完成支付"));
        driver.click(((AlertDialog) driver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent detail = driver.current(NoticePayAskDetailActivity.class).getIntent();
        // isNotice set to true is what the sftz channel adds to the detail screen's intent.
        assertTrue(detail.getBooleanExtra("isNotice", false));
        // The status is fetched from the server with the id the detail screen received, so it
        // proves the order was stored, and stored as pending.
        assertEquals("pending", ask("pay-question/detail", "{\"questionId\":\"" + detail.getStringExtra("questionId")
                + "\",\"offset\":\"0\",\"pageSize\":\"100\"}").getJSONObject("data").getString("status"));
    }
}
