/*
 * Exercises the personal centre under Robolectric: the header and coupon count, the private-doctor
 * card, profile editing, feedback, logout, settings switches, the hidden build info and the order
 * list. Each test logs in and opens the "我的" tab through openMine, then drives the screens with
 * the shared AppDriver. Results are checked on screen and also at their source: the server store,
 * a fresh profile request, SharedPreferences, the Global token or the latest toast.
 */
package com.selvador.user.business.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.personal.activity.AboutActivity;
import com.selvador.user.business.personal.activity.MyRecordActivity;
import com.selvador.user.business.personal.activity.PersonInfoActivity;
import com.selvador.user.business.personal.activity.SettingActivity;
import com.selvador.user.business.personal.activity.SettingMsgActivity;
import com.selvador.user.business.personal.activity.SettingPrivateActivity;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The personal centre, profile, feedback, settings and my orders. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /**
     * A new driver is created for each test and stopped after it.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        // setUp does not log in, so test data can be inserted before the first screen loads. Every
        // test then calls openMine itself.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in as the demo patient and opens the "我的" tab. */
    private void openMine() {
        // The order matters: the home screen needs the login, and the tab switch needs the home
        // screen.
        app.logIn();
        app.openHome();
        app.clickText("我的");
    }

    private String text(int id) {
        // Reads from whichever activity is in front, so the id must belong to the screen currently
        // shown.
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    private JSONObject profile() throws Exception {
        // Asks the server directly with the app's current token, so assertions see what was saved
        // rather than what the form shows. Each call makes a new request.
        return app.post("patient/info/detail", Global.getTokenId(), new JSONObject()).getJSONObject("data");
    }

    @Test
    public void personalCentreShowsNameAndCouponCount() {
        // The coupon is stored before openMine so the centre's first load counts it. It is unused
        // and expires one day (86400000 ms) after now.
        JSONObject coupon = new JSONObject();
        coupon.put("userId", 10001);
        coupon.put("couponId", 401);
        coupon.put("status", "unused");
        coupon.put("grantTime", System.currentTimeMillis());
        coupon.put("expires", System.currentTimeMillis() + 86400000L);
        app.server.store().insert("userCoupons", coupon);
        openMine();

        assertEquals("张三", text(R.id.tv_name));
        // The only unused coupon is the one inserted above, so the count reads "1张".
        assertEquals("1张", text(R.id.tv_person_coupon_num));
        app.click(R.id.fl_record);
        app.current(MyRecordActivity.class);
    }

    @Test
    public void privateDoctorCardShowsTheLatestContractAndOpensIt() {
        openMine();
        // startsWith is used because the name view can hold more text after the doctor's name.
        assertTrue(text(R.id.textViewDoctorName), text(R.id.textViewDoctorName).startsWith("李华"));
        assertEquals("进行中", text(R.id.textViewSignedStatus));
        // The prompt to sign a contract stays hidden while a contract is in progress.
        assertFalse(app.current().findViewById(R.id.linearPersonGo2Sign).isShown());
        app.click(R.id.textViewGo2Detail);

        PrivateDoctorDetailActivity detail = app.current(PrivateDoctorDetailActivity.class);
        // 6001 is the contract expected to be the latest one, the one shown on the card.
        assertEquals(6001L, detail.getIntent().getLongExtra("contractId", 0));
        assertTrue(app.allText(), text(R.id.textViewDoctorName).startsWith("李华"));
        assertTrue(app.allText(), app.texts().contains("¥150.0"));
    }

    @Test
    public void editProfileSavesToTheServerAndRefreshesTheHeader() throws Exception {
        openMine();
        app.click(R.id.iv_head);
        app.current(PersonInfoActivity.class);
        // The phone number is masked in view mode and shown in full once editing starts.
        assertEquals("138****0001", text(R.id.et_item_tel));
        app.click(R.id.viewAction); // 编辑
        assertEquals("13800000001", text(R.id.et_item_tel));
        app.type(R.id.tv_true_name, "张小三");
        app.type(R.id.tv_address, "长沙市天心区");
        // The second tap on the same action both saves and leaves edit mode.
        app.click(R.id.viewAction); // 完成

        assertEquals("张小三", profile().getString("fullname"));
        assertEquals("长沙市天心区", profile().getString("address"));
        // The label going back to 编辑 shows that edit mode ended after a successful save.
        assertEquals("编辑", ((TextView) app.current().findViewById(R.id.btn_action_name)).getText().toString());
        app.current().onBackPressed();
        app.settle();
        // After going back, the header must show the new name without a manual refresh.
        assertEquals("张小三", text(R.id.tv_name));
    }

    @Test
    public void birthdayPickerGivesTheDateItShows() {
        openMine();
        app.click(R.id.iv_head);
        app.click(R.id.viewAction); // 编辑
        String[] shown = text(R.id.tv_birth).split("-");
        // parseInt drops leading zeros, so a shown "1990-01-05" becomes "1990-1-5", the unpadded
        // form the picker writes back.
        String date = shown[0] + "-" + Integer.parseInt(shown[1]) + "-" + Integer.parseInt(shown[2]);

        app.click(R.id.fl_birth); // the wheels open on the birthday
        app.click(app.dialog().findViewById(R.id.tv_commit));
        assertEquals(date, text(R.id.tv_birth));

        app.click(R.id.fl_birth);
        View month = app.dialog().findViewById(R.id.minute_m);
        // A negative vertical drag of a fifth of the wheel's height moves the month wheel one step
        // forward.
        app.swipe(month, 0, -month.getHeight() / 5); // one month on: the day wheel starts again at 1日
        app.click(app.dialog().findViewById(R.id.tv_commit));
        // For a shown "1990-01-05" this expects "1990-2-1": the month goes up by one and the day
        // resets to 1.
        assertEquals(shown[0] + "-" + (Integer.parseInt(shown[1]) + 1) + "-1", text(R.id.tv_birth));
    }

    @Test
    public void wrongIdNumberKeepsTheProfileInEditMode() throws Exception {
        openMine();
        app.click(R.id.iv_head);
        app.click(R.id.viewAction);
        // The app rejects this ID number, which keeps the form open.
        app.type(R.id.tv_idcard, "430104199001011234");
        app.click(R.id.viewAction);

        assertTrue(app.allText(), app.texts().contains("身份证错误！"));
        app.clickText("确定");
        assertEquals("完成", ((TextView) app.current().findViewById(R.id.btn_action_name)).getText().toString());
        // The server's personNo is still null, so the rejected number was never saved.
        assertEquals(null, profile().getString("personNo"));
    }

    @Test
    public void feedbackIsStored() {
        openMine();
        app.click(R.id.fl_link);
        app.type(R.id.et_content, "希望增加夜间模式");
        app.type(R.id.et_link, "13800000001");
        app.click(R.id.tv_commit);
        // The confirm button closes the success dialog, which must leave the app on HomeActivity.
        app.clickText("确定"); // 提交成功！

        List<JSONObject> stored = app.server.store().table("feedbacks");
        // Exactly one row is expected, so a double submit would fail here.
        assertEquals(1, stored.size());
        assertEquals("希望增加夜间模式", stored.get(0).getString("content"));
        assertEquals("ANDROID", stored.get(0).getString("termType"));
        app.current(HomeActivity.class);
    }

    @Test
    public void logOutFromThePersonalCentre() {
        openMine();
        app.click(R.id.fl_setting);
        app.click(R.id.textViewLogout);
        app.clickText("确定"); // 您将退出当前账号？

        // Logging out clears the global token to null.
        assertNull(Global.getTokenId());
        app.current(HomeActivity.class);
        assertEquals("请点击头像登录", text(R.id.tv_name));
        assertEquals("0张", text(R.id.tv_person_coupon_num));
        // The count text resets to "0张" but the view is made invisible rather than gone.
        assertEquals(android.view.View.INVISIBLE, app.current().findViewById(R.id.tv_person_coupon_num).getVisibility());
    }

    @Test
    public void settingsCheckTheVersionAndOpenTheAboutPage() {
        openMine();
        app.click(R.id.fl_setting);
        app.current(SettingActivity.class);
        assertEquals("v3.5.1", text(R.id.textViewAppVersion));
        app.click(R.id.fl_set_update);
        // Three seconds pass so the version check can finish and show its toast.
        app.pass(Duration.ofSeconds(3));
        // The toast uses its own layout, so its message is read from textViewToast rather than
        // from the toast's text.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToast);
        assertEquals("您使用的已经是最新版本", toast.getText().toString());

        app.click(R.id.fl_set_about);
        WebActivity web = app.current(WebActivity.class);
        // The about page's address is passed in the extra named checkId.
        assertEquals("https://app.example/share/about/index.html", web.getIntent().getStringExtra("checkId"));
    }

    @Test
    public void pushSwitchIsStored() {
        openMine();
        app.click(R.id.fl_setting);
        app.click(R.id.fl_set_msg);
        app.current(SettingMsgActivity.class);
        app.click(R.id.sb_msg);

        // The default is the opposite of the expected value, so the check fails if the key was
        // never written. Mode 0 is MODE_PRIVATE.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getBoolean("isreceivemsg", false));
        app.click(R.id.sb_msg);
        // The default is true here, so only a stored false passes after the second tap.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getBoolean("isreceivemsg", true));
    }

    @Test
    public void privacySwitchIsStored() {
        openMine();
        app.click(R.id.fl_setting);
        app.click(R.id.fl_set_private);
        app.current(SettingPrivateActivity.class);
        app.click(R.id.iv_switch_beasy);

        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getBoolean("isshow", false));
    }

    @Test
    public void aboutReportsATestBuildAfterTenTaps() {
        openMine();
        app.click(R.id.fl_setting);
        app.click(R.id.textViewAppVersion);
        app.current(AboutActivity.class);
        // Nine taps must not reveal the warning. The tenth, below, does.
        for (int i = 0; i < 9; i++) {
            app.click(R.id.imageViewIcon);
        }
        assertFalse(app.allText().contains("警告:测试版本"));
        app.click(R.id.imageViewIcon);

        String info = text(R.id.textSysInfo);
        assertTrue(info, info.contains("警告:测试版本"));
        assertTrue(info, info.contains("与生产证书不符"));
        // The build info also names the server the app talks to, which here is the test server's
        // base URL.
        assertTrue(info, info.contains("服务器: " + app.server.baseUrl()));
    }

    @Test
    public void myOrdersListThePaymentsAndOpenTheQuestion() {
        openMine();
        app.click(R.id.fl_record);
        app.current(MyRecordActivity.class);
        assertTrue(app.allText(), app.texts().contains("服务类型： 图文问诊"));
        // No order in the list may still be waiting for payment.
        assertFalse(app.texts().contains("去支付"));
        android.view.ViewGroup rows = (android.view.ViewGroup) app.current().findViewById(R.id.rv_myrecord);
        // The rows are scanned for the first one whose trimmed service type reads 图文问诊. If none is
        // found, nothing is clicked and the check for the detail screen fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("服务类型： 图文问诊".equals(((TextView) rows.getChildAt(i).findViewById(R.id.textViewServiceType)).getText().toString().trim())) {
                app.click(rows.getChildAt(i).findViewById(R.id.linearMyRecord));
                break;
            }
        }

        PayAskDetailActivity detail = app.current(PayAskDetailActivity.class);
        // Both ids are passed as strings.
        assertEquals("5002", detail.getIntent().getStringExtra("questionId"));
        assertEquals("20001", detail.getIntent().getStringExtra("doctorId"));
    }
}
