package com.selvador.user.business.myorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.myorder.activity.ChooseHospitalActivity;
import com.selvador.user.business.myorder.activity.SelectItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the booking, news and service-tab tests: the stand-in server on a free port (through AppDriver), the demo patient logged in through the login
 * screen, then each screen reached as a user reaches it, every tap through AppDriver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTestBase {

    protected AppDriver driver;
    protected StandInServer server;

    @Before
    public void startServer() {
        driver = new AppDriver();
        server = driver.server;
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /** Logs in the seed patient 13800000001 on the login screen. */
    protected void login() {
        driver.logIn();
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for up to 15 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached; last toast: " + toast());
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the view shows the text. */
    protected static void waitForText(final TextView view, final String text) {
        waitFor(() -> text.equals(String.valueOf(view.getText())));
    }

    protected void waitForText(int id, String text) {
        waitForText((TextView) driver.current().findViewById(id), text);
    }

    /** The text of the latest toast (BaseActivity shows its text in a toast view of its own). */
    protected static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.textViewToast) != null) {
            return String.valueOf(((TextView) toast.getView().findViewById(R.id.textViewToast)).getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The intent the activity started last, checked to open the given screen. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Row i of the list once laid out: in its window (a list scrolls to it as a user would), else measured here. */
    protected static View row(final ViewGroup list, final int i) {
        if (list instanceof AbsListView && list.getWindowToken() != null) {
            final AbsListView rows = (AbsListView) list;
            waitFor(() -> rows.getCount() > i && !rows.isLayoutRequested());
            if (i > rows.getLastVisiblePosition()) {
                rows.smoothScrollToPosition(i);
            }
            waitFor(() -> i <= rows.getLastVisiblePosition() && !rows.isLayoutRequested());
            return rows.getChildAt(i - rows.getFirstVisiblePosition());
        }
        waitFor(() -> {
            if (list.getWindowToken() == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
            }
            return list.getChildCount() > i && !list.isLayoutRequested();
        });
        return list.getChildAt(i);
    }

    /** Presses the right-hand (confirm) button of the open two-button dialog and returns its message. */
    protected String confirm() {
        AlertDialog dialog = (AlertDialog) driver.dialog();
        assertNotNull("no dialog", dialog);
        String message = String.valueOf(shadowOf(dialog).getMessage());
        driver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    protected void click(Activity activity, int id) {
        driver.click(activity.findViewById(id));
    }

    protected String text(int id) {
        return String.valueOf(((TextView) driver.current().findViewById(id)).getText());
    }

    /**
     * On the open booking form: item 白内障, the first hospital of the region (location fails), tomorrow morning, the
     * patient's complete archive; the form then moves on to its confirm step.
     */
    protected void fillInBooking() {
        driver.click(R.id.layout_onlineorder_type);
        driver.click(row((GridView) driver.current(SelectItemActivity.class).findViewById(R.id.lv_order_item), 3));

        driver.click(R.id.layout_onlineorder_hospital);
        // AMap here answers once with an error (no permission, no cell or wifi) and stops; a device
        // keeps answering every 2 s, so its further failures are handed to the screen's listener
        BookVisitTest.failLocation(driver.current(ChooseHospitalActivity.class).mlocationClient, 3);
        driver.settle();
        driver.click(row((ListView) driver.current().findViewById(R.id.lv_city), 0));

        driver.click(R.id.layout_onlineorder_time);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(driver.dialog().getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(1); // tomorrow
        wheels.get(1).setValue(0); // morning
        driver.clickText("确定");

        driver.click(R.id.tv_onlineorder_bottom);
        driver.click(row((ListView) driver.current(SelectArchivesActivity.class).findViewById(R.id.lv_select_record), 0));
        driver.click(R.id.btn_select_record_commit);
        waitForText(R.id.tv_onlineorder_name, "张三");
    }

    private static void collect(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f == null) {
                continue;
            }
            if (type.isInstance(f)) {
                return (T) f;
            }
            if (f.isAdded()) {
                T found = fragment(f.getChildFragmentManager(), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view under root that shows the text. */
    protected static View find(View root, String text) {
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
