/*
 * Shows a paged list of messages of one classification, refreshed by swipe and extended by
 * scrolling, and opens a screen chosen by each message's type and navigation when a row is tapped.
 * addAction wires the views and sends the first request. reqMsgData posts a "push/msg/list"
 * request with the current offset, callBack moves the matching response onto the handler, and call
 * merges the returned rows into msgDatas, which the adapter shares. The field index is both the
 * offset sent to the server and the position where returned rows are inserted, so it must be set
 * before each request.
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
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.coupon.activity.MyCouponActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.personal.adapter.SysMsgAdapter;
import com.selvador.user.business.personal.bean.SysMsgBean;
import com.selvador.user.business.personal.req.SysMsgReq;
import com.selvador.user.business.test.dryeye.activity.DryEyeActivity;
import com.selvador.user.business.test.eyeassess.activity.EyeAssessActivity;
import com.selvador.user.business.test.eyetest.EyeTestMainActivity;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesMainActivity;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.utils.Event_NewRed_req;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.MyScrollView;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.common.view.listener.OnLoadMoreDataListener;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sys_msg)
public class SysMsgActivity extends BaseActivity {
    /**
     * Request id taken from a shared counter when the class loads, so it differs from ids other
     * classes take from the same counter; call uses it to pick out the message-list response.
     */
    public static int CALL_SYS_MSG = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.lv_msg)
    private MyListView lv_msg;
    private SysMsgAdapter msgAdapter;
    /**
     * Backing list shared by reference with the adapter; every change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<SysMsgBean.DataBean> msgDatas = new ArrayList<>();
    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayout srl_fresh;
    /**
     * Paging offset: 0 for a first load or refresh, otherwise the count of rows already held.
     */
    private int index=0;
    @ViewInject(R.id.sv_main)
    private MyScrollView sv_main;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void addAction() {
        addBackAction();
        setTitle("目邻消息");
        // The adapter is created before the first request and before any listener can touch
        // msgAdapter.
        initView();
        showNoSysDataProgressDialog(false, 0, 0);
        reqMsgData();
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes msgDatas directly, so list rows and list entries must
                // stay in the same order.
                jumpTo(msgDatas.get(position).getType(),msgDatas.get(position).getNavigation());
            }
        });

        srl_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index=0;
                // Old rows are dropped and shown as gone before the request, so the response is
                // inserted at offset 0 into an empty list.
                msgDatas.clear();
                msgAdapter.notifyDataSetChanged();
                reqMsgData();
            }
        });
        srl_fresh.setColorSchemeColors(getResources().getColor(R.color.s1));
        sv_main.onLoadMoreData(new OnLoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The offset equals the rows already loaded: with 20 rows, 20 is sent and the next
                // page is inserted at position 20, which appends it.
                index=msgDatas.size();
                reqMsgData();
            }
        });
    }

    private void initView() {
        msgAdapter=new SysMsgAdapter(this,msgDatas);
        lv_msg.setAdapter(msgAdapter);
    }

    private void reqMsgData() {
        showProgressDialog(false,0);
        // The key string here must match the one checked in callBack, or the response is never
        // handed to call.
        BaseReq request = new BaseReq("push/msg/list");
        SysMsgReq msgReq = new SysMsgReq();
        // User id is sent only when the stored id is not blank; otherwise the request goes
        // without it. Long.parseLong throws if the stored id is not numeric.
        if (!TextUtils.isEmpty(Global.USER_ID) && Global.USER_ID.trim().length()>0){
            msgReq.setUserId(Long.parseLong(Global.USER_ID));
        }
        msgReq.setClassification("mlxx");
        msgReq.setOffset(index);
        request.setReqData(msgReq);
        // This activity is passed as both context and listener; the result arrives later through
        // callBack.
        ProcessManager.getInstance().addProcess(this, request, this);
    }

    @Override
    public void call(int id, Object... data) {
        if (id==CALL_SYS_MSG){
            // data[0] is cast to BaseResp here and to SysMsgBean below, so on success the response
            // object must be a SysMsgBean.
            BaseResp resp= (BaseResp) data[0];
            // The refresh spinner is stopped on every outcome, success or failure.
            srl_fresh.setRefreshing(false);
            if (resp!=null && resp.isOk()){
                SysMsgBean sysMsgBean= (SysMsgBean) data[0];
                // Rows go in at index, which is 0 after a refresh and the old size after
                // load-more, so both cases keep the list in order.
                msgDatas.addAll(index,sysMsgBean.getData());
                msgAdapter.notifyDataSetChanged();
                // A non-empty list calls canQry on the scroll view; an empty one shows the no-data
                // view instead.
                if (msgDatas.size()>0){
                    sv_main.canQry();
                    cancelLoadingDialog();
                }else {
                    cancelLoadingDialog();
                    showNoSysDataProgressDialog(false, 0, 0);
                }
            }else {
                // On a null or failed response the list is left as it was.
                cancelLoadingDialog();
            }
        }
    }

    /**
     * With a blank type or navigation, only a coupon type acts: coupon list when a token is
     * present, else login. Otherwise ACTIVITY_MSG opens a web page keyed by navigation, and
     * OTHER_MSG picks a feature by navigation; any other combination does nothing.
     */
    private void jumpTo(String type,String navigation ){
        if (StringUtil.isEmpty(type)||StringUtil.isEmpty(navigation)){
            if ("PERSONAL_DOCTOR_COUPON_MSG".equals(type)||"COUPON_EXPIRED_SOON".equals(type)||"COUPON_GIVE".equals(type)){
                if (!Utils.isEmpty(Global.getTokenId())){
                    startActivity(new Intent(this, MyCouponActivity.class));
                }else {
                    LoginActivity.start(this);
                }
            }
        }else {
            if (type.equals("ACTIVITY_MSG")){
                Intent intent =new Intent(this,WebActivity.class);
                intent.putExtra("isshow",false);
                intent.putExtra("checkId",navigation);
                startActivity(intent);
            }else if (type.equals("OTHER_MSG")){
               if (navigation.equals("GLASS_EYE_MSG")){
                   // Each feature goes through LeadActivity while its first-use preference is set,
                   // with an isFrom extra naming the feature; otherwise it opens directly.
                   if (Preferences.getIsfirst4Glass()){
                       Intent intent = new Intent().putExtra("isFrom", LeadActivity.FROM_GLASS);
                       LeadActivity.start(this, intent);
                   }else {
                       startActivity(new Intent(this, GlassesMainActivity.class));
                   }
               }else if (navigation.equals("DRY_EYE_MSG")){
                   if (Preferences.getIsfirst4Dry()) {
                       Intent intent = new Intent().putExtra("isFrom", LeadActivity.FROM_DRYEYE);
                       LeadActivity.start(this, intent) ;
                   }else {
                       startActivity(new Intent(this, DryEyeActivity.class));
                   }
               }else if (navigation.equals("TEST_EYE_MSG")){
                   if (Preferences.getIsfirst4Test()){
                       Intent intent = new Intent().putExtra("isFrom", LeadActivity.FROM_EYETEST);
                       LeadActivity.start(this, intent);
                   }else {
                       startActivity(new Intent(this, EyeTestMainActivity.class));
                   }
               }else if (navigation.equals("HEALTH_MSG")){
                   startActivity(new Intent(this, EyeAssessActivity.class));
               }else if (navigation.equals("QUESTION_EDIT_MSG")){
                   // Unlike the coupon branch, only a null token counts as signed out here.
                   if (Global.getTokenId()!=null){
                       startActivity(new Intent(this, AskQuestionActivity.class));
                   }else {
                       Intent intent = new Intent(this, LoginActivity.class);
                       intent.putExtra("isconformw", false);
                       startActivity(intent);
                   }

               }
           }
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Returns true for every key; only the message-list response is forwarded, through the
        // handler, so call runs there.
        if (resp.getKey().equals("push/msg/list")){
            runCallFunctionInHandler(CALL_SYS_MSG, resp);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // After teardown, an event carrying the classification sent in requests is posted on the
        // default EventBus.
        super.onDestroy();
        //目邻消息
        EventBus.getDefault().post(new Event_NewRed_req("mlxx"));
    }
}
