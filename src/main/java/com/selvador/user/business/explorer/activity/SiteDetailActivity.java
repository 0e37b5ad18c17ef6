/*
 * Shows one site's details (address, phone, main image, up to three doctors, an image strip and
 * related services), loaded by two requests sent from onCreate. Responses arrive in callBack,
 * which hands successful ones to call on the handler, and call fills the adapter lists and then
 * updateView. While filling the views, the code also builds siteBean, the object serialized as
 * JSON when the share action is tapped. Its content depends on which responses have already
 * arrived. Doctor taps go through HomeActivity's lookup and come back through
 * toUserProfileActivity.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.amap.activity.MapActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.adapter.DoctorAdapter;
import com.selvador.user.business.explorer.adapter.MultipleItemSiteAdapter;
import com.selvador.user.business.explorer.adapter.ServiceAboutAdapter;
import com.selvador.user.business.explorer.bean.DoctorsBean;
import com.selvador.user.business.explorer.customview.ObservableScrollView;
import com.selvador.user.business.explorer.customview.ScrollViewListener;
import com.selvador.user.business.explorer.req.ServiceReqData;
import com.selvador.user.business.explorer.req.SiteDetailReqData;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.business.explorer.resp.SiteDetailResp;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyGridView;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.selvador.user.external.share.bean.Doctor;
import com.selvador.user.external.share.bean.ImgBean;
import com.selvador.user.external.share.bean.ServiceBean;
import com.selvador.user.external.share.bean.SiteBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 站点详情
 */
@ContentView(R.layout.activity_site_detail)
public class SiteDetailActivity extends BaseActivity implements HomeActivity.DoctorInfoListener {

    /**
     * Each constant takes the next value of the shared counter, so the two request codes differ
     * and call can tell the responses apart.
     */
    private static final int REQ_FOR_SITED = CommonConstants.FIRST_VAL++,
            REQ_FOR_SERVICE = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.layout_base_titleBar)
    private RelativeLayout titleBar;
    @ViewInject(R.id.site_srollview)
    private ObservableScrollView mScrollView;
    @ViewInject(R.id.lv_h)
    private RecyclerView lv_h;
    @ViewInject(R.id.gv_doctor)
    private MyGridView gv_doctor;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.iv_main_img)
    private ImageView iv_main_img;
    @ViewInject(R.id.lv_service)
    private MyListView lv_service;
    @ViewInject(R.id.tv_site_name)
    private TextView tv_site_name;
    @ViewInject(R.id.viewAction)
    ActionView mActionView;
    /**
     * Read from the "siteid" extra, with 0 when the extra is absent, and sent as the site id in
     * getSiteData.
     */
    private int siteid;
    private MultipleItemSiteAdapter itemAdapter;
    private List<DoctorsBean> doctors = new ArrayList<>();
    private List<ServiceResp.DataBean> services = new ArrayList<>();
    private DoctorAdapter doctorAdapter;
    private ServiceAboutAdapter serviceAboutAdapterAdapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Stays null until a successful site-detail response arrives; onClick returns early while it
     * is null.
     */
    private SiteDetailResp.DataBean data;
    /**
     * Filled piece by piece by call and updateView, and serialized whole when sharing.
     */
    private SiteBean siteBean=new SiteBean();
    /**
     * Backs the horizontal image strip. After a site response it holds the site images (or two
     * empty placeholders) plus one trailing empty string.
     */
    private ArrayList<String> documents=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        siteid = getIntent().getIntExtra("siteid", 0);
        initView();
        addAction();
        getSiteData();
        getServiceData();
        // The fade distance is a third of the display height, in pixels, computed with integer
        // division.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        final int height = wm.getDefaultDisplay().getHeight();
        // The title bar starts fully transparent over the header image.
        titleBar.setBackgroundColor(Color.parseColor("#00ffffff"));
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {

                if (y <= 0) {
                    titleBar.setBackgroundColor(Color.parseColor("#00ffffff"));
                } else {

                    // Scroll progress toward the fade distance; e.g. a 1920 px display gives 640,
                    // so y = 320 yields 0.5 and an alpha of 127.
                    float precent = (float) y / (height / 3);
                    // The colour is set again before each alpha change, so the alpha is applied to
                    // the solid colour every time.
                    titleBar.setBackgroundColor(Color.parseColor("#22b6e7"));

                    // Capped so that scrolling past the fade distance keeps the bar fully opaque
                    // (alpha 255).
                    if (precent >= 1.0f) {
                        precent = 1.0f;
                    }

                    titleBar.getBackground().setAlpha((int) (precent * 255));        //255透明度
                }
            }
        });
    }

    private void initView() {
        doctorAdapter = new DoctorAdapter(this, doctors);
        gv_doctor.setAdapter(doctorAdapter);
        gv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> map = new HashMap<>();
                map.put("doctorname", doctors.get(i).getFullname());
                MobclickAgent.onEvent(SiteDetailActivity.this, "hotdoctor", map);
                // The lookup result returns asynchronously through this activity's
                // DoctorInfoListener methods, mainly toUserProfileActivity.
                HomeActivity.getInstance().getDoctorByPhoneReq(doctors.get(i).getPhone(), SiteDetailActivity.this);
            }
        });
        // One span with horizontal orientation gives a single scrolling row of images.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        lv_h.setLayoutManager(layoutManager);
        itemAdapter = new MultipleItemSiteAdapter(SiteDetailActivity.this, documents);
        lv_h.setAdapter(itemAdapter);
        serviceAboutAdapterAdapter = new ServiceAboutAdapter(this, services);
        lv_service.setAdapter(serviceAboutAdapterAdapter);
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> map = new HashMap<>();
                map.put("servicename", services.get(i).getResourceName());
                MobclickAgent.onEvent(SiteDetailActivity.this, "relservice", map);
                Intent intent = new Intent(SiteDetailActivity.this, ServiceDetailActivity.class);
                // The clicked bean is passed whole to ServiceDetailActivity as a Serializable
                // extra.
                intent.putExtra("bean", (Serializable) services.get(i));
                startActivity(intent);
            }
        });

        mActionView.setVisibility(View.VISIBLE);
        mActionView.updateView(2, "", getResources().getDrawable(R.drawable.public_icon_share2));
        // Taps on the action view reach onClick under the viewAction case, which starts sharing.
        mActionView.setOnClickListener(this);
    }

    @Override
    public void call(int requestCode, Object... args) {
        if (REQ_FOR_SERVICE == requestCode) {
            // Results are appended without clearing, so the share list below is rebuilt from
            // everything collected so far.
            services.addAll(((ServiceResp) args[0]).getData());
            serviceAboutAdapterAdapter.notifyDataSetChanged();
            List<ServiceBean>serviceBeens=new ArrayList<>();
            for (ServiceResp.DataBean dataBean : services){
                ServiceBean serviceBean=new ServiceBean(dataBean.getMainImage(),dataBean.getResourceName());
                serviceBeens.add(serviceBean);
            }
            siteBean.setProductServices(serviceBeens);
        }
        if (REQ_FOR_SITED == requestCode) {
            SiteDetailResp siteDetailResp = (SiteDetailResp) args[0];
            if (siteDetailResp.isOk()) {
                data = siteDetailResp.getData();
                // Only the first three doctors are shown; the full list is still used by the "all
                // doctors" action in onClick.
                doctors.addAll(data.getDoctors().size() > 3 ? data.getDoctors().subList(0, 3) : data.getDoctors());
                doctorAdapter.notifyDataSetChanged();
                List<Doctor>doctorBeens=new ArrayList<>();
                for (int i=0;i<doctors.size();i++){
                    Doctor doctor=new Doctor();
                    doctor.setDoctorName(doctors.get(i).getFullname());
                    // The role code is turned into a readable post name for the share payload.
                    doctor.setDoctorPost(CodeJsonUtil.getRoleName(this,doctors.get(i).getRoleCode()));
                    doctor.setDoctorPortrait(doctors.get(i).getDisplayImage());
                    doctorBeens.add(doctor);
                }
                siteBean.setDoctors(doctorBeens);
                // With no extra data or no images, two empty strings go into the strip as
                // placeholders.
                if (data.getSite().getExtra() == null) {
                    documents.add("");
                    documents.add("");
                } else {
                    if (data.getSite().getExtra().getImages() == null || data.getSite().getExtra().getImages().isEmpty()) {
                        documents.add("");
                        documents.add("");
                    } else {
                        documents.addAll(data.getSite().getExtra().getImages());
                    }
                }
                // The share image list is built before the trailing empty entry is added. With
                // three images, the share list gets 3 entries and the adapter gets 4; with no
                // images, it gets 2 and 3.
                List<ImgBean>imgBeen=new ArrayList<>();
                for (int i=0;i<documents.size();i++){
                    ImgBean imgBean=new ImgBean();
                    imgBean.setSiteImg(documents.get(i));
                    imgBeen.add(imgBean);
                }
                siteBean.setSiteImgs(imgBeen);
                documents.add("");
                itemAdapter.notifyDataSetChanged();
                // Called only after data has been set, since updateView reads it.
                updateView();


            }
        }
    }

    private void updateView() {
        // Fills the visible site fields and copies the same values into siteBean for sharing.
        tv_address.setText(data.getSite().getAddress());
        tv_phone.setText(data.getSite().getPhone());
        ImageLoader.getInstance().displayImage(data.getSite().getMainImage(), iv_main_img, UIUtils.options2_2);
        setTitle(data.getSite().getSiteName());
        tv_site_name.setText(data.getSite().getSiteName());
        siteBean.setSiteName(data.getSite().getSiteName());
        siteBean.setSiteAddress(data.getSite().getAddress());
        siteBean.setSitePhone(data.getSite().getPhone());
        siteBean.setSiteImg_Main(data.getSite().getMainImage());
    }

    @Override
    public void addAction() {
        addBackAction();

    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // The loading dialog is dismissed for any response, whether or not its key is handled.
        cancelLoadingDialog();
        if (Service.AddrInerf.SITE_DETAIL.getAddr().equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                // Work on the response is handed to the handler, which calls call with this code.
                runCallFunctionInHandler(REQ_FOR_SITED, baseResp);
            } else {
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                } else {
                    // Fallback message used when the server gives no error text.
                    showToastText("获取站点详情失败");
                }
            }
        }
        if (Service.AddrInerf.RESOURCE_LIST.getAddr().equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SERVICE, baseResp);
            } else {
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                } else {
                    showToastText(baseResp.getRspInf());
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        // The base handler runs first, before the data check, so its shared actions still work
        // before the site loads.
        super.onClick(view);
        if(data == null)return;
        switch (view.getId()) {
            case R.id.rl_address:
                MobclickAgent.onEvent(this, "amap_nav");
                Intent intent = new Intent(SiteDetailActivity.this, MapActivity.class);
                intent.putExtra("SITE_BEAN", data);
                startActivity(intent);
                break;
            case R.id.iv_call_p:
                ToastUtils.askToast(this, "您确定要拨打 " + data.getSite().getPhone(), new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog alertDialog) {
                        alertDialog.cancel();
                    }

                    @Override
                    public void clickRight(AlertDialog alertDialog) {
                        alertDialog.cancel();
                        call();
                    }
                });
                break;
            case R.id.tv_doctor_all:
                Intent allDoctors = new Intent(this, AllDoctosActivity.class);
                // Unlike the grid, this passes every doctor from the response.
                allDoctors.putExtra("doctors", (Serializable) data.getDoctors());
                startActivity(allDoctors);
                break;
            case R.id.viewAction:
                String url = "http://share.example/share/APP/siteInfo.jsp";
                // siteBean is serialized in whatever state the earlier responses left it.
                String extraInfo = JSONObject.toJSONString(siteBean);
                String title = "（"+tv_site_name.getText().toString() +"）"+"-您身边的眼健康医生";
                String msg = "爱眼e站通过智能设备和远程医疗等技术手段，使居民在社区就能享受眼科优质服务";
                begainShare(url, extraInfo, title, msg);
                break;
        }
    }

    private void call() {
        // Delegates to the inherited call(String), passing the site phone; it runs only after the
        // user confirms in the dialog.
        call(data.getSite().getPhone());
    }

    private void getSiteData() {
        // The progress dialog is shown for the site request only; callBack dismisses it.
        showProgressDialog(false, 0);
        SiteDetailReqData reqData = new SiteDetailReqData();
        reqData.setSiteId(siteid);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.SITE_DETAIL.getAddr(), reqData), this, true);

    }

    private void getServiceData() {
        ServiceReqData reqData = new ServiceReqData();
        // One page of up to 100 entries; only paging fields are set on this request.
        reqData.setPageSize(100);
        reqData.setOffset(0);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.RESOURCE_LIST.getAddr(), reqData), this, true);
    }

    @Override
    public void toUserProfileActivity(AddDoctorResp resp) {
        cancelLoadingDialog();
        // A null response means no user was found, so a single-button notice is shown instead.
        if (resp == null) {
            ToastUtils.askToastSingle(this, getString(R.string.user_not_exsit), getString(R.string.user_tips), false, null);
            return;
        }
        // Doctors whose level code is "skilled" open the gold profile by user id; all others open
        // the standard profile with the whole response.
        if ("skilled".equals(resp.getData().getLevelCode())) {
            GoldDoctorInfoActivity.start(this, resp.getData().getUserId());
        } else {
            DoctorInfoActivity.start(this, resp);
        }

    }

    /**
     * The remaining DoctorInfoListener callbacks have empty bodies and do nothing on this screen.
     */
    @Override
    public void createZan(String userID) {

    }

    @Override
    public void doAction(UserActionResp.DataBean data) {

    }

    @Override
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> list) {

    }

    @Override
    public void docInfo(DoctorInfoResp resp) {

    }
}
