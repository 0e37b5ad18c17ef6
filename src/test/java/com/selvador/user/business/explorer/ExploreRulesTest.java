/*
 * Robolectric tests for rules the explore screens rely on. One helper opens the hospital list
 * directly from an area id and a position, as the 发现 tab would. The tests check the row order and
 * distance labels, the empty view for a city with no hospitals, and that leaving the city picker
 * with its back button keeps the current city. Only the picker test logs in, through
 * Explore.openTab.
 */
package com.selvador.user.business.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.explorer.activity.AreaSelectActivity;
import com.selvador.user.business.explorer.activity.HospitalListActivity;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.home.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the explore screens rest on: which sites a list holds and in what order, distance labels, the picker's exits. */
@RunWith(RobolectricTestRunner.class)
public class ExploreRulesTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The hospital list as the 发现 tab opens it, for an area id and the user's position. */
    private HospitalListActivity hospitals(String areaId, double lat, double lng) {
        // The area travels as a CityBean in the "cbean" extra; its coordinates are the user's
        // position, which the distance labels are measured from.
        ProvinceBean.CityBean area = new ProvinceBean.CityBean();
        area.setId(areaId);
        area.setLatitude(lat);
        area.setLongitude(lng);
        return app.launch(HospitalListActivity.class, new Intent().putExtra("cbean", area));
    }

    @Test
    public void provinceListIsNearestFirstWithDistanceLabels() {
        HospitalListActivity list = hospitals("430000", 28.2, 112.939);
        String rows = Explore.texts(list.findViewById(R.id.lv_site));
        assertTrue(rows, rows.startsWith("长沙明视眼科医院|长沙市岳麓区麓山路 12 号|1.9KM|株洲清瞳眼科中心|"));
        assertTrue(rows, rows.endsWith(">10KM|"));
        // The empty-view image stays hidden while the list has rows.
        assertEquals(View.GONE, list.findViewById(R.id.iv_build).getVisibility());

        list = hospitals("430100", 28.184, 112.94);
        rows = Explore.texts(list.findViewById(R.id.lv_site));
        // A position close to the single hospital in this city gives one row labelled <1KM.
        assertEquals("长沙明视眼科医院|长沙市岳麓区麓山路 12 号|<1KM|", rows);
    }

    @Test
    public void cityWithoutHospitalsShowsTheEmptyView() {
        HospitalListActivity list = hospitals("440300", 22.54, 114.06);
        assertEquals(0, ((android.widget.ListView) list.findViewById(R.id.lv_site)).getAdapter().getCount());
        // With no rows, the adapter count is 0 and the empty-view image is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_build).getVisibility());
    }

    @Test
    public void leavingThePickerByItsBackButtonKeepsTheCity() {
        Explore.openTab(app);
        // A failed location answer leaves the tab on its default city, 长沙市.
        Explore.noFix(app); // the default city
        assertEquals("长沙市", Explore.text(app, R.id.tv_address));
        app.click(R.id.ll_area);
        app.current(AreaSelectActivity.class);

        app.click(R.id.viewBack);
        app.current(HomeActivity.class);
        assertEquals("长沙市", Explore.text(app, R.id.tv_address));
        // Coming back from the picker keeps both the city and its province's hospital count.
        assertEquals("湖南省2家", Explore.text(app, R.id.tv_hospital));
    }
}
