package com.selvador.user.business.hotdoctor;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.hotdoctor.activity.FocusDoctorActivity;
import com.selvador.user.business.hotdoctor.activity.RecommendDoctorActivity;
import com.selvador.user.payask.PayTestBase;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorSearchAtivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Finding doctors, recommended doctors, the doctors I follow. */
@RunWith(RobolectricTestRunner.class)
public class DoctorListsTest extends PayTestBase {

    /** Signs in and opens the home screen, its first-run guide and today's flash ad already seen. */
    private HomeActivity openHome() {
        driver.logIn();
        return driver.openHome();
    }

    /** With no location fix the list falls back to the default city; a row's sign button opens signing. */
    @Test
    public void findDoctorAndSign() throws Exception {
        driver.logIn();
        PrivateDoctorListActivity list = driver.launch(PrivateDoctorListActivity.class, new Intent());
        failLocation(list.mlocationClient, 3);
        waitForScreen(list, "周敏");
        driver.click(first(list, R.id.tv_signed));
        assertEquals(SignedDoctorActivity.class, driver.current().getClass());
    }

    /** 搜索医生 finds a doctor with open services who comes after the server's first page of 100. */
    @Test
    public void searchFindsADoctorPastTheFirstHundred() throws Exception {
        JSONObject open = server.store().find("doctors", "userId", 20003);
        for (int i = 0; i <= 100; i++) {
            JSONObject doctor = (JSONObject) open.clone();
            doctor.put("userId", 30000 + i);
            doctor.put("fullname", i < 100 ? "医生" + i : "林远");
            server.store().insert("doctors", doctor);
        }
        PrivateDoctorListActivity list = driver.launch(PrivateDoctorListActivity.class, new Intent());
        failLocation(list.mlocationClient, 3);
        driver.click(R.id.title_choose_area);
        PrivateDoctorSearchAtivity search = driver.current(PrivateDoctorSearchAtivity.class);
        driver.type(R.id.et_search, "林远");
        driver.click(R.id.tv_search);
        assertFalse(search.findViewById(R.id.tv_search_empty).isShown()); // not 没有找到相关医生
        assertEquals("林远", text(search, R.id.tv_mydoctor_item1_name));
    }

    /** The home screen's 名医推荐 opens the recommended doctors; "ask" starts a paid question. */
    @Test
    public void recommendedDoctorsFromHome() throws Exception {
        HomeActivity home = openHome();
        driver.click(first(home, R.id.tv_home_doctor_more));
        RecommendDoctorActivity list = driver.current(RecommendDoctorActivity.class);
        failLocation(list.mlocationClient, 1);
        waitForScreen(list, "王明");
        driver.click(first(list, R.id.linear2PayAsk));
        assertEquals(AskQuestionActivity.class, driver.current().getClass());
        assertTrue(driver.current().getIntent().getBooleanExtra("isPay", false));
    }

    /** A followed doctor is listed with the consult price and opens the profile. */
    @Test
    public void followedDoctors() throws Exception {
        driver.logIn();
        ask("attention/insert", "{\"doctorId\":20002,\"userId\":0}");
        FocusDoctorActivity list = driver.launch(FocusDoctorActivity.class, new Intent());
        waitForScreen(list, "李华");
        assertTrue(screen(list), screen(list).contains("20"));
        driver.click(first(list, R.id.ll_eyeqa_item));
        assertEquals(DoctorInfoActivity.class, driver.current().getClass());
    }

    /** With no followed doctor: 我的 → 我的关注 opens on the list's empty view. */
    @Test
    public void noFollowedDoctors() throws Exception {
        openHome();
        driver.clickText("我的");
        driver.clickText("我的关注");
        FocusDoctorActivity list = driver.current(FocusDoctorActivity.class);
        assertTrue(list.findViewById(R.id.empty_view).isShown());
        assertTrue(driver.allText(), driver.texts().contains("暂无数据"));
    }
}
