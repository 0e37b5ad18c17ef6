/*
 * Two-level picker: a province list drives a city list, and picking a city returns it to the
 * caller. Provinces come from the AreaInfo extra and the current city from the "cbean" extra.
 * cbean is updated on a city tap and sent back under "cbean" with result code 0 on each exit path:
 * a city tap, the back view, the address label or the back key. Highlighting lives in each bean's
 * select flag, which is cleared for all items and set for one before the adapter is notified.
 */
package com.selvador.user.business.explorer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.explorer.adapter.CityAdapter;
import com.selvador.user.business.explorer.adapter.ProviceAdapter;
import com.selvador.user.business.explorer.bean.AreaInfo;
import com.selvador.user.business.explorer.bean.ProvinceBean;
import com.selvador.user.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_area_select)
public class AreaSelectActivity extends BaseActivity {
	@ViewInject(R.id.lv_city)
	private ListView lv_city;
	@ViewInject(R.id.lv_province)
	private ListView lv_province;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	private AreaInfo info;
	private List<ProvinceBean> province = new ArrayList<>();
	private List<ProvinceBean.CityBean> citys = new ArrayList<>();
	private ProviceAdapter proviceAdapter;
	private CityAdapter cityadapter;
	/**
	 * The city handed back to the caller; it starts as the one passed in, so leaving without a
	 * pick returns it unchanged.
	 */
	private ProvinceBean.CityBean cbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = (AreaInfo) getIntent().getSerializableExtra("info");
		cbean = (ProvinceBean.CityBean) getIntent().getSerializableExtra("cbean");
		addAction();
		initView();
		setTitle("选择城市");
		// Needs a non-null "cbean" extra.
		tv_address.setText(cbean.getName());
	}

	private void initView() {
		for (ProvinceBean bean : info.getProvince()) {
			province.add(bean);
		}
		// The first province is preselected and its cities fill the city list below, so info must
		// hold at least one province.
		province.get(0).setSelect(true);
		proviceAdapter = new ProviceAdapter(this, province);
		lv_province.setAdapter(proviceAdapter);
		// This listener uses cityadapter, which is assigned further down; that happens before any
		// tap can arrive.
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < province.size(); i++) {
					province.get(i).setSelect(false);
				}
				province.get(position).setSelect(true);
				proviceAdapter.notifyDataSetChanged();
				// citys is the list the city adapter holds, so it is refilled in place rather than
				// replaced.
				citys.clear();
				for (ProvinceBean.CityBean bean : province.get(position).getCity()) {
					citys.add(bean);
				}
				cityadapter.notifyDataSetChanged();
			}
		});
		for (ProvinceBean.CityBean bean : province.get(0).getCity()) {
			citys.add(bean);
		}
		cityadapter = new CityAdapter(citys, this);
		lv_city.setAdapter(cityadapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < citys.size(); i++) {
					citys.get(i).setSelect(false);
				}
				citys.get(position).setSelect(true);
				cityadapter.notifyDataSetChanged();
				tv_address.setText(citys.get(position).getName());
				// Remembered so the back paths also return this pick if the result were sent
				// again.
				cbean = citys.get(position);
				Intent intent = new Intent();
				intent.putExtra("cbean", cbean);
				// Same result code 0 as the other exits; only the cbean payload differs.
				setResult(0, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Both the back view and the address label return the current cbean unchanged.
			case R.id.viewBack:
				Intent intent = new Intent();
				intent.putExtra("cbean", cbean);
				setResult(0, intent);
				finish();
				break;
			case R.id.tv_address:
				Intent intentCity = new Intent();
				intentCity.putExtra("cbean", cbean);
				setResult(0, intentCity);
				finish();
				break;
		}
	}

	@Override
	public void addAction() {
		addBackAction(this);
	}

	@Override
	public void call(int action, Object... param) {

	}

	@Override
	protected boolean callBack(BaseResp msg) {
		return false;
	}

	/**
	 * The back key returns the current cbean like the back view; any other key falls through with
	 * false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("cbean", cbean);
			setResult(0, intent);
			finish();
		}
		return false;
	}
}
