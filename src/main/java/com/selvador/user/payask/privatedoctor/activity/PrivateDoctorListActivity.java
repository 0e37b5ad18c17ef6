/*
 * Shows a paged list of in-service doctors that can be filtered by a disease tag and by city, and
 * sends taps to doctor details, signing or login. On create it builds the disease tags from the
 * bundled codes.json and then starts AMap location. The first successful fix, or the allowed
 * failure, resolves the province and city codes from a local city table on a worker thread. It
 * then fires both the area-list request and the first doctor page. Responses come back through
 * callBack and then runCallFunctionInHandler to call, which either builds the province/city
 * pickers or appends doctors. mOffet, mList, mSkillCode, isAllCity and mCityCode shape every
 * request, and each filter change goes through clearData before reloading.
 */
package com.selvador.user.payask.privatedoctor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.adapter.CityAdapter;
import com.selvador.user.business.explorer.adapter.ProviceAdapter;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.hotdoctor.bean.CodeBean;
import com.selvador.user.business.hotdoctor.bean.MyDoctorReq;
import com.selvador.user.business.hotdoctor.bean.MyDoctorResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.myorder.bean.AreaBean;
import com.selvador.user.business.myorder.bean.req.QueryHospitalReqData;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.FileUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.common.view.tagview.Tag;
import com.selvador.user.common.view.tagview.TagListView;
import com.selvador.user.common.view.tagview.TagView;
import com.selvador.user.cordova.CordovaWebActivity2;
import com.selvador.user.payask.privatedoctor.adapter.PrivateDoctorListAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 签约医生列表
 */
@ContentView(R.layout.activity_recommend_doctor_list)
public class PrivateDoctorListActivity extends BaseActivity {

    /**
     * Request codes come from the shared counter CommonConstants.FIRST_VAL, which is
     * post-incremented during class initialisation, so each constant gets a value distinct from
     * every other code drawn from that counter.
     */
    private static final int REQ_FOR_EYE_CHOOSE_AREA = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DOCTOR = CommonConstants.FIRST_VAL++;
    private static final int REQUEST_CODE_FOR_AREA = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.tv_find_doctor)
    private TextView tv_find_doctor;

    @ViewInject(R.id.empty_view)
    private View emptyView;

    @ViewInject(R.id.lv_doctor_list)
    RecyclerView mListView;

    /**
     * Offset of the next page, equal to the number of doctors already in mList; clearData resets
     * it to 0.
     */
    private int mOffet = 0;

    private PrivateDoctorListAdapter adapter;

    /**
     * The adapter is constructed over this same list, so each change here must be followed by
     * adapter.notifyDataSetChanged.
     */
    private ArrayList<MyDoctorResp.DataBeanX.DataBean> mList = new ArrayList<>();
    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.title_choose_area)
    private View mChooseArea;
    // 筛选框
    @ViewInject(R.id.ll_tag_filter)
    private LinearLayout mLayoutFilter;
    // 城市筛选框
    @ViewInject(R.id.ll_city_filter)
    private LinearLayout mLayoutCityFilter;
    // 筛选按钮
    @ViewInject(R.id.tv_filter)
    private TextView mViewFilter;
    // 城市筛选按钮
    @ViewInject(R.id.tv_city_filter)
    private TextView mViewCityFilter;
    // 城市名字
    @ViewInject(R.id.tv_city_name)
    private TextView mCityNameTV;

    @ViewInject(R.id.ll_all_city)
    private LinearLayout mLLAllCity;
    @ViewInject(R.id.ll_current_city)
    private LinearLayout mLLCurrentCity;
    @ViewInject(R.id.iv_location_doctor)
    private ImageView mLocationIV;
    @ViewInject(R.id.tv_location_doctor)
    private TextView mLocationTV;


    /**
     * The disease panel and the city panel are exclusive: onClick ignores a toggle of one while
     * the other is open.
     */
    private boolean isFilterOpen = false;
    private boolean isCityFilterOpen = false;

    // 筛选条件
    @ViewInject(R.id.tagview_picked)
    private TagListView mPickedTag;
    /**
     * mCurrentTag and mTagView hold the selected tag and its view, so the previous view's style
     * can be reset when another tag is tapped.
     */
    private Tag mCurrentTag;
    private TagView mTagView;
    private ArrayList<Tag> mPickedTags = new ArrayList<>();
    /**
     * An empty code means all diseases, and loadHotDoctor then sends no skill filter.
     */
    private String mSkillCode = "";

    // 筛选城市用的
    @ViewInject(R.id.lv_province)
    private ListView lv_province;
    @ViewInject(R.id.lv_city)
    private ListView lv_city;
    private ProviceAdapter proviceAdapter;
    private CityAdapter cityadapter;
    /**
     * Backing lists of the province and city adapters; citys is refilled in place so cityadapter
     * keeps seeing the same list.
     */
    private List<ProvinceBean> province = new ArrayList<>();
    private List<ProvinceBean.CityBean> citys = new ArrayList<>();

    private AreaBean mAreaBean;
    /**
     * The located province and city, or the default mProvince/mCity once location has given up.
     */
    private String currentProvince;
    private String currentCity;
    /**
     * Default coordinates sent with every doctor request until a successful fix overwrites them.
     */
    private double latitude = 28.12;
    private double longitude = 112.59;
    /**
     * Names that getAreaInfo matches against the local city table; they start as defaults and are
     * replaced by location, the pickers or an activity result.
     */
    private String mProvince= "湖南省";
    private String mCity= "长沙市";
    /**
     * Stay empty until getAreaInfo finds a match; mCityCode is only sent when isAllCity is false.
     */
    private String mCityCode = "";
    private String mProvinceCode = "";
    public AMapLocationClientOption mLocationOption = null;  //位置属性
    public AMapLocationClient mlocationClient = null;  //定位
    private List<CodeBean> mCodeBeans;
    /**
     * Number of failed fixes tolerated before falling back to defaults; with 1, the first failure
     * already falls back.
     */
    private int locationCount=1;

    /**
     * While true, no city id is sent, so doctors from every city are listed.
     */
    private boolean isAllCity = true;
    private boolean showTwwz = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The dialog stays up until the first response; no doctor request is made here, because
        // location() triggers the first load.
        showProgressDialog(false, 0);

        // Skill codes must be loaded before initPickingData, since tag i is built from mCodeBeans
        // entry i.
        mCodeBeans = getSkillCode();
        initPickingData();
        mPickedTag.setTagViewBackgroundRes(R.drawable.tag3_bg);
        mPickedTag.setTagViewTextColorRes(R.color.tag3_color);
        mPickedTag.setTagViewSizeColorRes(R.dimen.z4);
        mPickedTag.setTags(mPickedTags);
        mPickedTag.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // Tapping a different tag resets the old tag view to the unselected style and
                // makes the tapped one current; tapping the same tag still closes the panel
                // through selectFilterTag.
                if (!mCurrentTag.equals(tag)) {
                    mTagView.setTextColor(getResources().getColorStateList(R.color.tag3_color));
                    mTagView.setTagBackground(R.drawable.tag3_bg);

                    mTagView = tagView;
                    mCurrentTag = tag;
                }
                selectFilterTag();
            }
        });
        // Index 0 is the "全部病种" entry that getSkillCode inserts ahead of the JSON items, with an
        // empty code, which matches the empty mSkillCode.
        mCurrentTag = mPickedTags.get(0);
        mSkillCode = "";
        // The view lookup works only after setTags has created the tag views.
        mTagView = (TagView) mPickedTag.getViewByTag(mCurrentTag);
        location();

        showTwwz = getIntent().getBooleanExtra("IS_TWWZ", false);
        setTitle("查找医生");
    }

    @Override
    public void onDestroy() {
        // Stops updates and releases the location client, since the listener touches this
        // activity's views.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void addAction() {

        // The activity is the listener for every one of these views; onClick tells them apart by
        // identity.
        addBackAction();
        tv_find_doctor.setOnClickListener(this);
        mViewFilter.setOnClickListener(this);
        mViewCityFilter.setOnClickListener(this);
        mChooseArea.setOnClickListener(this);

        mLLAllCity.setOnClickListener(this);
        mLLCurrentCity.setOnClickListener(this);

    }

    private void initPickingData() {
        // Each tag's id is its index in mCodeBeans, so selectFilterTag can map a tag back to its
        // code; for example, the third tag gets id 2 and resolves to mCodeBeans.get(2).
        for (int i = 0; i < mCodeBeans.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.x50));
            tag.setPaddingRight(getResources().getDimensionPixelSize(R.dimen.x50));
            tag.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.x20));
            tag.setPaddingBottom(getResources().getDimensionPixelSize(R.dimen.x20));
            tag.setTitle(mCodeBeans.get(i).getName());
            mPickedTags.add(tag);
        }
    }

    private void initView() {
        adapter = new PrivateDoctorListAdapter(mList);
        // Starts the adapter with empty-view policy 0; the activity's own emptyView is shown or
        // hidden in call.
        adapter.setEmptyViewOnInitPolicy(0);
        adapter.setOnItemClickListener(new PrivateDoctorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null token means not logged in, so the tap opens login instead of the doctor
                // page.
                if (Global.getTokenId() != null) {
                    // The IS_TWWZ extra is read again from the intent on each tap; a "skilled"
                    // level code opens GoldDoctorInfoActivity, and any other code opens
                    // DoctorInfoActivity.
                    if (getIntent().getBooleanExtra("IS_TWWZ", false)) {
                        //图文问诊从列表跳转
                        if ("skilled".equals(mList.get(position).getLevelCode())) {
                            GoldDoctorInfoActivity.start(PrivateDoctorListActivity.this, mList.get(position).getUserId() + "");
                        } else {
                            DoctorInfoActivity.start(PrivateDoctorListActivity.this, mList.get(position).getUserId() + "", false);
                        }
                    } else {
                        if ("skilled".equals(mList.get(position).getLevelCode())) {
                            GoldDoctorInfoActivity.start(PrivateDoctorListActivity.this, mList.get(position).getUserId() + "", true);
                        } else {
                            DoctorInfoActivity.start(PrivateDoctorListActivity.this, mList.get(position).getUserId() + "", true);
                        }
                    }
                } else {
                    LoginActivity.start(PrivateDoctorListActivity.this);
                }
            }

            @Override
            public void onSignedClick(View view, int position) {
                if (Global.getTokenId() != null) {
                    // The doctor is read from the tapped view's tag rather than from mList by
                    // position.
                    MyDoctorResp.DataBeanX.DataBean dataBean = (MyDoctorResp.DataBeanX.DataBean) view.getTag();
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Logs an analytics event whose value joins the doctor's name and id with
                    // "@@".
                    map.put("private_doctor_signed", "签约医生(名字@@ID)：" + dataBean.getFullname() + "@@" + dataBean.getUserId());
                    MobclickAgent.onEvent(PrivateDoctorListActivity.this, "private_doctor", map);
                    // An already signed doctor never opens the signing screen: "paid" and "init"
                    // each show their own toast, and any other status returns silently.
                    if (dataBean.isIfSigned()) {
                        if ("paid".equals(dataBean.getStatus())) {
                            showToastText("此医生已经是您的私人医生啦，可在个人中心去发起私人问诊");
                        } else if ("init".equals(dataBean.getStatus())) {
                            showToastText("您已有待支付的此签约订单，可在个人中心去进行支付");
                        }
                        return;
                    }
                    Intent intent = new Intent(PrivateDoctorListActivity.this, SignedDoctorActivity.class);
                    intent.putExtra("doctorUid", "" + dataBean.getUserId());
                    startActivity(intent);
                } else {
                    LoginActivity.start(PrivateDoctorListActivity.this);
                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager);
        mListView.mRecyclerView.setVerticalScrollBarEnabled(false);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(adapter);

        // Paging is enabled here and switched off in call once a short page arrives; each scroll
        // to the end requests the page at mOffet.
        mListView.reenableLoadmore();
        mListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

                loadHotDoctor();
            }
        });
    }

    @Override
    public void call(int requestCode, Object... args) {

        // Runs on the handler after callBack; args[0] is the response object, cast to the type
        // that matches the request code.
        if (requestCode == REQ_FOR_EYE_CHOOSE_AREA) {
            mAreaBean = (AreaBean) args[0];
            initAreaView();
        } else if (REQ_FOR_DOCTOR == requestCode) {
            cancelLoadingDialog();
            int pageState = View.GONE;

            MyDoctorResp response = (MyDoctorResp) args[0];
            if (response.getData() != null && response.getData().getData() != null && response.getData().getData().size() > 0) {
                mList.addAll(response.getData().getData());
                // The next offset is the running total; for example, after two full pages of 10 it
                // is 20.
                mOffet = mList.size();
                adapter.notifyDataSetChanged();
                boolean isEmpty = false;
                // A page of at least 10 items (the page size sent) may have more behind it; for
                // example, a page of 7 gives isEmpty true, pageState GONE and paging turned off.
                if (response.getData().getData().size() >= 10) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }
                pageState = isEmpty ? View.GONE : View.VISIBLE;
            } else {
                // An empty or missing page also ends paging.
                pageState = View.GONE;
            }

            // emptyView reflects the adapter after the append, so it shows only when no doctors
            // have loaded at all.
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            if (pageState == View.VISIBLE) {
                mListView.noMoreLoad(false);
            } else {
                mListView.noMoreLoad(true);
                mListView.doneLoad();
                //禁止调用prepage加载，否则当mList加载完后会再次加载
                mListView.disableLoadmore();
            }
        }
    }

    private void loadHotDoctor() {
        showProgressDialog(false, 0);

        MyDoctorReq req = new MyDoctorReq();
        // The skill filter is sent only when a specific disease is chosen, as a one-element array.
        if (mSkillCode != null && !"".equals(mSkillCode)) {
            req.setSkillCodes(new String[]{mSkillCode});
        }
        // The page size of 10 must match the threshold in call that decides whether more pages
        // exist.
        req.setOffset(mOffet);
        req.setPageSize(10);
        // In all-city mode the city id is left out; otherwise mCityCode is whatever getAreaInfo
        // last resolved, and it stays empty if nothing matched.
        if (!isAllCity) {
            req.setCityLocationId(mCityCode);
        }
        // Coordinates are sent as strings, and they are the defaults when no fix has succeeded.
        req.setLongitude("" + longitude);
        req.setLatitude("" + latitude);
        // The patient id is added only for a logged-in user.
        if (Global.getTokenId() != null) {
            req.setPatientUid(Global.USER_ID);
        }
        // The key "doctor/info/query-on-service" is what callBack matches to route the response.
        ProcessManager.getInstance().addProcess(this, new BaseReq("doctor/info/query-on-service", req), this);
    }

    @Override
    protected boolean callBack(BaseResp result) {
        // Responses are routed by request key; a failed response only dismisses the dialog and
        // leaves the list as it was.
        if (result.getKey().equals("location/listlocs")) {
            if (result.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EYE_CHOOSE_AREA, result);
            } else {
                cancelLoadingDialog();
            }
        }
        else if("doctor/info/query-on-service".equals(result.getKey())) {
            if (result.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR, result);
            } else {
                cancelLoadingDialog();
            }
        }
        return false;
    }

    /**
     * 定位
     */
    private void location() {
        // A new client and option are built on each call, and the listener below drives the first
        // data load.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // AMap reports success with error code 0; any other code counts as a failed
                    // attempt.
                    if (amapLocation.getErrorCode() == 0) {
                        String province = amapLocation.getProvince();
                        String city = amapLocation.getCity();
                        latitude = amapLocation.getLatitude();
                        longitude = amapLocation.getLongitude();
                        currentProvince = province;
                        currentCity = city;
                        tv_address.setText(currentCity);
                        mLLCurrentCity.setClickable(true);
                        mLLCurrentCity.setEnabled(true);
                        tv_address.setEnabled(true);
                        tv_address.setTextColor(getResources().getColor(R.color.w6));
                        mLocationTV.setTextColor(getResources().getColor(R.color.w6));
                        mLocationIV.setImageResource(R.drawable.doctor_bg_position);
                        mProvince = province;
                        mCity = city;
                        // Stopping after the first success keeps this block, and the data load it
                        // starts, from running again on later fixes.
                        mlocationClient.stopLocation();

                        // getAreaInfo parses the bundled city table, so it runs off the main
                        // thread, followed by the area and doctor requests.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                getAreaInfo();
                                loadArea();
                            }
                        }.start();

                    } else {
                        // When the failure count reaches 0, the defaults become the current place
                        // and the "current city" entry is disabled and greyed out.
                        locationCount--;
                        if(locationCount==0){
                            currentProvince = mProvince;
                            currentCity = mCity;
                            tv_address.setText("无定位");
                            mLLCurrentCity.setClickable(false);
                            mLLCurrentCity.setEnabled(false);
                            tv_address.setTextColor(getResources().getColor(R.color.w2));
                            mLocationTV.setTextColor(getResources().getColor(R.color.w2));
                            mLocationIV.setImageResource(R.drawable.doctor_bg_position2);
                            tv_address.setEnabled(false);
                            mlocationClient.stopLocation();
                            // Even after giving up, the same load runs with the default names, so
                            // the list still appears.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    getAreaInfo();
                                    loadArea();
                                }
                            }.start();
                        }
                    }
                }
            }
        });
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数，启动定位后不能调用setLocationOption方法设置参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Matches by substring: the first province whose name contains mProvince, then the first city
     * in it whose name contains mCity. With no match, both codes keep their previous values.
     */
    private void getAreaInfo(){
        for (ProvinceBean bean : CodeJsonUtil.getCitys(this).getProvince()) {
            if(bean.getName().contains(mProvince)){
                mProvinceCode = bean.getId();
                for(ProvinceBean.CityBean city : bean.getCity()){
                    if(city.getName().contains(mCity)){
                        mCityCode = city.getId();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * 根据地区加载
     */
    private void loadArea() {
        // Area list and first doctor page are requested together; the area response builds the
        // city pickers through call and initAreaView.
        showProgressDialog(false, 0);
        QueryHospitalReqData queryHospitalReqData = new QueryHospitalReqData();
        queryHospitalReqData.setSiteType("hospital");
        BaseReq req = new BaseReq("location/listlocs", queryHospitalReqData);
        ProcessManager.getInstance().addProcess(this, req, this);
        loadHotDoctor();
    }


    /**
     * 获取病种数据
     *
     * @return
     */
    private List<CodeBean> getSkillCode() {
        // A "全部病种" entry with an empty code goes first, followed by each item of the "skill"
        // array. On a JSONException the error is printed and whatever was built so far is
        // returned.
        List<CodeBean> list = new ArrayList<>();
        try {
            String json = FileUtil.getFromAssets(this, "codes.json");

            JSONObject jb = new JSONObject(json);
            JSONArray ArryJson = jb.getJSONArray("skill");
            CodeBean bean = new CodeBean();
            bean.setName("全部病种");
            bean.setCode("");
            list.add(bean);
            for (int i = 0; i < ArryJson.length(); i++) {
                CodeBean codeBean = new CodeBean();
                codeBean.setName(ArryJson.getJSONObject(i).getString("name"));
                codeBean.setCode(ArryJson.getJSONObject(i).getString("code"));
                list.add(codeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens a web page in CordovaWebActivity2, passing the page address as "checkId" and using
        // one caption for both content and title.
        if (v == tv_find_doctor) {
            String url = "https://node.app.example/web-native/doctorList";
            Intent intent = new Intent(this, CordovaWebActivity2.class);
            intent.putExtra("checkId", url);
            intent.putExtra("content", "金选眼科医生");
            intent.putExtra("title", "金选眼科医生");
            startActivity(intent);
        } else if (mViewFilter == v) {
            // Ignored while the city panel is open; otherwise it toggles the disease panel.
            if (isCityFilterOpen) {
                return;
            }
            isFilterOpen = !isFilterOpen;
            setFilterView();
        } else if (v == mChooseArea) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("private_doctor_search", "搜索医生名称按钮");
            MobclickAgent.onEvent(this, "private_doctor", map);
            startActivity(new Intent(this, PrivateDoctorSearchAtivity.class));
        } else if (mViewCityFilter == v) {
            if (isFilterOpen) {
                return;
            }
            isCityFilterOpen = !isCityFilterOpen;
            setCityFilterView();
        }else if(mLLAllCity == v){
            isAllCity = true;
            isCityFilterOpen = false;
            mViewCityFilter.setText("城市筛选");
            setCityFilterView();
            clearData();
            loadHotDoctor();
        }else if(mLLCurrentCity == v){
            // Restores the located (or default) province before applying the located city, so
            // getAreaInfo matches within the right province.
            mProvince = currentProvince;
            refreshCityFilter(currentCity);
        }

    }

    /**
     * 选择筛选条件
     */
    private void selectFilterTag() {
        // Closes the panel and reloads only if the code changed; for example, choosing "全部病种"
        // while mSkillCode is already empty leaves the list as it is.
        isFilterOpen = false;
        setFilterView();
        if (mCurrentTag != null) {
            mViewFilter.setText(mCurrentTag.getTitle());
        }
        CodeBean bean = mCodeBeans.get(mCurrentTag.getId());
        if (!bean.getCode().equals(mSkillCode)) {
            mSkillCode = bean.getCode();
            clearData();
            loadHotDoctor();
        }
    }

    /**
     * 重置数据
     */
    private void clearData() {
        // Paging must be turned back on here because call disables it after the last page of the
        // previous query.
        mOffet = 0;
        mList.clear();
        adapter.notifyDataSetChanged();
        mListView.noMoreLoad(false);
        mListView.reenableLoadmore();
    }

    /**
     * 展开关闭筛选框
     */
    private void setFilterView() {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first.
        if (isFilterOpen) {
            mLayoutFilter.setVisibility(View.VISIBLE);
            mViewFilter.setTextColor(getResources().getColor(R.color.w6));
            Drawable drawable = getResources().getDrawable(R.drawable.doctor_icon_close);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mViewFilter.setCompoundDrawables(null, null, drawable, null);
        } else {
            mLayoutFilter.setVisibility(View.GONE);
            mViewFilter.setTextColor(getResources().getColor(R.color.w2));
            Drawable drawable = getResources().getDrawable(R.drawable.doctor_icon_open);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mViewFilter.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 展开关闭城市筛选框
     */
    private void setCityFilterView() {
        // Same open/closed styling as setFilterView, applied to the city panel and its button.
        if (isCityFilterOpen) {
            mLayoutCityFilter.setVisibility(View.VISIBLE);
            mViewCityFilter.setTextColor(getResources().getColor(R.color.w6));
            Drawable drawable = getResources().getDrawable(R.drawable.doctor_icon_close);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mViewCityFilter.setCompoundDrawables(null, null, drawable, null);
        } else {
            mLayoutCityFilter.setVisibility(View.GONE);
            mViewCityFilter.setTextColor(getResources().getColor(R.color.w2));
            Drawable drawable = getResources().getDrawable(R.drawable.doctor_icon_open);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mViewCityFilter.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the current mCity already contains the returned city, names and labels are updated
        // but no reload happens; otherwise codes are resolved again and the list restarts.
        if (requestCode == REQUEST_CODE_FOR_AREA) {
            if (resultCode == RESULT_OK) {
                String city = data.getStringExtra("CITY");
                boolean isSelected = false;
                if (mCity.contains(city)) {
                    isSelected = true;
                }
                mProvince = data.getStringExtra("PROVINCE");
                mCity = city;
                currentCity = city;
                mCityNameTV.setText(currentCity);
                if (!isSelected) {
                    getAreaInfo();
                    clearData();
                    loadHotDoctor();
                }
            }
        }
    }

    /**
     * 城市筛选被点击了
     *
     * @param city
     */
    private void refreshCityFilter(String city) {
        // Leaves all-city mode, closes the panel and labels the button with the city, then
        // resolves mCityCode from mProvince and the new name on the main thread before restarting
        // the list.
        isAllCity = false;
        isCityFilterOpen = false;
        setCityFilterView();
        mViewCityFilter.setText(city);
        mCity = city;
        // A disabled address view means location gave up, so "无定位" is kept rather than the default
        // city name.
        if(!tv_address.isEnabled()){
            tv_address.setText("无定位");
        }else{
            tv_address.setText(currentCity);
        }
        getAreaInfo();
        clearData();
        loadHotDoctor();
    }


    /**
     * 初始化显示城市列表
     */
    private void initAreaView() {
        // The list index of the province whose id equals mProvinceCode, used to scroll to it.
        int provinceIndex = 0;
        // Counts provinces as they are copied, so the index of the matching one can be recorded.
        int current = 0;
        // 展示省
        if (mAreaBean != null && mAreaBean.getData() != null) {
            // Copies the server's area tree into the local bean types that the two adapters use.
            for (AreaBean.DataBean.ProvinceBean p : mAreaBean.getData().getProvince()) {
                ProvinceBean p1 = new ProvinceBean();
                p1.setName(p.getName());
                p1.setId(p.getId());
                List<ProvinceBean.CityBean> list = new ArrayList<>();
                p1.setCity(list);
                province.add(p1);
                for (AreaBean.DataBean.ProvinceBean.CityBean ci : p.getCity()) {
                    ProvinceBean.CityBean cityBean = new ProvinceBean.CityBean();
                    cityBean.setName(ci.getName());
                    cityBean.setId(ci.getId());
                    list.add(cityBean);
                }
                // The province whose id equals the resolved mProvinceCode starts selected, its
                // server name replaces mProvince, and its cities fill the city list.
                if (p.getId().equals(mProvinceCode)) {
                    provinceIndex = current;
                    p1.setSelect(true);
                    mProvince = p.getName();
                     citys.addAll(list);
                }
                current++;
            }
        }


        proviceAdapter = new ProviceAdapter(this, province);
        lv_province.setAdapter(proviceAdapter);
        lv_province.setSelection(provinceIndex);
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every province is cleared before the tapped one is marked. Its
                // cities replace the contents of citys in place, and mProvince changes so a later
                // city tap filters within it.
                for (int i = 0; i < province.size(); i++) {
                    province.get(i).setSelect(false);
                }
                province.get(position).setSelect(true);
                mProvince = province.get(position).getName();
                proviceAdapter.notifyDataSetChanged();
                citys.clear();
                citys.addAll(province.get(position).getCity());
                cityadapter.notifyDataSetChanged();
            }
        });

        // 展示地区
        cityadapter = new CityAdapter(citys, this);
        lv_city.setAdapter(cityadapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city tap applies the filter with the province last chosen or preselected in
                // this picker.
                refreshCityFilter(citys.get(position).getName());
            }
        });
    }
}
