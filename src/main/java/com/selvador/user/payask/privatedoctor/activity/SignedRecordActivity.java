/*
 * Shows a paged list of the user's signed private-doctor contracts and, when a row triggers a
 * pay-ask, checks whether that doctor already has an active paid question before opening either
 * its detail screen or a new-question screen. Both requests go through ProcessManager, and
 * callBack routes each response by its address key. On success the response is passed with a
 * CALL_FOR_ or REQ_FOR_ id, and that id is what call switches on. Paging state lives in the static
 * loadCount: 0 means a fresh first page that clears the adapter, each load-more raises it, and a
 * failed list request lowers it again.
 */
package com.selvador.user.payask.privatedoctor.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.bean.req.CheckDoctorInfoReqData;
import com.selvador.user.business.contacts.bean.resp.GetDoctorPayAskStatusResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.privatedoctor.adapter.SignedRecordAdapter;
import com.selvador.user.payask.privatedoctor.req.SignedRecordReqData;
import com.selvador.user.payask.privatedoctor.resp.SignedRecordListResp;
import com.selvador.user.payask.privatedoctor.vo.SignedInfo;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign_doctor_record)
public class SignedRecordActivity extends BaseActivity {
    /**
     * Each id takes the next value of the shared counter CommonConstants.FIRST_VAL when the class
     * loads, so the ids differ from each other; CALL_FOR_2PAY_ASK is public, and call expects a
     * SignedInfo as args[0] for it.
     */
    private final static int CALL_FOR_RECORDLIST = CommonConstants.FIRST_VAL++;
    public final static int CALL_FOR_2PAY_ASK = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_PAYASK_STATUS = CommonConstants.FIRST_VAL++;
    private final static int CALL_FOR_2PAYASK = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_PAYASK_DETAIL = CommonConstants.FIRST_VAL++;
    /**
     * These paging fields are static, so every instance of this activity shares them. offset is
     * never reassigned here, so refresh and resume both request from 0, and pageSize 10 is both
     * the request size and the load-more threshold.
     */
    private static int loadCount = 0;
    private static int offset = 0;
    private static int pageSize = 10;
    @ViewInject(R.id.recycleContent)
    private RecyclerView recycleContent;

    private SignedRecordAdapter recordAdapter;

    //是否第一次加载页面
    private boolean isFrist = true;
    private boolean isFristEmpty = true;
    /**
     * Remembers the row chosen for pay-ask, so its doctor uid and contract id are still at hand
     * when the asynchronous status response arrives.
     */
    private String doctorId;
    private long contractId;

    @Override
    public void addAction() {
        addBackAction();
        setTitle("签约记录");
        recordAdapter = new SignedRecordAdapter(this);
        recycleContent.setAdapter(recordAdapter);
        recycleContent.reenableLoadmore();
        recycleContent.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes call clear the adapter before inserting the fresh first
                // page.
                loadCount = 0;
                getPrivateDoctorRecord(offset, pageSize);
            }
        });

        recycleContent.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                loadCount++;
                // Load-more stops only when the list holds fewer items than one page. For example,
                // 7 items ends it, while 10 items with loadCount now 1 requests offset 10 and size
                // 10.
                if (pageSize > itemsCount) {
                    recycleContent.noMoreLoad(true);
                    recycleContent.doneLoad();
                } else {
                    recycleContent.noMoreLoad(false);
                    getPrivateDoctorRecord(loadCount * pageSize, pageSize);
                }
            }
        });
    }

    /**
     * 查询是否可以提问
     */
    private void checkDocotorInfoAskStatus(String doctorUid) {
        // The dialog is closed either in call under REQ_FOR_PAYASK_STATUS or in callBack when the
        // request fails.
        showProgressDialog(false, 0);
        CheckDoctorInfoReqData data = new CheckDoctorInfoReqData();
        data.setDoctorUid(doctorUid);
        BaseReq req = new BaseReq(Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr(), data);
        ProcessManager.getInstance().addProcess(this,req,this, true);
    }

    /**
     * 查询数据
     */
    private void getPrivateDoctorRecord(int offset, int pageSize) {
        // Only the first onResume request shows the blocking dialog, because onResume clears
        // isFrist right after it; refresh and load-more rely on the list's own indicators.
        if (isFrist) {
            showProgressDialog(false, 0);
        }
        SignedRecordReqData data = new SignedRecordReqData();
        data.setOffset(offset);
        data.setPageSize(pageSize);
        BaseReq req = new BaseReq(Service.AddrInerf.SIGNED_RECORD_LIST.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    @Override
    public void call(int id, Object... args) {
        if(id == CALL_FOR_RECORDLIST){
            cancelLoadingDialog();
            SignedRecordListResp resp = (SignedRecordListResp)args[0];
            isFristEmpty = false;
            // When loadCount is 0 the load came from refresh or resume, so old rows are dropped;
            // otherwise the page is appended.
            if (loadCount == 0) {
                recordAdapter.clear();
            }
            recordAdapter.insertAll(resp.getData());
            recycleContent.doneLoad(String.valueOf(loadCount));
            recordAdapter.notifyDataSetChanged();
            // The check runs after insertion, so an empty first page shows the empty view and any
            // non-empty result hides it.
            if (recordAdapter.getAdapterItemCount() == 0) {
                recycleContent.showEmptyView();
            } else {
                recycleContent.hideEmptyView();
            }
        }else if (id == CALL_FOR_2PAY_ASK){
            // The doctor uid and contract id are saved before the status check, because only the
            // status arrives in the later response.
            SignedInfo info = (SignedInfo) args[0];
            doctorId = info.getDoctorUid();
            contractId = info.getId();
            checkDocotorInfoAskStatus(info.getDoctorUid());
        }else if (id == REQ_FOR_PAYASK_STATUS) {
            cancelLoadingDialog();
            GetDoctorPayAskStatusResp resp = (GetDoctorPayAskStatusResp) args[0];
            // If there is an active question with an id, its detail screen opens. If it is active
            // but has no id, only the dialog is closed.
            if (resp.getData().isHasActive()) {
                if (resp.getData().getQuestionId() != null) {
                    Intent intent = new Intent(SignedRecordActivity.this, PayAskDetailActivity.class);
                    intent.putExtra("questionId", resp.getData().getQuestionId());
                    intent.putExtra("doctorId", doctorId);
                    intent.putExtra("isPay",true);
                    startActivityForResult(intent, CALL_FOR_PAYASK_DETAIL);
                }
            } else {
                // With no active question, a new question is started for the stored contract and
                // doctor, under its own request code, separate from the detail screen's code.
                Intent intent = new Intent(this, AskQuestionActivity.class);
                intent.putExtra("from", "wz");
                intent.putExtra("channel", "srys");
                intent.putExtra("contractId", contractId);
                intent.putExtra("isPay",true);
                intent.putExtra("DoctorID", doctorId);
                intent.putExtra("isPay",true);
                startActivityForResult(intent, CALL_FOR_2PAYASK);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so returning from either question screen shows
        // current contract data.
        loadCount = 0;
        getPrivateDoctorRecord(offset, pageSize);
        isFrist = false;
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        if (Service.AddrInerf.SIGNED_RECORD_LIST.getAddr().equals(resp.getKey())) {
            if (resp.isOk()){
                runCallFunctionInHandler(CALL_FOR_RECORDLIST,resp);
            }else {
                // The rollback runs on the UI thread and stops at 0, so a later load-more asks for
                // the same offset again instead of skipping a page, and the list's loading state
                // is ended.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadCount > 0) {
                            loadCount--;
                        }
                        recycleContent.doneLoad();
                    }
                });
                // Both branches close the dialog; the server message is shown only when it is not
                // empty.
                if (Utils.isEmpty(resp.getRspInf())){
                    cancelLoadingDialog();
                }else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        }else if (Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PAYASK_STATUS, resp);
            } else {
                cancelLoadingDialog();
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                }
            }
        }
        return false;
    }
}
