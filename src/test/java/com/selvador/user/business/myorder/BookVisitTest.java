/*
 * Books a hospital visit end to end on the online order screen and then checks the order the test
 * server stored. It builds on the base class's login, fillInBooking and confirm steps. It also
 * offers failLocation, a package-level helper that feeds failed fixes to the AMapLocationListener
 * a screen gave its location client. listenerIn finds that listener with a bounded reflective walk
 * over the client's fields. It stops on null, on an object already seen or past depth five. It
 * only descends into iterables and into objects whose classes come from the com.amap or com.loc
 * packages.
 */
package com.selvador.user.business.myorder;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.selvador.user.R;
import com.selvador.user.business.myorder.activity.ChoosePatientActivity;
import com.selvador.user.business.myorder.activity.MyOrderActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A1: book a hospital visit — hospital by region, item, half day, archive, confirm. */
public class BookVisitTest extends SignedInTestBase {

    @Test
    public void booksAVisitAndOpensIt() {
        login();
        OnlineOrderActivity order = driver.launch(OnlineOrderActivity.class, new Intent());
        fillInBooking();
        // the grid listed the server's items; the tapped name came back and matched an id
        assertEquals("白内障", text(R.id.tv_onlineorder_type_input));
        // the located region (or the default 湖南省/长沙市), then the city's first hospital
        assertEquals("长沙明视眼科医院", text(R.id.tv_onlineorder_hospital_input));
        // the site's discounts are listed
        assertEquals(2, ((ListView) order.findViewById(R.id.lv_onlineorder_discount)).getAdapter().getCount());
        // The chosen half day is the morning, which the screen shows with the -上午 suffix and the
        // server stores as 08:00:00.
        assertTrue(text(R.id.tv_onlineorder_time_input).endsWith("-上午"));
        assertEquals("长沙明视眼科医院", text(R.id.tv_onlineorder_hospital));
        // the shown name opens the visitor list to choose another
        driver.click(R.id.tv_onlineorder_name);
        // Backing out of the visitor list without choosing keeps the current visitor; settle lets
        // the return finish before the next tap.
        driver.current(ChoosePatientActivity.class).onBackPressed();
        driver.settle();

        // confirm: the dialog's right button sends the order, then my bookings open
        driver.click(R.id.tv_onlineorder_bottom);
        confirm();
        assertTrue(order.isFinishing());
        assertTrue(driver.current(MyOrderActivity.class).getIntent().getBooleanExtra("isToDetail", false));
        // Exactly one stored order shows the confirm sent a single request; 301, 604 and 801 are
        // the site, item and visitor the filled-in booking chose.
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
        // An identity map marks visited objects, so an object with its own equals or hashCode is
        // still told apart, and cycles in the client's graph are entered once.
        AMapLocationListener listener = listenerIn(client, 0, new java.util.IdentityHashMap<Object, Boolean>());
        for (int i = 0; i < times; i++) {
            // Each round gets a new failed location with a cell-failure error code; times sets how
            // many failures arrive, e.g. 3 sends three.
            AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CELL);
            listener.onLocationChanged(failed);
        }
    }

    private static AMapLocationListener listenerIn(Object o, int depth, java.util.Map<Object, Boolean> seen) {
        if (o instanceof AMapLocationListener) {
            return (AMapLocationListener) o;
        }
        // The listener check comes before this one, so a listener is still returned at depth 6;
        // only objects at depths 0 to 5 have their contents searched.
        if (o == null || depth > 5 || seen.put(o, true) != null) {
            return null;
        }
        // Lists and sets are searched item by item whatever their class; an iterable without a
        // listener ends that branch.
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
        // Objects of other packages are not entered, which keeps the walk out of Android and app
        // classes.
        if (!name.startsWith("com.amap.") && !name.startsWith("com.loc.")) {
            return null;
        }
        // Fields are gathered from the class and each superclass up to Object, since
        // getDeclaredFields returns only one class's own fields.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // Primitives cannot hold a listener, and static fields belong to no single client,
                // so both are skipped.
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
}
