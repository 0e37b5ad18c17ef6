/*
 * Builds the explore tab: a header showing the current city with hospital and site counts, four
 * promoted article images, and entry buttons that open eye tests and other screens. onInit wires
 * the click listeners and at once requests the promoted articles and a test-completion count. The
 * first onSelected starts a device location fix and loads the province table. Every server reply
 * arrives in callBack, is matched on its request address and is passed through
 * runCallFunctionInHandler to call, which updates views by callback code. The located or picked
 * city lives in sitecode, provinceCode, province and cbean, which getHospitalData and the list
 * screens read.
 */
package com.selvador.user.business.explorer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.explorer.activity.AreaSelectActivity;
import com.selvador.user.business.explorer.activity.HospitalListActivity;
import com.selvador.user.business.explorer.activity.ServiceAllActivity;
import com.selvador.user.business.explorer.activity.SiteListActivity;
import com.selvador.user.business.explorer.activity.TestToolsActivity;
import com.selvador.user.business.explorer.bean.AreaInfo;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.explorer.req.HospitalReqData;
import com.selvador.user.business.explorer.resp.HospitalResp;
import com.selvador.user.business.explorer.resp.LocationResp;
import com.selvador.user.business.home.activity.YouzanActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.test.dryeye.activity.DryEyeActivity;
import com.selvador.user.business.test.dryeye.bean.DryEyeListREQ;
import com.selvador.user.business.test.eyeassess.activity.EyeAssessActivity;
import com.selvador.user.business.test.eyetest.EyeTestMainActivity;
import com.selvador.user.business.test.eyetest.EyeTestRespV2;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesMainActivity;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.Navigator;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.cordova.CordovaWebActivity2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 探索
 */

public class ExplorerFragment extends BaseFragment {

    /**
     * Each code takes the next value of the shared CommonConstants.FIRST_VAL counter when the
     * class loads, so the four differ from one another and from other codes drawn from the same
     * counter; call() dispatches on them.
     */
    private static final int REQ_FOR_HOSPITAL_COUNT = CommonConstants.FIRST_VAL++;
    private static final int LOCAL_LIST = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_XMFL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_TEST = CommonConstants.FIRST_VAL++;

    private ExplorerFragment fragment;

    @ViewInject(R.id.ll_area)
    private LinearLayout ll_area;
    @ViewInject(R.id.ll_service_all)
    private LinearLayout ll_service_all;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.ll_mall)
    private LinearLayout ll_mall;
    @ViewInject(R.id.ll_mulin)
    private LinearLayout ll_mulin;
    @ViewInject(R.id.ll_hospital)
    private LinearLayout ll_hospital;
    @ViewInject(R.id.ll_tools)
    private LinearLayout ll_tools;

    @ViewInject(R.id.tv_mulin)
    private TextView tv_mulin;
    @ViewInject(R.id.tv_hospital)
    private TextView tv_hospital;
    @ViewInject(R.id.tv_total_finish)
    private TextView tv_total_finish;

    @ViewInject(R.id.iv_show1)
    private RoundedImageView iv_show1;
    @ViewInject(R.id.iv_show2)
    private RoundedImageView iv_show2;
    @ViewInject(R.id.iv_show3)
    private RoundedImageView iv_show3;
    @ViewInject(R.id.iv_show4)
    private RoundedImageView iv_show4;

    @ViewInject(R.id.home_btn_start)
    private LinearLayout home_btn_start;
    @ViewInject(R.id.home_btn_test)
    private LinearLayout home_btn_test;
    @ViewInject(R.id.home_btn_xerophthalmia)
    private LinearLayout home_btn_xerophthalmia;
    @ViewInject(R.id.home_btn_myopia)
    private LinearLayout home_btn_myopia;
    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayout srl_fresh;


    /**
     * Views must be injected before addAction, because addAction registers listeners on the
     * injected fields and fires requests whose replies write to them.
     */
    @Override
    protected void onInit() {
        fragment = (ExplorerFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_explorer);
        root = getView();
        x.view().inject(this, getView());
        addAction();

    }

    /**
     * Asks for a single dry-eye test record (offset 0, page size 1); callBack matches the reply by
     * this literal address, and call reads only its total for the completion label.
     */
    private void postResultReq() {
        DryEyeListREQ lst = new DryEyeListREQ();
        lst.setType("dryeye");
        lst.setOffset(0);
        lst.setPageSize(1);
        BaseReq req = new BaseReq("patient/test/list-v2", lst);
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
    }

    /**
     * A pull to refresh reloads the province table and counts only while the province list is
     * still null; otherwise it just stops the spinner. call also clears the spinner on every
     * reply.
     */
    private void initView() {
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (areaInfo.getProvince() == null) {
                    getLocationList();
                    getHospitalData();
                } else {
                    srl_fresh.setRefreshing(false);
                }
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        onCurrent();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "find");
    }

    /**
     * Stops and releases the location client if location() created one; clearing the field keeps a
     * second destroy from touching a released client.
     */
    @Override
    public void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Location and the province table start only on the first selection. isfirst is cleared after
     * getLocationList, so that first call still shows the progress dialog, while later refresh
     * calls do not.
     */
    @Override
    public void onSelected() {
        if (isfirst) {
            location();
            getLocationList();
            isfirst = false;
        }
    }

    private void getLocationList() {
        if (isfirst) {
            showProgressDialog(false, 0);
        }
        // On success the reply comes back through callBack as LOCAL_LIST and is stored in
        // areaInfo; callBack also dismisses the progress dialog.
        ProcessManager.getInstance().addProcess(getActivity(), new BaseReq(Service.AddrInerf.LOCATION_LIST.getAddr()), this, true);
    }

    @Override
    public void addAction() {
        ll_area.setOnClickListener(this);
        ll_service_all.setOnClickListener(this);
        ll_mall.setOnClickListener(this);
        ll_mulin.setOnClickListener(this);
        ll_hospital.setOnClickListener(this);
        ll_tools.setOnClickListener(this);
        iv_show1.setOnClickListener(this);
        iv_show2.setOnClickListener(this);
        iv_show3.setOnClickListener(this);
        iv_show4.setOnClickListener(this);
        home_btn_start.setOnClickListener(this);
        home_btn_test.setOnClickListener(this);
        home_btn_xerophthalmia.setOnClickListener(this);
        home_btn_myopia.setOnClickListener(this);
        // Both content requests start as soon as the clicks are wired and do not depend on
        // location or on onSelected.
        getXMFLDate();
        postResultReq();
    }

    /**
     * Requests up to four items of category "xmfl", one for each image slot that updateXMFL fills.
     */
    private void getXMFLDate() {
        Consult2ReqData req = new Consult2ReqData();
        req.setCatCode("xmfl");
        req.setOffset(0);
        req.setPageSize(4);
        ProcessManager.getInstance().addProcess(getActivity(), new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), req), this, true);
    }

    /**
     * Each label is the current province name, then the count, then "家"; for example, province
     * "湖南省" with a count of 12 gives "湖南省12家". The hospital label uses getHezuoyiyuan and the site
     * label uses getE_zhan.
     */
    private void updateView(HospitalResp resp) {
        if (resp.getData() != null) {
            tv_hospital.setText(province+resp.getData().getHezuoyiyuan() + "家");
            tv_mulin.setText(province+resp.getData().getE_zhan() + "家");
        }
    }

    /**
     * Runs once for each successful reply that callBack forwards; args[0] is that BaseResp, cast
     * to the response type matching the code.
     */
    @Override
    public void call(int CALLBACK_CODE, Object... args) {

        // Any reply ends a pull to refresh, so the spinner stops even though a refresh sends two
        // requests.
        srl_fresh.setRefreshing(false);

        // Storing the province list enables the area picker in onClick and the lookups in
        // onActivityResult, and it stops pull to refresh from reloading. No later branch matches
        // LOCAL_LIST.
        if (LOCAL_LIST == CALLBACK_CODE) {
            areaInfo.setProvince(((LocationResp) args[0]).getData().getProvince());
        }

        if (REQ_FOR_HOSPITAL_COUNT == CALLBACK_CODE) {
            updateView((HospitalResp) args[0]);
        } else if (REQ_FOR_XMFL == CALLBACK_CODE) {
            Consult2Resp.DataBeanX data = ((Consult2Resp) args[0]).getData();
            if (data != null) {
                updateXMFL(data);
            }
        } else if (REQ_FOR_TEST == CALLBACK_CODE) {
            EyeTestRespV2.DataBeanXX data = ((EyeTestRespV2) args[0]).getData();
            if (data != null) {
                tv_total_finish.setText(data.getTotal()+" 人已完成");
            }
        }
    }

    /**
     * Fills the slots by position, item 0 to iv_show1 through item 3 to iv_show4, and ignores any
     * further items. Each view keeps its item as its tag for clickXMFL. Only the third and fourth
     * images are made visible here, so with two items the last two stay as the layout leaves them.
     */
    private void updateXMFL(Consult2Resp.DataBeanX dataBeanX) {

        for (int i = 0; i < dataBeanX.getData().size(); i++) {

            switch (i) {
                case 0:
                    iv_show1.setTag(dataBeanX.getData().get(i));
                    ImageLoader.getInstance().displayImage(dataBeanX.getData().get(i).getProfileUrl(), iv_show1, UIUtils.options4_3);
                    break;
                case 1:
                    iv_show2.setTag(dataBeanX.getData().get(i));
                    ImageLoader.getInstance().displayImage(dataBeanX.getData().get(i).getProfileUrl(), iv_show2, UIUtils.options4_3);
                    break;
                case 2:
                    iv_show3.setTag(dataBeanX.getData().get(i));
                    iv_show3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(dataBeanX.getData().get(i).getProfileUrl(), iv_show3, UIUtils.options4_3);
                    break;
                case 3:
                    iv_show4.setTag(dataBeanX.getData().get(i));
                    iv_show4.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(dataBeanX.getData().get(i).getProfileUrl(), iv_show4, UIUtils.options4_3);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Runs once per reply and matches its key against each request address. Failed hospital-count
     * and location-list replies show the server message; failed replies to the other two requests
     * show nothing. It returns false in every case.
     */
    @Override
    protected boolean callBack(BaseResp response) {
        cancelLoadingDialog();
        if (Service.AddrInerf.HOSPITAL_COUNT.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_HOSPITAL_COUNT, response);
            } else {
                if (!Utils.isEmpty(response.getRspInf())) {
                    showToastText(response.getRspInf());
                } else {
                    showToastText(response.getRspInf());
                }
            }
        } else if (Service.AddrInerf.LOCATION_LIST.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(LOCAL_LIST, response);
            } else {
                if (!Utils.isEmpty(response.getRspInf())) {
                    showToastText(response.getRspInf());
                } else {
                    showToastText(response.getRspInf());
                }
            }
        } else if (Service.AddrInerf.QUERYBYCAT.getAddr().equals(response.getKey())) {
            if (response.isOk()) {
                runCallFunctionInHandler(REQ_FOR_XMFL, response);
            }
        }else if (response.getKey().equals("patient/test/list-v2")) {
            // The completion count is applied 2000 ms after the reply arrives rather than at once.
            if (response.isOk())
                runCallFunctionInHandlerDelayed(2*1000,REQ_FOR_TEST,response);
        }
        return false;
    }

    /**
     * The test buttons need a token from Global; without one they open the login screen instead.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // The picker needs the province list from LOCAL_LIST. It receives the current city and
            // areaInfo, and its result comes back to onActivityResult with request code 0.
            case R.id.ll_area:
                if (areaInfo != null && areaInfo.getProvince() != null) {
                    intent = new Intent(getActivity(), AreaSelectActivity.class);
                    intent.putExtra("cbean",cbean);
                    intent.putExtra("info",areaInfo);
                    startActivityForResult(intent,0);
                }else {
                    ToastUtils.askToastSingle(getActivity(),"地理位置获取中……");
                }
                break;
            case R.id.ll_service_all:
                startActivity(new Intent(getActivity(), ServiceAllActivity.class));
                break;
            case R.id.ll_mall:
                intent = new Intent(getActivity(), YouzanActivity.class);
                intent.putExtra("url","https://h5.youzan.com/v2/showcase/homepage?alias=1dwmk23p8");
                startActivity(intent);
                break;
            case R.id.ll_mulin:
                intent = new Intent(getActivity(), SiteListActivity.class);
                // The list is of the located or chosen city (sitecode), nearest first.
                cbean.setId(sitecode);
                cbean.setLongitude(longitude);
                cbean.setLatitude(latitude);
                intent.putExtra("cbean",cbean);
                startActivity(intent);
                break;
            case R.id.ll_hospital:
                intent = new Intent(getActivity(), HospitalListActivity.class);
                cbean.setId(sitecode);
                cbean.setLongitude(longitude);
                cbean.setLatitude(latitude);
                intent.putExtra("cbean",cbean);
                startActivity(intent);
                break;
            case R.id.ll_tools:
                startActivity(new Intent(getActivity(), TestToolsActivity.class));
                break;
            case R.id.iv_show1:
            case R.id.iv_show2:
            case R.id.iv_show3:
            case R.id.iv_show4:
                clickXMFL(v);
                break;
            // Each test entry logs an analytics event tagged with item "入口" before the login
            // check, so taps by logged-out users are counted too.
            case R.id.home_btn_start:
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("item", "入口");
                MobclickAgent.onEvent(getActivity(),"yjkzs",map2);
                if (Global.getTokenId() != null) {
                    startActivity(new Intent(getActivity(), EyeAssessActivity.class));
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.home_btn_test:
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("item", "入口");
                MobclickAgent.onEvent(getActivity(),"slcs",map1);
                if (Global.getTokenId() != null) {
                    // While the Preferences first-use flag is set, a guide screen opens instead of
                    // the test, with an isFrom marker naming the test.
                    if (Preferences.getIsfirst4Test())
                        LeadActivity.start(getActivity(), new Intent().putExtra("isFrom", LeadActivity.FROM_EYETEST));
                    else
                        startActivity(new Intent(getActivity(), EyeTestMainActivity.class));
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.home_btn_xerophthalmia:
                HashMap<String, String> map3 = new HashMap<>();
                map3.put("item", "入口");
                MobclickAgent.onEvent(getActivity(),"gycs",map3);
                if (Global.getTokenId() != null) {
                    if (Preferences.getIsfirst4Dry())
                        LeadActivity.start(getActivity(), new Intent().putExtra("isFrom", LeadActivity.FROM_DRYEYE));
                    else
                        startActivity(new Intent(getActivity(), DryEyeActivity.class));
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.home_btn_myopia:
                HashMap<String, String> map4 = new HashMap<>();
                map4.put("item", "入口");
                MobclickAgent.onEvent(getActivity(),"yjsp",map4);
                if (Global.getTokenId() != null) {
                    if (Preferences.getIsfirst4Glass())
                        LeadActivity.start(getActivity(), new Intent().putExtra("isFrom", LeadActivity.FROM_GLASS));
                    else
                        startActivity(new Intent(getActivity(), GlassesMainActivity.class));
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the type of the tapped item that updateXMFL stored as the tag; an image
     * without a tag does nothing. "I" shows a no-content toast, "N" hands the detail URL to
     * Navigator, "A" opens WebActivity with the news id, and any other type opens
     * CordovaWebActivity2.
     */
    private void clickXMFL(View v) {
        Intent intent = null;
        if (v.getTag() != null) {
            Consult2Resp.DataBeanX.DataBean bean = (Consult2Resp.DataBeanX.DataBean) v.getTag();

            if ("I".equals(bean.getType())) {
                ToastUtils.askToast(getActivity(), "暂无内容");
                return;
            }

            if ("N".equals(bean.getType())) {
                // 信息页
                Navigator.navigatorTo(getActivity(), bean.getDetailUrl());
            } else {
                if ("A".equals(bean.getType())) {
                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("newsId", bean.getId());
                } else {
                    intent = new Intent(getActivity(), CordovaWebActivity2.class);
                }
                String detailUrl = bean.getDetailUrl();
                // Removes the literal "?external=true" text before the URL is passed as checkId;
                // for example "a/b?external=true" becomes "a/b". Only that exact text is removed,
                // so "a/b?x=1&external=true" is left unchanged.
                if (detailUrl != null && detailUrl.contains("?external=true")) {
                    detailUrl = detailUrl.replace("?external=true", "");
                }
                intent.putExtra("checkId", detailUrl);
                intent.putExtra("content", bean.getSummary());
                intent.putExtra("title", bean.getTitle());
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * City and location state shared by the location listener, onActivityResult, getHospitalData
     * and onClick. The literal values below are the starting values, used until location or the
     * picker replaces them.
     */
    private AreaInfo areaInfo = new AreaInfo();
    private String provinceCode = "430000";
    private String sitecode = "430100";
    private double latitude = 28.12;
    private double longitude = 112.59;
    /**
     * The current city passed to the list and picker screens; the picker's result replaces it as a
     * whole.
     */
    private ProvinceBean.CityBean cbean = new ProvinceBean.CityBean();

    /**
     * Counts both hospitals and e_zhan sites for provinceCode. The reply goes to updateView, which
     * prefixes the current province name, so province and provinceCode should be set together
     * before this call.
     */
    private void getHospitalData() {
        HospitalReqData req = new HospitalReqData();
        req.setSiteTypes(new String[]{"hospital", "e_zhan"});
        req.setProvinceLocationId(provinceCode);
        ProcessManager.getInstance().addProcess(getActivity(), new BaseReq(Service.AddrInerf.HOSPITAL_COUNT.getAddr(), req), this, true);
    }

    /**
     * requestCode and resultCode are not checked, so any returned intent that carries a cbean
     * extra is treated as a city choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning without a selection delivers no data
        if (data == null) {
            return;
        }
        cbean = (ProvinceBean.CityBean) data.getSerializableExtra("cbean");
        if (cbean != null) {

            // Finds the province that owns the chosen city by testing whether the chosen id ends
            // with one of its city ids. The last match wins, and province and provinceCode are
            // updated together for the label prefix and the count request. This relies on the
            // province list, which onClick checks before opening the picker.
            for (ProvinceBean bean : areaInfo.getProvince()) {
                for (int i = 0; i < bean.getCity().size(); i++) {
                    if (cbean.getId().endsWith(bean.getCity().get(i).getId())) {
                        province = bean.getName();
                        provinceCode = bean.getId();
                    }
                }
            }

            // sitecode and the label change only while the view exists, and the count request also
            // waits for the province list.
            if (tv_address != null) {
                sitecode = cbean.getId();
                tv_address.setText(cbean.getName());
                if (areaInfo.getProvince() != null) {
                    getHospitalData();
                }
            }
        }
    }

    /**
     * True until the first onSelected; it also decides whether getLocationList shows a progress
     * dialog.
     */
    boolean isfirst = true;

    /**
     * Starts high-accuracy location with a 2000 ms interval. After the first successful fix the
     * listener stops the client, resolves the city name to ids through the local city table,
     * requests the counts and fills cbean.
     */
    private void location() {
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源
                        latitude = amapLocation.getLatitude();
                        longitude = amapLocation.getLongitude();
                        amapLocation.getAccuracy();//获取精度信息
                        province = amapLocation.getProvince();
                        final String city = amapLocation.getCity();
                        tv_address.setText(city);
                        // Stopping here limits updates to one successful fix, so later movement
                        // does not change the city.
                        mlocationClient.stopLocation();

                        // The located city name is compared first with each top-level entry, which
                        // sets both codes to that entry's id. Otherwise it is compared with that
                        // entry's cities, which sets sitecode to the city id and provinceCode to
                        // the parent id. The inner break leaves only the city loop, so later
                        // provinces are still scanned. If nothing matches, the previous codes
                        // stay.
                        List<ProvinceBean> citys = CodeJsonUtil.getCitys(getActivity()).getProvince();
                        for (int i = 0; i < citys.size(); i++) {
                            if (city.equals(citys.get(i).getName())) {
                                sitecode = citys.get(i).getId();
                                provinceCode = citys.get(i).getId();
                                break;
                            } else {
                                List<ProvinceBean.CityBean> city1 = citys.get(i).getCity();
                                for (int j = 0; j < city1.size(); j++) {
                                    if (city.equals(city1.get(j).getName())) {
                                        sitecode = city1.get(j).getId();
                                        if (!citys.get(i).getId().equals(provinceCode)) {
                                            provinceCode = citys.get(i).getId();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Counts are requested with the codes just resolved, and cbean gets the
                        // same id, name and coordinates that the list screens use.
                        getHospitalData();
                        cbean.setId(sitecode);
                        cbean.setName(city);
                        cbean.setLatitude(latitude);
                        cbean.setLongitude(longitude);
                    } else {
                        // 定位失败时使用默认城市
                        cbean.setName("长沙市");
                        cbean.setId("430100");
                        // isGet limits the fallback label and count request to the first failure,
                        // because the running client can report failures again at its interval.
                        if (!isGet){
                            isGet = true;
                            tv_address.setText(cbean.getName());
                            getHospitalData();
                        }
                    }
                }
            }
        });

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    public AMapLocationClientOption mLocationOption = null;

    public AMapLocationClient mlocationClient = null;

    /**
     * Province name used as the prefix of both count labels; location and the picker overwrite it.
     */
    private String province = "湖南省";

    /**
     * Set on the first location failure so that later failures do not request the counts again.
     */
    private boolean isGet = false;
}
