/*
 * Shows the outcome of an eye test whose left and right scores arrive as float intent extras, and
 * ranks the weaker eye into one of four tiers that pick the icon, label colour and text. onCreate
 * fills the shared eyeTest bean, computes resultType, calls updateView to draw the result and
 * build the list adapter, then calls getSiteData to request related services. The resource-list
 * reply reaches callBack, which passes it to call() through runCallFunctionInHandler. call()
 * appends the services to the list the adapter shows and copies them into eyeTest, which the share
 * action sends as JSON.
 */
package com.selvador.user.business.test.eyetest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.graphics.BitmapFactory;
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
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.external.share.bean.ServiceBean;
import com.selvador.user.external.share.bean.ShareEyeTest;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 测试结果
 */
@ContentView(R.layout.activity_eyetest_result)
public class EyeTestResultActivity extends BaseActivity {

    /**
     * Each post-increment of the shared counter gives these two keys different values, so call()
     * can tell which reply it is handling.
     */
    private static final int TEST_RESULT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SERVICE = CommonConstants.FIRST_VAL++;


    @ViewInject(R.id.img_eyetest_resultbg)
    private ImageView imgResultBg;
    @ViewInject(R.id.img_eyetest_resulticon)
    private ImageView imgResultIcon;
    @ViewInject(R.id.tv_test_result)
    private TextView tv_test_result;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.tv_all)
    private TextView tv_all;
    @ViewInject(R.id.tv_test_result_left)
    private TextView tvResultLeft;
    @ViewInject(R.id.tv_test_result_right)
    private TextView tvResultRight;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;

    @ViewInject(R.id.lv_site)
    private MyListView lv_site;
    private ServiceAboutAdapter serviceAboutAdapterAdapter;
    private List<ServiceResp.DataBean> services = new ArrayList();

    private boolean isshow = false;
    /**
     * Defaults used when no score extra is passed; 0.05 falls in the lowest tier.
     */
    private float leftResult = 0.05f;
    private float rightResult = 0.05f;
    /**
     * Tier from 0 to 3, set by getResultType in onCreate before updateView reads it.
     */
    private int resultType = 0;

    /**
     * Collects scores, tips, tier label and related services; serialized to JSON when the share
     * button is pressed.
     */
    ShareEyeTest eyeTest = new ShareEyeTest();

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, EyeTestResultActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward and
        // the activities above it are cleared, rather than another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("测试结果");

        // A missing extra gives 0.05f, so a launch without scores shows the lowest tier.
        leftResult = getIntent().getFloatExtra("leftResult", 0.05f);
        rightResult = getIntent().getFloatExtra("rightResult", 0.05f);

        eyeTest.setLeftEyesight(leftResult + "");
        eyeTest.setRightEyesight(rightResult + "");
        // The tips come from the text the layout already holds; each newline becomes "@@", so the
        // tip text stored in the share bean has no line breaks.
        String tips = tv_tips.getText().toString().trim();
        tips = tips.replaceAll("\\n", "@@");
        eyeTest.setHealthyTips(tips);

        // Must run before updateView, which switches on resultType.
        resultType = getResultType();

        viewAction.setVisibility(View.VISIBLE);
        // The action view becomes the share button; its click goes to onClick under the viewAction
        // case.
        viewAction.updateView(2, null, getResources().getDrawable(R.drawable.public_icon_share));
        viewAction.setOnClickListener(this);

        updateView();//更新界面

        // Runs after updateView so the adapter exists when call() notifies it.
        getSiteData();


        findViewById(R.id.ll_test_service1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EyeTestResultActivity.this, "fastask");
                // A null token means no logged-in user, so the login screen opens instead of the
                // question screen.
                if (Global.getTokenId() != null) {
                    Intent intent = new Intent(EyeTestResultActivity.this, AskQuestionActivity.class);
                    intent.putExtra("from", "wz");
                    startActivity(intent);
                } else
                    LoginActivity.start(EyeTestResultActivity.this);
            }
        });

        findViewById(R.id.ll_test_service2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EyeTestResultActivity.this, "privatedoctor");
                startActivity(new Intent(EyeTestResultActivity.this, PrivateDoctorListActivity.class));
            }
        });
    }

    /**
     * 获取较低视力数值
     */
    private float getLowerResult() {
        // Returns the smaller of the two scores, so the weaker eye decides the tier; on equal
        // scores leftResult is returned.
        return leftResult > rightResult ? rightResult : leftResult;
    }

    /**
     * 获取视力测试结果类型
     */
    private int getResultType() {
        // Thresholds are checked from low to high, so the first bound the score fits wins. For
        // example, left 1.0 and right 0.6 give 0.6, which fails 0.25 and 0.5 but passes 0.8, so
        // the result is 2.
        float lowerResult = getLowerResult();
        if (lowerResult <= 0.25f) {//视力低下
            return 0;
        }
        if (lowerResult <= 0.5f) {//视力不佳
            return 1;
        }
        if (lowerResult <= 0.8f) {//视力不错
            return 2;
        }
        if (lowerResult <= 1.5f) {//最佳
            return 3;
        }
        return 0;
    }


    private void updateView() {

        // Each case sets the icon, its size from dimension resources, the label colour and text,
        // and the code stored in eyeTest; only tier 3 also shows the background image.
        switch (resultType) {
            case 0://视力低下
                imgResultIcon.setImageBitmap(BitmapFactory.DecodeResource(this, R.drawable.home_logo_low));
                imgResultIcon.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.x267);
                imgResultIcon.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y368);
                tv_test_result.setTextColor(getResources().getColor(R.color.w11));
                tv_test_result.setText("视力低下");
                eyeTest.setEyesTestResult("serious");
                break;
            case 1://视力不佳
                imgResultIcon.setImageBitmap(BitmapFactory.DecodeResource(this, R.drawable.home_logo_bad));
                imgResultIcon.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.x259);
                imgResultIcon.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y310);
                tv_test_result.setTextColor(getResources().getColor(R.color.w9));
                tv_test_result.setText("视力不佳");
                eyeTest.setEyesTestResult("bad");
                break;
            case 2://视力不错
                imgResultIcon.setImageBitmap(BitmapFactory.DecodeResource(this, R.drawable.home_logo_boog));
                imgResultIcon.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.x331);
                imgResultIcon.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y400);
                tv_test_result.setTextColor(getResources().getColor(R.color.w6));
                tv_test_result.setText("还不错哟");
                eyeTest.setEyesTestResult("normal");
                break;
            case 3://最佳
                imgResultBg.setVisibility(View.VISIBLE);
                imgResultIcon.setImageBitmap(BitmapFactory.DecodeResource(this, R.drawable.home_logo_best));
                imgResultIcon.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.x248);
                imgResultIcon.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.y430);
                tv_test_result.setTextColor(getResources().getColor(R.color.w8));
                tv_test_result.setText("火眼金睛");
                eyeTest.setEyesTestResult("good");
                break;
        }

        tvResultLeft.setText(String.valueOf(leftResult));
        tvResultRight.setText(String.valueOf(rightResult));

        // The adapter holds the same services list that call() later appends to, so
        // notifyDataSetChanged is enough to show new rows.
        serviceAboutAdapterAdapter = new ServiceAboutAdapter(this, services);
        lv_site.setAdapter(serviceAboutAdapterAdapter);
        lv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes services directly, which relies on rows matching
                // that list's order.
                HashMap<String, String> map = new HashMap<>();
                map.put("servicename", services.get(i).getResourceName());
                MobclickAgent.onEvent(EyeTestResultActivity.this, "relservice", map);
                Intent intent = new Intent(EyeTestResultActivity.this, ServiceDetailActivity.class);
                // The item is passed as Serializable under "bean" for the detail screen.
                intent.putExtra("bean", (Serializable) services.get(i));
                startActivity(intent);

            }
        });
    }

    @Override
    public void call(int key, Object... param) {
        if (TEST_RESULT == key) {
            ((BaseResp) param[0]).isOk();
        }
        // Replies are appended without clearing, so a second reply would add its items after the
        // first.
        if (REQ_FOR_SERVICE == key) {
            services.addAll(((ServiceResp) param[0]).getData());
            serviceAboutAdapterAdapter.notifyDataSetChanged();

            // Rebuilds the share list from the whole services list, keeping only image and name.
            List<ServiceBean> services_new = new ArrayList<>();
            for (ServiceResp.DataBean item : services) {
                services_new.add(new ServiceBean(item.getMainImage(), item.getResourceName()));
            }
            eyeTest.setProductServices(services_new);
        }
    }

    @Override
    public void addAction() {
        // Sets the share click listener again, in addition to the one set in onCreate.
        addBackAction();
        viewAction.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back opens the main test screen and closes this one, instead of returning to the
        // previous screen.
        startActivity(new Intent(this, EyeTestMainActivity.class));
        finish();
    }

    //数据回调
    @Override
    protected boolean callBack(BaseResp resp) {
        // Closes the progress dialog that getSiteData opened.
        cancelLoadingDialog();
        // Replies are routed by their key; a successful resource list goes to call() with
        // REQ_FOR_SERVICE, and a failure shows the server's message.
        if (Service.AddrInerf.RESOURCE_LIST.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) { // 返回成功
                runCallFunctionInHandler(REQ_FOR_SERVICE, resp);
            } else { // 返回失败
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText(resp.getRspInf()); // 返回错误信息
                }
            }
        }
        // A successful test-creation reply is sent to call() under TEST_RESULT.
        if (resp.getKey().equals(Service.AddrInerf.TEST_CREATE.getAddr())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(TEST_RESULT, resp);
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_again://重新测试
                HashMap<String, String> map = new HashMap<>();
                map.put("item", "重新测试");
                MobclickAgent.onEvent(this, "slcs", map);
                // Restarts the test flow and closes this result screen.
                EyeTestMainActivity.restart(this);
                finish();
                break;
            case R.id.tv_all://全文
                // The assignment flips isshow before it is tested. The first click makes it true
                // and shows up to 12 lines with "收起"; the next click sets it back to false, with 4
                // lines and "全文".
                if (isshow = !isshow) {
                    tv_all.setText("收起");
                    tv_tips.setMaxLines(12);

                } else {
                    tv_all.setText("全文");
                    tv_tips.setMaxLines(4);
                }
                // Sets the full tips text from the string resource again on each toggle.
                tv_tips.setText(R.string.eyetest_result_tips_content);
                break;
            case R.id.tv_close://结束
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("item", "结束");
                MobclickAgent.onEvent(this, "slcs", map1);
                startActivity(new Intent(this, EyeTestMainActivity.class));
                finish();
                break;
            case R.id.viewAction:
                // Shares eyeTest as JSON; related services are included only if the service reply
                // has already arrived.
                begainShare("http://app.share.example/share/APP/eyesTestResult.jsp"
                        , JSONObject.toJSONString(eyeTest)
                        , "【" + SystemUtil.getApplicationName(this) + "】视力测试结果"
                        , "我在" + SystemUtil.getApplicationName(this) + "App上做了视力测试，结果竟然是这样的"
                );
                break;
        }
    }

    private void getSiteData() {
        // The dialog stays until callBack receives a reply.
        showProgressDialog(false, 0);

        ServiceReqData req = new ServiceReqData();
        // Asks for one page of up to 100 services starting at offset 0, so no further pages are
        // loaded.
        req.setPageSize(100);
        req.setOffset(0);


        // The request key is the RESOURCE_LIST address, which callBack compares against the reply
        // key.
        BaseReq baseReq = new BaseReq(Service.AddrInerf.RESOURCE_LIST.getAddr(), req);

        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }
}
