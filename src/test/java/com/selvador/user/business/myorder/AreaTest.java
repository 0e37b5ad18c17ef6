package com.selvador.user.business.myorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.login.activity.LoginActivity;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area 6 tests: the stand-in server on a free port, the demo patient logged in through the login
 * screen, then each screen opened as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AreaTest {

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0);
        System.setProperty("app.base_url", server.baseUrl());
        Global.clear();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in the seed patient 13800000001 through LoginActivity's account form. */
    protected void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_switch_type).performClick();
        ((TextView) login.findViewById(R.id.edit_login_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.edit_login_password)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Global.getTokenId() != null;
            }
        });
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
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(String.valueOf(view.getText()));
            }
        });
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
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** The intent the activity started last, checked to open the given screen. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last, as the system would. */
    protected static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    private ShadowActivity.IntentForResult forResult;

    /** Opens the screen the activity started last for a result. */
    protected <T extends Activity> T openForResult(Activity from, Class<T> screen) {
        forResult = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), forResult);
        assertEquals(screen.getName(), forResult.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, forResult.intent).setup().get();
    }

    /** Hands the result the screen set back to the activity that started it. */
    protected void returnResult(Activity from, Activity screen) {
        assertTrue(screen.getClass().getSimpleName() + " did not finish", screen.isFinishing());
        shadowOf(from).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the list's first rows to be laid out and returns row i. */
    protected static View row(final android.view.ViewGroup list, final int i) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() > i;
            }
        });
        return list.getChildAt(i);
    }

    /** Presses the right-hand (confirm) button of the latest two-button dialog and returns its message. */
    protected static String confirm() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
