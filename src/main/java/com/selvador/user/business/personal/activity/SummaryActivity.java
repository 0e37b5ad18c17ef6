/*
 * Lists consultation messages of classification wzxx from the push/msg/list endpoint, fetched in
 * pages addressed by an offset. addAction builds the adapter, requests the first page and wires
 * two triggers that also call reqMsgData. Pull-to-refresh resets the offset and the list, and
 * scrolling to the end sets the offset to the current count. Replies reach callBack, which
 * forwards them to call on the handler, and call inserts the page at the offset. Tapping a row
 * opens AskSummaryActivity for that summary, and destroying the screen posts Event_NewRed_req for
 * wzxx.
 */
package com.selvador.user.business.personal.activity;

import android.content.Intent;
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
import com.selvador.user.ask.activity.AskSummaryActivity;
import com.selvador.user.business.personal.adapter.SummaryAdapter;
import com.selvador.user.business.personal.bean.SysMsgBean;
import com.selvador.user.business.personal.req.SysMsgReq;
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
 * 消息中心-问诊消息
 */
@ContentView(R.layout.activity_sys_msg)
public class SummaryActivity extends BaseActivity {
    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;
    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayout srl_fresh;
    @ViewInject(R.id.lv_msg)
    private MyListView lv_msg;

    // 系统消息
    public static int CALL_SYS_MSG = CommonConstants.FIRST_VAL++;


    /**
     * The adapter is built over this same list, so changes appear only after notifyDataSetChanged.
     */
    private List<SysMsgBean.DataBean> msgDatas = new ArrayList<>();    //消息数据
    private SummaryAdapter msgAdapter;    //问诊消息适配器

    /**
     * Offset sent with each request, and also the insert position in call. It is 0 on refresh and
     * the current list size on load more; for example, it is 20 after two pages of 10.
     */
    private int index = 0;    //数据索引

    @Override
    public void addAction() {
        addBackAction();
        setTitle("问诊服务");
        initView();
        showNoSysDataProgressDialog(false, 0, 0);
        reqMsgData();
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SummaryActivity.this, AskSummaryActivity.class);
                intent.putExtra("summaryId", msgDatas.get(position).getOther().getSummaryId());
                intent.putExtra("isGo2Detail", true);
                // Rows whose summary type is twwz open with isPay true and no questionType. Every
                // other type passes its type as questionType and sets isPay to false.
                if ("twwz".equals(msgDatas.get(position).getOther().getSummaryType())) {
                    intent.putExtra("isPay", true);
                } else {
                    intent.putExtra("questionType", msgDatas.get(position).getOther().getSummaryType());
                    intent.putExtra("isPay", false);
                }
                startActivity(intent);
            }
        });
        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list and notifies the adapter before requesting, so the first
                // page replaces the old rows instead of following them.
                index = 0;
                msgDatas.clear();
                msgAdapter.notifyDataSetChanged();
                reqMsgData();
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));
        //加载更多数据
        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The next offset is the number of rows already loaded.
                index = msgDatas.size();
                reqMsgData();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {

        msgAdapter = new SummaryAdapter(this, msgDatas);
        lv_msg.setAdapter(msgAdapter);
    }

    /**
     * 请求消息数据
     */
    private void reqMsgData() {
        showProgressDialog(false, 0);
        BaseReq baseReq = new BaseReq("push/msg/list");
        SysMsgReq sysMsgReq = new SysMsgReq();
        // userId is sent only when USER_ID is not blank. A non-numeric value makes Long.parseLong
        // throw.
        if (!TextUtils.isEmpty(Global.USER_ID) && Global.USER_ID.trim().length() > 0) {
            sysMsgReq.setUserId(Long.parseLong(Global.USER_ID));
        }
        sysMsgReq.setClassification("wzxx");
        sysMsgReq.setOffset(index);
        baseReq.setReqData(sysMsgReq);
        // The request is queued with this activity as the callback target; the reply arrives in
        // callBack.
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    @Override
    public void call(int i, Object... objects) {
        // Only CALL_SYS_MSG is handled; other ids are ignored.
        if (i == CALL_SYS_MSG) {
            BaseResp baseResp = (BaseResp) objects[0];
            // The refresh indicator stops on every reply, success or failure, so a failed refresh
            // does not keep spinning.
            srl_fresh.setRefreshing(false);
            if (baseResp == null || !baseResp.isOk()) {
                cancelLoadingDialog();
                return;
            }
            SysMsgBean homeMsgBean = (SysMsgBean) objects[0];
            // Inserts the page at index. When index equals the list size this appends; after a
            // refresh, index 0 fills the cleared list.
            msgDatas.addAll(index, homeMsgBean.getData());
            msgAdapter.notifyDataSetChanged();
            // An empty list after the reply shows the no-data state; otherwise canQry is called on
            // the scroll view before the loading dialog closes.
            if (msgDatas.size() <= 0) {
                cancelLoadingDialog();
                showNoSysDataProgressDialog(false, 0, 0);
            } else {
                sv_main.canQry();
                cancelLoadingDialog();
            }
        }

    }


    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Matches on the request key and posts to the handler so that call runs there. Returns
        // true for every response, matched or not.
        if (baseResp.getKey().equals("push/msg/list")) {
            runCallFunctionInHandler(CALL_SYS_MSG, baseResp);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, posts Event_NewRed_req with wzxx on the EventBus for its subscribers.
        EventBus.getDefault().post(new Event_NewRed_req("wzxx"));
    }
}
