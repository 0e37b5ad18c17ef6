/*
 * Shows one site on a 2D AMap map and lets the user plan a route or hand off to an external
 * navigation app. onCreate reads the destination from intent extras, sets up the map, starts the
 * device location source and reverse-geocodes the destination to learn its city. Location
 * callbacks keep the device's current coordinates and city in fields. The click handler compares
 * those with the destination's city, then either opens the in-app route screen or shows a panel
 * that launches the Baidu or AMap app, offering a market download when that app is missing.
 * Throughout, a zero coordinate stands for "unknown".
 */
package com.selvador.user.amap.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.amap.util.GPSUtil;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.business.explorer.resp.SiteDetailResp;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements LocationSource so the map pulls fixes through activate/deactivate,
 * AMapLocationListener to receive those fixes, and the geocode listener for the destination-city
 * lookup.
 */
@ContentView(R.layout.activity_map)
public class MapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Panel holding the Baidu, AMap and cancel choices; it is toggled between VISIBLE and GONE
     * rather than recreated.
     */
    @ViewInject(R.id.rl_nav_menu)
    private RelativeLayout rlNavMenu;
    private AMap aMap;
    private MapView mapView;
    private MarkerOptions markerOption;
    @ViewInject(R.id.tv_map_name)
    private TextView mNameTV;
    @ViewInject(R.id.tv_map_address)
    private TextView mAddressTV;
    @ViewInject(R.id.tv_map_route)
    private TextView mRouteTV;
    @ViewInject(R.id.tv_map_nav)
    private TextView mNavTV;
    @ViewInject(R.id.tv_baidu_map)
    private TextView tvGoBaiduMap;
    @ViewInject(R.id.tv_gaode_map)
    private TextView tvGoGaodeMap;
    @ViewInject(R.id.tv_cancel_map)
    private TextView tvCancelMap;

    private String siteName;
    private String siteAddress;
    /**
     * Destination coordinates; 0 means the position was missing, and both onClick and initMap test
     * for that value.
     */
    private double latitude;
    private double longitude;
    /**
     * Device position from the latest successful fix; both stay 0 until one arrives, which onClick
     * reads as "location failed".
     */
    private double curLatitude=0,curLongitude=0;
    /**
     * Null until a fix reports a city; it is then sent as the route city and the Baidu region.
     */
    private String currentCityName;
    /**
     * Starts empty and is only ever replaced by a non-null city, so the equals call in onClick
     * cannot throw. If geocoding never succeeds, "" differs from any real city and the out-of-city
     * prompt appears.
     */
    private String siteCityName = "";

    private SiteDetailResp.DataBean data;

    private HospitalListResp.DataBeanX.DataBean dataBean;
    private GeocodeSearch geocoderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must receive the activity's lifecycle calls, so onCreate is forwarded here,
        // and onResume, onPause and onDestroy are forwarded below.
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);

        // Must run before initMap, which reads the name, address and coordinates this fills in.
        initData();
        initMap();

    }

    /**
     * Plain extras are read first as defaults, and a HOSPITAL_BEAN overwrites them. A SITE_BEAN is
     * read last and overwrites both, so if both beans are sent the site wins. A null bean
     * coordinate becomes 0.
     */
    private void initData() {
        siteName = getIntent().getStringExtra("NAME");
        siteAddress = getIntent().getStringExtra("ADDRESS");
        latitude = getIntent().getDoubleExtra("LATITUDE", 0);
        longitude = getIntent().getDoubleExtra("LONGITUDE", 0);

        Serializable serializable = getIntent().getSerializableExtra("HOSPITAL_BEAN");
        if (serializable != null) {
            dataBean = (HospitalListResp.DataBeanX.DataBean) serializable;
            siteName = dataBean.getSiteName();
            siteAddress = dataBean.getAddress();
            if (dataBean.getLatitude() == null) {
                latitude = 0;
            } else {
                latitude = dataBean.getLatitude().doubleValue();

            }
            if (dataBean.getLongitude() == null) {
                longitude = 0;
            } else {
                longitude = dataBean.getLongitude().doubleValue();

            }
        }

        Serializable serializable1 = getIntent().getSerializableExtra("SITE_BEAN");
        if (serializable1 != null) {
            data = (SiteDetailResp.DataBean) serializable1;
            siteName = data.getSite().getSiteName();
            siteAddress = data.getSite().getAddress();
            if (data.getSite().getLatitude() == null) {
                latitude = 0;
            } else {
                latitude = data.getSite().getLatitude().doubleValue();

            }
            if (data.getSite().getLongitude() == null) {
                longitude = 0;

            } else {
                longitude = data.getSite().getLongitude().doubleValue();

            }
        }

    }

    /**
     * The aMap == null guard makes the whole setup run only once per activity instance.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();

            // With latitude 0 no marker is added and the camera is not moved, so the map keeps its
            // default view.
            if (latitude != 0) {
                addMarkersToMap();
            }

            mNameTV.setText(siteName);
            mAddressTV.setText("地址："+siteAddress);
            // Registering this as the location source and then enabling my-location makes the map
            // call activate, which starts the location client.
            aMap.setLocationSource(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(true);
            setupLocationStyle();

            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);

            // Runs whether or not coordinates were found; its only effect is filling siteCityName.
            getAddress(new LatLonPoint(latitude,longitude));
        }
    }

    public void getAddress(LatLonPoint latLonPoint) {
        // Asks for the address around the point within a radius of 1000, in AMap coordinates. The
        // answer arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Forward geocoding is never requested here, so this callback has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Code 1000 is treated as success. Any other code, or a result without a city, leaves
        // siteCityName as it was.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getCity() != null) {
                siteCityName = regeocodeResult.getRegeocodeAddress().getCity();

            }
        }
    }

    /**
     * Both colors have alpha 0, so the accuracy circle's border and fill are fully transparent.
     */
    private static final int STROKE_COLOR = Color.argb(0, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 180);
    /**
     * The map's callback, set in activate and cleared in deactivate; fixes are forwarded to it
     * only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private void setupLocationStyle(){
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }
    /**
     * Ignores the title passed in and always shows "地图".
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("地图");
    }

    private void addMarkersToMap() {
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .position(new LatLng(latitude, longitude))
                .draggable(true);
        aMap.addMarker(markerOption);
        // Two camera updates: first center on the destination, then zoom to level 19.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));

    }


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
        // Stops and releases the location client, so no fixes arrive after the activity is
        // destroyed.
        deactivate();
    }


    @Override
    public void addAction() {
        addBackAction();
        mRouteTV.setOnClickListener(this);
        mNavTV.setOnClickListener(this);

        tvGoBaiduMap.setOnClickListener(this);
        tvGoGaodeMap.setOnClickListener(this);
        tvCancelMap.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == mRouteTV) {
            // Both positions must be known. For example, with longitude 116.4 and curLongitude 0
            // (no fix yet), control falls to the else branch and shows the location-failed prompt.
            if (longitude != 0&&curLongitude!=0) {


                // Different cities, or an unknown site city, stop the in-app route. Confirming the
                // prompt only opens the external-app panel.
                if (!siteCityName.equals(currentCityName)) {
                    ToastUtils.askToast(this, "已超出本市范围，是否直接使用本机地图导航？", new ToastUtils.ToalstListener() {
                        @Override
                        public void clickLeft(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void clickRight(AlertDialog dialog) {
                            dialog.dismiss();

                            // Shows the panel only if it is not already visible; the same check
                            // guards the other entry points.
                            if (rlNavMenu.getVisibility() == View.VISIBLE) {
                                return;
                            } else {
                                rlNavMenu.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    return;
                }

                // Logs an analytics event, then opens RouteActivity with the current fix as start
                // point, the site as end point, and the device's city.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("amap_nav_route", "查看路线");
                MobclickAgent.onEvent(this, "amap_nav", hashMap);
                Intent intent = new Intent(this, RouteActivity.class);
                intent.putExtra("ADDRESS", siteAddress);
                intent.putExtra("START_POINT", new LatLonPoint(curLatitude,curLongitude));
                intent.putExtra("END_POINT", new LatLonPoint(latitude, longitude));
                intent.putExtra("CITY", currentCityName);
                startActivity(intent);

            }else {
                // The destination check comes first, so when both values are 0 only the "站点位置信息为空"
                // toast appears.
                if (longitude==0) {
                    showToastText("站点位置信息为空");
                }else if (curLongitude==0){
                    ToastUtils.askToast(this, "当前位置定位失败，是否直接使用本机地图导航？", new ToastUtils.ToalstListener() {
                        @Override
                        public void clickLeft(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void clickRight(AlertDialog dialog) {
                            dialog.dismiss();

                            if (rlNavMenu.getVisibility() == View.VISIBLE) {
                                return;
                            } else {
                                rlNavMenu.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

            }


        } else if (view == mNavTV) {

            // Always offers the external-app panel, without checking either position.
            if (rlNavMenu.getVisibility() == View.VISIBLE) {
                return;
            } else {
                rlNavMenu.setVisibility(View.VISIBLE);
            }
        } else if (view == tvGoBaiduMap) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("amap_nav_baidu", "百度地图");
            MobclickAgent.onEvent(this, "amap_nav", hashMap);

            // The panel is hidden after the launch attempt, including when the download prompt was
            // shown instead.
            goBaiduMap();
            cancelMenu();
        } else if (view == tvGoGaodeMap) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("amap_nav_gaode", "高德地图");
            MobclickAgent.onEvent(this, "amap_nav", hashMap);

            goGaodeMap();
            cancelMenu();
        } else if (view == tvCancelMap) {
            cancelMenu();
        }


    }

    /**
     * Launches the AMap app via its URI scheme when installed; otherwise it offers a market page.
     */
    private void goGaodeMap() {

        if (isAvilible(this, "com.autonavi.minimap")) {
            Intent intent = new Intent();
            // Passes the raw site coordinates as destination and the URI-encoded address as its
            // name.
            intent.setData(Uri.parse("androidamap://route?sourceApplication=目邻&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(siteAddress) + "&dev=0&m=0&t=0"));
            startActivity(intent);
        } else {
            ToastUtils.askToast(this, "您尚未安装高德地图，确认去市场下载安装？", new ToastUtils.ToalstListener() {
                @Override
                public void clickLeft(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void clickRight(AlertDialog dialog) {
                    dialog.dismiss();

                    //市场下载
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

    }


    private void goBaiduMap() {

        if (isAvilible(this, "com.baidu.BaiduMap")) {

            Intent intent1 = null;
            try {
                // The returned pair is placed into the destination as latitude then longitude.
                double[] doubles = GPSUtil.gcj02_To_Bd09(latitude, longitude);

                // Region is empty when no fix has given a city yet. If the intent URI fails to
                // parse, the exception is only printed and nothing is launched.
                intent1 = Intent.getIntent("intent://map/direction?destination=latlng:" + doubles[0] + "," + doubles[1] + "|name:" + Uri.encode(siteAddress) + "&mode=driving&region=" + (currentCityName == null ? "" : Uri.encode(currentCityName)) + "&src=目邻" +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                startActivity(intent1);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.askToast(this, "您尚未安装百度地图，确认去市场下载安装？", new ToastUtils.ToalstListener() {
                @Override
                public void clickLeft(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void clickRight(AlertDialog dialog) {
                    dialog.dismiss();

                    //市场下载
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

        }

    }


    /**
     * Hides the panel; it is a no-op when already GONE.
     */
    private void cancelMenu() {
        if (rlNavMenu.getVisibility() == View.GONE) {
            return;
        } else {
            rlNavMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is replaced on every call, but a client is created only when none exists.
        // Because deactivate nulls it, a later activate builds a fresh one.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener first, so a late fix is ignored. It then stops and destroys the
        // client and drops the reference.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix. Each such fix updates the blue dot and overwrites
        // the stored position and city.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                curLatitude = aMapLocation.getLatitude();//获取纬度
                curLongitude = aMapLocation.getLongitude();//获取经度
                // A fix without a city sets this to null, which onClick then compares against the
                // site city.
                currentCityName = aMapLocation.getCity();
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            }
        }
    }

    /**
     * Collects every installed package name and checks for an exact match; a null package list
     * yields false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);

        List<String> packageNames = new ArrayList<String>();
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String packName = pInfo.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Does nothing in this screen.
     */
    @Override
    public void call(int cm, Object... args) {

    }

    /**
     * Returns false for every response, handling none here.
     */
    @Override
    protected boolean callBack(com.vallalor.common.bean.resp.BaseResp resp) {
        return false;
    }
}
