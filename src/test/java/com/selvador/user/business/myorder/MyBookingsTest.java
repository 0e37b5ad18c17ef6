package com.selvador.user.business.myorder;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.contacts.bean.resp.GoldDoctorInfoResp;
import com.selvador.user.business.myorder.activity.ChoosePatientActivity;
import com.selvador.user.business.myorder.activity.MyOrderActivity;
import com.selvador.user.business.myorder.activity.MyOrderDetailActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderToDoctorActivity;
import com.selvador.user.business.myorder.activity.OrderPatientInfoActivity;
import com.selvador.user.business.myorder.activity.SelectItemActivity;
import com.selvador.user.contact.session.action.UtilsAct;
import com.vallalor.common.customtable.ContentBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.selvador.user.business.myorder.BookVisitTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2-A5: book with a doctor, my bookings, one booking from a chat card, the visitor list. */
public class MyBookingsTest extends AreaTest {

    private static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));

    /** An earlier booking of the demo patient for tomorrow morning, as hospital/order/create stores it. */
    private long booked(Long doctorUid) {
        JSONObject order = new JSONObject();
        order.put("id", server.store().nextId());
        order.put("userId", 10001L);
        order.put("siteId", 301L);
        order.put("orderItemId", 604L);
        order.put("visitorId", 801L);
        order.put("orderVisitTimeStr", TOMORROW + " 08:00:00");
        order.put("comment", "右眼视物模糊");
        order.put("doctorUid", doctorUid);
        order.put("canceled", false);
        order.put("createTime", System.currentTimeMillis());
        server.store().insert("hospitalOrders", order);
        return order.getLongValue("id");
    }

    private boolean canceled(long id) {
        return server.store().find("hospitalOrders", "id", id).getBooleanValue("canceled");
    }

    @Test
    public void booksWithAChosenDoctor() {
        login();
        GoldDoctorInfoResp doctor = JSON.parseObject("{\"rspCd\":\"success\",\"data\":{\"userId\":20001,\"fullname\":\"王明\","
                + "\"titleCode\":\"zrys\",\"siteId\":301,\"siteName\":\"长沙明视眼科医院\"}}", GoldDoctorInfoResp.class);
        ContentBean slot = new ContentBean();
        slot.setOrderVisitTime(TOMORROW + " 14:00:00");
        Intent intent = new Intent();
        intent.putExtra("doctorInfo", doctor);
        intent.putExtra("contentBean", slot);
        final OnlineOrderToDoctorActivity order = Robolectric.buildActivity(OnlineOrderToDoctorActivity.class, intent).setup().get();
        assertEquals("王明", text(order, R.id.item_name));

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                order.findViewById(R.id.tv_onlineorder_type_input).performClick();
                return shadowOf(order).peekNextStartedActivityForResult() != null;
            }
        });
        SelectItemActivity items = openForResult(order, SelectItemActivity.class);
        GridView grid = (GridView) items.findViewById(R.id.lv_order_item);
        grid.performItemClick(row(grid, 0), 0, 0);
        returnResult(order, items);

        click(order, R.id.tv_onlineorder_name_input);
        SelectArchivesActivity archives = openForResult(order, SelectArchivesActivity.class);
        assertEquals("orderDoctor", archives.getIntent().getStringExtra("from"));
        row((ListView) archives.findViewById(R.id.lv_select_record), 0).findViewById(R.id.layout_record_item).performClick();
        click(archives, R.id.btn_select_record_commit);
        returnResult(order, archives);
        final TextView visitor = (TextView) order.findViewById(R.id.tv_onlineorder_name_input);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(visitor.getText()).startsWith("张三 (");
            }
        });

        click(order, R.id.tv_onlineorder_bottom);
        assertTrue(confirm().startsWith("预约订单将作为到院获得绿色通道的凭证"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.isFinishing();
            }
        });
        started(order, MyOrderActivity.class);
        JSONObject stored = server.store().table("hospitalOrders").get(0);
        assertEquals(20001L, stored.getLongValue("doctorUid"));
        assertEquals(601L, stored.getLongValue("orderItemId"));
        assertEquals(TOMORROW + " 14:00:00", stored.getString("orderVisitTimeStr"));
    }

    @Test
    public void listsMyBookingsThenCancelsAndRebooks() {
        login();
        long older = booked(null);
        long newer = booked(20001L);
        final MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lv_myorder_list);
        android.view.View first = row(list, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("预约成功", String.valueOf(((TextView) first.findViewById(R.id.tv_orderitem_status)).getText()));

        // the newest (with the doctor) first; open the older one's detail
        row(list, 1).findViewById(R.id.layout_order_item_detail).performClick();
        assertEquals("张三", text(mine, R.id.tv_myorder_detail_name));
        assertEquals(TOMORROW + " 上午", text(mine, R.id.tv_myorder_detail_time));
        assertEquals("右眼视物模糊", text(mine, R.id.et_myorder_detail_remarks));

        click(mine, R.id.tv_myorder_bottom);
        assertEquals("取消预约将可能获取不到相关服务和优惠，是否取消预约？", confirm());
        waitForText((TextView) mine.findViewById(R.id.tv_myorder_bottom), "重新预约");
        assertTrue(canceled(older));
        assertFalse(canceled(newer));

        click(mine, R.id.tv_myorder_bottom);
        started(mine, OnlineOrderActivity.class);
    }

    @Test
    public void showsOneBookingFromAChatCardThenCancelsAndRebooks() {
        login();
        long id = booked(null);
        Intent intent = new Intent();
        intent.putExtra("orderId", id);
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // the chat screen showing the card sets UtilsAct.context; the detail stands in for it here
        UtilsAct.context = detail;
        waitForText((TextView) detail.findViewById(R.id.tv_myorder_detail_name), "张三");
        assertEquals("长沙明视眼科医院", text(detail, R.id.tv_myorder_detail_hospital));
        assertEquals("白内障", text(detail, R.id.tv_myorder_detail_type));

        click(detail, R.id.tv_myorder_bottom);
        waitForText((TextView) detail.findViewById(R.id.tv_myorder_bottom), "重新预约");
        assertTrue(canceled(id));

        click(detail, R.id.tv_myorder_bottom);
        Intent rebook = started(detail, OnlineOrderActivity.class);
        assertEquals(301, rebook.getIntExtra("hospitalId", -1));
        assertEquals(604L, rebook.getLongExtra("mOrderItemId", -1));
        assertEquals("白内障", rebook.getStringExtra("mOrderItemName"));
    }

    @Test
    public void keepsAVisitorListAndPicksOne() {
        login();
        ChoosePatientActivity choose = Robolectric.buildActivity(ChoosePatientActivity.class, new Intent()).setup().get();
        click(choose, R.id.btn_select_patient_commit);
        waitForToast("请先选择一个预约用户");

        click(choose, R.id.tv_add_new_patientinfo);
        OrderPatientInfoActivity form = openForResult(choose, OrderPatientInfoActivity.class);
        ((TextView) form.findViewById(R.id.edit_new_record_name)).setText("王五");
        ((TextView) form.findViewById(R.id.id_new_patient)).setText("43010219850315201");
        KeyboardView keys = (KeyboardView) form.findViewById(R.id.keyboard_view);
        doneKey(keys);
        waitForToast("请填写正确的第二代身份证号码");
        ((TextView) form.findViewById(R.id.id_new_patient)).setText("43010219850315201X");
        doneKey(keys);
        assertEquals("1985-03-15", text(form, R.id.tv_new_record_selectedbirthday));
        click(form, R.id.btn_new_patient_commit);
        waitForToast("请填写正确的手机号");
        ((TextView) form.findViewById(R.id.mobile_new_patient)).setText("13800000009");
        click(form, R.id.btn_new_patient_commit);
        waitForToast("新增成功");
        returnResult(choose, form);

        ListView list = (ListView) choose.findViewById(R.id.lv_select_patient);
        waitForText((TextView) row(list, 0).findViewById(R.id.tv_patient_item_name), "王五(男)");
        JSONObject visitor = server.store().table("visitors").get(0);
        assertEquals("43010219850315201X", visitor.getString("cardNo"));

        // edit: the form opens filled in and sends an update
        row(list, 0).findViewById(R.id.btn_patient_item_edit).performClick();
        OrderPatientInfoActivity edit = openForResult(choose, OrderPatientInfoActivity.class);
        assertEquals("1985-03-15", text(edit, R.id.tv_new_record_selectedbirthday));
        ((TextView) edit.findViewById(R.id.edit_new_record_name)).setText("王五一");
        click(edit, R.id.btn_new_patient_commit);
        waitForToast("更新成功");
        returnResult(choose, edit);
        waitForText((TextView) row(list, 0).findViewById(R.id.tv_patient_item_name), "王五一(男)");
        List<JSONObject> visitors = server.store().table("visitors");
        assertEquals(1, visitors.size());

        row(list, 0).findViewById(R.id.layout_patient_item).performClick();
        click(choose, R.id.btn_select_patient_commit);
        assertTrue(choose.isFinishing());
        Intent picked = shadowOf(choose).getResultIntent();
        assertEquals(visitors.get(0).getIntValue("id"), picked.getIntExtra("patientId", -1));
        assertEquals("王五一", picked.getStringExtra("patientName"));
    }

    /** Presses the ID keyboard's done key (code -3). */
    private static void doneKey(KeyboardView keys) {
        try {
            java.lang.reflect.Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            listener.setAccessible(true);
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(keys)).onKey(-3, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anEmptyBookingListOpensNoDetail() {
        login();
        MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("isToDetail", true)).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.lv_myorder_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && server.store().table("hospitalOrders").isEmpty();
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(mine.isFinishing());
    }
}
