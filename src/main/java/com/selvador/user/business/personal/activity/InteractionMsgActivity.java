/*
 * Lists interaction messages of the classification "hdxx", with pull-to-refresh, paging by offset,
 * and a tap on a row to open comments for its news item. reqMsgData sends "push/msg/list" with the
 * user ID, the classification and index as the offset. callBack forwards that response to call on
 * the handler, and call inserts the rows at index. After the first response that leaves the list
 * non-empty, a read-all request for the same classification is scheduled one second later.
 * isSetReaded keeps this to once per screen instance. When the screen is destroyed, an
 * Event_NewRed_req tagged "hdxx" is posted.
 */
package com.selvador.user.business.personal.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.business.personal.adapter.InteractionMsgAdapter;
import com.selvador.user.business.personal.bean.SysMsgBean;
import com.selvador.user.business.personal.req.MsgReadAllReq;
import com.selvador.user.business.personal.req.SysMsgReq;
import com.selvador.user.common.utils.Event_NewRed_req;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.selvador.user.common.view.share.NewsCommentActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 互动消息
 */
@ContentView(R.layout.activity_interaction_msg)
public class InteractionMsgActivity extends BaseActivity {

    @ViewInject(R.id.lv_msg)
    private MyListView lv_msg;

    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayout srl_fresh;

    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;

    private InteractionMsgAdapter msgAdapter;

    /**
     * Rows in display order; the item click handler uses the tapped position to index straight
     * into this list.
     */
    private List<SysMsgBean.DataBean> msgDatas = new ArrayList<>();

    /**
     * Offset sent with the next list request, and also the position where its rows are inserted.
     */
    private int index = 0;

    public static int CALL_SYS_MSG = CommonConstants.FIRST_VAL++;
    public static int CALL_SET_READED = CommonConstants.FIRST_VAL++;

    /**
     * Set once the delayed read-all has been scheduled, so later refreshes and pages do not
     * schedule it again.
     */
    private boolean isSetReaded = false;

    @Override
    public void addAction() {
        addBackAction();

        setTitle("互动消息");
        isSetReaded = false;
        initView();
        showNoSysDataProgressDialog(false, 0, 0);
        // The first load is sent here and not from onResume, so returning to the screen does not
        // reload the list.
        reqMsgData();

        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens the comment screen only when it carries an other block whose news ID
                // is zero or above; any other row ignores the tap.
                if(msgDatas.get(position).getOther() != null && msgDatas.get(position).getOther().getNewsId() >= 0) {
                    NewsCommentActivity.start(InteractionMsgActivity.this, msgDatas.get(position).getOther().getNewsId());
                }
            }
        });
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

    private void initView() {
        msgAdapter = new InteractionMsgAdapter(this, msgDatas);
        lv_msg.setAdapter(msgAdapter);
    }

    /**
     * 获取互动消息
     */
    private void reqMsgData() {
        showProgressDialog(false, 0);
        BaseReq br = new BaseReq("push/msg/list");
        SysMsgReq sr = new SysMsgReq();
        // The user ID is sent only if its trimmed length is above zero. It must hold digits only,
        // since Long.parseLong throws otherwise.
        if(!TextUtils.isEmpty(Global.USER_ID) && Global.USER_ID.trim().length() > 0){
            sr.setUserId(Long.parseLong(Global.USER_ID));
        }
        // The same "hdxx" string is used by the read-all request and by the event posted on
        // destroy.
        sr.setClassification("hdxx");
        sr.setOffset(index);
        br.setReqData(sr);
        ProcessManager.getInstance().addProcess(this, br, this);
    }

    @Override
    protected boolean callBack(BaseResp br) {
        // Only list responses reach call; the read-all response also returns true but triggers
        // nothing further.
        if (br.getKey().equals("push/msg/list")) {
            runCallFunctionInHandler(CALL_SYS_MSG, br);
        }
        return true;
    }

    @Override
    public void call(int callId, Object... ps) {
        cancelLoadingDialog();
        if (callId == CALL_SYS_MSG) {
            BaseResp br = (BaseResp) ps[0];
            srl_fresh.setRefreshing(false);
            if (br != null && br.isOk()) {
                // ps[0] is cast a second time, so a successful list response must be a SysMsgBean.
                SysMsgBean sr = (SysMsgBean) ps[0];
                // After a refresh, index is 0 on a cleared list; after load-more it equals the
                // size, so new rows are appended. addAll throws if index exceeds the size.
                msgDatas.addAll(index, sr.getData());
                msgAdapter.notifyDataSetChanged();
                if (msgDatas.size() > 0) {
                    sv_main.canQry();
                    if(!isSetReaded) {
                        isSetReaded = true;
                        // The empty string passed along is not read; the CALL_SET_READED branch
                        // always sends read-all for "hdxx", one second after the first non-empty
                        // result.
                        runCallFunctionInHandlerDelayed(1000, CALL_SET_READED, "");
                    }
                }else{
                    showNoSysDataProgressDialog(false, 0, 0);
                }
            }
        }else if(callId == CALL_SET_READED){
            reqMsgReadAllData("hdxx");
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
        EventBus.getDefault().post(new Event_NewRed_req("hdxx"));
    }
}
