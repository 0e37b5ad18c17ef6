package com.selvador.user.business.hotdoctor;

import android.content.Intent;

import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.hotdoctor.activity.FocusDoctorActivity;
import com.selvador.user.business.hotdoctor.activity.RecommendDoctorActivity;
import com.selvador.user.payask.PayTestBase;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J15–J17: finding doctors, recommended doctors, the doctors I follow. */
@RunWith(RobolectricTestRunner.class)
public class DoctorListsTest extends PayTestBase {

    /** J15: with no location fix the list falls back to the default city; a row's sign button opens signing. */
    @Test
    public void findDoctorAndSign() throws Exception {
        login("13800000001");
        PrivateDoctorListActivity list = open(PrivateDoctorListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateDoctorListActivity.class));
        failLocation(list.mlocationClient, 3);
        waitForScreen(list, "周敏");
        tap(first(list, R.id.tv_signed));
        Intent toSign = nextStarted(list);
        assertEquals(SignedDoctorActivity.class.getName(), toSign.getComponent().getClassName());
    }

    /** J16: the home screen's 名医推荐 opens the recommended doctors; "ask" starts a paid question. */
    @Test
    public void recommendedDoctorsFromHome() throws Exception {
        login("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        tap(first(home, R.id.tv_home_doctor_more));
        Intent toList = nextStarted(home);
        assertEquals(RecommendDoctorActivity.class.getName(), toList.getComponent().getClassName());
        RecommendDoctorActivity list = open(RecommendDoctorActivity.class, toList);
        failLocation(list.mlocationClient, 1);
        waitForScreen(list, "王明");
        tap(first(list, R.id.linear2PayAsk));
        Intent toAsk = nextStarted(list);
        assertEquals(AskQuestionActivity.class.getName(), toAsk.getComponent().getClassName());
        assertTrue(toAsk.getBooleanExtra("isPay", false));
    }

    /** J17: a followed doctor is listed with the consult price and opens the profile. */
    @Test
    public void followedDoctors() throws Exception {
        login("13900000041");
        ask("attention/insert", "{\"doctorId\":20002,\"userId\":0}");
        FocusDoctorActivity list = open(FocusDoctorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FocusDoctorActivity.class));
        waitForScreen(list, "李华");
        assertTrue(screen(list), screen(list).contains("20"));
        tap(first(list, R.id.ll_eyeqa_item));
        Intent toDoctor = nextStarted(list);
        assertEquals(DoctorInfoActivity.class.getName(), toDoctor.getComponent().getClassName());
    }
}
