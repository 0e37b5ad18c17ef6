/*
 * Picks a hospital near the user's location and returns it to the caller. initData sets up a flat
 * province-and-city list on the left and a hospital list on the right, then starts an AMap
 * location request. The located or default province and city names drive a background thread that
 * resolves codes from bundled data and requests the area tree. callBack routes each server reply
 * by its key to call on the handler: the area tree rebuilds the left list through refreshAddress
 * and then triggers loadHospital, and the hospital page is filtered locally by refreshHospital.
 * mProvince, mCity, mProvinceCode and mCityCode are shared by all these steps, and a tapped
 * hospital is returned as HOSPITAL_BEAN with RESULT_OK.
 */
package com.selvador.user.business.myorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.explorer.adapter.ProviceAdapter;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.business.myorder.adapter.HospitalAdapter;
import com.selvador.user.business.myorder.bean.AreaBean;
import com.selvador.user.business.myorder.bean.req.QueryHospitalReqData;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_hospital)
public class ChooseHospitalActivity extends BaseActivity {

    @ViewInject(R.id.title_choose_area)
    private View mChooseArea;

    @ViewInject(R.id.lv_province)
    private ListView lv_province;

    @ViewInject(R.id.lv_city)
    private ListView lv_city;
    private ArrayList<ProvinceBean> provinceList = new ArrayList<>();
    private List<HospitalListResp.DataBeanX.DataBean> hospitalList = new ArrayList<>();

    private ProviceAdapter provinceAdapter;
    private HospitalAdapter hospitalAdapter;
    private HospitalListResp mHospitalList;


    private AreaBean mAreaBean;
    /**
     * Each post-increment of the shared counter hands out the next value, so these two request
     * codes and REQUEST_CODE_FOR_AREA, initialised later in the file, all differ.
     */
    private static final int REQ_FOR_EYE_CHOOSE_AREA = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_EYE_CHOOSE_HOSPITAL = CommonConstants.FIRST_VAL++;

    private String currentCity;

    /**
     * Number of failed fixes allowed before falling back; initData sets it to 3 right after
     * starting location.
     */
    private int locationCount = 1;

    /**
     * Default names used for matching when location fails.
     */
    private String mProvince = "湖南省";
    private String mCity = "长沙市";
    private String mCityCode = "";
    private String mProvinceCode = "";
    public AMapLocationClientOption mLocationOption = null;

    public AMapLocationClient mlocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setTitle("选择医院");
    }

    private void initData( ){

        provinceAdapter = new ProviceAdapter(this, provinceList);
        lv_province.setAdapter(provinceAdapter);

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < provinceList.size(); j++) {
                    provinceList.get(j).setSelect(false);
                }
                provinceList.get(i).setSelect(true);
                provinceAdapter.notifyDataSetChanged();
                // Rows hold either the province or one of its cities, so the tapped id is a
                // province or a city code. refreshHospital filters the page already loaded by that
                // id without sending a new request.
                mCityCode = provinceList.get(i).getId();
                refreshHospital();
            }
        });

        hospitalAdapter = new HospitalAdapter(this, hospitalList);
        lv_city.setAdapter(hospitalAdapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The hospital is read from the tag on the row's tv_service_name view rather than
                // taken from hospitalList by position.
                HospitalListResp.DataBeanX.DataBean hospitalBean = (HospitalListResp.DataBeanX.DataBean) view.findViewById(R.id.tv_service_name).getTag();
                Intent intent = new Intent();
                intent.putExtra("HOSPITAL_BEAN", hospitalBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The dialog stays up until call or a failed reply cancels it.
        showProgressDialog(false, 0);
        location();
        locationCount = 3;
    }

    private void loadHospital() {
        showProgressDialog(false, 0);
        QueryHospitalReqData param = new QueryHospitalReqData();
        param.setSiteType("hospital");
        param.setProvinceLocationId(mProvinceCode);
        // Requests one page of up to 200 hospitals for the whole province, starting at offset 0;
        // narrowing to a city happens in refreshHospital.
        param.setOffset(0);
        param.setPageSize(200);

        BaseReq req = new BaseReq(Service.AddrInerf.HOSPITAL_LIST.getAddr(), param);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    private void loadArea() {
        showProgressDialog(false, 0);
        QueryHospitalReqData param = new QueryHospitalReqData();
        param.setSiteType("hospital");
        // Requests the area tree; its reply comes back in callBack under this same key.
        BaseReq req = new BaseReq("location/listlocs", param);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void call(int reqCode, Object... objects) {
        cancelLoadingDialog();
        if (reqCode == REQ_FOR_EYE_CHOOSE_AREA) {
            // Order matters: refreshAddress sets mProvinceCode and mCityCode from the area tree
            // before loadHospital sends the province code.
            mAreaBean = (AreaBean) objects[0];
            refreshAddress();
            loadHospital();
        } else if (reqCode == REQ_FOR_EYE_CHOOSE_HOSPITAL) {
            mHospitalList = (HospitalListResp) objects[0];
            refreshHospital();
        }
    }

    private void refreshHospital() {
        // Cleared first so each call rebuilds the list from the whole loaded page.
        hospitalList.clear();
        if(mHospitalList != null && mHospitalList.getData() != null) {
            for (HospitalListResp.DataBeanX.DataBean bean : mHospitalList.getData().getData()) {
                // A hospital is kept when either its province id or its city id equals mCityCode.
                // With the province row selected, every hospital in that province is kept; with a
                // city row selected, only that city's hospitals are kept.
                if (bean.getProvinceLocationId().equals(mCityCode)) {
                    hospitalList.add(bean);
                } else if (bean.getCityLocationId().equals(mCityCode)) {
                    hospitalList.add(bean);
                }
            }
            hospitalAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAddress() {
        // Builds a flat list with the first province whose name contains mProvince at index 0,
        // followed by its cities. Because of the break, only that province is used.
        provinceList.clear();
        if(mAreaBean.getData() == null) {
            return;
        }
        int pos = 0;
        boolean isCitySelect = false;
        for (AreaBean.DataBean.ProvinceBean provinceBean : mAreaBean.getData().getProvince()) {
            if (provinceBean.getName().contains(mProvince)) {
                ProvinceBean bean = new ProvinceBean();
                bean.setName(provinceBean.getName());
                bean.setId(provinceBean.getId());
                mProvinceCode = provinceBean.getId();
                provinceList.add(bean);

                int i = 0;
                for (AreaBean.DataBean.ProvinceBean.CityBean cityBean : provinceBean.getCity()) {
                    ProvinceBean c = new ProvinceBean();
                    c.setName(cityBean.getName());
                    c.setId(cityBean.getId());
                    // i is raised before the check, so pos equals the city's index in
                    // provinceList. For example, with cities A, B and C and a match on B, i and
                    // pos are both 2 and B sits at index 2. Every city whose name contains mCity
                    // is marked, and the last such city sets mCityCode and pos.
                    i++;
                    if (cityBean.getName().contains(mCity)) {
                        c.setSelect(true);
                        mCityCode = cityBean.getId();
                        pos = i;
                        isCitySelect = true;
                    }
                    provinceList.add(c);
                }
                break;
            }
        }
        // When no city matched, the province row is selected and mCityCode takes the province
        // code, so hospitals across the whole province are shown.
        if(!isCitySelect && !provinceList.isEmpty()) {
            provinceList.get(0).setSelect(true);
            mCityCode = mProvinceCode;
        }
        provinceAdapter.notifyDataSetChanged();
        lv_province.setSelection(pos);
    }

    @Override
    public void addAction() {
        addBackAction();
        // Clicks on the area header are handled by this activity's onClick.
        mChooseArea.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Replies are matched by request key. A failed reply only closes the dialog, so the lists
        // stay as they were.
        if (baseResp.getKey().equals("location/listlocs")) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EYE_CHOOSE_AREA, baseResp);
            } else {
                cancelLoadingDialog();
            }
        } else if(baseResp.getKey().equals(Service.AddrInerf.HOSPITAL_LIST.getAddr())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EYE_CHOOSE_HOSPITAL, baseResp);
            } else {
                cancelLoadingDialog();
            }
        }
        return false;
    }

    private void location() {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        String province = amapLocation.getProvince();
                        String city = amapLocation.getCity();
                        currentCity = province + city;
                        mProvince = province;
                        mCity = city;
                        // Stopped after the first good fix so the callback does not keep firing
                        // every 2000 ms.
                        mlocationClient.stopLocation();
                        // getAreaInfo and loadArea run on a new thread. getAreaInfo first sets
                        // codes from bundled data, and refreshAddress later overrides them from
                        // the server's area tree.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                getAreaInfo();
                                loadArea();
                            }
                        }.start();
                    } else {
                        // After three failed fixes the search stops, and the same load path runs
                        // with the default names and a failure text as currentCity.
                        locationCount--;
                        if(locationCount == 0) {
                            currentCity = "定位失败";
                            mlocationClient.stopLocation();
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    getAreaInfo();
                                    loadArea();
                                }
                            }.start();
                        }
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A new fix is attempted every 2000 ms until location is stopped, so three failures take
        // about three intervals.
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private void getAreaInfo() {
        // Matching uses contains on the bundled names. The first province whose name contains
        // mProvince sets mProvinceCode, then the first of its cities containing mCity sets
        // mCityCode. The search ends at that province even if no city matches.
        ProvinceBean provinceBean = CodeJsonUtil.getCitys(this);
        for (ProvinceBean province : provinceBean.getProvince()) {
            if (province.getName().contains(mProvince)) {
                mProvinceCode = province.getId();
                for (ProvinceBean.CityBean city : province.getCity()) {
                    if (city.getName().contains(mCity)) {
                        mCityCode = city.getId();
                        return;
                    }
                }
                return;
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mChooseArea) {
            // Sends the loaded area tree, the located address text and the province code that
            // ChooseAreaActivity reads in onCreate.
            Intent intent = new Intent(ChooseHospitalActivity.this, ChooseAreaActivity.class);
            intent.putExtra("AREA_BEAN", mAreaBean);
            intent.putExtra("ADDRESS", currentCity);
            intent.putExtra("PROVINCE_CODE", mProvinceCode);
            startActivityForResult(intent, REQUEST_CODE_FOR_AREA);
        }
    }

    /**
     * 选择地区的回调
     */
    private static final int REQUEST_CODE_FOR_AREA = CommonConstants.FIRST_VAL++;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_AREA && resultCode == RESULT_OK) {
            boolean isRefreshHost = false;
            String p = data.getStringExtra("PROVINCE");
            // If the current name already contains the picked province, the loaded page covers it
            // and is only re-filtered; otherwise a new page is requested for the new province.
            if(mProvince.contains(p)) {
                isRefreshHost = true;
            }
            mProvince = p;
            mCity = data.getStringExtra("CITY");
            // Runs before loading so that mProvinceCode and mCityCode match the picked province
            // and city.
            refreshAddress();
            if(!isRefreshHost) {
                loadHospital();
            } else {
                refreshHospital();
            }
            hospitalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Location updates are stopped and the client is released before the activity is
        // destroyed.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
