/*
 * Robolectric tests for the two doctor pages, both opened by an "account" extra:
 * DoctorInfoActivity for an ordinary doctor and GoldDoctorInfoActivity for a famous one. Each test
 * starts with a fresh logged-in AppDriver and stops it afterwards. The tests tap tabs and buttons,
 * then check the shown texts and which activity each action starts, with its extras. The
 * private-doctor tab depends on the contract the server holds: account 20002 has one, so that tab
 * offers the private consultation. Account 20001 has none, so it offers signing.
 */
package com.selvador.user.business.contacts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.PhoneQuestionActivity;
import com.selvador.user.business.archives.FamilyArchivesTest;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderToDoctorActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;
import com.vallalor.common.customtable.TableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Doctor pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DoctorPageTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        app.logIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Reads from app.current(), so it always looks at whatever screen is on top after the last
     * click. An id that is not a TextView ends in a ClassCastException.
     */
    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    @Test
    public void viewOrdinaryDoctorFollowAndConsult() {
        app.launch(DoctorInfoActivity.class, new Intent().putExtra("account", "20002").putExtra("showSrys", false));
        assertEquals("李华", text(R.id.tv_docinfo_name));
        assertEquals("擅长儿童近视防控、斜弱视治疗。", text(R.id.tv_docinfo_introduce));
        assertEquals("暂无评价", text(R.id.tv_rate));
        assertEquals(1, ((ListView) app.current().findViewById(R.id.lv_main)).getAdapter().getCount()); // one column article
        // Follow, then unfollow
        assertEquals("关注", text(R.id.tv_docinfo_attention));
        app.click(R.id.ll_attention);
        assertEquals("已关注", text(R.id.tv_docinfo_attention));
        assertEquals("1", text(R.id.tv_attention));
        app.click(R.id.ll_attention);
        assertEquals("关注", text(R.id.tv_docinfo_attention));
        // No phone service, so the phone button takes no taps (the app leaves it unclickable)
        app.click(R.id.fl_dh);
        app.click(R.id.textViewGo2PayAsk_phone);
        assertNull(FamilyArchivesTest.toast());
        app.current(DoctorInfoActivity.class);
        // Already signed (seed contract): the private tab offers the private consultation, not signing
        app.click(R.id.fl_srys);
        // With a contract in place, the signing row stays hidden and the consultation button is
        // shown instead.
        assertFalse(app.current().findViewById(R.id.ll_sign).isShown());
        assertTrue(app.current().findViewById(R.id.textViewGo2PayAsk).isShown());
        // Text consultation
        app.click(R.id.fl_tw);
        app.click(R.id.tv_wz);
        AskQuestionActivity ask = app.current(AskQuestionActivity.class);
        // The doctor's account string is passed on to the question screen unchanged, as
        // "DoctorID".
        assertEquals("20002", ask.getIntent().getStringExtra("DoctorID"));
    }

    @Test
    public void privateDoctorConsultation() {
        app.launch(DoctorInfoActivity.class, new Intent().putExtra("account", "20002").putExtra("showSrys", true));
        // the tab shown on opening may predate the contract check's reply; tapping it again shows the contract's action
        app.click(R.id.fl_srys);
        app.click(R.id.textViewGo2PayAsk);
        AskQuestionActivity ask = app.current(AskQuestionActivity.class);
        assertEquals("srys", ask.getIntent().getStringExtra("channel"));
        // getLongExtra falls back to 0, so a missing contractId would fail here rather than match
        // 6001.
        assertEquals(6001L, ask.getIntent().getLongExtra("contractId", 0));
    }

    @Test
    public void famousDoctorShortcutOpensOnThePrivateDoctorTab() {
        GoldDoctorInfoActivity page = app.launch(GoldDoctorInfoActivity.class, new Intent().putExtra("account", "20001").putExtra("showSrys", true));
        assertTrue(page.findViewById(R.id.fl_srys).isSelected());
        assertFalse(page.findViewById(R.id.fl_tw).isSelected());
        assertTrue(page.findViewById(R.id.ll_sign).isShown()); // no contract with this doctor: signing is offered
    }

    @Test
    public void viewFamousDoctorScheduleVideoFollowPhoneAndBook() {
        GoldDoctorInfoActivity page = app.launch(GoldDoctorInfoActivity.class, new Intent().putExtra("account", "20001"));
        assertEquals("王明", text(R.id.mTvDocName));
        // The fee is shown with one decimal place: 25.0, not 25.
        assertEquals("该医生挂号费用为 25.0 元【到院缴费，预约无忧】", text(R.id.tv_order_price));
        TableLayout table = (TableLayout) page.findViewById(R.id.main_table);
        assertEquals(14, table.getChildCount());
        ListView articles = (ListView) page.findViewById(R.id.lv_main);
        assertEquals(2, articles.getAdapter().getCount());
        // On the famous page: the detail is fetched again, the column is not doubled
        app.click(R.id.ll_attention);
        assertEquals("已关注", text(R.id.tv_docinfo_attention));
        assertEquals("1\n关注量", text(R.id.tv_attention));
        // Following makes the famous page fetch the doctor detail again. The column stays at 2
        // articles, so the refetch replaces the list instead of appending to it.
        assertEquals(2, articles.getAdapter().getCount());
        // the video
        app.click(R.id.tv_video);
        assertTrue(app.dialog().isShowing());
        app.dialog().dismiss();
        // Settling after the dismiss lets queued UI work finish before the next tap reaches the
        // page.
        app.settle();
        // Signing opens the signing screen (no contract with this doctor)
        app.click(R.id.fl_srys);
        app.click(R.id.ll_sign);
        assertEquals("20001", app.current(SignedDoctorActivity.class).getIntent().getStringExtra("doctorUid"));
        // Finishing the signing screen and settling brings the doctor page back to the top for the
        // following taps.
        app.current().finish();
        app.settle();
        // A bookable morning opens the offline booking
        View cell = null;
        // The loop stops at the first day whose cell at index 1 reads "预约". If none does, cell
        // stays null and the click below fails.
        for (int i = 0; i < table.getChildCount() && cell == null; i++) {
            ViewGroup day = (ViewGroup) table.getChildAt(i);
            if ("预约".equals(((TextView) day.getChildAt(1)).getText().toString())) {
                cell = day.getChildAt(1);
            }
        }
        app.click(cell);
        app.current(OnlineOrderToDoctorActivity.class);
        app.current().finish();
        app.settle();
        // Phone consultation
        app.click(R.id.fl_dh);
        // Tapping the phone button needs the phone tab to be selected first.
        app.click(R.id.textViewGo2PayAsk_phone);
        assertEquals("20001", app.current(PhoneQuestionActivity.class).getIntent().getStringExtra("doctorId"));
    }
}
