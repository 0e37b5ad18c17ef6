/*
 * Entry screen of the glasses fit test. When a user is logged in, it fetches the latest stored
 * test record and shows its verdict. It can also open the explanation guide, start a new run, or
 * open the detail screen. The public static testResult is the state shared by the whole flow: this
 * screen resets it to 0 on start, the single-result screen sets it to 1, and the result screen
 * reads it to submit and show the verdict. After any child screen returns, the label is redrawn
 * from that field.
 */
package com.selvador.user.business.test.glassesadaptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.test.glassesadaptation.req.ResultReq;
import com.selvador.user.business.test.glassesadaptation.resp.EyeAdapterResp;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_glases_main)
public class GlassesMainActivity extends BaseActivity{
    /**
     * Post-increment of the shared counter, so this request code differs from others drawn from
     * it. call() matches on it.
     */
    private static final int REQ_FOR_RESULT = CommonConstants.FIRST_VAL++;



    private EyeAdapterResp eyeTestResp;
    /**
     * 0 means the glasses fit and 1 means they do not. It is static, so every screen of the test
     * reads and writes the same value.
     */
    public static int testResult = 0;//测量结果 0  1不合适
    @ViewInject(R.id.tv_result)
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        setTitle("眼镜适配测试");
        if (UserUtil.getUserInfo(this)!=null){
            getTestResult();
        }

    }

    @Override
    public void call(int what, Object... list) {
        // Only the first entry of the data list is used, and its verdict text is shown as is. Only
        // the exact string 适配 maps to 0; any other text maps to 1.
        if (what==REQ_FOR_RESULT){
            eyeTestResp= (EyeAdapterResp) list[0];
            if (eyeTestResp.getData()!=null){
                if (eyeTestResp.getData().size()>0){
                    tv_result.setText(eyeTestResp.getData().get(0).getResult().getTestResult());
                    if ("适配".equals(eyeTestResp.getData().get(0).getResult().getTestResult())){
                        testResult = 0;
                    }else {
                        testResult = 1;
                    }

                }
            }
        }

    }

    @Override
    public void addAction() {
        addBackAction();
        if(getRootView()!=null){
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {

        // Only responses for the test-list address are handled. A success is handed on under
        // REQ_FOR_RESULT. A failure closes the loading dialog and shows the server message.
        if (baseResp.getKey().equals(Service.AddrInerf.TEST_LISTE.getAddr())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_RESULT, baseResp);
            } else {
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(baseResp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(baseResp.getRspInf());
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Map<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.iv_test_exp:
                map.put("item","测试说明");
                MobclickAgent.onEvent(this, "yjsp",map);

                LeadActivity.start(GlassesMainActivity.this,new Intent().putExtra("isFrom",LeadActivity.FROM_GLASS));
                finish();
                break;
            case R.id.tv_start:
                testResult = 0;
                map.put("item","开始");
                MobclickAgent.onEvent(this, "yjsp",map);
                Intent intent = new Intent(this, GlassesLeftActivity.class);
                startActivityForResult(intent,0);
                break;
            case R.id.rl_detail:
                // The result screen submits a new record when it is created, so opening the detail
                // also posts the current testResult.
                Intent intent2 = new Intent(this, GlassesResultActivity.class);
                startActivityForResult(intent2,0);
                break;
            default:
                break;
        }

    }


    /**
     * Asks for eyeglass records from offset 0 with page size 1, so at most one record comes back
     * for call() to read.
     */
    public void getTestResult() {
        ResultReq req = new ResultReq();
        req.setType("eyeglass");
        req.setOffset(0);
        req.setPageSize(1);
        BaseReq reqp = new BaseReq(Service.AddrInerf.TEST_LISTE.getAddr(), req);
        ProcessManager.getInstance().addProcess(this, reqp, this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request or result code, so the label follows testResult whatever the child
        // screen did.
        if(testResult != 0){
            tv_result.setText("不适配");

        }else {
            tv_result.setText("适配");

        }

    }
}
