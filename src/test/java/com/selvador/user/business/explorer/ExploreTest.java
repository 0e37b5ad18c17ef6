/*
 * Robolectric tests for the 发现 tab and the screens it leads to: city picker, hospital and
 * e-station lists and pages, station doctors, services, image viewer and self-test tools. Some
 * tests enter through Explore.openTab, then feed it a location with Explore.locationAnswer or
 * noFix and tap rows with Explore.row. Others launch a page directly with the extras the app's own
 * screens pass. Two tests point the "app.base_url" system property at an address that fails, check
 * that the loading view and spinner stop, and then restore the server's URL.
 */
package com.selvador.user.business.explorer;

import static com.selvador.user.business.explorer.Explore.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.amap.activity.MapActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.explorer.activity.AllDoctosActivity;
import com.selvador.user.business.explorer.activity.AreaSelectActivity;
import com.selvador.user.business.explorer.activity.HospitalDetailActivity;
import com.selvador.user.business.explorer.activity.HospitalListActivity;
import com.selvador.user.business.explorer.activity.ImgsShowActivity;
import com.selvador.user.business.explorer.activity.ServiceAllActivity;
import com.selvador.user.business.explorer.activity.ServiceDetailActivity;
import com.selvador.user.business.explorer.activity.SiteDetailActivity;
import com.selvador.user.business.explorer.activity.SiteListActivity;
import com.selvador.user.business.explorer.activity.TestToolsActivity;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.business.explorer.resp.SiteDetailResp;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.contact.DoctorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The 发现 tab, the city picker, hospitals and e-stations, doctors, services, images, self-tests. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String text(int id) {
        return Explore.text(app, id);
    }

    /** Taps the view, confirms the dialog it opens with 确定 and returns the screen asked for. */
    private Intent confirm(int id) {
        // Taps the view and answers its dialog with 确定, then returns the last intent started. In
        // the tests, that is the dial intent whose data is the tel: URI.
        app.click(id);
        app.clickText("确定");
        return app.lastStarted();
    }

    @Test
    public void exploreTabShowsTheCityItsCountsAndFeaturedItems() {
        Explore.openTab(app);
        // A located fix in 株洲市, 湖南省. The counts are per province, while the city picks which rows
        // the lists show.
        Explore.locationAnswer(app, Explore.fix(27.84, 113.14, "湖南省", "株洲市"));

        assertEquals("株洲市", text(R.id.tv_address));
        assertEquals("湖南省2家", text(R.id.tv_hospital));
        assertEquals("湖南省1家", text(R.id.tv_mulin));
        assertEquals("0 人已完成", text(R.id.tv_total_finish));
        // the located city (株洲, from the city table) is the one the lists show
        app.click(R.id.ll_hospital);
        // Only the located city's hospital is listed, with its distance, 1.2KM, measured from the
        // fix.
        assertEquals("株洲清瞳眼科中心|株洲市天元区珠江北路 8 号|1.2KM|", Explore.texts(app.current().findViewById(R.id.lv_site)));
        app.current().finish();
        // Finishing the list and settling returns to the home tab before the next tap.
        app.settle();

        // featured slot 3 is an article (type "A"): the article page with its id
        app.click(R.id.iv_show3);
        WebActivity web = app.current(WebActivity.class);
        // Slot 3 opens the article page with newsId 16; checkId is built from the server's base
        // URL plus the article file and its id.
        assertEquals(16, web.getIntent().getIntExtra("newsId", 0));
        assertEquals(app.server.baseUrl() + "/files/article-16.html?id=16", web.getIntent().getStringExtra("checkId"));
    }

    @Test
    public void chooseACityInAnotherProvince() {
        Explore.openTab(app);
        Explore.noFix(app);
        app.click(R.id.ll_area);
        app.current(AreaSelectActivity.class);
        assertTrue(app.texts().contains("株洲市")); // the first province's cities

        row(app, R.id.lv_province, "广东省");
        row(app, R.id.lv_city, "深圳市");

        app.current(HomeActivity.class);
        assertEquals("深圳市", text(R.id.tv_address));
        assertEquals("广东省0家", text(R.id.tv_hospital));
    }

    @Test
    public void findAPartnerHospitalInTheCity() {
        Explore.openTab(app);
        app.click(R.id.ll_hospital);

        app.current(HospitalListActivity.class);
        String rows = Explore.texts(app.current().findViewById(R.id.lv_site));
        // No location answer is given here, so the hospital is labelled >10KM, and rows from other
        // cities are left out.
        assertTrue(rows, rows.contains("长沙明视眼科医院|长沙市岳麓区麓山路 12 号|>10KM"));
        assertTrue("only the city's hospitals", !rows.contains("株洲"));

        row(app, R.id.lv_site, "长沙明视眼科医院");
        app.current(HospitalDetailActivity.class);
        assertEquals("0731-80000001", text(R.id.tv_phone));
        assertEquals("长沙明视眼科医院", text(R.id.tv_site_name));
    }

    @Test
    public void hospitalPageCallsBooksAndShowsTheMap() {
        app.logIn();
        Intent open = new Intent();
        // siteId is an int extra, the form the order screens pass.
        open.putExtra("siteId", 301); // as the order screens open it
        app.launch(HospitalDetailActivity.class, open);
        assertEquals("长沙市岳麓区麓山路 12 号", text(R.id.tv_address));

        Intent dial = confirm(R.id.iv_call_p);
        assertEquals("tel:0731-80000001", dial.getDataString());

        app.click(R.id.tv_order);
        // Booking passes the same site id on as "hospitalId".
        assertEquals(301, app.current(OnlineOrderActivity.class).getIntent().getIntExtra("hospitalId", 0));
        app.click(R.id.viewBack);

        app.click(R.id.rl_address);
        MapActivity map = app.current(MapActivity.class);
        HospitalListResp.DataBeanX.DataBean bean = (HospitalListResp.DataBeanX.DataBean)
                map.getIntent().getSerializableExtra("HOSPITAL_BEAN");
        // The site's bean reaches the map screen as a Serializable extra; the latitude is compared
        // within 1e-9.
        assertEquals(28.183, bean.getLatitude(), 1e-9);
        assertTrue(app.texts().contains("地址：长沙市岳麓区麓山路 12 号"));
    }

    @Test
    public void findAnEStationAndOpenIt() {
        Explore.openTab(app);
        app.click(R.id.ll_mulin);

        app.current(SiteListActivity.class);
        row(app, R.id.lv_site, "岳麓社区视光驿站");

        SiteDetailActivity site = app.current(SiteDetailActivity.class);
        // The station row opens its detail page with the station's id in the "siteid" extra.
        assertEquals(303, site.getIntent().getIntExtra("siteid", 0));
        assertEquals("岳麓社区视光驿站", text(R.id.tv_site_name));
    }

    @Test
    public void eStationPageShowsDoctorsAndServicesCallsAndMaps() {
        app.logIn();
        app.launch(SiteDetailActivity.class, new Intent().putExtra("siteid", 303));

        String doctors = Explore.texts(app.current().findViewById(R.id.gv_doctor));
        // The doctor grid flattens each cell's texts as name, then title, each followed by "|".
        assertTrue(doctors, doctors.contains("周敏|验光师|"));
        String services = Explore.texts(app.current().findViewById(R.id.lv_service));
        assertTrue(services, services.contains("医学验光配镜") && services.contains("眼底照相筛查"));

        assertEquals("tel:0731-80000003", confirm(R.id.iv_call_p).getDataString());

        app.click(R.id.rl_address);
        SiteDetailResp.DataBean data = (SiteDetailResp.DataBean)
                app.current(MapActivity.class).getIntent().getSerializableExtra("SITE_BEAN");
        assertEquals("岳麓社区视光驿站", data.getSite().getSiteName());
    }

    @Test
    public void openAStationDoctorsProfile() {
        app.logIn();
        app.launch(HomeActivity.class, new Intent());
        app.launch(SiteDetailActivity.class, new Intent().putExtra("siteid", 303));
        app.click(R.id.tv_doctor_all);

        app.current(AllDoctosActivity.class);
        assertTrue(app.texts().contains("验光配镜")); // skill tags
        row(app, R.id.lv_doctor_list, "周敏");

        Intent profile = app.current(DoctorInfoActivity.class).getIntent();
        // A station doctor opens the ordinary doctor page, carrying a DoctorInfo whose user id is
        // the doctor's account.
        DoctorInfo doctor = (DoctorInfo) profile.getSerializableExtra("data");
        assertEquals("20003", doctor.getUserId());
    }

    @Test
    public void browseAllServicesAndReadOne() {
        Explore.openTab(app);
        app.click(R.id.ll_service_all);

        ServiceAllActivity all = app.current(ServiceAllActivity.class);
        RecyclerView grid = (RecyclerView) all.findViewById(R.id.rv_test);
        assertEquals(4, grid.getAdapter().getItemCount());
        app.click(grid.getChildAt(1));

        ServiceDetailActivity detail = app.current(ServiceDetailActivity.class);
        assertEquals("儿童近视防控", detail.getTitle().toString());
        assertEquals(app.server.baseUrl() + "/files/resource-802.html",
                shadowOf((WebView) detail.findViewById(R.id.wv_main)).getLastLoadedUrl());

        app.click(R.id.viewAction); // share: no share service here, and the screen says so
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pulls the list down with a finger, which starts its spinner. The spinner's animation end calls
     * the refresh listener on a device, but Robolectric ends that animation without telling the view,
     * so the listener is called here.
     */
    private SwipeRefreshLayout pullToRefresh(View list) throws ReflectiveOperationException {
        // A downward swipe of half the list height starts the spinner.
        app.swipe(list, 0, list.getHeight() / 2);
        // The list must sit directly inside the SwipeRefreshLayout; any other parent ends in a
        // ClassCastException here.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) list.getParent();
        assertTrue(spinner.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(spinner)).onRefresh();
        app.settle();
        return spinner;
    }

    @Test
    public void aFailedRefreshOfAllServicesStopsTheSpinner() throws Exception {
        Explore.openTab(app);
        app.click(R.id.ll_service_all);
        // The URL is changed after the screen has loaded, so only the refresh fails and the
        // spinner must stop afterwards.
        System.setProperty("app.base_url", "http://localhost:1");

        assertFalse(pullToRefresh(app.current(ServiceAllActivity.class).findViewById(R.id.rv_test)).isRefreshing());
        System.setProperty("app.base_url", app.server.baseUrl());
    }

    @Test
    public void eStationsThatFailToLoadLeaveNoLoadingViewOrSpinner() throws Exception {
        Explore.openTab(app);
        // The URL is changed before the list opens, so its first load already fails. The loading
        // view must not stay on screen after that.
        System.setProperty("app.base_url", "http://localhost:1");
        app.click(R.id.ll_mulin);

        SiteListActivity sites = app.current(SiteListActivity.class);
        assertFalse(sites.findViewById(R.id.linearShowLoading).isShown());
        assertFalse(pullToRefresh(sites.findViewById(R.id.sv_main)).isRefreshing());
        System.setProperty("app.base_url", app.server.baseUrl());
    }

    @Test
    public void viewAHospitalsImagesFullScreen() {
        app.logIn();
        app.launch(HospitalDetailActivity.class, new Intent().putExtra("siteId", 301));
        RecyclerView strip = (RecyclerView) app.current().findViewById(R.id.lv_h);
        app.click(strip.getChildAt(1).findViewById(R.id.iv_site_icon));

        ImgsShowActivity images = app.current(ImgsShowActivity.class);
        ViewPager pager = pager(images.findViewById(R.id.convenientBanner));
        // The "more" tile in the strip is not a picture, so the pager holds only the two images.
        assertEquals(2, pager.getAdapter().getCount()); // the two pictures, not the "more" tile
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A depth-first search for the first ViewPager under v. It returns null when the tree has
     * none, and a null from a child lets the search go on to that child's siblings.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void startASelfTestTool() {
        Explore.openTab(app);
        app.click(R.id.ll_tools);
        app.current(TestToolsActivity.class);

        app.click(R.id.home_btn_test);
        // On first use the test button opens the guide first, with "isFrom" set to 1.
        Intent lead = app.current(LeadActivity.class).getIntent(); // first use: the guide
        assertEquals(1, lead.getIntExtra("isFrom", 0));
    }
}
