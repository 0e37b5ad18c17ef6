/*
 * Draws one route chosen in RouteActivity on a 2D AMap map and lists that route's steps beneath
 * it. onCreate reads TYPE, POSITION, RESULT, TITLE and CONTENT from the intent, then initRoute
 * picks the overlay and step adapter for that type. The MapView is given this activity's create,
 * resume, pause and destroy calls. POSITION must index a path inside the passed result.
 */
package com.selvador.user.amap.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;
import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.amap.adapter.BusSegmentListAdapter;
import com.selvador.user.amap.adapter.DriveSegmentListAdapter;
import com.selvador.user.amap.adapter.WalkSegmentListAdapter;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_route_map)
public class RouteMapActivity extends BaseActivity {
    /**
     * Filled from the TITLE and CONTENT extras, which RouteActivity never sends as null.
     */
    @ViewInject(R.id.tv_map_name)
    private TextView tvName;

    @ViewInject(R.id.tv_map_address)
    private TextView tvAddress;

    @ViewInject(R.id.route_list)
    private ListView routeListView;

    /**
     * Taken from mapView once in onCreate; the null check keeps any map already held.
     */
    private AMap aMap;
    private MapView mapView;
    private Context mContext;
    private BusRouteResult mBusRouteResult;// 公交模式查询结果
    private DriveRouteResult mDriveRouteResult;// 驾车模式查询结果
    private WalkRouteResult mWalkRouteResult;// 步行模式查询结果
    /**
     * These defaults are replaced in onCreate by the START_POINT and END_POINT extras.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(39.942295,116.335891);
    private LatLonPoint mEndPoint = new LatLonPoint(39.995576,116.481288);

    /**
     * These must match the TYPE values that RouteActivity sends.
     */
    private final int ROUTE_TYPE_BUS = 1; //公交
    private final int ROUTE_TYPE_DRIVE = 2; //自驾
    private final int ROUTE_TYPE_WALK = 3; //步行

    private int routeType = 0; // 路线类型
    /**
     * Index into the result's paths list, read from the POSITION extra.
     */
    private int position = 0; // 哪一个路线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.mapview);
        // Saved state is forwarded before getMap is called; the other lifecycle methods below
        // forward the rest.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        mContext = this.getApplicationContext();
        mStartPoint = (LatLonPoint) getIntent().getParcelableExtra("START_POINT");
        mEndPoint = (LatLonPoint) getIntent().getParcelableExtra("END_POINT");

        // The default 0 matches no type, so without a TYPE extra no result is read and initRoute
        // draws nothing.
        routeType = getIntent().getIntExtra("TYPE",0);
        position = getIntent().getIntExtra("POSITION",0);

        // RESULT is cast to the class that matches TYPE, and only that one result field is set.
        if (routeType == ROUTE_TYPE_BUS) {
            mBusRouteResult = (BusRouteResult) getIntent().getParcelableExtra("RESULT");
        }else if (routeType == ROUTE_TYPE_DRIVE) {
            mDriveRouteResult = (DriveRouteResult) getIntent().getParcelableExtra("RESULT");
        }else if(routeType == ROUTE_TYPE_WALK){
            mWalkRouteResult = (WalkRouteResult) getIntent().getParcelableExtra("RESULT");
        }

        tvName.setText(getIntent().getStringExtra("TITLE"));
        tvAddress.setText(getIntent().getStringExtra("CONTENT"));

        initRoute();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title passed in is ignored and this fixed text is shown.
        super.setTitle("路线导航");
    }

    /**
     * Requires the result for routeType to be non-null and position to be below its
     * getPaths().size(); otherwise the call on the null field or List.get throws.
     */
    private void initRoute() {
        if (routeType == ROUTE_TYPE_BUS) {
            BusRouteOverlay busRouteOverlay = new BusRouteOverlay(mContext,
                    aMap, mBusRouteResult.getPaths().get(position),
                    mBusRouteResult.getStartPos(),
                    mBusRouteResult.getTargetPos());
            busRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
            // Removes whatever this overlay holds before adding it, then zoomToSpan fits the view
            // to the path.
            busRouteOverlay.removeFromMap();
            busRouteOverlay.addToMap();
            busRouteOverlay.zoomToSpan();

            // The step list shows the same path that is drawn on the map.
            BusSegmentListAdapter adapter = new BusSegmentListAdapter(this, mBusRouteResult.getPaths().get(position).getSteps());
            routeListView.setAdapter(adapter);

        } else if (routeType == ROUTE_TYPE_DRIVE) {
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                    mContext, aMap, mDriveRouteResult.getPaths().get(position),
                    mDriveRouteResult.getStartPos(),
                    mDriveRouteResult.getTargetPos(), null);
            // Drive is the only mode that hides the node markers.
            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay.addToMap();
            drivingRouteOverlay.zoomToSpan();

            DriveSegmentListAdapter adapter = new DriveSegmentListAdapter(this, mDriveRouteResult.getPaths().get(position).getSteps());
            routeListView.setAdapter(adapter);

        } else if (routeType == ROUTE_TYPE_WALK) {
            WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                    this, aMap, mWalkRouteResult.getPaths()
                    .get(position), mWalkRouteResult.getStartPos(),
                    mWalkRouteResult.getTargetPos());
            walkRouteOverlay.setNodeIconVisibility(true);//设置节点marker是否显示
            walkRouteOverlay.removeFromMap();
            walkRouteOverlay.addToMap();
            walkRouteOverlay.zoomToSpan();

            WalkSegmentListAdapter adapter = new WalkSegmentListAdapter(this, mWalkRouteResult.getPaths().get(position).getSteps());
            routeListView.setAdapter(adapter);

        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Empty implementation of a BaseActivity hook.
     */
    @Override
    public void call(int what, Object... obj) {
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }

    @Override
    public void addAction() {
        addBackAction();
    }
}
