/*
 * Lists route options between the START_POINT and END_POINT extras, with three tabs that switch
 * between bus, drive and walk. onCreate reads the extras and starts a bus search. Each tab click
 * calls searchRouteResult, which either rebuilds the list from that mode's cached result or starts
 * an asynchronous AMap query. The matching on...RouteSearched callback caches any non-empty
 * result, binds an adapter to the one shared list and toggles the empty view. Tapping a row opens
 * RouteMapActivity with the chosen result, its mode and the row index.
 */
package com.selvador.user.amap.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.amap.adapter.BusResultAdapter;
import com.selvador.user.amap.adapter.DriveResultAdapter;
import com.selvador.user.amap.adapter.IRouteClickListiener;
import com.selvador.user.amap.adapter.WalkResultAdapter;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 路径查询
 */
@ContentView(R.layout.activity_route)
public class RouteActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    /**
     * Shows the ADDRESS extra passed by the caller.
     */
    @ViewInject(R.id.tv_route_address)
    private TextView tvAddress;

    /**
     * Tab icons that onClick swaps, so only the chosen mode uses its plain drawable and the other
     * two use the variants ending in 2.
     */
    @ViewInject(R.id.img_bus_route)
    private ImageView imgBusRoute;

    @ViewInject(R.id.img_drive_route)
    private ImageView imgDriveRoute;

    @ViewInject(R.id.img_walk_route)
    private ImageView imgWalkRoute;

    @ViewInject(R.id.ll_bus_route)
    private LinearLayout llBusRoute;

    @ViewInject(R.id.ll_drive_route)
    private LinearLayout llDriveRoute;

    @ViewInject(R.id.ll_walk_route)
    private LinearLayout llWalkRoute;

    /**
     * One list shared by all three modes, so each search or cache hit replaces its adapter and
     * only the latest mode's routes are visible.
     */
    @ViewInject(R.id.bus_result_list)
    private ListView mBusResultList;

    /**
     * Empty-state view: shown whenever the current mode has nothing to list, and hidden when an
     * adapter with rows is bound.
     */
    @ViewInject(R.id.route_empty)
    private LinearLayout llRouteEmpty;

    /**
     * Application context used for the adapters and for starting RouteMapActivity, which is why
     * those intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Per-mode caches, each set only by its own callback after a successful non-empty search.
     * Switching back to a tab reuses the cache without a new query, while a failed or empty search
     * leaves it null and is retried on the next click.
     */
    private BusRouteResult mBusRouteResult;// 公交通行规划结果
    private DriveRouteResult mDriveRouteResult;// 驾车模式规划结果
    private WalkRouteResult mWalkRouteResult;// 步行模式规划结果
    /**
     * These defaults are replaced in onCreate by the START_POINT and END_POINT extras; a missing
     * extra makes the point null, and searchRouteResult then stops with a toast.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(39.942295,116.335891);
    private LatLonPoint mEndPoint = new LatLonPoint(39.995576,116.481288);

    /**
     * Sent as the TYPE extra to RouteMapActivity, which declares the same three numbers, so the
     * two classes must stay in step.
     */
    private final int ROUTE_TYPE_BUS = 1; //公交
    private final int ROUTE_TYPE_DRIVE = 2; //自驾
    private final int ROUTE_TYPE_WALK = 3; //步行

    private int routeType = 0; // 路线类型
    /**
     * Replaced in onCreate by the CITY extra; only the bus query uses it.
     */
    private String mCurrentCityName = "长沙";
    /**
     * Created in onCreate with this activity as listener, so every result arrives in the
     * on...RouteSearched callbacks below.
     */
    private RouteSearch mRouteSearch;
    private String siteAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
        // The listener must be registered before the first searchRouteResult call at the end of
        // onCreate, or that bus result would not reach this activity.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

        siteAddress = getIntent().getStringExtra("ADDRESS");
        tvAddress.setText(siteAddress);

        mStartPoint = (LatLonPoint) getIntent().getParcelableExtra("START_POINT");
        mEndPoint = (LatLonPoint) getIntent().getParcelableExtra("END_POINT");

        mCurrentCityName = getIntent().getStringExtra("CITY");
        // Opens on the bus tab with the same mode value that a bus tab click uses.
        searchRouteResult(ROUTE_TYPE_BUS, 2);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Ignores the title passed in and always shows this fixed text.
        super.setTitle("查看路线");
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // Both endpoints are checked before the cache, so a missing point blocks even a cached
        // display.
        if (mStartPoint == null) {
            showToastText("起点未设置");
            return;
        }
        if (mEndPoint == null) {
            showToastText("终点未设置");
            return;
        }

        // On a cache hit, rebuild the adapter from the stored result and return without a query;
        // on a miss, control falls through to the asynchronous search below.
        if (routeType == ROUTE_TYPE_BUS){
            if (mBusRouteResult != null){
                BusResultAdapter adapter = new BusResultAdapter(mContext, mBusRouteResult);
                // Unlike the listener set in onBusRouteSearched, this one also records an
                // analytics event with the tapped row's title and content before opening the map.
                adapter.setClickListiener(new IRouteClickListiener() {
                    @Override
                    public void onClick(View view, String title, String content, int position) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("amap_nav_route_bus_item","公交："+title+content);
                        MobclickAgent.onEvent(RouteActivity.this,"amap_nav",map);

                        Intent intent = new Intent(mContext, RouteMapActivity.class);
                        // Copies this screen's own extras, such as START_POINT and END_POINT, so
                        // the map screen gets the endpoints, then adds the chosen route.
                        intent.putExtras(getIntent());
                        // RESULT, TYPE and POSITION tell RouteMapActivity which result class to
                        // read and which of its paths to draw; POSITION is the tapped row index.
                        intent.putExtra("RESULT", mBusRouteResult);
                        intent.putExtra("TYPE", ROUTE_TYPE_BUS);
                        intent.putExtra("POSITION", position);

                        // Nulls become empty strings so the map screen's text views always get a
                        // value.
                        intent.putExtra("TITLE", title==null?"":title);
                        intent.putExtra("CONTENT", content==null?"":content);

                        // Needed because the start comes from the application context rather than
                        // from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                mBusResultList.setAdapter(adapter);

                // Shows or hides the empty view from the adapter's own row count.
                if (adapter.isEmpty()){
                    llRouteEmpty.setVisibility(View.VISIBLE);
                }else{
                    llRouteEmpty.setVisibility(View.GONE);
                }
                return;
            }
        }else if (routeType == ROUTE_TYPE_DRIVE) {
            if(mDriveRouteResult != null){
                DriveResultAdapter adapter = new DriveResultAdapter(mContext, mDriveRouteResult);
                adapter.setClickListiener(new IRouteClickListiener() {
                    @Override
                    public void onClick(View view, String title, String content, int position) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("amap_nav_route_drive_item","自驾："+title+content);
                        MobclickAgent.onEvent(RouteActivity.this,"amap_nav",map);

                        Intent intent = new Intent(mContext, RouteMapActivity.class);
                        intent.putExtras(getIntent());
                        intent.putExtra("RESULT", mDriveRouteResult);
                        intent.putExtra("TYPE", ROUTE_TYPE_DRIVE);
                        intent.putExtra("POSITION", position);

                        intent.putExtra("TITLE", title==null?"":title);
                        intent.putExtra("CONTENT", content==null?"":content);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                mBusResultList.setAdapter(adapter);

                if (adapter.isEmpty()){
                    llRouteEmpty.setVisibility(View.VISIBLE);
                }else{
                    llRouteEmpty.setVisibility(View.GONE);
                }
                return;
            }
        }else if(routeType == ROUTE_TYPE_WALK){
            if (mWalkRouteResult != null) {
                WalkResultAdapter adapter = new WalkResultAdapter(mContext, mWalkRouteResult);
                adapter.setClickListiener(new IRouteClickListiener() {
                    @Override
                    public void onClick(View view, String title, String content, int position) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("amap_nav_route_walk_item","步行："+title+content);
                        MobclickAgent.onEvent(RouteActivity.this,"amap_nav",map);

                        Intent intent = new Intent(mContext, RouteMapActivity.class);
                        intent.putExtras(getIntent());
                        intent.putExtra("RESULT", mWalkRouteResult);
                        intent.putExtra("TYPE", ROUTE_TYPE_WALK);
                        intent.putExtra("POSITION", position);

                        intent.putExtra("TITLE", title==null?"":title);
                        intent.putExtra("CONTENT", content==null?"":content);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                mBusResultList.setAdapter(adapter);

                if (adapter.isEmpty()){
                    llRouteEmpty.setVisibility(View.VISIBLE);
                }else{
                    llRouteEmpty.setVisibility(View.GONE);
                }
                return;
            }
        }

        // Reached only on a cache miss; the matching callback calls cancelLoadingDialog before
        // anything else.
        showProgressDialog(true, 0);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // Each query runs asynchronously and reports to the listener method for its mode. The mode
        // value is passed through unchanged, for example 2 for bus from onCreate and from the bus
        // tab.
        if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode,
                    mCurrentCityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
            // Walk queries take only the endpoints and the mode, with no city or avoidance
            // options.
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

    /**
     * Empty implementation of a BaseActivity hook.
     */
    @Override
    public void call(int what, Object... obj) {
    }

    /**
     * Handles no response and always returns false.
     */
    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }

    @Override
    public void addAction() {
        addBackAction();

        // Clicks on the three tabs go to onClick below, which tells them apart by reference.
        llBusRoute.setOnClickListener(this);
        llDriveRoute.setOnClickListener(this);
        llWalkRoute.setOnClickListener(this);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // Called before any branch, so it runs on success and on every failure path.
        cancelLoadingDialog();
        // Only a success code with a non-null, non-empty paths list fills the cache and the list;
        // every other outcome shows the empty view and unbinds the list.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    llRouteEmpty.setVisibility(View.GONE);

                    // Cached so that a later bus tab click reuses it through searchRouteResult
                    // instead of querying again.
                    mBusRouteResult = result;
                    BusResultAdapter adapter = new BusResultAdapter(mContext, mBusRouteResult);
                    // Mirrors the click handling on the cached path in searchRouteResult, but
                    // sends no analytics event.
                    adapter.setClickListiener(new IRouteClickListiener() {
                        @Override
                        public void onClick(View view, String title, String content, int position) {
                            Intent intent = new Intent(mContext, RouteMapActivity.class);
                            intent.putExtras(getIntent());
                            intent.putExtra("RESULT", mBusRouteResult);
                            intent.putExtra("TYPE", ROUTE_TYPE_BUS);
                            intent.putExtra("POSITION", position);

                            intent.putExtra("TITLE", title==null?"":title);
                            intent.putExtra("CONTENT", content==null?"":content);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                    mBusResultList.setAdapter(adapter);
                } else if (result != null && result.getPaths() == null) {
                    llRouteEmpty.setVisibility(View.VISIBLE);
                    // Unbinding clears rows left in the shared list by an earlier mode.
                    mBusResultList.setAdapter(null);
                } else {
                    llRouteEmpty.setVisibility(View.VISIBLE);
                    mBusResultList.setAdapter(null);
                }
            } else {
                llRouteEmpty.setVisibility(View.VISIBLE);
                mBusResultList.setAdapter(null);
            }
        } else {
            // A failed search caches nothing, so the next bus tab click queries again.
            llRouteEmpty.setVisibility(View.VISIBLE);
            mBusResultList.setAdapter(null);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        cancelLoadingDialog();
        // Same outcome rules as the bus callback; a success stores the result in mDriveRouteResult
        // for later tab switches.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    llRouteEmpty.setVisibility(View.GONE);

                    mDriveRouteResult = result;
                    DriveResultAdapter adapter = new DriveResultAdapter(mContext, mDriveRouteResult);
                    adapter.setClickListiener(new IRouteClickListiener() {
                        @Override
                        public void onClick(View view, String title, String content, int position) {
                            Intent intent = new Intent(mContext, RouteMapActivity.class);
                            intent.putExtras(getIntent());
                            intent.putExtra("RESULT", mDriveRouteResult);
                            intent.putExtra("TYPE", ROUTE_TYPE_DRIVE);
                            intent.putExtra("POSITION", position);

                            intent.putExtra("TITLE", title==null?"":title);
                            intent.putExtra("CONTENT", content==null?"":content);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                    mBusResultList.setAdapter(adapter);
                } else if (result != null && result.getPaths() == null) {
                    llRouteEmpty.setVisibility(View.VISIBLE);
                    mBusResultList.setAdapter(null);
                } else {
                    llRouteEmpty.setVisibility(View.VISIBLE);
                    mBusResultList.setAdapter(null);
                }
            } else {
                llRouteEmpty.setVisibility(View.VISIBLE);
                mBusResultList.setAdapter(null);
            }
        } else {
            llRouteEmpty.setVisibility(View.VISIBLE);
            mBusResultList.setAdapter(null);
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        cancelLoadingDialog();
        // Same outcome rules as the bus callback; a success stores the result in mWalkRouteResult.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    llRouteEmpty.setVisibility(View.GONE);

                    mWalkRouteResult = result;
                    WalkResultAdapter adapter = new WalkResultAdapter(mContext, mWalkRouteResult);
                    adapter.setClickListiener(new IRouteClickListiener() {
                        @Override
                        public void onClick(View view, String title, String content, int position) {
                            Intent intent = new Intent(mContext, RouteMapActivity.class);
                            intent.putExtras(getIntent());
                            intent.putExtra("RESULT", mWalkRouteResult);
                            intent.putExtra("TYPE", ROUTE_TYPE_WALK);
                            intent.putExtra("POSITION", position);

                            intent.putExtra("TITLE", title==null?"":title);
                            intent.putExtra("CONTENT", content==null?"":content);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                    mBusResultList.setAdapter(adapter);
                } else if (result != null && result.getPaths() == null) {
                    llRouteEmpty.setVisibility(View.VISIBLE);
                    mBusResultList.setAdapter(null);
                } else {
                    llRouteEmpty.setVisibility(View.VISIBLE);
                    mBusResultList.setAdapter(null);
                }
            } else {
                llRouteEmpty.setVisibility(View.VISIBLE);
                mBusResultList.setAdapter(null);
            }
        } else {
            llRouteEmpty.setVisibility(View.VISIBLE);
            mBusResultList.setAdapter(null);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }

    @Override
    public void onClick(View view) {
        // Base handling runs first; the tab checks then compare the clicked view by reference.
        super.onClick(view);

        // Each tab logs an analytics event, highlights its own icon and searches its mode; if that
        // mode already has a cached result, it is shown without a query.
        if (view == llBusRoute){
            HashMap<String,String> map = new HashMap<>();
            map.put("amap_nav_route_bus","公交路线");
            MobclickAgent.onEvent(this,"amap_nav",map);

            imgBusRoute.setImageResource(R.drawable.find_icon_bus);
            imgDriveRoute.setImageResource(R.drawable.find_icon_car2);
            imgWalkRoute.setImageResource(R.drawable.find_icon_people2);

            searchRouteResult(ROUTE_TYPE_BUS, 2);
        }else if (view == llDriveRoute) {
            HashMap<String,String> map = new HashMap<>();
            map.put("amap_nav_route_drive","自驾路线");
            MobclickAgent.onEvent(this,"amap_nav",map);

            imgBusRoute.setImageResource(R.drawable.find_icon_bus2);
            imgDriveRoute.setImageResource(R.drawable.find_icon_car);
            imgWalkRoute.setImageResource(R.drawable.find_icon_people2);

            // Drive uses mode 5 and walk uses mode 1, each passed through unchanged to its AMap
            // query.
            searchRouteResult(ROUTE_TYPE_DRIVE, 5);
        }else if(view == llWalkRoute){
            HashMap<String,String> map = new HashMap<>();
            map.put("amap_nav_route_walk","步行路线");
            MobclickAgent.onEvent(this,"amap_nav", map);

            imgBusRoute.setImageResource(R.drawable.find_icon_bus2);
            imgDriveRoute.setImageResource(R.drawable.find_icon_car2);
            imgWalkRoute.setImageResource(R.drawable.find_icon_people);

            searchRouteResult(ROUTE_TYPE_WALK, 1);
        }
    }
}
