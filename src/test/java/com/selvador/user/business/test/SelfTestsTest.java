/*
 * Runs the self-tests from the explorer tab under Robolectric and checks their scores on screen
 * and in the server store. openTest gets through any first-use guide. For the vision test, answer
 * reads which E drawable is shown and taps the matching arrow, or a different one, and answers
 * repeats this per level. findText locates options by their visible text for the dry-eye and
 * assessment lists. Each result is then read back from the store through stored or where, and one
 * test follows the saved vision check into my eye files.
 */
package com.selvador.user.business.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.personal.activity.FileMainActivity;
import com.selvador.user.business.personal.activity.MyFileActivity;
import com.selvador.user.business.test.dryeye.activity.DryEyeActivity;
import com.selvador.user.business.test.dryeye.activity.DryEyeResultActivity;
import com.selvador.user.business.test.eyeassess.activity.EyeAssessResultActivity;
import com.selvador.user.business.test.eyetest.EyeTestMainActivity;
import com.selvador.user.business.test.eyetest.EyeTestResultActivity;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesLookActivity;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesResultActivity;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesSingleResultActivity;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The vision, glasses, dry-eye and assessment self-tests, their results and my eye files. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the dry-eye test captures its question card as a bitmap
@RunWith(RobolectricTestRunner.class)
public class SelfTestsTest {

    /**
     * The driver is created per test in setUp and stopped in tearDown.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        app.logIn();
        app.openHome();
        // Every test starts on the explorer tab after logging in.
        app.clickText("发现"); // the explorer tab, with the self-test entries
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens a self-test from the explorer tab, through its first-use guide. */
    private void openTest(int entry) {
        app.click(entry);
        // Taps next as long as the guide is in front, so it works however many pages the guide
        // has, including none.
        while (app.current() instanceof LeadActivity) {
            app.click(R.id.buttonNextStep);
        }
    }

    private List<JSONObject> stored(String type) {
        // Returns every stored test of the given type. Callers read get(0), so each test expects
        // its own run to be the first stored.
        return app.server.store().where("tests", "type", type);
    }

    /** The arrow button for the E on screen, or another one when wrong. */
    private void answer(boolean right) {
        ImageView e = (ImageView) app.current().findViewById(R.id.img_eyetest_action_icon);
        // The resource the E drawable was created from tells which way the E points.
        int shown = shadowOf(e.getDrawable()).getCreatedFromResId();
        // Any drawable other than up, down or left is taken to mean right.
        int button = shown == R.drawable.up ? R.id.imgbtn_up : shown == R.drawable.down ? R.id.imgbtn_down
                : shown == R.drawable.left ? R.id.imgbtn_left : R.id.imgbtn_right;
        if (!right) {
            // A wrong answer turns up into down and anything else into up, so it never matches the
            // right button.
            button = button == R.id.imgbtn_up ? R.id.imgbtn_down : R.id.imgbtn_up;
        }
        app.click(button);
        // 600 ms lets the app score the tap and show the next E before the next answer.
        app.pass(Duration.ofMillis(600));
    }

    /**
     * Answers correct levels in a row, then optionally misses one, which ends the current eye.
     */
    private void answers(int correct, boolean thenWrong) {
        for (int i = 0; i < correct; i++) {
            answer(true);
        }
        if (thenWrong) {
            answer(false);
        }
    }

    private void startVisionTest() {
        openTest(R.id.home_btn_test);
        app.current(EyeTestMainActivity.class);
        // The first tap shows the cover-left-eye prompt and the second starts the right eye.
        app.click(R.id.btn_eyetest_start);
        assertTrue(app.allText(), app.texts().contains("请遮住左眼，先测右眼"));
        app.click(R.id.btn_eyetest_start);
        app.click(R.id.img_eyetest_tip); // first-time tutorial
    }

    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    @Test
    public void visionTestIsScoredSavedAndReadBackInMyEyeFiles() {
        startVisionTest();
        answers(9, true); // right eye: L0-L8 seen, L9 missed -> 0.6
        assertTrue(app.allText(), app.texts().contains("请遮住右眼，再测左眼"));
        app.click(R.id.btn_eyetest_start);
        answers(3, false);
        // Without a miss, the left eye is ended by the can't-see button.
        app.click(R.id.btn_eyetest_invisibility); // left eye: "看不清" at L3 -> 0.15
        app.pass(Duration.ofMillis(600));

        app.current(EyeTestResultActivity.class);
        assertEquals("0.15", text(R.id.tv_test_result_left));
        assertEquals("0.6", text(R.id.tv_test_result_right));
        assertEquals("视力低下", text(R.id.tv_test_result));
        // The stored result keeps the same strings the screen shows for each eye.
        JSONObject result = stored("vision").get(0).getJSONObject("result");
        assertEquals("0.6", result.getString("rightEye"));
        assertEquals("0.15", result.getString("leftEye"));

        // Screens are finished one by one until HomeActivity is in front, settling after each so
        // the next one comes forward.
        while (!(app.current() instanceof HomeActivity)) {
            app.current().finish();
            app.settle();
        }
        app.clickText("我的");
        app.click(R.id.fl_my_file);
        app.current(FileMainActivity.class);
        String checkId = String.valueOf(stored("vision").get(0).get("id"));
        // The file screen's first pager page holds the web view for the current report.
        WebView file = (WebView) ((ViewGroup) app.current().findViewById(R.id.vp_main)).getChildAt(0).findViewById(R.id.wv_main);
        // The URL loaded for the report must end with the user id and the stored check's id.
        assertTrue(shadowOf(file).getLastLoadedUrl(), shadowOf(file).getLastLoadedUrl().endsWith("/" + Global.USER_ID + "/" + checkId));
        app.click(R.id.viewAction); // 历史
        app.current(MyFileActivity.class);
        assertTrue(app.allText(), app.texts().contains("检查报告 " + checkId));
    }

    @Test
    public void visionScoresRunFromThePoorestToTheBest() {
        startVisionTest();
        // Thirteen right answers pass every level, so the right eye ends without a miss.
        answers(13, false); // right eye: every level to L12 -> 1.5
        app.click(R.id.btn_eyetest_start);
        // Zero right answers followed by a miss gives the lowest score.
        answers(0, true); // left eye: the first E missed -> 0.05

        app.current(EyeTestResultActivity.class);
        JSONObject result = stored("vision").get(0).getJSONObject("result");
        assertEquals("1.5", result.getString("rightEye"));
        assertEquals("0.05", result.getString("leftEye"));
        // A 1.5 right eye still rates 视力低下 because the left eye is 0.05.
        assertEquals("视力低下", text(R.id.tv_test_result));
    }

    @Test
    public void visionResultRatesTheWeakerEyeAndOffersARetest() {
        startVisionTest();
        answers(10, true); // right eye: L9 seen, L10 missed -> 0.8
        app.click(R.id.btn_eyetest_start);
        answers(11, true); // left eye: L10 seen, L11 missed -> 1.0
        app.current(EyeTestResultActivity.class);
        // With eyes at 0.8 and 1.0 the rating is 还不错哟.
        assertEquals("还不错哟", text(R.id.tv_test_result));
        assertTrue(app.allText(), app.texts().contains("医学验光配镜")); // resource/list

        // The retest goes back to the start screen, which again asks to cover the left eye first.
        app.click(R.id.tv_again);
        app.current(EyeTestMainActivity.class);
        assertTrue(app.allText(), app.texts().contains("请遮住左眼，先测右眼"));
    }

    @Test
    public void anArrowTappedBeforeTheTestStartsScoresNothing() {
        openTest(R.id.home_btn_test);
        app.current(EyeTestMainActivity.class);
        // This arrow is tapped before any E is shown, so it must neither advance to the left eye
        // nor leave the start screen.
        app.click(R.id.imgbtn_up); // no E is shown yet
        app.pass(Duration.ofMillis(600));
        assertFalse(app.allText(), app.texts().contains("请遮住右眼，再测左眼"));
        assertTrue(app.allText(), app.texts().contains("上次测试结果"));
    }

    @Test
    public void leavingTheGlassesLookScreenOpensNoResult() {
        openTest(R.id.home_btn_myopia);
        app.click(R.id.tv_start);
        app.click(R.id.iv_next);
        // Going back before the look screen advances on its own must stop the pending move to a
        // result.
        app.current(GlassesLookActivity.class).onBackPressed(); // before it moves on by itself
        app.settle();
        // Four seconds covers the time the look screen would take to move on.
        app.pass(Duration.ofSeconds(4));
        assertFalse(app.current().getClass().getSimpleName(), app.current() instanceof GlassesSingleResultActivity);
    }

    @Test
    public void glassesFitWhenNeitherColourIsSharper() {
        openTest(R.id.home_btn_myopia);
        app.click(R.id.tv_start);
        app.click(R.id.iv_next);
        // The look screen moves on after a delay, so four seconds pass before the answer is given.
        app.pass(Duration.ofSeconds(4)); // the look screen moves on by itself
        app.clickText("一样清晰");
        app.click(R.id.iv_next);
        app.pass(Duration.ofSeconds(4));
        // Both passes answered 一样清晰, which rates the glasses 适配.
        app.clickText("一样清晰");

        app.current(GlassesResultActivity.class);
        assertEquals("适配", text(R.id.tv_test_result));
        assertEquals("适配", stored("eyeglass").get(0).getJSONObject("result").getString("testResult"));
    }

    @Test
    public void glassesDoNotFitWhenOnePassSawRed() {
        openTest(R.id.home_btn_myopia);
        app.click(R.id.tv_start);
        app.click(R.id.iv_next);
        app.pass(Duration.ofSeconds(4));
        // Seeing red as sharper in the first pass is enough to rate 不适配, even though the second
        // pass is 一样清晰.
        app.click(R.id.tv_red);
        app.click(R.id.iv_next);
        app.pass(Duration.ofSeconds(4));
        app.clickText("一样清晰");

        assertEquals("不适配", text(R.id.tv_test_result));
        assertTrue(app.allText(), app.texts().contains("您的眼镜不太合适哦"));
        assertEquals("不适配", stored("eyeglass").get(0).getJSONObject("result").getString("testResult"));
    }

    @Test
    public void dryEyeScoreAveragesTheCountedAnswers() {
        openTest(R.id.home_btn_xerophthalmia);
        app.click(R.id.tv_start);
        app.type(R.id.et_dryeye_info_age, "35");
        app.click(R.id.ll_dryeye_info_sex);
        // The sex picker is confirmed with its default choice.
        app.clickText("确定");
        app.click(R.id.btn_dryeye_next);
        // 4+3+1+0+2+0 over the six counted answers ("不适用" is not counted): 10*25/6 = 41
        String[] picks = {"所有时间", "大部分时间", "有时", "从不", "不适用", "一半时间", "从不", "不适用", "不适用"};
        for (String pick : picks) {
            // Two seconds pass before each pick so the next question card is shown.
            app.pass(Duration.ofSeconds(2));
            // Options are matched by exact trimmed text inside the question container only.
            View option = findText(app.current().findViewById(R.id.ll_dryeye_questions), pick);
            app.click(option);
        }
        app.pass(Duration.ofSeconds(2));

        app.current(DryEyeResultActivity.class);
        assertTrue(app.allText(), app.texts().contains("您的干眼症状明显，请尽快咨询医生获取专业指导"));
        JSONObject test = stored("dryeye").get(0);
        assertEquals(41, test.getJSONObject("result").getIntValue("testResult"));
        // All nine answers are stored even though only six count toward the score.
        assertEquals(9, test.getJSONObject("data").getJSONArray("testData").size());
        app.click(R.id.dryeye_exit);
        // Leaving the result returns to the dry-eye start screen, which then shows the 中等 level.
        app.current(DryEyeActivity.class);
        assertTrue(app.allText(), app.texts().contains("中等"));
    }

    @Test
    public void assessmentDeductsPerCategoryDownToItsMinimum() {
        // The assessment opens directly from its entry, without openTest's guide loop.
        app.click(R.id.home_btn_start);
        // history (max 30, min 0): 30-10=20, -10 -> 10, -8 -> 2, -5 -> 0 (clamped); total 100-30 = 70
        for (String item : new String[]{"高度近视（600度以上）", "糖尿病或高血压", "家人有青光眼", "做过眼部手术"}) {
            // The click goes to the text's parent, the list row.
            app.click((View) findText(app.current().findViewById(R.id.assess_listview), item).getParent());
        }
        app.click(R.id.assess_confirm);
        app.clickText("确定"); // 是否确定提交

        app.current(EyeAssessResultActivity.class);
        // The assessment is found by the user id as a Long, matching how it is stored.
        JSONObject saved = app.server.store().where("assessments", "userId", Long.valueOf(Global.USER_ID)).get(0);
        assertEquals(70, saved.getIntValue("score"));
        assertTrue(app.allText(), app.texts().contains("击败了全国25%的用户")); // of 62, 75, 81, 94 only 62 is lower
        assertTrue(app.allText(), app.texts().contains("0分"));
        assertTrue(app.allText(), app.texts().contains("30分"));
        assertTrue(app.allText(), app.texts().contains("40分"));
    }

    /**
     * Searches depth first, parent before children, and returns the first TextView whose trimmed
     * text equals the given text exactly. Returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
