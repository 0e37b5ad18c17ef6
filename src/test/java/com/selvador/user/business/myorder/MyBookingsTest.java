/*
 * Covers booking with a chosen doctor and the list and detail of my bookings, with cancelling and
 * rebooking. It also covers a booking opened by id, as from a chat card, and keeping the visitor
 * list. Every check runs against the test server's hospitalOrders and visitors tables. booked
 * inserts an order straight into the store for tomorrow morning, so list and detail tests skip the
 * booking flow, and canceled reads its flag back. Tests that change a booking mid-flow edit the
 * record that the store's find returns. tapKey presses the custom ID keyboard by clicking inside a
 * key's bounds, since its keys are drawn rather than being views.
 */
package com.selvador.user.business.myorder;

import android.content.Intent;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.myorder.activity.ChoosePatientActivity;
import com.selvador.user.business.myorder.activity.MyOrderActivity;
import com.selvador.user.business.myorder.activity.MyOrderDetailActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderToDoctorActivity;
import com.selvador.user.business.myorder.activity.OrderPatientInfoActivity;
import com.selvador.user.business.myorder.activity.SelectItemActivity;
import com.selvador.user.contact.session.action.UtilsAct;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2-A5: book with a doctor, my bookings, one booking from a chat card, the visitor list. */
public class MyBookingsTest extends SignedInTestBase {

    /**
     * Computed once when the class loads, as the clock plus 24 hours in yyyy-MM-dd with the China
     * locale.
     */
    private static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));

    /** An earlier booking of the demo patient for tomorrow morning, as hospital/order/create stores it. */
    private long booked(Long doctorUid) {
        JSONObject order = new JSONObject();
        // The id is taken from nextId before inserting, so the caller gets it back to open or
        // check this order.
        order.put("id", server.store().nextId());
        order.put("userId", 10001L);
        order.put("siteId", 301L);
        order.put("orderItemId", 604L);
        order.put("visitorId", 801L);
        order.put("orderVisitTimeStr", TOMORROW + " 08:00:00");
        order.put("comment", "右眼视物模糊");
        // A null doctorUid gives a booking without a doctor; the tests pass 20001 or 20002 for one
        // with a doctor.
        order.put("doctorUid", doctorUid);
        order.put("canceled", false);
        order.put("createTime", System.currentTimeMillis());
        server.store().insert("hospitalOrders", order);
        return order.getLongValue("id");
    }

    private boolean canceled(long id) {
        // Reads the flag from the stored record, the state the server acts on, rather than from
        // the screen.
        return server.store().find("hospitalOrders", "id", id).getBooleanValue("canceled");
    }

    @Test
    public void booksWithAChosenDoctor() {
        login();
        // the doctor page's schedule: the first half day open for booking from tomorrow on
        GoldDoctorInfoActivity page = driver.launch(GoldDoctorInfoActivity.class, new Intent().putExtra("account", "20001"));
        ViewGroup table = (ViewGroup) page.findViewById(R.id.main_table);
        String slot = null;
        // Row index day stands for today plus day days, and cells 1 and 2 are the morning and
        // afternoon; both loops stop at the first cell reading 预约, which is clicked.
        for (int day = 1; day < table.getChildCount() && slot == null; day++) {
            for (int half = 1; half <= 2 && slot == null; half++) {
                TextView cell = (TextView) ((ViewGroup) table.getChildAt(day)).getChildAt(half);
                if ("预约".equals(cell.getText().toString())) {
                    // E.g. an open afternoon in row 2 gives the date two days ahead plus 14:00:00;
                    // this string must equal the stored orderVisitTimeStr.
                    slot = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + day * 24L * 3600 * 1000))
                            + (half == 1 ? " 08:00:00" : " 14:00:00");
                    driver.click(cell);
                }
            }
        }
        OnlineOrderToDoctorActivity order = driver.current(OnlineOrderToDoctorActivity.class);
        assertEquals("王明", text(R.id.item_name));

        driver.click(R.id.tv_onlineorder_type_input);
        // Picks the first item of the item grid; the stored item id 601 checked below depends on
        // that order.
        driver.click(row((GridView) driver.current(SelectItemActivity.class).findViewById(R.id.lv_order_item), 0));

        driver.click(R.id.tv_onlineorder_name_input);
        // The archive picker opened from this form carries from=orderDoctor.
        assertEquals("orderDoctor", driver.current(SelectArchivesActivity.class).getIntent().getStringExtra("from"));
        driver.click(row((ListView) driver.current().findViewById(R.id.lv_select_record), 0));
        driver.click(R.id.btn_select_record_commit);
        // The name field is filled after the picker returns, so the test waits for the chosen
        // visitor's name followed by a bracket.
        waitFor(() -> text(R.id.tv_onlineorder_name_input).startsWith("张三 ("));

        driver.click(R.id.tv_onlineorder_bottom);
        // confirm answers the dialog and yields its message, which for a doctor booking starts
        // with the notice checked here.
        assertTrue(confirm().startsWith("预约订单将作为到院获得绿色通道的凭证"));
        assertTrue(order.isFinishing());
        driver.current(MyOrderActivity.class);
        // The store held no orders before, so element 0 is the one just sent.
        JSONObject stored = server.store().table("hospitalOrders").get(0);
        assertEquals(20001L, stored.getLongValue("doctorUid"));
        assertEquals(301L, stored.getLongValue("siteId"));
        assertEquals(601L, stored.getLongValue("orderItemId"));
        assertEquals(slot, stored.getString("orderVisitTimeStr"));
    }

    @Test
    public void listsMyBookingsThenCancelsAndRebooks() {
        login();
        // newer is inserted second and carries doctor 20001; the screen shows it at position 0, so
        // row 1 is the older booking.
        long older = booked(null);
        long newer = booked(20001L);
        MyOrderActivity mine = driver.launch(MyOrderActivity.class, new Intent());
        ListView list = (ListView) mine.findViewById(R.id.lv_myorder_list);
        View first = row(list, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("预约成功", String.valueOf(((TextView) first.findViewById(R.id.tv_orderitem_status)).getText()));

        // the newest (with the doctor) first; open the older one's detail
        driver.click(row(list, 1).findViewById(R.id.layout_order_item_detail));
        assertEquals("张三", text(R.id.tv_myorder_detail_name));
        // A stored 08:00:00 time shows as the date followed by the morning label.
        assertEquals(TOMORROW + " 上午", text(R.id.tv_myorder_detail_time));
        assertEquals("右眼视物模糊", text(R.id.et_myorder_detail_remarks));

        driver.click(R.id.tv_myorder_bottom);
        assertEquals("取消预约将可能获取不到相关服务和优惠，是否取消预约？", confirm());
        // Cancelling completes after a request, so the test waits for the button to change; then
        // only the opened booking is canceled in the store.
        waitForText(R.id.tv_myorder_bottom, "重新预约");
        assertTrue(canceled(older));
        assertFalse(canceled(newer));

        driver.click(R.id.tv_myorder_bottom);
        // For a canceled booking without a doctor, the same button opens the hospital booking
        // form.
        driver.current(OnlineOrderActivity.class);
    }

    @Test
    public void rebooksACanceledBookingWithAnOrdinaryDoctor() {
        login();
        long id = booked(20002L);
        // Editing the found record makes the booking canceled without going through the screen, so
        // its detail offers rebooking.
        server.store().find("hospitalOrders", "id", id).put("canceled", true);
        MyOrderActivity mine = driver.launch(MyOrderActivity.class, new Intent());
        driver.click(row((ListView) mine.findViewById(R.id.lv_myorder_list), 0).findViewById(R.id.layout_order_item_detail));
        assertEquals("李华", text(R.id.item_name));

        // For a canceled booking with a doctor, rebooking opens that doctor's page instead, with
        // the account id passed as a string.
        driver.click(R.id.tv_myorder_bottom);
        GoldDoctorInfoActivity page = driver.current(GoldDoctorInfoActivity.class);
        assertEquals("20002", page.getIntent().getStringExtra("account"));
        assertEquals("李华", text(R.id.mTvDocName));
        assertEquals("", text(R.id.tv_reason));
    }

    @Test
    public void showsOneBookingFromAChatCardThenCancelsAndRebooks() {
        login();
        long id = booked(null);
        Intent intent = new Intent();
        intent.putExtra("orderId", id);
        MyOrderDetailActivity detail = driver.launch(MyOrderDetailActivity.class, intent);
        // the chat screen showing the card sets UtilsAct.context; the detail stands in for it here
        UtilsAct.context = detail;
        // The detail loads the order named by the orderId extra, so the test waits for the
        // visitor's name before reading the other fields.
        waitForText(R.id.tv_myorder_detail_name, "张三");
        assertEquals("长沙明视眼科医院", text(R.id.tv_myorder_detail_hospital));
        assertEquals("白内障", text(R.id.tv_myorder_detail_type));

        driver.click(R.id.tv_myorder_bottom);
        waitForText(R.id.tv_myorder_bottom, "重新预约");
        assertTrue(canceled(id));

        driver.click(R.id.tv_myorder_bottom);
        Intent rebook = driver.current(OnlineOrderActivity.class).getIntent();
        // The rebook intent carries the booking's site as the int extra hospitalId, 301, and its
        // item as the long mOrderItemId, 604, plus the item's name.
        assertEquals(301, rebook.getIntExtra("hospitalId", -1));
        assertEquals(604L, rebook.getLongExtra("mOrderItemId", -1));
        assertEquals("白内障", rebook.getStringExtra("mOrderItemName"));
    }

    @Test
    public void keepsAVisitorListAndPicksOne() {
        login();
        OnlineOrderActivity order = driver.launch(OnlineOrderActivity.class, new Intent());
        fillInBooking();
        // the confirm step's name opens the visitor list
        driver.click(R.id.tv_onlineorder_name);
        ChoosePatientActivity choose = driver.current(ChoosePatientActivity.class);
        // Committing with no visitor selected is refused with a toast, and the list stays open.
        driver.click(R.id.btn_select_patient_commit);
        waitForToast("请先选择一个预约用户");

        driver.click(R.id.tv_add_new_patientinfo);
        driver.current(OrderPatientInfoActivity.class);
        driver.type(R.id.edit_new_record_name, "王五");
        // A 17-character number is rejected; the 18-character one ending in X passes, and its
        // characters 7 to 14, 19850315, fill the birthday as 1985-03-15.
        driver.type(R.id.id_new_patient, "43010219850315201");
        // Key code -3 is Keyboard.KEYCODE_CANCEL; pressing it is what makes the form check the
        // typed number.
        tapKey(-3);
        waitForToast("请填写正确的第二代身份证号码");
        driver.type(R.id.id_new_patient, "43010219850315201X");
        tapKey(-3);
        assertEquals("1985-03-15", text(R.id.tv_new_record_selectedbirthday));
        driver.click(R.id.btn_new_patient_commit);
        // The mobile number is required as well, so the first commit fails until one is typed.
        waitForToast("请填写正确的手机号");
        driver.type(R.id.mobile_new_patient, "13800000009");
        driver.click(R.id.btn_new_patient_commit);
        waitForToast("新增成功");

        ListView list = (ListView) choose.findViewById(R.id.lv_select_patient);
        // The new visitor shows once the list reloads; the gender in brackets appears although the
        // form had no gender entered.
        waitFor(() -> list.getChildCount() > 0
                && "王五(男)".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_patient_item_name)).getText().toString()));
        JSONObject visitor = server.store().table("visitors").get(0);
        assertEquals("43010219850315201X", visitor.getString("cardNo"));

        // edit: the form opens filled in and sends an update
        driver.click(row(list, 0).findViewById(R.id.btn_patient_item_edit));
        driver.current(OrderPatientInfoActivity.class);
        assertEquals("1985-03-15", text(R.id.tv_new_record_selectedbirthday));
        driver.type(R.id.edit_new_record_name, "王五一");
        driver.click(R.id.btn_new_patient_commit);
        waitForToast("更新成功");
        waitFor(() -> "王五一(男)".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_patient_item_name)).getText().toString()));
        List<JSONObject> visitors = server.store().table("visitors");
        // A single stored row after the edit shows the form sent an update rather than adding a
        // second visitor.
        assertEquals(1, visitors.size());

        driver.click(row(list, 0).findViewById(R.id.layout_patient_item));
        driver.click(R.id.btn_select_patient_commit);
        assertTrue(choose.isFinishing());
        // The chosen visitor comes back as the list's result, with patientId as an int and
        // patientName.
        Intent picked = shadowOf(choose).getResultIntent();
        assertEquals(visitors.get(0).getIntValue("id"), picked.getIntExtra("patientId", -1));
        assertEquals("王五一", picked.getStringExtra("patientName"));
        // Once the list finishes, the same booking form is back on top.
        assertEquals(order, driver.current());
    }

    @Test
    public void editingAWomanVisitorKeepsHerGender() {
        login();
        // birthday is given as epoch milliseconds in a string, and gender F must survive an edit
        // that only changes the name.
        JSONObject visitor = JSON.parseObject("{\"userId\":10001,\"name\":\"李梅\",\"gender\":\"F\","
                + "\"cardNo\":\"43010219900101202X\",\"contact\":\"13800000008\",\"birthday\":\"631123200000\"}");
        visitor.put("id", server.store().nextId());
        server.store().insert("visitors", visitor);
        ChoosePatientActivity choose = driver.launch(ChoosePatientActivity.class, new Intent());
        driver.click(row((ListView) choose.findViewById(R.id.lv_select_patient), 0).findViewById(R.id.btn_patient_item_edit));
        driver.current(OrderPatientInfoActivity.class);
        driver.type(R.id.edit_new_record_name, "李梅梅");
        driver.click(R.id.btn_new_patient_commit);
        waitForToast("更新成功");
        // These checks read the JSONObject inserted above, so they rely on the store updating that
        // same object in place.
        assertEquals("李梅梅", visitor.getString("name"));
        assertEquals("F", visitor.getString("gender"));
    }

    @Test
    public void cancellingABookingAlreadyCanceledElsewhereSaysSo() {
        login();
        long id = booked(null);
        MyOrderDetailActivity detail = driver.launch(MyOrderDetailActivity.class, new Intent().putExtra("orderId", id));
        waitForText(R.id.tv_myorder_detail_name, "张三");
        // canceled meanwhile on another phone
        server.store().find("hospitalOrders", "id", id).put("canceled", true);
        driver.click(detail.findViewById(R.id.tv_myorder_bottom));
        // The server's refusal for an order already canceled is shown as a toast.
        waitForToast("该预约已取消");
    }

    /** Taps a key of the ID keyboard, which draws its keys itself. */
    private void tapKey(int code) {
        KeyboardView keys = (KeyboardView) driver.current().findViewById(R.id.keyboard_view);
        driver.click(R.id.id_new_patient); // its keyboard shows while it is touched
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            // codes[0] is the key's primary code; any further codes on a key are not compared.
            if (key.codes[0] == code) {
                // Key positions are relative to the keyboard's content area, so the padding is
                // added; e.g. a key at x 0 with left padding 4 and width 100 is clicked within 4
                // to 104.
                int left = keys.getPaddingLeft() + key.x;
                int top = keys.getPaddingTop() + key.y;
                driver.click(keys, new Rect(left, top, left + key.width, top + key.height));
                return;
            }
        }
        // Reached only when no key on the current keyboard has the code.
        throw new AssertionError("no key " + code);
    }

    @Test
    public void anEmptyBookingListOpensNoDetail() {
        login();
        MyOrderActivity mine = driver.launch(MyOrderActivity.class, new Intent().putExtra("isToDetail", true));
        final ListView list = (ListView) mine.findViewById(R.id.lv_myorder_list);
        // Waits for the adapter and for an empty store, then lets two seconds pass, so a delayed
        // jump to a detail would already have happened.
        waitFor(() -> list.getAdapter() != null && server.store().table("hospitalOrders").isEmpty());
        driver.pass(java.time.Duration.ofSeconds(2));
        assertEquals(0, list.getAdapter().getCount());
        // With isToDetail set but no bookings, the list stays empty and the screen neither opens a
        // detail nor finishes.
        assertFalse(mine.isFinishing());
    }
}
