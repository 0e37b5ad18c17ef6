package com.selvador.user.business.myorder;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.myorder.activity.ChooseHospitalActivity;
import com.selvador.user.business.myorder.activity.ChoosePatientActivity;
import com.selvador.user.business.myorder.activity.MyOrderActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.business.myorder.activity.SelectItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: book a hospital visit — hospital by region, item, half day, archive, confirm. */
public class BookVisitTest extends AreaTest {

    @Test
    public void booksAVisitAndOpensIt() {
        login();
        final OnlineOrderActivity order = Robolectric.buildActivity(OnlineOrderActivity.class, new Intent()).setup().get();

        // item: the grid lists the server's items; the tapped name comes back and matches an id
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                order.findViewById(R.id.layout_onlineorder_type).performClick();
                return shadowOf(order).peekNextStartedActivityForResult() != null;
            }
        });
        SelectItemActivity items = openForResult(order, SelectItemActivity.class);
        GridView grid = (GridView) items.findViewById(R.id.lv_order_item);
        grid.performItemClick(row(grid, 3), 3, 3);
        returnResult(order, items);
        assertEquals("白内障", text(order, R.id.tv_onlineorder_type_input));

        // hospital: located region (or the default 湖南省/长沙市), then the city's hospitals
        click(order, R.id.layout_onlineorder_hospital);
        ChooseHospitalActivity hospitals = openForResult(order, ChooseHospitalActivity.class);
        // AMap here answers once with an error (no permission, no cell or wifi) and stops; a device
        // keeps answering every 2 s, so its further failures are handed to the screen's listener
        failLocation(hospitals.mlocationClient, 3);
        ListView list = (ListView) hospitals.findViewById(R.id.lv_city);
        View first = row(list, 0);
        list.performItemClick(first, 0, 0);
        returnResult(order, hospitals);
        assertEquals("长沙明视眼科医院", text(order, R.id.tv_onlineorder_hospital_input));
        // the site's discounts are listed
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) order.findViewById(R.id.lv_onlineorder_discount)).getAdapter().getCount() == 2;
            }
        });

        // time: tomorrow morning on the picker
        click(order, R.id.layout_onlineorder_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(1);
        wheels.get(1).setValue(0);
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertTrue(text(order, R.id.tv_onlineorder_time_input).endsWith("-上午"));

        // next: the patient's complete archive
        click(order, R.id.tv_onlineorder_bottom);
        SelectArchivesActivity archives = openForResult(order, SelectArchivesActivity.class);
        row((ListView) archives.findViewById(R.id.lv_select_record), 0).findViewById(R.id.layout_record_item).performClick();
        click(archives, R.id.btn_select_record_commit);
        returnResult(order, archives);
        waitForText((TextView) order.findViewById(R.id.tv_onlineorder_name), "张三");
        assertEquals("长沙明视眼科医院", text(order, R.id.tv_onlineorder_hospital));
        // the shown name opens the visitor list to choose another
        click(order, R.id.tv_onlineorder_name);
        assertEquals(ChoosePatientActivity.class.getName(),
                shadowOf(order).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // confirm: the dialog's right button sends the order, then my bookings open
        click(order, R.id.tv_onlineorder_bottom);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.isFinishing();
            }
        });
        Intent mine = started(order, MyOrderActivity.class);
        assertTrue(mine.getBooleanExtra("isToDetail", false));
        List<JSONObject> stored = server.store().table("hospitalOrders");
        assertEquals(1, stored.size());
        JSONObject booked = stored.get(0);
        assertEquals(301L, booked.getLongValue("siteId"));
        assertEquals(604L, booked.getLongValue("orderItemId"));
        assertEquals(801L, booked.getLongValue("visitorId"));
        assertTrue(booked.getString("orderVisitTimeStr").endsWith(" 08:00:00"));
        assertFalse(booked.getBooleanValue("canceled"));
    }

    /** Hands location failures to the listener the screen gave the AMap client. */
    static void failLocation(Object client, int times) {
        AMapLocationListener listener = listenerIn(client, 0, new java.util.IdentityHashMap<Object, Boolean>());
        for (int i = 0; i < times; i++) {
            AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CELL);
            listener.onLocationChanged(failed);
        }
    }

    private static AMapLocationListener listenerIn(Object o, int depth, java.util.Map<Object, Boolean> seen) {
        if (o instanceof AMapLocationListener) {
            return (AMapLocationListener) o;
        }
        if (o == null || depth > 5 || seen.put(o, true) != null) {
            return null;
        }
        if (o instanceof Iterable) {
            for (Object item : (Iterable<?>) o) {
                AMapLocationListener found = listenerIn(item, depth + 1, seen);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        String name = o.getClass().getName();
        if (!name.startsWith("com.amap.") && !name.startsWith("com.loc.")) {
            return null;
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    AMapLocationListener found = listenerIn(f.get(o), depth + 1, seen);
                    if (found != null) {
                        return found;
                    }
                } catch (Exception e) {
                    // not readable: skip
                }
            }
        }
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    static void collect(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The view under root that shows the text. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
