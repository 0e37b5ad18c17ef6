/*
 * Entry screen of the dry-eye test, showing the level of the latest record or an empty notice.
 * Each onResume requests the newest record (type "dryeye", offset 0, page size 1) under the key
 * "patient/test/list" through ProcessManager. callBack then routes a successful response to
 * initData(BaseResp), which updates views on the UI thread. Clicks start a new test, open the
 * result screen with the cached response, or open LeadActivity and finish.
 */
package com.selvador.user.business.test.dryeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.test.dryeye.bean.DryEyeListREQ;
import com.selvador.user.business.test.dryeye.bean.DryEyeListResp;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dryeye_main)
public class DryEyeActivity extends BaseActivity {
    @ViewInject(R.id.tv_dryeye_main_state)
    TextView tvState;
    @ViewInject(R.id.ll_dryeye_main_state)
    LinearLayout llState;
    @ViewInject(R.id.tv_dryeye_main_detail)
    TextView tvDetail;
    @ViewInject(R.id.tv_dryeye_main_empty)
    TextView tvEmpty;

    /**
     * The last successful list response, which is null until one arrives; onClick passes it to the
     * result screen.
     */
    private DryEyeListResp mDryEyeListResp;
    /**
     * Text colours for the four score bands chosen in setState, loaded once in initData().
     */
    private int color1;
    private int color2;
    private int color3;
    private int color4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume rather than onCreate refreshes the record when the user returns
        // from a finished test.
        postResultReq();
    }

    private void initData() {
        color1 = getResources().getColor(R.color.s2);
        color2 = getResources().getColor(R.color.s3);
        color3 = getResources().getColor(R.color.s4);
        color4 = getResources().getColor(R.color.s6);

        // The screen starts in the empty state, which also disables llState until a record is
        // shown.
        setStateView(false);
    }

    /**
     * 获取测试数据
     */
    private void postResultReq() {
        // The progress dialog is dismissed on every path of callBack, either directly or inside
        // the UI runnable.
        showProgressDialog(false, 0);

        DryEyeListREQ bean = new DryEyeListREQ();
        bean.setType("dryeye");
        bean.setOffset(0);
        bean.setPageSize(1);
        BaseReq baseReq = new BaseReq("patient/test/list", bean);
        // The request key given here is what callBack compares against bean.getKey().
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The argument is ignored, so the title is always the fixed dry-eye test string.
        super.setTitle("干眼测试");
    }

    @Override
    protected boolean callBack(BaseResp bean) {

        // Only a successful response for this key reaches initData; failures, and any other key,
        // dismiss the dialog and toast the server message.
        if (bean.getKey().equals("patient/test/list")) {
            if (bean.isOk()) {
                initData(bean);
            } else {
                cancelLoadingDialog();
                showToastText(bean.getRspInf());
            }
        } else if (!Utils.isEmpty(bean.getRspInf())) {
            cancelLoadingDialog();
            showToastText(bean.getRspInf());
        } else {
            cancelLoadingDialog();
            showToastText(bean.getRspInf());
        }
        return false;
    }

    /**
     * 获取数据
     */
    private void initData(BaseResp bean) {


        // The cast assumes that responses for this key are built as DryEyeListResp.
        mDryEyeListResp = (DryEyeListResp) bean;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelLoadingDialog();
                if (mDryEyeListResp.getData() == null || mDryEyeListResp.getData().isEmpty()) {
                    setStateView(false);
                    return;
                }
                // Only the first item is used, which matches the page size of 1 in the request.
                DryEyeListResp.DataBean dataBean = mDryEyeListResp.getData().get(0);
                if (dataBean != null && dataBean.getResult() != null) {
                    setStateView(true);
                    //状态
                    int score = dataBean.getResult().getTestResult();
                    setState(score, tvState);


                } else {
                    setStateView(false);
                }
            }
        });
    }

    /**
     * 测试记录与暂无记录两种界面
     *
     * @param b true 有测试记录
     */
    private void setStateView(boolean b) {
        // A disabled llState does not fire onClick, so the result screen can only be opened while
        // a record is displayed.
        llState.setEnabled(b);
        if (b) {
            tvState.setVisibility(View.VISIBLE);
            tvDetail.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvState.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void setState(int score, TextView tvState) {
        String result = "正常";
        int color = color1;

        // Each band includes its upper bound: a score of 15 is the first band with color1, 16–30
        // uses color2, 31–50 uses color3, and 51 or more uses color4.
        if (score <= 15) {
            result = "正常";
            color = color1;
        } else if (score <= 30) {
            result = "轻微";
            color = color2;
        } else if (score <= 50) {
            result = "中等";
            color = color3;
        } else {
            result = "严重";
            color = color4;
        }

        tvState.setText(result);
        tvState.setTextColor(color);
    }


    @Override
    public void call(int iType, Object... objs) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        Intent intent;
        switch (v.getId()) {
            case R.id.tv_start:
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("item", "开始");
                // An analytics event with item "开始" is recorded before the test starts.
                MobclickAgent.onEvent(this, "gycs", map);
                intent = new Intent(this, DryEyeInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_dryeye_main_state:
                intent = new Intent(this, DryEyeResultActivity.class);
                intent.putExtra("IS_RESULT", true);
                intent.putExtra("DRYEYE_RESULT", mDryEyeListResp);
                startActivity(intent);
                break;
            case R.id.iv_test_exp:
                // This screen finishes after opening LeadActivity, so back from there does not
                // return here.
                LeadActivity.start(this,new Intent().putExtra("isFrom",LeadActivity.FROM_DRYEYE));
                finish();
                break;


        }
    }

}
