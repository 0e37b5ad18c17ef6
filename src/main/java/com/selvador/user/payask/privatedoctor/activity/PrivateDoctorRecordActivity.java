/*
 * Lists the consultation records for one doctor, whose uid arrives in the intent, one page at a
 * time. Each request sends offset and pageSize. Returned items are appended to mList, and offset
 * then becomes the number of items loaded, so the next load-more asks for the following page.
 * Loading more stays enabled only after a full page arrives. Tapping an item opens the question
 * detail when a token exists and the login screen otherwise. A failed request, or an empty result,
 * shows the no-data view when nothing has been loaded.
 */
package com.selvador.user.payask.privatedoctor.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.privatedoctor.adapter.PrivateDoctorRecordAdapter;
import com.selvador.user.payask.privatedoctor.req.PrivateDoctorHistoryReqData;
import com.selvador.user.payask.privatedoctor.resp.PrivateDoctorHistoryResp;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 专医签约 → 私人问诊记录
 */
@ContentView(R.layout.activity_sign_doctor_record)
public class PrivateDoctorRecordActivity extends BaseActivity {

    @ViewInject(R.id.recycleContent)
    private RecyclerView recycleContent;
    private PrivateDoctorRecordAdapter recordAdapter;
    private final static int CALL_FOR_RECORDLIST = CommonConstants.FIRST_VAL++;

    private boolean isFrist = true;
    /**
     * offset is the number of records loaded so far, which is also the start of the next page;
     * pageSize is fixed at 10.
     */
    private int offset = 0;
    private int pageSize = 10;


    /**
     * This is 0 when the intent has no DOCTOR_UID extra, and the value is sent to the server
     * unchanged.
     */
    private long doctorUid = 0;

    /**
     * mList is handed to the adapter, and the click handler indexes it by the tapped position.
     */
    private ArrayList<PrivateDoctorHistoryResp.DataBean.ListBean> mList = new ArrayList<PrivateDoctorHistoryResp.DataBean.ListBean>();

    @Override
    public void addAction() {
        addBackAction();
        setTitle("私人医生问诊记录");
        doctorUid = getIntent().getLongExtra("DOCTOR_UID", 0);
        recordAdapter = new PrivateDoctorRecordAdapter(mList);
        recordAdapter.setOnItemClickListener(new PrivateDoctorRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A non-null token is taken to mean a logged-in user; without one, the login
                // screen opens instead of the record.
                if (Global.getTokenId() != null) {

                    Intent intent = new Intent(PrivateDoctorRecordActivity.this, PayAskDetailActivity.class);
                    intent.putExtra("questionType", "twwz");
                    intent.putExtra("isPay", true);
                    intent.putExtra("questionId", mList.get(postion).getId() + "");
                    intent.putExtra("doctorId", doctorUid + "");
                    startActivity(intent);

                } else {//登录
                    LoginActivity.start(PrivateDoctorRecordActivity.this);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleContent.setLayoutManager(manager);
        recycleContent.mRecyclerView.setVerticalScrollBarEnabled(false);
        recycleContent.setItemAnimator(new DefaultItemAnimator());
        recycleContent.setAdapter(recordAdapter);
        // Load-more starts enabled and is switched off in call() once a page comes back short or
        // empty.
        recycleContent.reenableLoadmore();
        recycleContent.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // This reads the field offset, which call() has advanced. After a first page of 10
                // items, the next request starts at 10.
                getPrivateDoctorRecord(offset, pageSize);
            }
        });
        //查询记录
        getPrivateDoctorRecord(offset, pageSize);

    }


    /*私人医生问诊记录查询*/
    private void getPrivateDoctorRecord(int offset, int pageSize) {
        showProgressDialog(false, 0);
        PrivateDoctorHistoryReqData doctorHistoryReqData = new PrivateDoctorHistoryReqData();
        doctorHistoryReqData.setDoctorUid(doctorUid);
        doctorHistoryReqData.setOffset(offset);
        doctorHistoryReqData.setPageSize(pageSize);
        // The key must match the string that callBack compares against.
        BaseReq baseReq = new BaseReq("pay-question/personal-contract/list", doctorHistoryReqData);
        ProcessManager.getInstance().addProcess(PrivateDoctorRecordActivity.this, baseReq, this);

    }

    @Override
    public void call(int callFuction, Object... args) {
        // For example, a first page of 10 items sets offset to 10 and keeps load-more on. A next
        // page of 4 items sets offset to 14 and turns load-more off. An empty page appends nothing
        // and turns load-more off.
        if (callFuction == CALL_FOR_RECORDLIST) {
            cancelLoadingDialog();
            PrivateDoctorHistoryResp resp = (PrivateDoctorHistoryResp) args[0];
            //是否还有更多数据
            int currentPage = 0;
            // A null data object, a null list or an empty list appends nothing and leaves offset
            // unchanged.
            if (resp.getData() != null && resp.getData().getList() != null && resp.getData().getList().size() > 0) {
                mList.addAll(resp.getData().getList());
                offset = mList.size();
                recordAdapter.notifyDataSetChanged();
                // A page shorter than pageSize is taken to be the last one.
                if (resp.getData().getList().size() >= pageSize) { //满一页时才显示加载更多

                    currentPage = 1;
                }

            }

            // The no-data view appears only when no record has been loaded at all; earlier pages
            // stay visible after a short page.
            if (recordAdapter.isEmpty()) {
                recycleContent.setRefreshing(false);
                showNoHistoryDataProgressDialog(false, 0, 0);
            }

            // currentPage serves only as a flag: 1 means a full page arrived and more may exist.
            if (currentPage != 0) {
                recycleContent.noMoreLoad(false);
            } else {
                recycleContent.noMoreLoad(true);
                recycleContent.doneLoad();
                recycleContent.disableLoadmore();


            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        isFrist = false;

    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        if ("pay-question/personal-contract/list".equals((baseResp.getKey()))) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(CALL_FOR_RECORDLIST, baseResp);
            } else {
                // Either way, the no-data view is shown on the UI thread when nothing has been
                // loaded. The server message is toasted only when present.
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(baseResp.getRspInf());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recycleContent.setRefreshing(false);
                            if (recordAdapter.isEmpty()) {
                                PrivateDoctorRecordActivity.this.showNoHistoryDataProgressDialog(false, 0, 0);
                            }
                        }
                    });
                } else {
                    cancelLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recycleContent.setRefreshing(false);
                            if (recordAdapter.isEmpty()) {
                                PrivateDoctorRecordActivity.this.showNoHistoryDataProgressDialog(false, 0, 0);
                            }
                        }
                    });
                }
            }
        }
        return false;
    }
}
