/*
 * Checks the five pages of the home screen's service tab against the records in server.store(),
 * either seeded or inserted by a test just before the page loads. Each test goes through page(),
 * which signs in, opens the home screen, taps the service tab, taps one child of the tab strip by
 * index and finds the page fragment in ServiceFragment's own child fragment manager. The rows then
 * come from the base class's row(), which waits until the list holds the row and has finished
 * layout. Tests assert a row's text, the extras of the intent it opens, or the page's empty view
 * and where that view leads.
 */
package com.selvador.user.business.myservice;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskDetailActivity;
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.myorder.SignedInTestBase;
import com.selvador.user.business.myorder.activity.MyOrderActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.business.myservice.activity.ServiceFragment;
import com.selvador.user.business.myservice.secendfragments.DHFragment;
import com.selvador.user.business.myservice.secendfragments.KSTWFragment;
import com.selvador.user.business.myservice.secendfragments.SRYSFragment;
import com.selvador.user.business.myservice.secendfragments.TWWZFragment;
import com.selvador.user.business.myservice.secendfragments.YYYYFragment;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;

import org.junit.Test;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** B1-B5: the "my service" tab's five lists, opened from the home screen's 服务 tab. */
public class ServiceTabsTest extends SignedInTestBase {

    /** Opens the home screen's service tab, then its page i; returns that page once it is on screen. */
    private <T extends Fragment> T page(int i, Class<T> type) {
        // Sign-in comes first, through the login screen as the base class drives it, so the home
        // screen opens for the seed patient whose records the pages list.
        login();
        HomeActivity home = driver.openHome();
        driver.clickText(home.getString(R.string.main_tab_service));
        // fragment() walks the activity's fragments and the child managers of each added one, so a
        // ServiceFragment nested under another fragment is still found; it returns null when none
        // matches.
        ServiceFragment service = fragment(home.getSupportFragmentManager(), ServiceFragment.class);
        // Children of ll_service_tab pair with the pages by index, as the tests use them: 0
        // KSTWFragment, 1 TWWZFragment, 2 DHFragment, 3 SRYSFragment, 4 YYYYFragment.
        driver.click(((LinearLayout) service.getView().findViewById(R.id.ll_service_tab)).getChildAt(i));
        // Looked up in ServiceFragment's child manager, not the activity's; the result is null if
        // no page of that type has been added.
        return fragment(service.getChildFragmentManager(), type);
    }

    /** Row i of the page's list, once loaded. */
    private View row(Fragment page, int i) {
        // Every page keeps its list under the id lv_main; for an attached AbsListView the base
        // row() also scrolls row i into view before returning it.
        return row((ViewGroup) page.getView().findViewById(R.id.lv_main), i);
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /**
     * isShown() needs the view and all its ancestors visible, so a hidden error view that already
     * holds the text does not end the wait early.
     */
    private void waitForEmptyText(final Fragment page, final String text) {
        waitFor(() -> {
            View empty = page.getView().findViewById(R.id.textViewErrorData);
            return empty.isShown() && text.equals(String.valueOf(((TextView) empty).getText()));
        });
    }

    @Test
    public void listsMyFreeQuestions() {
        KSTWFragment page = page(0, KSTWFragment.class);
        View row = row(page, 0);
        assertEquals("进行中", text(row, R.id.tvOrderStatus));
        driver.click(row);
        Intent open = driver.current(AskDetailActivity.class).getIntent();
        assertEquals("5001", open.getStringExtra("questionId"));
        // The default of true means a missing extra fails too; only an explicit false passes.
        assertFalse(open.getBooleanExtra("isPay", true));
    }

    @Test
    public void aNewPhotoOnlyQuestionShowsNoOtherQuestionsText() {
        KSTWFragment page = page(0, KSTWFragment.class);
        // Before any insert, row 0 is the seeded free question.
        assertEquals("最近一周眼睛干涩发痒，下午更明显，需要用眼药水吗？", text(row(page, 0), R.id.textViewContent));
        // Opening the detail and coming back later is what gives the page the chance to load its
        // list again after the insert below.
        driver.click(row(page, 0));
        // meanwhile a question asked with a photo only
        JSONObject asked = JSON.parseObject("{\"kind\":\"kswz\",\"patientUid\":10001,\"status\":\"pending\","
                + "\"content\":[{\"type\":\"image\",\"url\":\"http://localhost/eye.jpg\"}]}");
        // nextId() gives the new record a fresh id; a createTime of now is what the test relies on
        // to put it at row 0, ahead of the seeded question.
        asked.put("id", server.store().nextId());
        asked.put("createTime", System.currentTimeMillis());
        server.store().insert("questions", asked);
        driver.current(AskDetailActivity.class).onBackPressed();
        driver.settle();
        // Going back, settling and letting a second pass gives the page time to ask the server for
        // its list again.
        driver.pass(java.time.Duration.ofSeconds(1));
        final ViewGroup list = (ViewGroup) page.getView().findViewById(R.id.lv_main);
        // Reads the raw first child instead of calling row(), since row() returns as soon as a
        // child exists and would hand back the old row already laid out.
        waitFor(() -> "待接诊".equals(text(list.getChildAt(0), R.id.tvOrderStatus)));
        // The new question's content has an image part and no text part, so the row's content text
        // is empty.
        assertEquals("", text(row(page, 0), R.id.textViewContent));
    }

    @Test
    public void listsMyPaidQuestions() {
        TWWZFragment page = page(1, TWWZFragment.class);
        View row = row(page, 0);
        assertEquals("已关闭", text(row, R.id.tvOrderStatus));
        driver.click(row);
        Intent open = driver.current(PayAskDetailActivity.class).getIntent();
        assertEquals("5002", open.getStringExtra("questionId"));
        // The default is false here, so only an explicit true passes.
        assertTrue(open.getBooleanExtra("isPay", false));
        assertNotNull(open.getStringExtra("createTime"));
    }

    @Test
    public void noPaidQuestionsShowsThreeRecommendedDoctors() {
        // Removing through the iterator while walking the questions table drops each record of
        // kind twwz, so the paid page is expected to find none.
        for (Iterator<JSONObject> it = server.store().table("questions").iterator(); it.hasNext(); ) {
            if ("twwz".equals(it.next().getString("kind"))) {
                it.remove();
            }
        }
        final TWWZFragment page = page(1, TWWZFragment.class);
        // The first recommended doctor's name appearing marks the recommendations as loaded; the
        // third slot being shown then proves three were filled.
        waitFor(() -> "王明".equals(String.valueOf(((TextView) page.getView().findViewById(R.id.textViewDoctorName1)).getText())));
        assertTrue(page.getView().findViewById(R.id.rl_doc3).isShown());
    }

    @Test
    public void listsMyPhoneConsultations() {
        // Inserted before page() opens the phone page, so its first load already includes this
        // consultation.
        JSONObject call = JSON.parseObject("{\"patientUid\":10001,\"doctorUid\":20002,\"status\":\"processing\","
                + "\"content\":[{\"type\":\"text\",\"text\":\"孩子看黑板模糊\"}]}");
        call.put("id", server.store().nextId());
        call.put("createTime", System.currentTimeMillis());
        server.store().insert("telQuestions", call);
        DHFragment page = page(2, DHFragment.class);
        View row = row(page, 0);
        assertEquals("孩子看黑板模糊", text(row, R.id.textViewContent));
        driver.click(row);
        Intent open = driver.current(PhoneQuestionDetailActivity.class).getIntent();
        // The detail gets the generated id as a long extra, compared against the id nextId() gave
        // the record.
        assertEquals(call.getLongValue("id"), open.getLongExtra("questionId", -1));
    }

    @Test
    public void listsMyPrivateDoctorContracts() {
        SRYSFragment page = page(3, SRYSFragment.class);
        View row = row(page, 0);
        assertTrue(text(row, R.id.tv_leftcounts).startsWith("剩余"));
        // The tap goes to the doctor-info area inside the row, not the row itself; that area opens
        // the contract's detail with seeded contract 6001.
        driver.click(row.findViewById(R.id.linearDoctorInfo));
        Intent open = driver.current(PrivateDoctorDetailActivity.class).getIntent();
        assertEquals(6001L, open.getLongExtra("contractId", -1));
    }

    @Test
    public void listsMyHospitalBookings() {
        YYYYFragment page = page(4, YYYYFragment.class);
        // No bookings are seeded, so the page shows its empty message; its tv_to_ask link leads on
        // to the booking form.
        waitForEmptyText(page, "您还没有预约过医院服务");
        driver.click(page.getView().findViewById(R.id.tv_to_ask));
        // current() with a class is how these tests check which screen is on top.
        driver.current(OnlineOrderActivity.class);
    }

    @Test
    public void opensOneOfMyHospitalBookings() {
        // A booking for the seed patient with site 301, item 604 and visitor 801, not canceled,
        // its visit time far ahead.
        JSONObject order = JSON.parseObject("{\"userId\":10001,\"siteId\":301,\"orderItemId\":604,\"visitorId\":801,"
                + "\"orderVisitTimeStr\":\"2099-01-02 14:00:00\",\"canceled\":false}");
        order.put("id", server.store().nextId());
        server.store().insert("hospitalOrders", order);
        YYYYFragment page = page(4, YYYYFragment.class);
        // the bookings list is an UltimateRecyclerView: its rows are in its inner recycler, shown once the reply is in
        View row = row(((com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) page.getView().findViewById(R.id.lv_main)).mRecyclerView, 0);
        assertEquals("就诊项目：白内障", text(row, R.id.tv_orderitem_type));
        driver.click(row.findViewById(R.id.layout_order_item_detail));
        Intent open = driver.current(MyOrderActivity.class).getIntent();
        // Opening a booking's detail passes toPosition 0 to MyOrderActivity.
        assertEquals(0, open.getIntExtra("toPosition", -1));
    }
}
