/*
 * These tests drive the family-archive screens end to end under Robolectric through an AppDriver
 * that logs in, launches activities, types, clicks, swipes, reads dialogs and asks its server for
 * the last SMS code sent to a mobile. Before each test, setUp clears the static countdown state of
 * the check and info screens, builds a fresh driver and opens the archive list. tearDown stops the
 * driver after each test. Static helpers fill the check form, type codes, tap rows, read toasts
 * and confirm dialogs, and tests call them in the order the screens appear. Assertions read
 * visible text and toasts, and some also post straight to the archive list endpoint.
 */
package com.selvador.user.business.archives;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.FamilyArchivesCheckActivity;
import com.selvador.user.business.archives.activity.FamilyArchivesInfoActivity;
import com.selvador.user.business.archives.activity.FamilyArchivesListActivity;

import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Family archives, from the archives list against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FamilyArchivesTest {

    /**
     * Built anew in setUp for every test. The helpers are static, so they take the driver as a
     * parameter instead of reading this field.
     */
    private AppDriver app;

    /**
     * The SMS countdown is static (shared by every archive screen of the process): stop the one a
     * previous test left running, so this test's first Next sends a code.
     */
    static void resetCountdowns() throws Exception {
        Class<?>[] screens = {FamilyArchivesCheckActivity.class, FamilyArchivesInfoActivity.class};
        for (Class<?> screen : screens) {
            // The fields are static, so reflection sets them with a null receiver. The call throws
            // if either screen class lacks a field by that name.
            Field exit = screen.getDeclaredField("stopCountdown");
            exit.setAccessible(true);
            exit.set(null, true);
        }
        // The pause comes between raising and clearing the stop flag. Clearing it at once would
        // give a countdown that is still running no time to see the flag.
        Thread.sleep(1100);
        for (Class<?> screen : screens) {
            Field exit = screen.getDeclaredField("stopCountdown");
            exit.setAccessible(true);
            exit.set(null, false);
            Field time = screen.getDeclaredField("time");
            time.setAccessible(true);
            // Restores the starting value, so the next countdown begins from 60 and not from
            // wherever the last test left it.
            time.set(null, 60);
        }
    }

    /** Taps the list row at the position. */
    static void tapRow(AppDriver app, int position) {
        // getChildAt indexes rendered rows, not adapter items, so the position must be a row that
        // is on screen; 0 is the top row.
        ListView list = (ListView) app.current().findViewById(R.id.lv_select_record);
        app.click(list.getChildAt(position).findViewById(R.id.layout_record_item));
    }

    @Before
    public void setUp() throws Exception {
        resetCountdowns();
        app = new AppDriver();
        app.logIn();
        app.launch(FamilyArchivesListActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The text of the last toast (BaseActivity shows its own toast view). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet, so an equality assert then fails showing
        // null and not a crash.
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.textViewToast)).getText().toString();
    }

    /** Types the SMS code into the code boxes of the top screen. */
    static void typeCode(AppDriver app, String code) {
        ViewGroup boxes = (ViewGroup) app.current().findViewById(R.id.et_code);
        // The whole code goes into every EditText child, and any other child views are skipped.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
        // Lets the screen react to the typed code, such as sending the request or showing the
        // error tip, before the caller asserts.
        app.settle();
    }

    /** Fills the check screen ("添加就诊人") and presses Next. */
    static void fillCheck(AppDriver app, String name, String mobile) {
        app.current(FamilyArchivesCheckActivity.class);
        app.type(R.id.edit_new_record_name, name);
        app.click(R.id.rbtn_woman);
        // Opens the birthday picker, and the 确定 click accepts whatever date it shows.
        app.click(R.id.tv_new_record_selectedbirthday);
        app.clickText("确定");
        app.type(R.id.mobile_new_patient, mobile);
        // Asserting here makes a form that was not filled completely fail at this point, and not
        // at a click on a disabled button that does nothing.
        assertTrue(app.current().findViewById(R.id.btn_archives_check_next).isEnabled());
        app.click(R.id.btn_archives_check_next);
    }

    @Test
    public void seeMyFamilyArchives() {
        // The first argument is the failure message, so a miss prints every text on the screen.
        assertTrue(app.allText(), app.texts().contains("已添加1个，还能添加9个"));
        // The age is computed by the same utility at run time, so the expected row text does not
        // depend on today's date.
        assertTrue(app.texts().contains("张三 ( 男，" + com.vallalor.common.utils.Utils.getAge("641491200000") + "岁 ）"));
        assertTrue(app.texts().contains("本人"));
    }

    @Test
    public void addArchiveVerifiedBySmsCode() {
        app.click(R.id.layout_archive_footer);
        fillCheck(app, "王芳", "13900000009");
        assertTrue(app.allText(), app.texts().contains("验证码已送至13900000009"));
        // Picks a code that is sure to be wrong: if the server sent 0000 it types 1111, and
        // otherwise it types 0000.
        typeCode(app, "0000".equals(app.server.lastCode("13900000009")) ? "1111" : "0000");
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.tv_archives_code_tip).getVisibility());
        typeCode(app, app.server.lastCode("13900000009"));
        app.current(FamilyArchivesInfoActivity.class);
        assertEquals("王芳", ((EditText) app.current().findViewById(R.id.edit_new_record_name)).getText().toString());
        app.click(R.id.viewAction);
        assertEquals("新增档案成功", toast());
        app.current(FamilyArchivesListActivity.class);
        // One more archive moves the counts from 1 added and 9 left to 2 added and 8 left.
        assertTrue(app.allText(), app.texts().contains("已添加2个，还能添加8个"));
    }

    /** The message of the open alert dialog; then presses its right ("确定") button. */
    public static String confirm(AppDriver app) {
        AlertDialog dialog = (AlertDialog) app.dialog();
        // String.valueOf turns a missing message into the text null, so the assert fails with a
        // readable value.
        String message = String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
        app.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return message;
    }

    @Test
    public void addExistingPatientByBinding() throws Exception {
        app.click(R.id.layout_archive_footer);
        fillCheck(app, "李娟", "13800000002");
        typeCode(app, app.server.lastCode("13800000002"));
        // confirm presses the positive button, which accepts the binding and opens the info
        // screen.
        assertEquals("李娟为已有就诊人，是否绑定该就诊人，并查看核对信息", confirm(app));
        FamilyArchivesInfoActivity info = app.current(FamilyArchivesInfoActivity.class);
        assertEquals("430103196508122044", ((EditText) info.findViewById(R.id.id_new_patient)).getText().toString());
        assertFalse(info.findViewById(R.id.viewAction).isShown()); // a bound patient is read-only
        app.click(R.id.viewBack);
        app.current(FamilyArchivesListActivity.class);
        // The bound patient shows in the list even though the test left with back and never saved.
        assertTrue(app.allText(), app.texts().contains("已添加2个，还能添加8个"));
    }

    @Test
    public void editArchive() {
        tapRow(app, 0);
        FamilyArchivesInfoActivity info = app.current(FamilyArchivesInfoActivity.class);
        assertTrue(app.texts().contains("就诊人档案(张三)"));
        assertFalse(info.findViewById(R.id.id_new_patient).isEnabled()); // an ID on record is locked
        app.type(R.id.edit_new_record_name, "张三丰");
        app.click(R.id.viewAction);
        assertEquals("档案更新成功", toast());
        app.current(FamilyArchivesListActivity.class);
        assertTrue(app.allText(), app.texts().contains("张三丰 ( 男，" + com.vallalor.common.utils.Utils.getAge("641491200000") + "岁 ）"));
    }

    @Test
    public void removeArchive() throws Exception {
        View row = app.current().findViewById(R.id.layout_record_item);
        // A negative dx drags the row left by half its width.
        app.swipe(row, -row.getWidth() / 2, 0); // the row slides open over its delete button
        app.click(R.id.textViewDel);
        assertEquals("是否确定要删除“张三”的档案", confirm(app));
        assertEquals("删除成功", toast());
        assertTrue(app.allText(), app.texts().contains("已添加0个，还能添加10个"));
        // Checks the server side with the logged-in token, apart from what the list screen shows.
        JSONObject list = app.post("patient/archive/list", Global.getTokenId(), new JSONObject());
        assertEquals(0, list.getJSONArray("data").size());
    }

    @Test
    public void changingTheContactNeedsItsSmsCode() throws Exception {
        tapRow(app, 0);
        app.type(R.id.mobile_new_patient, "13900000008");
        app.click(R.id.viewAction);
        assertTrue(app.allText(), app.texts().contains("验证码已送至13900000008"));
        // Same pick of a wrong code as when adding, so the first attempt fails and shows the tip.
        typeCode(app, "0000".equals(app.server.lastCode("13900000008")) ? "1111" : "0000");
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.tv_archives_code_tip).getVisibility());
        // The info screen stays on top after the rejected code, so the correct code is typed
        // there.
        app.current(FamilyArchivesInfoActivity.class);
        typeCode(app, app.server.lastCode("13900000008"));
        assertEquals("档案更新成功", toast());
        JSONObject list = app.post("patient/archive/list", Global.getTokenId(), new JSONObject());
        assertEquals("13900000008", list.getJSONArray("data").getJSONObject(0).getString("contact"));
    }

    @Test
    public void changingOnlyTheRightEyeAsksBeforeLeaving() {
        tapRow(app, 0);
        FamilyArchivesInfoActivity info = app.current(FamilyArchivesInfoActivity.class);
        app.click(R.id.layout_vision); // the wheels open on the record's 0.8 (left) and 1.0 (right)
        // Walks the dialog layout: the first child of the content view, then that view's third
        // child, which holds the wheels. Any change to the layout order breaks these indexes.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) app.dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        NumberPicker right = (NumberPicker) wheels.getChildAt(3);
        // Dragging up by a fifth of the height moves the wheel off its value, and the test only
        // checks that the value is no longer 1.0.
        app.swipe(right, 0, -right.getHeight() / 5);
        app.clickText("确定");
        assertEquals("0.8", ((TextView) info.findViewById(R.id.tv_vision_left)).getText().toString());
        assertNotEquals("1.0", ((TextView) info.findViewById(R.id.tv_vision_right)).getText().toString());
        app.click(R.id.viewBack);
        app.current(FamilyArchivesInfoActivity.class);
        // The edit was not saved, so back asks first, and confirm accepts leaving.
        assertEquals("信息未保存，是否退出当前编辑", confirm(app));
    }

    @Test
    public void ownPhoneNeedsNoCode() {
        app.click(R.id.layout_archive_footer);
        // With this mobile the test expects Next to open the info screen directly, with no code
        // entry in between.
        fillCheck(app, "王芳", "13800000001");
        app.current(FamilyArchivesInfoActivity.class);
        assertEquals("王芳", ((EditText) app.current().findViewById(R.id.edit_new_record_name)).getText().toString());
    }
}
