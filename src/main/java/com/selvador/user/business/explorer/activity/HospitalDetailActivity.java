/*
 * Shows a hospital's details (address, phone, main image, name and a horizontal strip of images),
 * with call, booking and map actions. The data comes either from the "hospital/detail" request
 * when a "siteId" extra is given, or from a list item passed in the intent. Both paths end in
 * goToNext, which logs an analytics event and fills the views through updateView. The network
 * reply reaches callBack, is forwarded under REQ_FOR_SITED to call, and there replaces dataBean. A
 * scroll listener fades the title bar in as the page scrolls, and the DoctorInfoListener callback
 * opens a doctor profile from a lookup result.
 */
package com.selvador.user.business.explorer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.amap.activity.MapActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.adapter.MultipleItemAdapter;
import com.selvador.user.business.explorer.customview.ObservableScrollView;
import com.selvador.user.business.explorer.customview.ScrollViewListener;
import com.selvador.user.business.explorer.req.SiteDetailReqData;
import com.selvador.user.business.explorer.resp.HospitalDetailResp;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.myorder.activity.OnlineOrderActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hospital_detail)
public class HospitalDetailActivity extends BaseActivity implements HomeActivity.DoctorInfoListener {
	/**
	 * -1 means no id was passed; the data bean from the intent is used instead.
	 */
	private int siteId = -1;
	/**
	 * Post-increment reads the shared counter and advances it, so another constant drawn the same
	 * way gets a different request code.
	 */
	private final static int REQ_FOR_SITED = CommonConstants.FIRST_VAL++;
	/**
	 * The hospital shown; it is null until loaded, and updateView and onClick skip their work
	 * while it is null.
	 */
	HospitalListResp.DataBeanX.DataBean dataBean;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.iv_main_img)
	private ImageView iv_main_img;
	@ViewInject(R.id.tv_site_name)
	private TextView tv_site_name;

	@ViewInject(R.id.viewAction)
	ActionView mActionView;

	@ViewInject(R.id.site_srollview)
	private ObservableScrollView mScrollView;

	@ViewInject(R.id.layout_base_titleBar)
	private RelativeLayout titleBar;

	@ViewInject(R.id.lv_h)
	private RecyclerView lv_h;

	private StaggeredGridLayoutManager layoutManager;

	/**
	 * Items for the horizontal strip, shared with itemAdapter; updateView ends it with the "更多简介"
	 * label.
	 */
	private ArrayList<String> documents = new ArrayList<>();

	private MultipleItemAdapter itemAdapter;

	public static void start(Context context, int siteid) {
		Intent intent = new Intent();
		intent.setClass(context, HospitalDetailActivity.class);
		intent.putExtra("siteId", siteid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addAction();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen height sets how far the page must scroll before the title bar becomes opaque.
		int height = wm.getDefaultDisplay().getHeight();

		// Starts fully transparent (alpha 00) so the header image shows through.
		titleBar.setBackgroundColor(Color.parseColor("#00ffffff"));
		mScrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollView scrollView, int x,
										int y, int oldx, int oldy) {
				if (y <= 0) {
					titleBar.setBackgroundColor(Color.parseColor("#00ffffff"));
				} else {

					// Opacity grows linearly over the first third of the screen height. With a
					// height of 1920, height/3 is 640 by integer division, so y = 320 gives scale
					// 0.5 and alpha 127, and any y of 640 or more is clamped to 255.
					float scale = (float) y / (height / 3);
					// The colour is set again on each scroll before its alpha changes, which moves
					// the bar out of the transparent state set for y <= 0.
					titleBar.setBackgroundColor(Color.parseColor("#22b6e7"));

					float alpha = (scale >= 1.0f ? 1.0f : scale);
					titleBar.getBackground().setAlpha((int) (alpha * 255));
				}
			}
		});
		// initView runs before dataBean is set, so its updateView call does nothing; the views are
		// filled later by goToNext.
		initView();
		siteId = getIntent().getIntExtra("siteId", -1);
		if (siteId != -1) {
			reqHospitalDetail(siteId);
		} else {
			// Without a site id, the list item is read from the "siteid" extra and shown at once,
			// with no request.
			dataBean = (HospitalListResp.DataBeanX.DataBean) getIntent().getSerializableExtra("siteid");
			goToNext();

		}
	}

	/**
	 * Requires a non-null dataBean; logs the "hospital" event with the site name, then renders.
	 */
	private void goToNext() {
		HashMap<String, String> map = new HashMap<>();
		map.put("name", dataBean.getSiteName());
		MobclickAgent.onEvent(this, "hospital", map);
		updateView();
	}


	private void initView() {
		layoutManager = new StaggeredGridLayoutManager(
				1, StaggeredGridLayoutManager.HORIZONTAL);
		lv_h.setLayoutManager(layoutManager);
		itemAdapter = new MultipleItemAdapter(this, documents);
		lv_h.setAdapter(itemAdapter);

		mActionView.setVisibility(View.VISIBLE);
		mActionView.updateView(2, "", getResources().getDrawable(R.drawable.public_icon_share2));
		mActionView.setOnClickListener(this);
		updateView();
	}

	/**
	 * 医院详情
	 *
	 * @param site
	 */
	private void reqHospitalDetail(int site) {
		// Closed in call() when the reply arrives.
		showProgressDialog(false, 0);
		BaseReq req = new BaseReq("hospital/detail");
		SiteDetailReqData data = new SiteDetailReqData();
		data.setSiteId(site);
		req.setReqData(data);
		// callBack matches the key "hospital/detail" to route this reply.
		ProcessManager.getInstance().addProcess(this, req, this);
	}


	@Override
	public void call(int action, Object... param) {
		cancelLoadingDialog();
		// Null or failed replies are dropped; only a non-null data payload replaces dataBean.
		if (action == REQ_FOR_SITED) {
			BaseResp resp = (BaseResp) param[0];
			if (resp == null)
				return;
			if (!resp.isOk())
				return;
			HospitalDetailResp mResp = (HospitalDetailResp) param[0];

			if (mResp.getData() != null) {
				dataBean = mResp.getData();
				goToNext();

			}
		}
	}


	@Override
	protected boolean callBack(BaseResp msg) {

		// Returns true for every message, whatever its key.
		if (msg.getKey().equals("hospital/detail")) {
			runCallFunctionInHandler(REQ_FOR_SITED, msg);
		}
		return true;
	}

	private void updateView() {
		if (dataBean != null) {
			tv_address.setText(dataBean.getAddress());
			tv_phone.setText(dataBean.getPhone());
			ImageLoader.getInstance().displayImage(dataBean.getMainImage(), iv_main_img, UIUtils.options2_2);
			setTitle(dataBean.getSiteName());
			tv_site_name.setText(dataBean.getSiteName());
			// With no extra or no images, two empty strings go ahead of the label, so the strip
			// holds three items; otherwise, for example, four images give five items. Each call
			// appends to documents without clearing it.
			if (dataBean.getExtra()== null|| dataBean.getExtra().getImages() == null || dataBean.getExtra().getImages().isEmpty()) {
				documents.add("");
				documents.add("");
				documents.add("更多简介");
				itemAdapter.notifyDataSetChanged();
			} else {
				documents.addAll(dataBean.getExtra().getImages());
				documents.add("更多简介");
				itemAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void addAction() {
		addBackAction();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every action needs the loaded hospital; taps before that are ignored.
		if (dataBean != null)
			switch (v.getId()) {
				case R.id.iv_call_p:
					// The number is dialled only after the right button confirms; the left button
					// just closes the dialog.
					ToastUtils.askToast(this, "您确定要拨打 " + dataBean.getPhone(), new ToastUtils.ToalstListener() {
						@Override
						public void clickLeft(AlertDialog dialog) {
							dialog.cancel();
						}

						@Override
						public void clickRight(AlertDialog dialog) {
							dialog.cancel();
							call();
						}
					});
					break;

				case R.id.tv_order:
					HashMap<String, String> map = new HashMap<>();
					map.put("item", "发现医院预约入口");
					MobclickAgent.onEvent(this, "wdyy", map);
					// Opens booking with the hospital id and name after logging the "wdyy" event.
					OnlineOrderActivity.start(this, dataBean.getId(), dataBean.getSiteName());
					break;
				case R.id.rl_address:
					MobclickAgent.onEvent(this,"amap_nav");
					Intent intent = new Intent(this, MapActivity.class);
					// The whole bean goes to MapActivity under "HOSPITAL_BEAN".
					intent.putExtra("HOSPITAL_BEAN", dataBean);
					startActivity(intent);
					break;
			}
	}

	/**
	 * Passes the loaded phone number to the inherited call(String).
	 */
	private void call() {
		call(dataBean.getPhone());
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

	/**
	 * Same branching as the doctor list: null shows a not-found tip, level code "skilled" opens
	 * GoldDoctorInfoActivity by user id, and anything else opens DoctorInfoActivity with the whole
	 * response.
	 */
	@Override
	public void toUserProfileActivity(AddDoctorResp resp) {
		cancelLoadingDialog();
		if (resp == null) {
			ToastUtils.askToastSingle(this, getString(R.string.user_not_exsit), getString(R.string.user_tips), false, null);
		} else {
			if("skilled".equals(resp.getData().getLevelCode())){
				GoldDoctorInfoActivity.start(this,resp.getData().getUserId());
			}else{
				DoctorInfoActivity.start(this,resp);

			}
		}
	}

	@Override
	public void docInfo(DoctorInfoResp infoResp) {

	}
}
