package com.selvador.user.payask;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.login.activity.LoginActivity;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay area's tests: the stand-in server in this process on a free port (started by AppDriver,
 * which also points app.base_url at it), a patient signed in through the real login screen (SMS code), screens opened with the
 * intents their callers build.
 */
public abstract class PayTestBase {

    protected StandInServer server;

    /** The start's driver: clears the previous test's statics, grants permissions, starts the server. */
    protected AppDriver driver;

    @Before
    public void startServer() {
        driver = new AppDriver();
        server = driver.server;
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /** Polls until the condition holds, running the main looper in between (requests run on worker threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets pending requests finish and their replies reach the screen. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs in with an SMS code through the login screen. Any phone but the seed's demo patient is
     * registered first (with the coupons given on registration).
     */
    protected void login(final String phone) throws Exception {
        if (!"13800000001".equals(phone)) {
            ask("verifycode/send", "{\"phone\":\"" + phone + "\"}");
            ask("user/auth/reg-with-code", "{\"phone\":\"" + phone + "\",\"type\":\"m\",\"code\":\"" + server.lastCode(phone) + "\"}");
        }
        LoginActivity login = driver.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        final String before = server.lastCode(phone);
        driver.click(login.findViewById(R.id.btn_login_code));
        waitFor("SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(phone) != null && !server.lastCode(phone).equals(before);
            }
        });
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(server.lastCode(phone));
        driver.click(login.findViewById(R.id.btn_login));
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Global.isLogin() && Global.USER_ID != null;
            }
        });
        settle();
    }

    /** A starting screen, launched on the driver's stack. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return driver.launch(type, intent);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForText(final Activity activity, final int id, final String part) throws Exception {
        waitFor("text " + part, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, id).contains(part);
            }
        });
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The last toast's text (the screens' own toasts carry it in a custom view). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View own = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.textViewToast);
        return own instanceof TextView ? ((TextView) own).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Asks the stand-in server directly, as the signed-in patient: what the app's requests left behind. */
    protected JSONObject ask(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/ieye-appserver/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (Global.getTokenId() != null) {
            http.setRequestProperty("x-auth-token", Global.getTokenId());
        }
        OutputStream out = http.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = http.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JSON.parseObject(reply);
    }

    /** The first view with the id in the screen's window (rows of lists included). */
    protected static View first(Activity activity, int id) {
        return first(activity.getWindow().getDecorView(), id);
    }

    private static View first(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown on the screen, joined. */
    protected static String screen(Activity activity) {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    protected static void waitForScreen(final Activity activity, final String part) throws Exception {
        try {
            waitFor("screen text " + part, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return screen(activity).contains(part);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + screen(activity));
        }
    }

    /**
     * AMap answers a location request at most once here (no cell, wifi or permission) where a
     * device keeps answering: hands the screen's listener the further failed fixes.
     */
    protected static void failLocation(Object client, int times) throws Exception {
        com.amap.api.location.AMapLocationListener listener = listenerIn(client, 0, new java.util.IdentityHashMap<Object, Boolean>());
        for (int i = 0; i < times; i++) {
            com.amap.api.location.AMapLocation failed = new com.amap.api.location.AMapLocation("");
            failed.setErrorCode(com.amap.api.location.AMapLocation.ERROR_CODE_FAILURE_CELL);
            listener.onLocationChanged(failed);
        }
        settle();
    }

    private static com.amap.api.location.AMapLocationListener listenerIn(Object o, int depth, java.util.Map<Object, Boolean> seen) {
        if (o instanceof com.amap.api.location.AMapLocationListener) {
            return (com.amap.api.location.AMapLocationListener) o;
        }
        if (o == null || depth > 5 || seen.put(o, true) != null) {
            return null;
        }
        if (o instanceof Iterable) {
            for (Object item : (Iterable<?>) o) {
                com.amap.api.location.AMapLocationListener found = listenerIn(item, depth + 1, seen);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        if (!o.getClass().getName().startsWith("com.amap.") && !o.getClass().getName().startsWith("com.loc.")) {
            return null;
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    com.amap.api.location.AMapLocationListener found = listenerIn(f.get(o), depth + 1, seen);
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

    /** A view showing the text or hint. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || (((TextView) view).getHint() != null && text.equals(((TextView) view).getHint().toString())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
