/*
 * Tests the map screen of a hospital and the route screens that follow it, with AMap's location,
 * reverse geocoding and route search answering with errors in this environment. Where a step needs
 * a real answer, the test builds AMap's own result objects and calls the activity's listener
 * methods directly, then lets the main thread settle before checking views. Every test reaches the
 * map the way the app does, through the hospital page of site 301 and its address row. Checks read
 * texts from views, intent extras passed between activities, and markers and position on the AMap
 * view of the current screen.
 */
package com.selvador.user.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.amap.activity.MapActivity;
import com.selvador.user.amap.activity.RouteActivity;
import com.selvador.user.amap.activity.RouteMapActivity;
import com.selvador.user.business.explorer.Explore;
import com.selvador.user.business.explorer.activity.HospitalDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A site on the map, then routes. AMap's location, geocoding and route search
 * need AMap's cloud and a device; here they answer with errors, and the tests hand in the answers
 * the SDK gives on a device (its public result classes) where a job needs them.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The hospital page of 301, then its map (as its address row opens it). */
    private MapActivity openMap() {
        // Logging in comes before the hospital page opens.
        app.logIn();
        app.launch(HospitalDetailActivity.class, new Intent().putExtra("siteId", 301));
        app.click(R.id.rl_address);
        return app.current(MapActivity.class);
    }

    /**
     * A location result as the SDK would deliver it; error code 0 marks a successful fix, which
     * the activity needs before it uses the position and city.
     */
    private static AMapLocation fix(double lat, double lng, String city) {
        AMapLocation loc = new AMapLocation("gps");
        loc.setErrorCode(0);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setCity(city);
        return loc;
    }

    /**
     * A reverse-geocode result holding only the site's city, which the screen compares with the
     * city of the fix; the query part is left null.
     */
    private static RegeocodeResult siteCity(String city) {
        RegeocodeAddress address = new RegeocodeAddress();
        address.setCity(city);
        return new RegeocodeResult(null, address);
    }

    /**
     * The AMap of whichever activity is current, so after a route is opened it reads that screen's
     * map.
     */
    private AMap map() {
        return ((MapView) app.current().findViewById(R.id.mapview)).getMap();
    }

    @Test
    public void locateAHospitalOnTheMapAndAskForItsRoute() {
        MapActivity map = openMap();
        assertEquals("长沙明视眼科医院", Explore.text(app, R.id.tv_map_name));

        // Hands in the fix and the site's city directly, as the SDK callbacks would, with both in
        // the same city.
        map.onLocationChanged(fix(28.2, 112.95, "长沙市"));
        map.onRegeocodeSearched(siteCity("长沙市"), 1000);
        app.settle();
        // The fix handed in becomes the own-position point shown on the map.
        assertEquals(28.2, map().getMyLocation().getLatitude(), 1e-9); // own position on the map

        app.click(R.id.tv_map_route);
        RouteActivity route = app.current(RouteActivity.class);
        LatLonPoint start = route.getIntent().getParcelableExtra("START_POINT");
        LatLonPoint end = route.getIntent().getParcelableExtra("END_POINT");
        // The route starts at the fix and ends at the site, and the shared city is passed on for
        // the search.
        assertEquals(112.95, start.getLongitude(), 1e-9);
        assertEquals(28.183, end.getLatitude(), 1e-9);
        assertEquals("长沙市", route.getIntent().getStringExtra("CITY"));
    }

    @Test
    public void siteInAnotherCityOffersTheNavigationApps() {
        MapActivity map = openMap();
        // The fix is in another city than the site, so the route button offers the phone's
        // navigation apps instead of an in-app route.
        map.onLocationChanged(fix(27.83, 113.13, "株洲市"));
        map.onRegeocodeSearched(siteCity("长沙市"), 1000);
        app.settle();

        app.click(R.id.tv_map_route);
        assertTrue(app.texts().contains("已超出本市范围，是否直接使用本机地图导航？"));
        app.clickText("确定");
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.rl_nav_menu).getVisibility());

        // no navigation app here: offered from the market
        app.click(R.id.tv_gaode_map);
        assertTrue(app.texts().contains("您尚未安装高德地图，确认去市场下载安装？"));
        app.current(MapActivity.class);
        assertEquals(View.GONE, app.current().findViewById(R.id.rl_nav_menu).getVisibility());
    }

    @Test
    public void withoutAFixTheRouteOffersTheNavigationApps() {
        // Without a handed-in fix the location stays in error, so no own position is known when
        // the route is asked for.
        openMap(); // location answers with an error here
        app.click(R.id.tv_map_route);
        assertTrue(app.texts().contains("当前位置定位失败，是否直接使用本机地图导航？"));
        app.current(MapActivity.class);
    }

    @Test
    public void planADriveAndViewItOnTheMap() {
        MapActivity map = openMap();
        map.onLocationChanged(fix(28.2, 112.95, "长沙市"));
        map.onRegeocodeSearched(siteCity("长沙市"), 1000);
        app.settle();
        app.click(R.id.tv_map_route);

        RouteActivity route = app.current(RouteActivity.class);
        // the bus search opened with the screen gets AMap's error here
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_empty).getVisibility());

        // Switches to driving, then hands in a drive result as the search callback would.
        app.click(R.id.ll_drive_route);
        route.onDriveRouteSearched(drive(), 1000);
        app.settle();
        assertEquals(View.GONE, route.findViewById(R.id.route_empty).getVisibility());
        ListView plans = (ListView) route.findViewById(R.id.bus_result_list);
        // The first plan joins the two step roads after "途经", shows 400 s as 7 minutes, 2400 m as
        // 2.4 km, and the three traffic lights.
        assertEquals("途经 麓山路、枫林路|7分钟 | 2.4公里 | 红绿灯3个|", Explore.texts(plans.getChildAt(0)));

        app.click(plans.getChildAt(0));
        RouteMapActivity plan = app.current(RouteMapActivity.class);
        assertEquals("路线导航", plan.getTitle().toString());
        assertEquals("途经 麓山路、枫林路", Explore.text(app, R.id.tv_map_name));
        String steps = Explore.texts(plan.findViewById(R.id.route_list));
        // Each step shows its instruction and distance; 900 m stays in metres and 1500 m is shown
        // as 1.5 km.
        assertTrue(steps, steps.contains("沿麓山路向南行驶900米|900米|") && steps.contains("右转进入枫林路|1.5公里|"));
        List<String> markers = new ArrayList<>();
        for (Marker m : map().getMapScreenMarkers()) {
            markers.add(m.getTitle());
        }
        // The plan's map marks the start and the end of the route.
        assertTrue(markers.toString(), markers.contains("起点") && markers.contains("终点"));
    }

    /** A drive answer as AMap's route search gives it: one path of two steps. */
    private static DriveRouteResult drive() {
        LatLonPoint a = new LatLonPoint(28.2, 112.95);
        LatLonPoint b = new LatLonPoint(28.192, 112.945);
        LatLonPoint c = new LatLonPoint(28.183, 112.939);
        DriveStep s1 = new DriveStep();
        s1.setRoad("麓山路");
        s1.setInstruction("沿麓山路向南行驶900米");
        s1.setDistance(900);
        s1.setPolyline(Arrays.asList(a, b));
        DriveStep s2 = new DriveStep();
        s2.setRoad("枫林路");
        s2.setInstruction("右转进入枫林路");
        s2.setDistance(1500);
        s2.setPolyline(Arrays.asList(b, c));
        DrivePath path = new DrivePath();
        path.setDistance(2400);
        path.setDuration(400);
        path.setTotalTrafficlights(3);
        path.setSteps(Arrays.asList(s1, s2));
        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(a);
        result.setTargetPos(c);
        result.setPaths(Arrays.asList(path));
        assertNotNull(result.getPaths());
        return result;
    }
}
