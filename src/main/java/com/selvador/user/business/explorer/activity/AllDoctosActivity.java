/*
 * Shows a list of doctors passed in by the caller and opens a doctor's profile when one is tapped.
 * onCreate copies the list from the intent into doctors, which the adapter displays. A tap logs an
 * analytics event and asks HomeActivity to look the doctor up by phone, passing this activity as
 * the HomeActivity.DoctorInfoListener. toUserProfileActivity then closes the progress dialog and
 * picks the profile screen from the result's level code.
 */
package com.selvador.user.business.explorer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.adapter.DoctorListAdapter;
import com.selvador.user.business.explorer.bean.DoctorsBean;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_doctor_list)
public class AllDoctosActivity extends BaseActivity implements HomeActivity.DoctorInfoListener {
	@ViewInject(R.id.lv_doctor_list)
	private ListView lv_doctor_list;
	/**
	 * Backing list shared with doctorAdapter; it is filled once in onCreate, before the adapter is
	 * built.
	 */
	private List<DoctorsBean> doctors = new ArrayList<>();
	private DoctorListAdapter doctorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("全部医师");
		// Expects a "doctors" extra holding a serializable List of DoctorsBean; it must be copied
		// in before initView builds the adapter.
		doctors.addAll((List<DoctorsBean>) getIntent().getSerializableExtra("doctors"));
		addAction();
		initView();
	}

	private void initView() {
		doctorAdapter = new DoctorListAdapter(this, doctors);
		lv_doctor_list.setAdapter(doctorAdapter);
		lv_doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This dialog stays up until toUserProfileActivity cancels it.
				AllDoctosActivity.this.showProgressDialog(false, 0);
				HashMap<String, String> map = new HashMap<>();
				map.put("doctorname", doctors.get(position).getFullname());
				MobclickAgent.onEvent(AllDoctosActivity.this, "hotdoctor", map);
				// position indexes doctors directly because the adapter shows that same list.
				HomeActivity.getInstance().getDoctorByPhoneReq(doctors.get(position).getPhone(), AllDoctosActivity.this);
			}
		});
	}

	@Override
	public void doAction(UserActionResp.DataBean data) {

	}

	@Override
	public void doZl(List<Consult2Resp.DataBeanX.DataBean> zlList) {
	}

	@Override
	public void createZan(String numberStr) {

	}

	@Override
	public void addAction() {
		addBackAction();
	}

	@Override
	public void call(int action, Object... param) {

	}

	@Override
	protected boolean callBack(BaseResp msg) {

		return false;
	}

	/**
	 * A null resp means no user matched the phone, and a tip dialog is shown. Otherwise a
	 * "skilled" level code opens GoldDoctorInfoActivity by user id, and any other code, including
	 * null, opens DoctorInfoActivity with the whole response.
	 */
	@Override
	public void toUserProfileActivity(AddDoctorResp resp) {
		cancelLoadingDialog();
		if (resp == null) {
			ToastUtils.askToastSingle(this, getString(R.string.user_not_exsit), getString(R.string.user_tips), false, null);
		} else {

			if ("skilled".equals(resp.getData().getLevelCode())) {
				GoldDoctorInfoActivity.start(this,resp.getData().getUserId());

			} else {
				DoctorInfoActivity.start(this, resp);

			}
		}
	}

	@Override
	public void docInfo(DoctorInfoResp infoResp) {

	}
}
