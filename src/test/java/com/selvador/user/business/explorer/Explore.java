package com.selvador.user.business.explorer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.selvador.user.AppDriver;


import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ways into the explore area used by its tests: open the home screen's 发现 tab, tap list rows. */
public final class Explore {

    private Explore() {
    }

    /** Logs in, opens home (guide and daily flash already seen) and selects the 发现 tab. */
    public static void openTab(AppDriver app) {
        app.logIn();
        app.openHome();
        app.clickText("发现");
        app.pass(Duration.ofSeconds(3)); // the test count shows 2 s after its reply
    }

    /**
     * Hands the tab's location client an answer as AMap's location SDK gives it on a device (here
     * the SDK has no device or cloud to ask): to the listener the tab registered with the client.
     */
    public static void locationAnswer(AppDriver app, AMapLocation answer) {
        try {
            ExplorerFragment tab = null;
            for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof ExplorerFragment) {
                        tab = (ExplorerFragment) child;
                    }
                }
            }
            Field manager = AMapLocationClient.class.getDeclaredField("b");
            manager.setAccessible(true);
            Object sdk = manager.get(tab.mlocationClient);
            Field listeners = sdk.getClass().getDeclaredField("e");
            listeners.setAccessible(true);
            for (Object l : new ArrayList<Object>((List<?>) listeners.get(sdk))) {
                ((AMapLocationListener) l).onLocationChanged(answer);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.settle();
    }

    /** The SDK's answer when it can't locate: an error code (what it answers here). */
    public static void noFix(AppDriver app) {
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        locationAnswer(app, failed);
    }

    public static AMapLocation fix(double lat, double lng, String province, String city) {
        AMapLocation loc = new AMapLocation("gps");
        loc.setErrorCode(0);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setProvince(province);
        loc.setCity(city);
        return loc;
    }

    public static String text(AppDriver app, int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    /** Taps the row of the list (ListView/GridView) whose texts contain the text. */
    public static void row(AppDriver app, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) app.current().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                app.click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
