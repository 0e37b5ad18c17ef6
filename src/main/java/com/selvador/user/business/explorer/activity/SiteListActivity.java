/*
 * Shows a paged list of sites for the city passed in the "cbean" extra. Pages of ten are requested
 * by province location id and city coordinates. Rows whose site name starts with "@" are dropped.
 * Pull-to-refresh resets to page 1 and replaces the list, while load-more asks for the next page.
 * callBack forwards every response, success or failure, to call on the handler. On failure, call
 * rolls the page number back. Tapping a row opens SiteDetailActivity with the site id.
 */
package com.selvador.user.business.explorer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.explorer.adapter.SiteAdapter;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.explorer.req.HospitalReqData;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_site_list)
public class SiteListActivity extends BaseActivity {
    @ViewInject(R.id.lv_site)
    private MyListView lv_site;
    private SiteAdapter siteAdapter;
    private List<HospitalListResp.DataBeanX.DataBean> datasites = new ArrayList<>();
    private static final int REQ_FOR_SITE = CommonConstants.FIRST_VAL++;
    /**
     * These defaults are always overwritten in onCreate from cbean, which must be present in the
     * intent.
     */
    private String sitecode="430000";
    /**
     * One-based page number; getSiteData derives the request offset from it.
     */
    private int index=1;
    private double latitude=28.12;
    private double longitude=112.59;
    private ProvinceBean.CityBean cbean;
    /**
     * Ensures the blocking progress dialog appears only for the first load; later loads rely on
     * the swipe indicator or the scroll view.
     */
    private boolean isfirst=true;
    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;
    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayout srl_fresh;
    @ViewInject(R.id.iv_build)
    private LinearLayout iv_build;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cbean = (ProvinceBean.CityBean) getIntent().getSerializableExtra("cbean");
        sitecode=cbean.getId();
        latitude=cbean.getLatitude();
        longitude=cbean.getLongitude();
        initView();
        getSiteData();
        addAction();
    }
    private void initView(){
        setTitle("目邻眼健康中心");
        siteAdapter = new SiteAdapter(this, datasites);
        lv_site.setAdapter(siteAdapter);
        lv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> map = new HashMap<>();
                map.put("sitename", datasites.get(i).getSiteName());
                MobclickAgent.onEvent(SiteListActivity.this, "usecenter", map);
                Intent intent = new Intent(SiteListActivity.this, SiteDetailActivity.class);
                intent.putExtra("siteid", datasites.get(i).getId());
                startActivity(intent);
            }
        });
        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The page number advances before the request; if the request fails, call steps it
                // back so the same page is requested again next time.
                index++;
                getSiteData();
            }
        });
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes call clear the list when the response arrives.
                index=1;
                getSiteData();
            }
        });
    }
    @Override
    public void call(int requestCode, Object... args) {
        // Dismissed on every response, including the first load's dialog.
        cancelLoadingDialog();
        if (REQ_FOR_SITE == requestCode) {
            if (!((BaseResp) args[0]).isOk()) {
                // Page 1 is never decremented, so a failed refresh keeps index at 1.
                if (index > 1)
                    index--;
                sv_main.canQry();
                srl_fresh.setRefreshing(false);
                return;
            }
            if (index == 1) {
                // Only a first-page response replaces the list; later pages append.
                datasites.clear();
            }
            List<HospitalListResp.DataBeanX.DataBean>data=((HospitalListResp) args[0]).getData().getData();
            for (int i=0;i<data.size();i++){
                // Names beginning with "@" are excluded from display.
                if (!data.get(i).getSiteName().startsWith("@"))
                datasites.add(data.get(i));
            }
            // Of the pages that arrive, canQry is called only for one that held at least one row,
            // whether or not those rows were filtered out.
            if (data.size()>0){
                sv_main.canQry();
            }
            // The empty-state view is shown only when no displayable sites remain after filtering.
            if (datasites.size()>0){
                iv_build.setVisibility(View.GONE);
            }else {
                iv_build.setVisibility(View.VISIBLE);
            }
            siteAdapter.notifyDataSetChanged();
            srl_fresh.setRefreshing(false);
        }
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        if (Service.AddrInerf.HOSPITAL_LIST.getAddr().equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SITE, baseResp);
            } else {
                // Failures are forwarded too, so call can roll back the page and stop the refresh
                // indicator.
                runCallFunctionInHandler(REQ_FOR_SITE, baseResp);
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                } else {
                    showToastText(baseResp.getRspInf());
                }
            }
        }
        return false;
    }
    private void getSiteData() {
        if (isfirst){
            isfirst=false;
            showProgressDialog(false, 0);
        }
        HospitalReqData data = new HospitalReqData();
        data.setSiteType("e_zhan");
        data.setProvinceLocationId(sitecode);
        data.setPageSize(10);
        data.setLongitude(longitude);
        data.setLatitude(latitude);
        // Offset grows in steps of the page size: index 3 gives offset 20.
        data.setOffset((index-1)*10);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.HOSPITAL_LIST.getAddr(), data), this, true);
    }

}
