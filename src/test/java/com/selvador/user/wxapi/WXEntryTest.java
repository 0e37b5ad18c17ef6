/*
 * Feeds PayResp codes straight into WXPayEntryActivity.onResp and checks the toast, the static pay
 * listener's callback and that the activity finishes. It also checks that WXEntryActivity closes
 * as soon as it has been set up.
 */
package com.selvador.user.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvador.user.common.utils.PayUtil;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers. WeChat's part (the pay result handed to onResp) is done here. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    /**
     * Collects callback outcomes in call order across several pay calls within one test.
     */
    private final List<String> results = new ArrayList<>();

    private void pay(int errCode) {
        // The listener is a static field on the activity, so it is set again on every call and
        // each activity reports into this test's list.
        WXPayEntryActivity.mOnPayListener = new PayUtil.OnPayListener() {
            @Override
            public void onSuccess(String s) {
                results.add("success");
            }

            @Override
            public void onFail(String s) {
                results.add("fail");
            }
        };
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Called directly with a hand-made response in place of a real one from the WeChat app.
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payResultsReachTheListener() {
        pay(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Code 0 reaches onSuccess; -2 and -1 both reach onFail and differ only in the toast text.
        pay(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        pay(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Three calls give three callbacks in order, confirming each code reaches the listener
        // exactly once.
        assertEquals("[success, fail, fail]", results.toString());
    }

    @Test
    public void returnFromWeChatSignInCloses() {
        // setup() runs create, start and resume, so the activity must already be finishing by the
        // end of that sequence.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
    }
}
