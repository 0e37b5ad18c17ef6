/*
 * Shows a paged list of recommended doctors, filtered by the user's province and an optional skill
 * code. On creation it builds skill tags from the codes.json asset and starts an AMap location
 * fix. Once a fix arrives, or the first failure falls back to the default province and city, a
 * background thread maps the names to ids and fires the area request and the first doctor page.
 * callBack forwards successful responses, by request key, to call, which appends each doctor page
 * to mList and updates paging. The filter panel, the area picker and load-more scrolling all reset
 * or extend this shared mList/mPage state before requesting again.
 */
package com.selvador.user.business.hotdoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.explorer.req.DoctorReqData;
import com.selvador.user.business.explorer.resp.DoctorResp;
import com.selvador.user.business.hotdoctor.adapter.RecommendDoctorListAdapter;
import com.selvador.user.business.hotdoctor.bean.CodeBean;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.myorder.activity.ChooseAreaActivity;
import com.selvador.user.business.myorder.bean.AreaBean;
import com.selvador.user.business.myorder.bean.req.QueryHospitalReqData;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.FileUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.common.view.tagview.Tag;
import com.selvador.user.common.view.tagview.TagListView;
import com.selvador.user.common.view.tagview.TagView;
import com.selvador.user.contact.DoctorInfo;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recommend_doctor_list)
public class RecommendDoctorActivity extends BaseActivity {

    /**
     * Each request code takes the shared CommonConstants.FIRST_VAL counter and then advances it,
     * so the three values differ. The first two tag responses handed to call; the third tags the
     * area picker result.
     */
    private static final int REQ_FOR_EYE_CHOOSE_AREA = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_DOCTOR = CommonConstants.FIRST_VAL++;
    private static final int REQUEST_CODE_FOR_AREA = CommonConstants.FIRST_VAL++;

    /**
     * Also the has-more threshold in call: a returned page shorter than this ends loading.
     * clearData sets it back to 15.
     */
    private int mPageSize = 15;
    /**
     * Zero-based page index. call recomputes it from mList's size, and loadHotDoctor multiplies it
     * by mPageSize to get the request offset.
     */
    private int mPage = 0;
    /**
     * Backing list shared with the adapter. It is appended to only in call and emptied only in
     * clearData, and the click handlers index into it by adapter position.
     */
    private ArrayList<DoctorResp.DataBeanX.DataBean> mList = new ArrayList<>();
    private RecommendDoctorListAdapter adapter;

    @ViewInject(R.id.lv_doctor_list)
    RecyclerView mListView;

    @ViewInject(R.id.tv_ok)
    private TextView tvOK;
    @ViewInject(R.id.tv_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.tv_filter)
    private TextView mViewFilter;
    @ViewInject(R.id.ll_tag_filter)
    private LinearLayout mLayoutFilter;

    @ViewInject(R.id.title_choose_area)
    private View mChooseArea;
    @ViewInject(R.id.tv_city_name)
    private TextView mCityNameTV;

    @ViewInject(R.id.empty_view)
    private View emptyView;
    private boolean isFilterOpen = false;
    //标签相关
    @ViewInject(R.id.tagview_picked)
    private TagListView mPickedTag;
    /**
     * mCurrentTag and mTagView hold the highlighted tag and its view. The tag id is the index into
     * mCodeBeans that OK uses to find the skill code.
     */
    private Tag mCurrentTag;
    private TagView mTagView;
    private ArrayList<Tag> mPickedTags = new ArrayList<>();
    private List<CodeBean> mCodeBeans;
    /**
     * Skill code applied to doctor requests. Empty means no skill filter, which matches the first,
     * all-diseases entry.
     */
    private String mSkillCode = "";

    /**
     * Defaults used when location fails. Both are replaced by the located or picked names, and
     * getAreaInfo matches them by substring.
     */
    private String mProvince = "湖南省";
    private String mCity = "长沙市";
    private String mCityCode = "";
    /**
     * Province id sent with every doctor request. It stays empty until getAreaInfo finds a
     * matching province.
     */
    private String mProvinceCode = "";
    private String currentCity;
    private AreaBean mAreaBean;

    public AMapLocationClientOption mLocationOption = null;// 高德定位

    public AMapLocationClient mlocationClient = null;

    /**
     * Number of failed fixes tolerated before falling back to the defaults. Starting at 1, the
     * first failed callback triggers the fallback.
     */
    private int locationCount = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the adapter and the load-more listener are wired there.
        initView();
        showProgressDialog(false, 0);
        // mCodeBeans must be filled before initPickingData, which creates one tag per entry with
        // ids equal to the entry's index.
        mCodeBeans = getSkillCode();
        initPickingData();
        mPickedTag.setTagViewBackgroundRes(R.drawable.tag3_bg);
        mPickedTag.setTagViewTextColorRes(R.color.tag3_color);
        mPickedTag.setTagViewSizeColorRes(R.dimen.z4);
        mPickedTag.setTags(mPickedTags);
        mPickedTag.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // A click only moves the highlight from the old view to the clicked one.
                // mSkillCode does not change until OK is pressed in onClick.
                if (!mCurrentTag.equals(tag)) {
                    tagView.setTextColor(getResources().getColor(R.color.w4));
                    tagView.setTagBackground(R.drawable.tag3_pressed);
                    mTagView.setTextColor(getResources().getColorStateList(R.color.tag3_color));
                    mTagView.setTagBackground(R.drawable.tag3_bg);
                    mTagView = tagView;
                    mCurrentTag = tag;
                }
            }
        });
        // Index 0 is the all-diseases entry with an empty code, so the initial highlight agrees
        // with the empty mSkillCode.
        mCurrentTag = mPickedTags.get(0);
        mSkillCode = "";
        mTagView = (TagView) mPickedTag.getViewByTag(mCurrentTag);
        mTagView.setTextColor(getResources().getColor(R.color.w4));
        mTagView.setTagBackground(R.drawable.tag3_pressed);

        // No doctor page is requested here; the first load starts only after location resolves.
        location();
        setTitle("名医推荐");
    }

    private void initPickingData() {
        // Tag id i equals the entry's position in mCodeBeans. onClick relies on this to map the
        // chosen tag back to its code.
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
        adapter = new RecommendDoctorListAdapter(mList);
        adapter.setEmptyViewOnInitPolicy(0);
        adapter.setOnItemClickListener(new RecommendDoctorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Asking a doctor needs a token; without one the login screen opens instead.
                if (Global.getTokenId() != null) {
                    Intent intent = new Intent(RecommendDoctorActivity.this, AskQuestionActivity.class);
                    intent.putExtra("from", "wz");
                    // The user id is passed as a string, together with isPay true and the "wz"
                    // origin.
                    intent.putExtra("DoctorID", String.valueOf(mList.get(position).getUserId()));
                    intent.putExtra("isPay", true);
                    startActivity(intent);
                } else {
                    LoginActivity.start(RecommendDoctorActivity.this);
                }
            }

            @Override
            public void onAvatarClick(View view, int position) {
                if (Global.getTokenId() != null) {
                    // Doctors whose level code is "skilled" open the gold profile by id only.
                    // Others get a DoctorInfo copied field by field from the list row.
                    if ("skilled".equals(mList.get(position).getLevelCode())) {
                        GoldDoctorInfoActivity.start(RecommendDoctorActivity.this, "" + mList.get(position).getUserId());
                    } else {
                        DoctorInfo dbi = new DoctorInfo();
                        dbi.setUserId("" + mList.get(position).getUserId());
                        dbi.setFullname(mList.get(position).getFullname());
                        dbi.setDisplayImage(mList.get(position).getDisplayImage());
                        dbi.setSiteName(mList.get(position).getSiteName());
                        dbi.setSummary(mList.get(position).getSummary());
                        dbi.setSkillCodes(mList.get(position).getSkillCodes());
                        dbi.setStatus(mList.get(position).getStatus());
                        DoctorInfoActivity.start(RecommendDoctorActivity.this, dbi);
                    }
                } else {
                    LoginActivity.start(RecommendDoctorActivity.this);
                }
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.mRecyclerView.setVerticalScrollBarEnabled(false);
        mListView.setItemAnimator(new DefaultItemAnimator());
        // 设置item之间的分割线
        mListView.addItemDecoration(new DividerItemDecoration(this, 1));
        mListView.setAdapter(adapter);
        // Scrolling to the end calls loadHotDoctor, whose offset comes from the mPage that the
        // last response set.
        mListView.reenableLoadmore();
        mListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                loadHotDoctor();
            }
        });
    }

    @Override
    public void call(int fun, Object... objects) {
        // Runs on the handler after callBack, so the loading dialog is dismissed before either
        // branch.
        cancelLoadingDialog();
        if (fun == REQ_FOR_EYE_CHOOSE_AREA) {//区域
            // Kept so the next area click can pass it to ChooseAreaActivity. It is null until the
            // area response arrives.
            mAreaBean = (AreaBean) objects[0];
        } else if (REQ_FOR_DOCTOR == fun) {
            DoctorResp bean = (DoctorResp) objects[0];
            // Defaults to true, so if the response has no rows, load-more stays enabled.
            boolean hasMore = true;
            if (bean.getData() != null && bean.getData().getData() != null) {
                // Example: a page of 15 rows keeps loading enabled, while a page of 7 rows ends
                // it.
                hasMore = bean.getData().getData().size() < mPageSize ? false : true;
                mList.addAll(bean.getData().getData());
            }
            adapter.notifyDataSetChanged();
            // The empty view follows the adapter after each page, so a filter that returns nothing
            // shows it.
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            if (hasMore) {
                mListView.noMoreLoad(false);
            } else {
                // On the last page loading is marked finished and disabled. It stays disabled
                // until clearData re-enables it.
                mListView.noMoreLoad(true);
                mListView.doneLoad();
                mListView.disableLoadmore();
            }
            // Example: 30 rows gives page 2 and offset 30. With 37 rows the page is also 2, but
            // loading is already disabled because the last page was short.
            mPage = mList.size() / mPageSize;
        }
    }

    /**
     * 加载热点名医
     */
    private void loadHotDoctor() {
        showProgressDialog(false, 0);
        DoctorReqData data = new DoctorReqData();
        data.setProvinceLocationId(mProvinceCode);
        // The all-diseases entry has an empty code, so no skill codes are sent.
        if (mSkillCode != null && !"".equals(mSkillCode)) {
            data.setSkillCodes(new String[]{mSkillCode});
        }
        // Example: mPage 2 with mPageSize 15 requests offset 30.
        data.setOffset(mPage * mPageSize);
        data.setPageSize(mPageSize);
        // The response returns through callBack with the DOCTOR_QUERY_PAY address as its key.
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.DOCTOR_QUERY_PAY.getAddr(), data), this, true);
    }

    @Override
    public void addAction() {
        addBackAction();
        mViewFilter.setOnClickListener(this);
        mChooseArea.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp brs) {
        // Keys equal the request addresses. Successful responses go to call on the handler through
        // runCallFunctionInHandler. Failures dismiss the dialog, and doctor failures also toast
        // the response text.
        if (brs.getKey().equals("location/listlocs")) {//区域
            if (brs.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EYE_CHOOSE_AREA, brs);
            } else {
                cancelLoadingDialog();
            }
        } else if (Service.AddrInerf.DOCTOR_QUERY_PAY.getAddr().equals(brs.getKey())) {// 名医推荐
            if (brs.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR, brs);
            } else {
                if (!Utils.isEmpty(brs.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(brs.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(brs.getRspInf());
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The location client is stopped and destroyed before super.onDestroy, so its listener no
        // longer delivers fixes.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 定位
     */
    private void location() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 marks a usable fix. The located names replace the defaults, and
                    // the client is stopped so no further fixes trigger loads.
                    if (amapLocation.getErrorCode() == 0) {
                        String province = amapLocation.getProvince();
                        String ad = amapLocation.getCity();
                        currentCity = ad;
                        mCityNameTV.setText(currentCity);
                        mProvince = province;
                        mCity = ad;
                        mlocationClient.stopLocation();
                        // getAreaInfo runs before loadArea on the same thread, so mProvinceCode is
                        // set before the doctor request is built.
                        new Thread() {
                            public void run() {
                                super.run();
                                getAreaInfo();
                                loadArea();
                            }

                        }.start();
                    } else {
                        // With locationCount starting at 1, the first failed fix keeps the default
                        // province and city and runs the same area and doctor loading.
                        locationCount -= 1;
                        if (locationCount == 0) {
                            currentCity = mCity;
                            mCityNameTV.setText(currentCity);
                            mlocationClient.stopLocation();
                            new Thread() {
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
        // High-accuracy fixes are requested every 2000 ms. The listener stops the client after the
        // first usable fix or after the fallback.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 开启定位
        mlocationClient.startLocation();
    }

    private void getAreaInfo() {
        // The first province whose name contains mProvince sets mProvinceCode. Inside it, the
        // first city whose name contains mCity sets mCityCode. The method returns after that
        // province whether or not a city matched, and leaves both codes unchanged if no province
        // matches.
        for (ProvinceBean province : CodeJsonUtil.getCitys(this).getProvince()
                ) {
            if (province.getName().contains(mProvince)) {
                mProvinceCode = province.getId();
                for (ProvinceBean.CityBean city : province.getCity()
                        ) {
                    if (city.getName().contains(mCity)) {
                        mCityCode = city.getId();
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * 获取所有区域信息
     */
    private void loadArea() {
        // Sends the area list request, then immediately requests a doctor page; neither waits for
        // the other's response.
        showProgressDialog(false, 0);
        QueryHospitalReqData areaBean = new QueryHospitalReqData();
        areaBean.setSiteType("hospital");
        BaseReq baseReq = new BaseReq("location/listlocs", areaBean);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
        loadHotDoctor();
    }

    private List<CodeBean> getSkillCode() {
        List<CodeBean> mList = new ArrayList<>();
        try {
            // The all-diseases entry with an empty code goes first, followed by one entry per
            // element of the asset's "skill" array. On a JSONException the stack trace is printed
            // and the entries built so far are returned.
            JSONObject obj = new JSONObject(FileUtil.getFromAssets(this, "codes.json"));
            JSONArray skillArray = obj.getJSONArray("skill");
            CodeBean bean = new CodeBean();
            bean.setName("全部病种");
            bean.setCode("");
            mList.add(bean);
            for (int i = 0; i < skillArray.length(); i++) {
                CodeBean bean1 = new CodeBean();
                bean1.setName(skillArray.getJSONObject(i).getString("name"));
                bean1.setCode(skillArray.getJSONObject(i).getString("code"));
                mList.add(bean1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The filter button only opens the panel; pressing it while open does nothing.
        if (mViewFilter == v) {
            if (isFilterOpen) {
                return;
            } else {
                isFilterOpen = !isFilterOpen;
                setFilterView();
            }
        } else if (tvOK == v) {
            // OK closes the panel and labels the filter button with the tag title. It reloads from
            // page 0 only when the tag's code differs from the applied mSkillCode.
            isFilterOpen = false;
            setFilterView();
            if (mCurrentTag != null) {
                mViewFilter.setText(mCurrentTag.getTitle());
            }
            CodeBean codeBean = mCodeBeans.get(mCurrentTag.getId());
            if (!codeBean.getCode().equals(mSkillCode)) {//选中的标签与过滤内容不同
                mSkillCode = codeBean.getCode();
                clearData();
                loadHotDoctor();
            }
        } else if (tvCancel == v) {
            // Cancel hides the panel without reloading. mCurrentTag keeps whatever was
            // highlighted, so a later OK applies it.
            isFilterOpen = false;
            setFilterView();
        } else if (v == mChooseArea) {
            // The picker gets the last area response, the current city name and the province id.
            // Its result comes back in onActivityResult under REQUEST_CODE_FOR_AREA.
            Intent intent = new Intent(this, ChooseAreaActivity.class);
            intent.putExtra("AREA_BEAN", mAreaBean);
            intent.putExtra("ADDRESS", currentCity);
            intent.putExtra("PROVINCE_CODE", mProvinceCode);
            startActivityForResult(intent, REQUEST_CODE_FOR_AREA);
        }
    }

    private void clearData() {
        // Returns to page 0 with no rows and re-enables the load-more that a short last page
        // disabled. Callers then request a fresh first page.
        mPageSize = 15;
        mPage = 0;
        mList.clear();
        mListView.noMoreLoad(false);
        mListView.reenableLoadmore();
    }

    private void setFilterView() {
        // The panel's visibility follows isFilterOpen, so callers set the flag before calling
        // this.
        if (isFilterOpen) {
            mLayoutFilter.setVisibility(View.VISIBLE);
        } else {
            mLayoutFilter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_AREA && resultCode == RESULT_OK) {
            // isCity is computed before mCity is overwritten. Example: if the old value is "长沙市"
            // and the picker returns "长沙市", nothing reloads. Any city not contained in the old
            // name clears the list, remaps the codes and loads page 0.
            String city = data.getStringExtra("CITY");
            boolean isCity = mCity.contains(city);
            mProvince = data.getStringExtra("PROVINCE");
            mCity = city;
            currentCity = city;
            mCityNameTV.setText(currentCity);
            if (!isCity) {
                clearData();
                getAreaInfo();
                loadHotDoctor();
            }
        }
    }
}
