/*
 * Loads the account's visitor list with the "visitor/list" request, lets the user tap one entry,
 * and returns that entry's id and name to the caller as RESULT_OK. addAction sends the request and
 * binds the adapter to mOrderInfos. callBack passes a successful response through the handler to
 * call, which refills that same list so the adapter shows it. The adapter reports taps through
 * selectPosition, which stores the choice that the commit button later reads. Adding a visitor
 * opens OrderPatientInfoActivity, and an OK result from it reloads the list.
 */
package com.selvador.user.business.myorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.myorder.adapter.OrderPatientInfoAdapter;
import com.selvador.user.business.myorder.bean.resp.OrderPatientListResp;
import com.selvador.user.business.myorder.vo.OrderInfo;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择预约患者
 */
@ContentView(R.layout.activity_order_select_patient)
public class ChoosePatientActivity extends BaseActivity implements
        OrderPatientInfoAdapter.SelectRecordListener
{
    /**
     * 获取患者数据
     */
    private static final int REQ_FOR_LIST_PATIENT = CommonConstants.FIRST_VAL++;
    /**
     * 添加患者成功回调
     */
    private static final int CALL_FOR_INFO_ADD = CommonConstants.FIRST_VAL++;
    /**
     * 修改个人信息成功回调
     */
    public static final int CALL_FOR_INFO_UPDATE = CommonConstants.FIRST_VAL++;

    /**
     * 添加新预约者
     */
    @ViewInject(R.id.tv_add_new_patientinfo)
    private TextView mTvNew;
    /**
     * 提交按钮
     */
    @ViewInject(R.id.btn_select_patient_commit)
    private Button mBtnCommit;
    /**
     * 患者列表
     */
    @ViewInject(R.id.lv_select_patient)
    private MyListView mListView;
    /**
     * 选中的患者
     */
    private OrderInfo orderInfo;
    /**
     * The adapter is built over this list, so it is cleared and refilled in call rather than
     * replaced, and the adapter keeps showing the current data.
     */
    private List<OrderInfo> mOrderInfos = new ArrayList<>();
    /**
     * 列表位置
     */
    private int position = -1;
    /**
     * 列表适配器
     */
    private OrderPatientInfoAdapter orderPatientInfoAdapter;

    @Override
    public void addAction() {
        //actiontitle
        addBackAction();
        setTitle("选择患者");
        getPatientListReq();
        orderPatientInfoAdapter = new OrderPatientInfoAdapter(this, mOrderInfos);
        mListView.setAdapter(orderPatientInfoAdapter);
        //添加新患者
        mTvNew.setOnClickListener(this);
        //下一步
        mBtnCommit.setOnClickListener(this);
    }

    /**
     * 获取就诊人列表
     */
    public  void getPatientListReq(){
        showProgressDialog(false, 0);
        // callBack matches the response by this same key string.
        BaseReq req = new BaseReq("visitor/list", new BaseReqData());
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void call(int what, Object... args) {
        if (what == REQ_FOR_LIST_PATIENT){//获取患者信息列表回调
            cancelLoadingDialog();
            OrderPatientListResp orderPatientListResp = (OrderPatientListResp) args[0];
            // If the response or any nested data level is null, the list keeps its current
            // contents.
            if (orderPatientListResp != null && orderPatientListResp.getData() != null && orderPatientListResp.getData().getData() != null) {
                mOrderInfos.clear();
                mOrderInfos.addAll(orderPatientListResp.getData().getData());
                orderPatientInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean callBack(final BaseResp resp) {
        // Only responses with the "visitor/list" key are handled; on failure the progress dialog
        // is closed and the server message is shown as a toast.
        if (resp.getKey().equals("visitor/list")) {
            if (resp.isOk()) {// 获取成功
                runCallFunctionInHandler(REQ_FOR_LIST_PATIENT, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) { // 获取失败
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        }
        return false;
    }

    @Override
    public void deleteItem(int position) {

    }

    @Override
    public void selectPosition(int position) {
        // The tapped entry stays selected until another tap; onClick refuses to commit while it is
        // still null.
        orderInfo = mOrderInfos.get(position);
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvNew){ //添加新就诊人
            Intent intent = new Intent(this, OrderPatientInfoActivity.class);
            startActivityForResult(intent,CALL_FOR_INFO_ADD);
        }else if (v == mBtnCommit){
            if (orderInfo == null) {
                showToastText("请先选择一个预约用户");
            } else {
                Intent intent = new Intent();
                // The caller reads the result through these two extras, "patientId" and
                // "patientName".
                intent.putExtra("patientId", orderInfo.getId());
                intent.putExtra("patientName", orderInfo.getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its request code, triggers a reload, so a newly added visitor
        // appears in the list.
        if (resultCode == Activity.RESULT_OK){
            getPatientListReq();
        }
    }
}
