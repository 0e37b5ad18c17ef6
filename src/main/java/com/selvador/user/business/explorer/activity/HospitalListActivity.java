/*
 * Shows a paged list of sites from the server for the city passed in the intent, hiding rows whose
 * name starts with "@". onCreate reads the city bean, builds the list and sends the first request.
 * Scrolling to the bottom advances the page and swipe-to-refresh resets it to 1; both then call
 * getHospitalData. The reply reaches callBack, which on success passes it to call through
 * runCallFunctionInHandler. call then replaces or extends the shown rows depending on the shared
 * index field, and toggles the empty-state view.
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
import com.selvador.user.business.explorer.adapter.HospitalAdapter;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.business.explorer.req.HospitalReqData;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 医院列表
 */
@ContentView(R.layout.activity_site_list)
public class HospitalListActivity extends BaseActivity {
	@ViewInject(R.id.lv_site)
	private MyListView lv_site;
	@ViewInject(R.id.sv_main)
	private  MyScrollView sv_main;
	@ViewInject(R.id.srl_fresh)
	private SwipeRefreshLayout srl_fresh;
	@ViewInject(R.id.iv_build)
	private LinearLayout iv_build;
	/**
	 * Takes the current value of the shared CommonConstants.FIRST_VAL counter and then advances
	 * it; call uses this key to recognise its own reply.
	 */
	private static final int REQ_FOR_SITE = CommonConstants.FIRST_VAL++;
	private List<HospitalListResp.DataBeanX.DataBean> datasites=new ArrayList<>();
	private HospitalAdapter siteAdapter;
	private String sitecode="430000";
	/**
	 * The 1-based page number: getHospitalData turns it into a request offset, and call checks it
	 * to decide between replacing and appending rows.
	 */
	private int index = 1;
	private ProvinceBean.CityBean cbean ;
	/**
	 * These defaults are overwritten in onCreate by the city bean's coordinates.
	 */
	private double latitude=28.12,longitude=112.59;
    /**
     * Makes the blocking progress dialog appear only for the first request; later pages and
     * refreshes show no dialog.
     */
    private boolean isfirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "cbean" extra is required, because it is dereferenced on the next line.
		cbean= (ProvinceBean.CityBean) getIntent().getSerializableExtra("cbean");
		sitecode=cbean.getId();
		latitude=cbean.getLatitude();
		longitude=cbean.getLongitude();
		initView();
		getHospitalData();
		addAction();
	}
	private void initView() {
		setTitle("示例诊所");
		siteAdapter = new HospitalAdapter(HospitalListActivity.this,datasites);
		lv_site.setAdapter(siteAdapter);
		lv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String ,String> values = new HashMap<>();
                // Records the tapped site's name as an analytics event before opening the detail
                // screen. position indexes datasites, the same list the adapter displays.
                values.put("sitename",datasites.get(position).getSiteName());
                MobclickAgent.onEvent(HospitalListActivity.this,"usecenter",values);
				Intent intent = new Intent(HospitalListActivity.this, HospitalDetailActivity.class);
				// Passes the whole row object, as a Serializable, under the key "siteid".
				intent.putExtra("siteid",(Serializable)datasites.get(position));
				startActivity(intent);

			}
		});
		sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
			@Override
			public void loadMoreData() {
				// Load-more only moves to the next page; call appends the result.
				index ++;
				getHospitalData();
			}
		});
		srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Going back to page 1 makes call clear the old rows before adding the fresh ones.
				index = 1;
				getHospitalData();
			}
		});
	}

	@Override
	public void call(int key, Object... params) {
		// The dialog is dismissed for every key, not only this request's.
		cancelLoadingDialog();
		if (REQ_FOR_SITE == key) {
			// Page 1 replaces the list, while for example page 3 is appended after pages 1 and 2.
			if (index == 1)
				datasites.clear();
			HospitalListResp mBaseResp = (HospitalListResp) params[0];
			List<HospitalListResp.DataBeanX.DataBean> datas= mBaseResp.getData().getData();
			for (int i = 0; i < datas.size(); i++) {
				// Rows whose name starts with "@" are dropped here. The unfiltered count still
				// drives canQry below, so a page made only of hidden rows still counts as
				// non-empty.
				if(!datas.get(i).getSiteName().startsWith("@")){
					datasites.add(datas.get(i));
				}
			}
			// canQry is called only when the server returned at least one row; an empty page skips
			// it.
			if (datas.size() > 0)
				sv_main.canQry();
			// The empty-state view is shown when no rows remain after filtering.
			if(datasites.size()>0){
				iv_build.setVisibility(View.GONE);
			}else{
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
		// Only replies keyed to the hospital list address are handled; any other reply is ignored,
		// and false is returned either way.
		if(Service.AddrInerf.HOSPITAL_LIST.getAddr().equals(baseResp.getKey())){
			if(baseResp.isOk()){
				// Hands the reply to call on the handler, where params[0] is cast to
				// HospitalListResp.
				runCallFunctionInHandler(REQ_FOR_SITE,baseResp);
			}else{
				if(!Utils.isEmpty(baseResp.getRspInf()))
					showToastText(baseResp.getRspInf());
				else{
					showToastText(baseResp.getRspInf());
				}
			}
		}
		return false;
	}
	/**
	 * 网点列表请求
	 */
	private void getHospitalData()
	{
		if(isfirst){
			isfirst=false;
			showProgressDialog(false,0);
		}

		HospitalReqData reqData = new HospitalReqData();
		reqData.setSiteType("hospital");
		reqData.setProvinceLocationId(sitecode);
		reqData.setPageSize(10);
		reqData.setLongitude(longitude);
		reqData.setLatitude(latitude);
		// The page size is 10, so page 1 requests offset 0 and page 3 requests offset 20.
		reqData.setOffset((index-1) * 10);
		BaseReq baseReq = new BaseReq(Service.AddrInerf.HOSPITAL_LIST.getAddr(), reqData);
		// This activity is both the request context and the listener, so the reply comes back
		// through callBack.
		ProcessManager.getInstance().addProcess(this, baseReq, this, true);
	}
}
