/*
 * Robolectric tests for the archive picker, driven through AppDriver against a local server. setUp
 * logs in and creates one more archive, so every test starts with two: a complete one at row 0 and
 * the new one at row 1, which has no ID number. The "from" extra chooses the mode. With "wz" a row
 * tap closes the picker and returns the archive. With "orderDoctor" the commit button must be
 * pressed, and it rejects an empty choice or an incomplete archive. One test also fills the list
 * to the ten-archive limit.
 */
package com.selvador.user.business.archives;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a patient archive for a consultation or an appointment. */
@RunWith(RobolectricTestRunner.class)
public class SelectArchivesTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Logging in must come first, because Global.getTokenId() supplies the token for the post
        // below.
        app.logIn();
        // A second archive on the user's own phone (no code needed), without an ID number: level 1.
        JSONObject body = new JSONObject();
        body.put("name", "王芳");
        body.put("gender", "F");
        body.put("birthday", "1990-03-01");
        body.put("contact", "13800000001");
        // The response code is asserted here so that a failed setup stops at once, instead of
        // showing up later as a wrong archive count.
        assertEquals("success", app.post("patient/archive/create-v2", Global.getTokenId(), body).getString("rspCd"));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void pickArchiveForConsultation() {
        SelectArchivesActivity select = app.launch(SelectArchivesActivity.class, new Intent().putExtra("from", "wz"));
        // The counter pairs the added archives with the ones still allowed: 2 + 8 = 10. The same
        // sum holds at 9 + 1 and 10 + 0 in the next test.
        assertTrue(app.allText(), app.texts().contains("已添加2个，还能添加8个"));
        // In consultation mode there is no commit step, so the button stays hidden and the row tap
        // alone ends the screen.
        assertFalse(select.findViewById(R.id.btn_select_record_commit).isShown());
        FamilyArchivesTest.tapRow(app, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        ArchivesInfo picked = (ArchivesInfo) shadowOf(select).getResultIntent().getSerializableExtra("recordInfo");
        assertEquals("王芳", picked.getName());
    }

    @Test
    public void addingTheTenthArchiveTakesAwayTheAddRow() throws Exception {
        for (int i = 3; i <= 9; i++) { // nine archives
            JSONObject body = new JSONObject();
            body.put("name", "家人" + i);
            body.put("gender", "F");
            body.put("birthday", "1990-03-01");
            body.put("contact", "13800000001");
            assertEquals("success", app.post("patient/archive/create-v2", Global.getTokenId(), body).getString("rspCd"));
        }
        SelectArchivesActivity select = app.launch(SelectArchivesActivity.class, new Intent().putExtra("from", "wz"));
        assertTrue(app.allText(), app.texts().contains("已添加9个，还能添加1个"));
        ListView list = (ListView) select.findViewById(R.id.lv_select_record);
        // Each pass swipes half the list height and stops once the footer row is shown. The cap of
        // five passes ends the loop even if the footer never appears.
        for (int i = 0; i < 5 && !select.findViewById(R.id.layout_archive_footer).isShown(); i++) {
            app.swipe(list, 0, -list.getHeight() / 2); // the add row is below the nine
        }
        app.click(R.id.layout_archive_footer);
        FamilyArchivesTest.fillCheck(app, "家人10", "13800000001");
        app.click(R.id.viewAction);
        app.current(SelectArchivesActivity.class);
        assertTrue(app.allText(), app.texts().contains("已添加10个，还能添加0个"));
        // At ten archives the footer view is removed from the ListView, not just hidden, so the
        // count is 0.
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void pickPatientForAppointment() {
        SelectArchivesActivity select = app.launch(SelectArchivesActivity.class, new Intent().putExtra("from", "orderDoctor"));
        app.click(R.id.btn_select_record_commit);
        // Committing before any row is chosen only shows a toast and keeps the screen open.
        assertEquals("请先选择一个提问档案", FamilyArchivesTest.toast());
        FamilyArchivesTest.tapRow(app, 1); // 王芳 has no ID number
        app.click(R.id.btn_select_record_commit);
        assertEquals("您所选的档案信息不完善，请先编辑完善", FamilyArchivesTest.toast());
        FamilyArchivesTest.tapRow(app, 0);
        app.click(R.id.btn_select_record_commit);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(801, result.getIntExtra("patientId", 0));
        // The expected age comes from the same Utils.getAge call on the record's birth value, so
        // the string follows the app's own age formatting instead of a fixed number.
        assertEquals("张三 (男 , " + Utils.getAge("641491200000") + " )", result.getStringExtra("patientName"));
    }
}
