/*
 * Drives the sign-a-private-doctor flow end to end through the PayTestBase helpers. It logs in,
 * opens SignedDoctorActivity for one doctor uid, types a description and commits, which moves on
 * to PayServiceActivity with service type "srys". Choosing WeChat pay then ends in the WeChat
 * refusal toast. The contract list fetched from the server shows one contract still in "init"
 * carrying the typed description. Backing out through the confirm dialog finishes the pay screen
 * and opens PrivateDoctorDetailActivity for that contract, whose pay button reopens
 * PayServiceActivity as a repay at the same price.
 */
package com.selvador.user.payask.privatedoctor;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.payask.PayServiceActivity;
import com.selvador.user.payask.PayTestBase;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign a private doctor — signing terms, contract created at checkout, WeChat absent so it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SignDoctorTest extends PayTestBase {

    @Test
    public void signingCreatesAnUnpaidContractWhenWeChatIsAbsent() throws Exception {
        login("13900000031");
        Intent open = new Intent();
        open.putExtra("doctorUid", "20001");
        SignedDoctorActivity sign = open(SignedDoctorActivity.class, open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SignedDoctorActivity.class));
        // Commit is pressed only after the sign price has loaded, so the pay screen's price tip
        // can be checked against the same 300.
        waitForText(sign, R.id.tv_sign_price, "300");
        ((EditText) sign.findViewById(R.id.et_sign_description)).setText("高度近视，想长期随访");
        driver.click(R.id.btn_sign_commit);
        PayServiceActivity pay = driver.current(PayServiceActivity.class);
        // The serviceType extra is how the shared pay screen knows this payment is for a
        // private-doctor contract.
        assertEquals("srys", pay.getIntent().getStringExtra("serviceType"));

        waitForText(pay, R.id.tv_pay_price_tip, "300");
        driver.click(R.id.ll_pay_wx);
        driver.click(R.id.btn_pay_commit);
        // Polled rather than asserted once, because the toast can appear after the click call has
        // returned.
        waitFor("WeChat refusal", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "微信尚未安装".equals(lastToast());
            }
        });
        // Read straight from the server rather than the screen, so the assertions check what
        // checkout actually stored; exactly one entry means commit and pay together created a
        // single contract.
        JSONArray contracts = ask("personal-doctor/contract/list4patient", "{\"offset\":0,\"pageSize\":10}").getJSONArray("data");
        assertEquals(1, contracts.size());
        JSONObject contract = contracts.getJSONObject(0);
        assertEquals("init", contract.getString("status"));
        assertEquals("高度近视，想长期随访", contract.getString("description"));

        // Leaving asks first, then shows the unpaid contract.
        driver.click(R.id.viewBack);
        // Confirming the leave dialog's positive button is what finishes the pay screen and opens
        // the contract detail.
        driver.click(((AlertDialog) driver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        PrivateDoctorDetailActivity unpaid = driver.current(PrivateDoctorDetailActivity.class);
        assertEquals(contract.getLongValue("id"), unpaid.getIntent().getLongExtra("contractId", -1));
        assertTrue(pay.isFinishing());

        // The unpaid contract offers payment again, at the amount still due.
        waitForText(unpaid, R.id.textViewSignedStatus, "待支付");
        driver.click(R.id.textViewGo2Pay);
        PayServiceActivity again = driver.current(PayServiceActivity.class);
        // isRepay plus the same contractId tie the second payment to the existing contract instead
        // of signing again.
        assertTrue(again.getIntent().getBooleanExtra("isRepay", false));
        assertEquals(contract.getLongValue("id"), again.getIntent().getLongExtra("contractId", -1));
        waitForText(again, R.id.tv_pay_price_tip, "300");
    }
}
