/*
 * A Robolectric walk through coupons, built on the PayTestBase helpers (login, open,
 * waitForScreen, waitFor, lastToast, first and its driver). It runs as one test so each step
 * starts from the state the previous one left. The steps are: list the coupons, follow one coupon
 * to the doctor list, redeem a code, try the same code again, and open an empty tab.
 */
package com.selvador.user.business.coupon;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selvador.user.R;
import com.selvador.user.business.coupon.activity.CouponAddActivity;
import com.selvador.user.business.coupon.activity.MyCouponActivity;
import com.selvador.user.payask.PayTestBase;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends PayTestBase {

    @Test
    public void listUseAndRedeemCoupons() throws Exception {
        login("13900000051");
        MyCouponActivity coupons = open(MyCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        waitForScreen(coupons, "免费图文问诊券");

        // A coupon for any doctor leads to the doctor list for that service.
        driver.click(first(coupons, R.id.btn_discount_status));
        driver.current(PrivateDoctorListActivity.class);
        driver.click(R.id.viewBack);

        // The code field keeps letters and digits only; the button waits for all 8.
        driver.click(R.id.viewAction);
        CouponAddActivity add = driver.current(CouponAddActivity.class);
        EditText code = (EditText) add.findViewById(R.id.et_coupon_code);
        code.setText("MLYK-202");
        // The hyphen is dropped on input. The field keeps seven characters, one short of eight, so
        // the button below stays disabled.
        assertEquals("MLYK202", code.getText().toString());
        assertFalse(add.findViewById(R.id.btn_add_coupon).isEnabled());
        code.setText("MLYK2024");
        driver.click(R.id.btn_add_coupon);
        // Redeeming is asynchronous, so the test polls until the success toast appears.
        waitFor("redeemed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "激活成功".equals(lastToast());
            }
        });
        // A successful redemption closes the add screen with RESULT_OK. The list then refreshes
        // and shows the new 9折 coupon.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        driver.settle();
        waitForScreen(coupons, "9折");

        // A code redeems once.
        driver.click(R.id.viewAction);
        CouponAddActivity again = driver.current(CouponAddActivity.class);
        ((EditText) again.findViewById(R.id.et_coupon_code)).setText("MLYK2024");
        // Resetting the toast record makes lastToast() null until the new reply arrives. Otherwise
        // the earlier "激活成功" would satisfy the wait at once.
        ShadowToast.reset();
        driver.click(R.id.btn_add_coupon);
        waitFor("refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastToast() != null;
            }
        });
        // A refused code leaves the add screen open and shows a toast other than the success text.
        assertFalse(again.isFinishing());
        assertTrue(lastToast(), !"激活成功".equals(lastToast()));

        // A tab with no coupons opens on the code's own empty view alone.
        driver.click(R.id.viewBack);
        driver.click(R.id.rl_coupon_menu3);
        assertTrue(driver.allText(), driver.texts().contains("暂无优惠券"));
        // An empty tab shows the empty text only; the loading text must not remain next to it.
        assertFalse(driver.allText(), driver.texts().contains("正在加载…"));
    }
}
