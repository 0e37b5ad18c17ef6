/*
 * Shows the signed-in user's two kinds of eye-health records, project reports and check reports,
 * as two lists that each open a web page for the tapped item. On create, getData sends both list
 * requests through ProcessManager, and initView then builds the adapters and click handlers.
 * callBack matches each response by its endpoint key and, when it is ok, hands it to call through
 * runCallFunctionInHandler with the matching request code. call then fills the matching list and
 * hides its placeholder layout.
 */
package com.selvador.user.business.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.business.personal.adapter.ReportAdapter;
import com.selvador.user.business.personal.bean.DataBean;
import com.selvador.user.business.personal.req.PatientReqData;
import com.selvador.user.business.personal.resp.PatientCheckListResp;
import com.selvador.user.business.personal.resp.PatientProjectListResp;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesLeftActivity;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myfile_history)
public class MyFileActivity extends BaseActivity {

    /**
     * Each request code takes the next value of the shared counter CommonConstants.FIRST_VAL when
     * the class loads, so the two codes differ from each other and from other codes drawn from the
     * same counter; call uses them to tell the two responses apart.
     */
    private static final int REQ_FOR_PATIENTP = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_PATIENTC = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.lv_proj)
    private MyListView lv_proj;
    @ViewInject(R.id.lv_check)
    private MyListView lv_check;
    @ViewInject(R.id.rl_rep_proj)
    private RelativeLayout rl_rep_proj;
    @ViewInject(R.id.rl_rep_check)
    private RelativeLayout rl_rep_check;

    /**
     * Backing list for cadapter; the click handler reads the tapped item from it by position, so
     * it must hold the same items, in the same order, that the adapter shows.
     */
    private List<DataBean> checklist = new ArrayList<>();
    private ReportAdapter cadapter;

    /**
     * Backing list for padapter, read by position in the project click handler in the same way as
     * checklist.
     */
    private List<DataBean> plist = new ArrayList<>();
    private ReportAdapter padapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        setTitle("历史");

        getData();

        initView();
    }


    /**
     * The two adapters differ only in their list and in the boolean third argument, which is false
     * for check reports and true for project reports.
     */
    private void initView() {
        //检测报告
        cadapter = new ReportAdapter(MyFileActivity.this, checklist, false);
        lv_check.setAdapter(cadapter);
        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(MyFileActivity.this, WebActivity.class);
                // The "checkId" extra carries a full URL rather than an id; for check reports it
                // is built from Global.USER_ID followed by the item's checkId.
                mIntent.putExtra("checkId", "https://node.eyehealth.example/osapp/jiankangdangan/phone/" + Global.USER_ID + "/" + checklist.get(position).getCheckId());
                mIntent.putExtra("title", "【" + SystemUtil.getApplicationName(MyFileActivity.this) + "】眼健康档案");
                mIntent.putExtra("content", "专业眼健康检查和病情跟踪数据，为我的眼睛保驾护航");
                startActivity(mIntent);
            }
        });

        padapter = new ReportAdapter(MyFileActivity.this, plist, true);
        lv_proj.setAdapter(padapter);
        lv_proj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(MyFileActivity.this, WebActivity.class);
                // Project report URLs use only the item's checkId, with no user id in the path.
                mIntent.putExtra("checkId", "https://node.eyehealth.example/osapp/report/sw800/" + plist.get(position).getCheckId());
                mIntent.putExtra("title", "【" + SystemUtil.getApplicationName(MyFileActivity.this) + "】眼健康档案");
                mIntent.putExtra("content", "专业眼健康检查和病情跟踪数据，为我的眼睛保驾护航");
                startActivity(mIntent);
            }
        });
    }

    /**
     * Runs with the response passed by callBack as obj[0], cast to the list type that matches the
     * code. An empty data list leaves the placeholder visible and the list unchanged. New items
     * are appended to any already present rather than replacing them.
     */
    @Override
    public void call(int rspFun, Object... obj) {
        if (REQ_FOR_PATIENTP == rspFun) {
            PatientProjectListResp eyeProjectBeanDBResp = (PatientProjectListResp) obj[0];
            if (eyeProjectBeanDBResp.getData().size() > 0) {
                rl_rep_proj.setVisibility(View.GONE);
                plist.addAll(eyeProjectBeanDBResp.getData());
                padapter.notifyDataSetChanged();
            }
        }
        if (REQ_FOR_PATIENTC == rspFun) {
            PatientCheckListResp eyeCheckBeanDBResp = (PatientCheckListResp) obj[0];
            if (eyeCheckBeanDBResp.getData().size() > 0) {
                rl_rep_check.setVisibility(View.GONE);
                checklist.addAll(eyeCheckBeanDBResp.getData());
                cadapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    protected boolean callBack(BaseResp resp) {

        if (Service.AddrInerf.USERELATION_PROJECT_LIST.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PATIENTP, resp);
            }
        }

        if (Service.AddrInerf.USERELATION_CHECK_LIST.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PATIENTC, resp);
            }
        }

        return false;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start:
                startActivity(new Intent(MyFileActivity.this, GlassesLeftActivity.class));
                break;
            case R.id.iv_test_exp:
                ToastUtils.askToastSingle(MyFileActivity.this, "开发中……");
                break;
        }
    }

    /**
     * If no user info is stored, no request is sent and both placeholders stay visible. Both
     * requests share one PatientReqData, whose user id is turned into a string by appending an
     * empty string.
     */
    private void getData() {

        if (UserUtil.getUserInfo(this) != null) {
            PatientReqData reqData = new PatientReqData();
            reqData.setUserId(UserUtil.getUserInfo(this).getUserId() + "");
            BaseReq patientProjectReq = new BaseReq(Service.AddrInerf.USERELATION_PROJECT_LIST.getAddr(), reqData);
            ProcessManager.getInstance().addProcess(this, patientProjectReq, this, true);
            BaseReq patientCheckReq = new BaseReq(Service.AddrInerf.USERELATION_CHECK_LIST.getAddr(), reqData);
            ProcessManager.getInstance().addProcess(this, patientCheckReq, this, true);
        }

    }

}
