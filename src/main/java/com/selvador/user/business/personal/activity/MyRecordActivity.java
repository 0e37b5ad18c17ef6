/*
 * Lists the user's payment orders in a RecyclerView and opens a detail screen for a tapped order.
 * addAction sets up the list and adapter, then calls reqData, which shows a progress dialog and
 * requests the order history. callBack cancels the dialog and forwards an ok response to call
 * under REQ_MYRECORD_GET. call either refills the list or shows the no-data prompt.
 * onActivityResult reloads the orders when a launch made with REQ_GO_PAY returns RESULT_OK.
 */
package com.selvador.user.business.personal.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.business.personal.adapter.MyRecordAdapter;
import com.selvador.user.business.personal.bean.MyRecordReq;
import com.selvador.user.business.personal.bean.MyRecordResp;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myrecord)
public class MyRecordActivity extends BaseActivity {

    @ViewInject(R.id.rv_myrecord)
    private RecyclerView rv_myrecord;

    /**
     * Request code taken from the shared counter CommonConstants.FIRST_VAL, so it differs from
     * other codes drawn from the same counter.
     */
    private static int REQ_MYRECORD_GET = CommonConstants.FIRST_VAL++;

    private MyRecordAdapter mAdapter;
    /**
     * discounts is the list the adapter displays. mDataBeanList keeps the response's own list for
     * click lookups. Both are filled from the same response, so a position refers to the same
     * order in each.
     */
    private ArrayList<MyRecordResp.DataBean.RecordDataBean> discounts = new ArrayList<>();
    private List<MyRecordResp.DataBean.RecordDataBean> mDataBeanList;
    public static int REQ_GO_PAY = CommonConstants.FIRST_VAL++;

    private void reqData() {
        showProgressDialog(false, 0);
        MyRecordReq myRecordReq = new MyRecordReq();
        myRecordReq.setOffset(0);
        // Fetches one page only, the first 100 records from offset 0; records after the first 100
        // are not requested here.
        myRecordReq.setPageSize(100);
        BaseReq baseReq = new BaseReq("pay/record/history-v2", myRecordReq);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    @Override
    public void addAction() {
        addBackAction();
        setTitle("我的订单");
        rv_myrecord.setLayoutManager(new LinearLayoutManager(this));
        rv_myrecord.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new MyRecordAdapter(discounts, R.layout.item_myrecord, new MyRecordAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mDataBeanList stays null until the first response with records, so any tap
                // before then is ignored.
                if (mDataBeanList != null) {
                    // The service type picks the detail screen, each with its own extras. For
                    // "twwz", the order number and doctor uid are passed as strings. Any other
                    // service type opens nothing.
                    if ("srys".equals(mDataBeanList.get(position).getServiceType())) {
                        Intent intent = new Intent(MyRecordActivity.this, PrivateDoctorDetailActivity.class);
                        intent.putExtra("contractId", mDataBeanList.get(position).getOrderNo());
                        startActivity(intent);
                    } else if ("twwz".equals(mDataBeanList.get(position).getServiceType())) {
                        Intent intent = new Intent(MyRecordActivity.this, PayAskDetailActivity.class);
                        intent.putExtra("questionId", mDataBeanList.get(position).getOrderNo() + "");
                        intent.putExtra("doctorId", mDataBeanList.get(position).getDoctorUid() + "");
                        startActivity(intent);
                    } else if ("dhwz".equals(mDataBeanList.get(position).getServiceType())) {
                        Intent intent = new Intent(MyRecordActivity.this, PhoneQuestionDetailActivity.class);
                        intent.putExtra("questionId", mDataBeanList.get(position).getOrderNo());
                        startActivity(intent);
                    }
                }
            }
        });
        rv_myrecord.setAdapter(mAdapter);
        reqData();
    }

    @Override
    public void call(int rspFun, Object... obj) {
        if (rspFun == REQ_MYRECORD_GET) {
            BaseResp baseResp = (BaseResp) obj[0];
            if (baseResp != null && baseResp.isOk()) {
                MyRecordResp myRecordResp = (MyRecordResp) baseResp;
                // A total above zero replaces the shown orders, a total of exactly zero shows the
                // no-data prompt, and null data leaves the screen as it is.
                if (myRecordResp.getData() != null && myRecordResp.getData().getTotalRecords() > 0) {
                    mDataBeanList = myRecordResp.getData().getData();
                    discounts.clear();
                    discounts.addAll(myRecordResp.getData().getData());
                    mAdapter.notifyDataSetChanged();
                } else if (myRecordResp.getData() != null && myRecordResp.getData().getTotalRecords() == 0) {
                    showNoPayDataConfirm();
                }
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // The loading dialog is cancelled for every response, before its key or status is checked.
        cancelLoadingDialog();
        if ("pay/record/history-v2".equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_MYRECORD_GET, resp);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_GO_PAY && resultCode == RESULT_OK) {
            reqData();
        }
    }

}
