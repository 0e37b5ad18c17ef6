/*
 * Summary screen of the glasses fit test. On creation it draws the verdict from
 * GlassesMainActivity.testResult, submits that verdict to the server as a new test record, and
 * loads a list of related services. The server replies arrive in callBack and are passed on to
 * call. An AdapterTest object collects the verdict, the tips text and the service names and
 * images, and it is serialized to JSON as the payload when the share action is tapped. The buttons
 * restart the test from the left eye, close the screen, expand the tips, or open the consultation
 * and doctor screens.
 */
package com.selvador.user.business.test.glassesadaptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.explorer.activity.ServiceDetailActivity;
import com.selvador.user.business.explorer.adapter.ServiceAboutAdapter;
import com.selvador.user.business.explorer.req.ServiceReqData;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.test.glassesadaptation.req.GalssesReq;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.external.share.bean.AdapterTest;
import com.selvador.user.external.share.bean.ServiceBean;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_glases_result)
public class GlassesResultActivity extends BaseActivity {


    /**
     * Each code comes from post-incrementing the shared counter, so the two differ. callBack
     * passes a response on under one of them, and call() branches on it.
     */
    private static final int TEST_RESULT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SERVICE = CommonConstants.FIRST_VAL++;

    /**
     * Backs the list adapter. call() appends each page of services here.
     */
    private List<ServiceResp.DataBean> services = new ArrayList<>();
    private ServiceAboutAdapter serviceAboutAdapterAdapter;

    @ViewInject(R.id.tv_test_result)
    private TextView tv_test_result;
    @ViewInject(R.id.tv_test_resulttip)
    private TextView tv_test_resulttip;
    @ViewInject(R.id.iv_result)
    private ImageView iv_result;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(R.id.lv_site)
    private MyListView lv_site;
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    /**
     * Whether the tips text is expanded; the tv_all button toggles it.
     */
    private boolean isshow = false;
    /**
     * Share payload, filled by updateView and call() and turned into JSON when sharing.
     */
    private AdapterTest adapterTest = new AdapterTest();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        setTitle("测试结果");
        // The action view shows the share icon and routes its clicks to onClick under
        // R.id.viewAction.
        viewAction.setVisibility(View.VISIBLE);
        viewAction.updateView(2, null, getResources().getDrawable(R.drawable.public_icon_share));
        viewAction.setOnClickListener(this);

        // The adapter must exist before getSiteData runs, because call() notifies it when the
        // service list arrives.
        updateView();
        postData();
        getSiteData();
        HashMap<String, String> map = new HashMap<>();
        map.put("眼镜适配详情", "眼镜适配详情");

        MobclickAgent.onEvent(this, "yjsp", map);

    }


    private void updateView() {
        serviceAboutAdapterAdapter = new ServiceAboutAdapter(this, services);
        lv_site.setAdapter(serviceAboutAdapterAdapter);
        lv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                map.put("servicename", services.get(position).getResourceName());
                MobclickAgent.onEvent(GlassesResultActivity.this, "relservice", map);
                Intent intent = new Intent(GlassesResultActivity.this, ServiceDetailActivity.class);
                intent.putExtra("bean", (Serializable) services.get(position));
                startActivity(intent);
            }
        });


        // The tips are copied as the text stands now, before any expand toggle.
        adapterTest.setHealthyTips(tv_tips.getText().toString().trim());


        // Only the no-fit case changes the views and the payload verdict. For 0, the views keep
        // the layout's contents and the payload's fit result is left unset.
        if (GlassesMainActivity.testResult != 0) {
            adapterTest.setGassesFitResult("no");

            tv_test_result.setText("不适配");
            tv_test_result.setTextColor(getResources().getColor(R.color.w9));
            tv_test_resulttip.setText("您的眼镜不太合适哦");
            iv_result.setImageResource(R.drawable.home_logo_glasses_bad);

        }

        findViewById(R.id.ll_test_service1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GlassesResultActivity.this, "fastask");
                // A token means a logged-in session. Without one, the login screen opens instead.
                if (Global.getTokenId() != null) {
                    Intent intent = new Intent(GlassesResultActivity.this, AskQuestionActivity.class);
                    intent.putExtra("from", "wz");
                    startActivity(intent);



                } else {
                    LoginActivity.start(GlassesResultActivity.this);
                }
            }
        });
        findViewById(R.id.ll_test_service2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GlassesResultActivity.this, "privatedoctor");

                startActivity(new Intent(GlassesResultActivity.this, PrivateDoctorListActivity.class));
            }
        });
    }

    @Override
    public void call(int what, Object... list) {
        if (REQ_FOR_SERVICE == what) {
            ServiceResp serviceResp = (ServiceResp) list[0];
            // Appends rather than replaces, then rebuilds the share list from the whole services
            // list, so the payload matches what the list shows.
            services.addAll(serviceResp.getData());
            serviceAboutAdapterAdapter.notifyDataSetChanged();
            List<ServiceBean> serviceBeans = new ArrayList();
            for (ServiceResp.DataBean data : services) {
                serviceBeans.add(new ServiceBean(data.getMainImage(), data.getResourceName()));
            }
            adapterTest.setProductServices(serviceBeans);
        }

        if (TEST_RESULT == what) {
            BaseResp resp = (BaseResp) list[0];


            if (resp.isOk()) {

            }
        }


    }

    @Override
    public void addAction() {
        addBackAction();
        viewAction.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Dismisses the loading dialog on any response, so the dialog opened by getSiteData closes
        // on whichever of the two replies arrives first.
        cancelLoadingDialog();
        // Responses are matched by their address key. The record submit goes on as TEST_RESULT and
        // the service list as REQ_FOR_SERVICE. A failure shows the server message.
        if (baseResp.getKey().equals(Service.AddrInerf.TEST_CREATE.getAddr())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(TEST_RESULT, baseResp);
            } else {
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                } else {
                    showToastText(baseResp.getRspInf());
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


    @Override
    public void onClick(View vId) {

        switch (vId.getId()) {
            case R.id.tv_again:

                Map<String, String> map = new HashMap<>();
                map.put("item", "重新测试");
                MobclickAgent.onEvent(this, "yjsp", map);
                Intent intent = new Intent(this, GlassesLeftActivity.class);
                startActivity(intent);
                finish();
                // Resets the shared verdict, so the new run counts as fitting until a colour
                // choice sets it to 1.
                GlassesMainActivity.testResult = 0;
                break;
            case R.id.tv_close:
                Map<String, String> mapa = new HashMap<>();
                mapa.put("item", "结束");
                MobclickAgent.onEvent(this, "yjsp", mapa);
                finish();
                break;

            case R.id.tv_all:
                // Expanded shows up to 20 lines with the label 收起, and collapsed shows up to 4
                // lines with 全文. The text is reloaded from the string resource each time.
                isshow = !isshow;
                if (isshow) {
                    tv_all.setText("收起");
                    tv_tips.setMaxLines(20);
                } else {
                    tv_all.setText("全文");
                    tv_tips.setMaxLines(4);
                }
                tv_tips.setText(R.string.glas_result_tips_content);
                break;

            case R.id.viewAction:
                // Shares the serialized AdapterTest as JSON, with a title and text built from the
                // app name.
                begainShare("http://app.share-host.example/share/APP/gassesFitResult.jsp",
                        JSONObject.toJSONString(adapterTest), "【" + SystemUtil.getApplicationName(this) + "】眼镜适配测试结果", "我在" + SystemUtil.getApplicationName(this) + "App上做了眼镜适配测试，结果竟然是这样的");

                break;

        }

    }


    /**
     * Logs a submit event and sends an eyeglass record. Its result object holds testResult as 适配
     * or 不适配, the same strings GlassesMainActivity compares against when it reads records back.
     * The data object is left empty.
     */
    private void postData() {
        Map<String, String> map = new HashMap<>();
        map.put("item", "提交");
        MobclickAgent.onEvent(this, "yjsp", map);
        GalssesReq reqData = new GalssesReq();
        reqData.setType("eyeglass");
        JSONObject jsonObject = new JSONObject();

        if (GlassesMainActivity.testResult != 0) {
            jsonObject.put("testResult", "不适配");
        } else {
            jsonObject.put("testResult", "适配");
        }
        reqData.setResult(jsonObject);
        reqData.setData(new JSONObject());
        BaseReq reqp = new BaseReq(Service.AddrInerf.TEST_CREATE.getAddr(), reqData);
        ProcessManager.getInstance().addProcess(this, reqp, this, true);
    }


    /**
     * Shows the progress dialog and asks for resources from offset 0 with page size 100.
     */
    private void getSiteData() {
        showProgressDialog(false, 0);
        ServiceReqData reqData = new ServiceReqData();
        reqData.setPageSize(100);
        reqData.setOffset(0);
        BaseReq reqp = new BaseReq(Service.AddrInerf.RESOURCE_LIST.getAddr(), reqData);
        ProcessManager.getInstance().addProcess(this, reqp, this, true);
    }

}
