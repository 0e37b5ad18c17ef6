/*
 * Lists the patient's doctor follow-up messages, with pull-to-refresh and paging by offset. Every
 * load goes through reqMsgData, which sends "follow-up/list-by-patient". callBack passes the
 * response to call on the handler under CALL_AEECSS_MSG, and call inserts the rows into msgDatas
 * at the requested offset. index is the shared offset: refresh and onResume set it to 0 and clear
 * the list, while load-more sets it to the current list size. isReqDataIng and isRefreshPending
 * keep one request in flight and turn a refresh that arrives meanwhile into a new request once the
 * pending one answers.
 */
package com.selvador.user.business.personal.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.personal.adapter.AccessMsgAdapter;
import com.selvador.user.business.personal.bean.AccessMsgBean;
import com.selvador.user.business.personal.req.AccessMsgReq;
import com.selvador.user.business.personal.req.MsgReadAllReq;
import com.selvador.user.common.utils.Event_NewRed_req;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 回访消息
 */
@ContentView(R.layout.activity_access_msg)
public class AccessMsgActivity extends BaseActivity {

    @ViewInject(R.id.lv_msg)
    private MyListView lv_msg;

    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayout srl_fresh;

    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;

    private AccessMsgAdapter msgAdapter;

    private List<AccessMsgBean.DataBean> msgDatas = new ArrayList<>();

    /**
     * Offset sent with the next list request, and also the position where its rows are inserted.
     */
    private int index = 0;

    public static int CALL_AEECSS_MSG = CommonConstants.FIRST_VAL++;
    public static int CALL_SET_READED = CommonConstants.FIRST_VAL++;

    private boolean isSetReaded = false;

    /**
     * Set while a list request is pending and cleared only when its response reaches call(), so
     * overlapping load-more requests are dropped and an overlapping refresh is deferred.
     */
    private boolean isReqDataIng = false;

    /**
     * Set when a refresh (index 0) is asked for while a request is pending; call then discards
     * that response and sends a new one from offset 0.
     */
    private boolean isRefreshPending = false;

    @Override
    public void addAction() {
        addBackAction();

        setTitle("医生回访消息");
        isSetReaded = false;
        initView();
        showNoSysDataProgressDialog(false, 0, 0);
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request keeps the offset-0 response from landing on top of
                // old rows.
                index = 0;
                msgDatas.clear();
                msgAdapter.notifyDataSetChanged();
                reqMsgData();
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));

        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The next page starts after the rows already held, so with 20 rows the request
                // asks for offset 20.
                index = msgDatas.size();
                reqMsgData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset 0 every time the screen returns; msgAdapter is created only in
        // initView, hence the null check.
        index = 0;
        msgDatas.clear();
        if(msgAdapter != null)msgAdapter.notifyDataSetChanged();
        reqMsgData();
    }

    private void initView() {
        msgAdapter = new AccessMsgAdapter(this, msgDatas);
        lv_msg.setAdapter(msgAdapter);
    }

    /**
     * 获取回访消息
     */
    private void reqMsgData() {
        // While a request is pending, a load-more call is dropped, and a refresh is remembered for
        // replay when the response arrives.
        if(isReqDataIng){
            if(index == 0)isRefreshPending = true;
            return;
        }
        isReqDataIng = true;
        showProgressDialog(false, 0);
        BaseReq br = new BaseReq("follow-up/list-by-patient");
        AccessMsgReq sr = new AccessMsgReq();
        sr.setOffset(index);
        br.setReqData(sr);
        ProcessManager.getInstance().addProcess(this, br, this);
    }

    @Override
    protected boolean callBack(BaseResp br) {
        // Only the list response reaches call; callBack returns true for every key.
        if (br.getKey().equals("follow-up/list-by-patient")) {
            runCallFunctionInHandler(CALL_AEECSS_MSG, br);
        }
        return true;
    }

    @Override
    public void call(int callId, Object... ps) {
        cancelLoadingDialog();
        if (callId == CALL_AEECSS_MSG) {
            // Clearing the flag first lets the replayed refresh get past reqMsgData's guard.
            isReqDataIng = false;
            // The pending response belongs to the list as it was before the refresh, so its rows
            // are dropped. The swipe indicator stays on until the replayed request answers,
            // because setRefreshing(false) is skipped here.
            if (isRefreshPending) {
                isRefreshPending = false;
                index = 0;
                reqMsgData();
                return;
            }
            BaseResp br = (BaseResp) ps[0];
            srl_fresh.setRefreshing(false);
            if (br != null && br.isOk()) {
                // ps[0] is cast a second time, so a successful list response must be an
                // AccessMsgBean.
                AccessMsgBean sr = (AccessMsgBean) ps[0];
                // index is either 0 after a clear or the list size from load-more, so the rows go
                // at the start of an empty list or at its end; addAll throws if index exceeds the
                // size.
                msgDatas.addAll(index, sr.getData());
                msgAdapter.notifyDataSetChanged();
                if (msgDatas.size() > 0) {
                    sv_main.canQry();
                }else{
                    showNoSysDataProgressDialog(false, 0, 0);
                }
            }
        }else if(callId == CALL_SET_READED){
        }
    }

    /**
     * 标记为已读
     */
    private void reqMsgReadAllData(String type) {
        BaseReq br = new BaseReq("push/msg/read-all");
        MsgReadAllReq sr = new MsgReadAllReq();
        sr.setClassification(type);
        br.setReqData(sr);
        ProcessManager.getInstance().addProcess(this, br, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the screen is destroyed, EventBus subscribers receive an Event_NewRed_req tagged
        // "sftz".
        EventBus.getDefault().post(new Event_NewRed_req("sftz"));
    }
}
