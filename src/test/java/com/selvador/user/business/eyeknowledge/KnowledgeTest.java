/*
 * Drives the app with Robolectric from the discovery tab's featured slots into the encyclopedia,
 * the featured Q&A and the web map. It checks screens, intent extras and what the driver's server
 * stored. Each test gets a fresh AppDriver in setUp, which tearDown stops. The private helpers
 * find views by the text they show. openQuestion is shared by both Q&A tests and leaves the newest
 * question's detail screen open.
 */
package com.selvador.user.business.eyeknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.Explore;
import com.selvador.user.business.explorer.activity.MapActivity;
import com.selvador.user.business.eyeknowledge.activity.EyeKnowledgeActivity;
import com.selvador.user.business.eyeknowledge.activity.EyeQAActivity;
import com.selvador.user.business.eyeknowledge.activity.EyeQADetailActivity;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.contact.DoctorInfo;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The eye-disease encyclopedia, featured Q&A and the web map, from the 发现 tab's featured slots. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Delegates to Explore.text with this test's driver, reading the shown text of a view on the
     * current screen; used to compare labels such as the helpful count.
     */
    private String text(int id) {
        return Explore.text(app, id);
    }

    /**
     * Returns the first direct child of list whose joined text, as Explore.texts builds it,
     * contains the given text; for a recycling list the direct children are only the rows laid
     * out.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Explore.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message carries the whole list's text, so the report shows what was on
        // screen instead of the missing row.
        throw new AssertionError("no row shows " + text + " in " + Explore.texts(list));
    }

    @Test
    public void browseTheEncyclopediaAndReadAnEntry() {
        Explore.openTab(app);
        app.click(R.id.iv_show1); // featured "眼病百科": its native route

        app.current(EyeKnowledgeActivity.class);
        assertEquals("眼病百科", app.current().getTitle().toString());
        // The grid row is found by its label rather than its position, so the order of the
        // server's entries does not matter.
        app.click(row((ViewGroup) app.current().findViewById(R.id.gridview), "结膜炎"));

        Intent page = app.current(WebActivity.class).getIntent();
        // The entry's page address travels in the extra named checkId, built on the driver's
        // server base URL.
        assertEquals(app.server.baseUrl() + "/files/article-11.html?id=11", page.getStringExtra("checkId"));
        assertEquals("结膜炎", page.getStringExtra("title"));
        // The default true passed here makes the assertion fail both when isshow is true and when
        // the extra is missing.
        assertFalse(page.getBooleanExtra("isshow", true));
    }

    /** 发现 → featured "精选问答" → the first question (newest). */
    private EyeQADetailActivity openQuestion() {
        Explore.openTab(app);
        app.click(R.id.iv_show2);
        app.current(EyeQAActivity.class);
        // The list is the RecyclerView held inside the UltimateRecyclerView wrapper; child 0 is
        // the top laid-out row.
        RecyclerView list = ((UltimateRecyclerView) app.current().findViewById(R.id.eyeqa_listview)).mRecyclerView;
        // Matching a prefix of the joined row text pins, in order, the question, the answer's
        // author and hospital, and the viewed and helpful counts 156 and 8.
        assertTrue(Explore.texts(list.getChildAt(0)).startsWith("白内障手术后多久能看手机？|王明 | 长沙明视眼科医院|156\n人看过|8\n人觉得有用|"));
        app.click(list.getChildAt(0).findViewById(R.id.ll_eyeqa_item));
        return app.current(EyeQADetailActivity.class);
    }

    @Test
    public void readAFeaturedQuestionLikeItAndOpenItsDoctor() throws Exception {
        openQuestion();
        assertTrue(app.texts().contains("术后第二天可以短时间看，每次不超过二十分钟，注意按时点眼药。"));
        assertEquals("8 人觉得有用", text(R.id.textViewHelpCount));

        // One tap moves the label from 8 to 9; the list request below then shows that the server
        // kept the like, not only the label.
        app.click(R.id.textViewHelpCount);
        assertEquals("9 人觉得有用", text(R.id.textViewHelpCount));
        JSONObject body = new JSONObject();
        body.put("offset", 0);
        body.put("pageSize", 15);
        // Offset 0 with page size 15 asks for the first page, whose element 0 is the same newest
        // question opened above.
        JSONObject first = app.post("selection/question/list", null, body).getJSONArray("data").getJSONObject(0);
        assertEquals(9, first.getIntValue("likeCount")); // stored by the server

        app.click(R.id.linearDoctorInfoBar); // 王明 is a gold doctor
        Intent gold = app.current(GoldDoctorInfoActivity.class).getIntent();
        assertEquals("20001", gold.getStringExtra("account"));
    }

    @Test
    public void aLikeTheServerRefusesCountsNothing() throws Exception {
        EyeQADetailActivity detail = openQuestion();
        JSONObject like = new JSONObject();
        like.put("targetId", 702L);
        like.put("targetType", "jxwt");
        like.put("actionType", "like");
        like.put("userType", "m");
        // Posting the same like for target 702, type jxwt, with the signed-in token first makes
        // the server already hold this user's like when the screen sends its own.
        assertEquals("success", app.post("user/action/create4login", Global.getTokenId(), like).getString("rspCd"));

        app.click(R.id.textViewHelpCount); // liked elsewhere meanwhile: refused
        assertEquals("8 人觉得有用", text(R.id.textViewHelpCount));
        // After the refusal the count stays at 8 and the label can still be tapped.
        assertTrue(detail.findViewById(R.id.textViewHelpCount).isClickable());
    }

    @Test
    public void webMapOpensAStationDoctorsProfile() throws Exception {
        Explore.openTab(app);
        app.click(R.id.iv_show4); // featured "眼健康地图": its native route

        MapActivity map = app.current(MapActivity.class);
        assertEquals("眼健康地图", map.getTitle().toString());
        assertEquals(app.server.baseUrl() + "/files/site-map.html?siteType=e_zhan", map.getIntent().getStringExtra("checkId"));

        // the page's script asks for the doctor of a phone number
        Object page = shadowOf((WebView) map.findViewById(R.id.webView)).getJavascriptInterface("imagelistner");
        page.getClass().getMethod("toDoctor", String.class).invoke(page, "13900000003");
        app.settle();
        // The profile screen receives the doctor as a Serializable DoctorInfo in the extra named
        // data.
        DoctorInfo doctor = (DoctorInfo) app.current(DoctorInfoActivity.class).getIntent().getSerializableExtra("data");
        assertEquals("周敏", doctor.getFullname());
    }
}
