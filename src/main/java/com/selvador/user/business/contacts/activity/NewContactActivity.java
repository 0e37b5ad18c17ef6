/*
 * Shows the doctors returned by the "userelation/doctor/list" request and lets the user open a
 * doctor's profile or confirm adding one. onResume reloads the list each time the screen comes
 * forward. callBack matches server responses by key and passes successful ones to call through
 * runCallFunctionInHandler with a request code. A confirm first checks the user's own profile; if
 * it is incomplete, a settings screen opens and onActivityResult later resends the confirm. The
 * position field carries the clicked row from the click handlers to onActivityResult.
 */
package com.selvador.user.business.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.LogUtils;
import com.selvador.user.R;
import com.selvador.user.business.personal.bean.UserBean;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_contact)
public class NewContactActivity extends BaseActivity {

    /**
     * Both codes are taken by post-incrementing a shared counter in CommonConstants, so they
     * differ from each other and from other codes drawn from it; they only route results from
     * callBack to call.
     */
    private  static  int REQ_CONTACT_GET = CommonConstants.FIRST_VAL++;//获取通讯录;
    private  static  int REQ_CONTACT_CONFIRM = CommonConstants.FIRST_VAL++;//确认添加
    /**
     * onActivityResult resends the confirm only when the returned requestCode equals this value.
     */
    public static int REQ_CONTACT_CONFIRM_TOSETTING = 10000;//跳转完善信息页面后，再次去确认添加


    @ViewInject(R.id.rv_contacts_new)
    private RecyclerView rv_contacts_new;
    @ViewInject(R.id.layout_nodoctor)
    private RelativeLayout layout_nodoctor;



    private NewContactAdapter mAdapter;
    private ArrayList<GetContactResp.DataBean.DoctorUserVoListBean> contacts = new ArrayList<>();
    /**
     * Index of the row last clicked, -1 until any click; onActivityResult indexes contacts with
     * it, so a click must have set it before the settings screen returns.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list after returning from a profile
        // or settings screen.
        initData();
    }

    private void initView(){


        setTitle("新的医生");

        rv_contacts_new.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewContactAdapter(contacts, R.layout.item_new_contacts, new NewContactAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, Object data) {
                // The adapter's tag is a two-element string list, index 0 the user id and index 1
                // the row index; for example ["42","3"] stores 3 in position.
                List<String> datas = (List<String>) data;  //占位 0：id   1:postion
                NewContactActivity.this.position = Integer.parseInt(datas.get(1));

                // A levelCode of exactly "skilled" opens GoldDoctorInfoActivity; any other value,
                // including null, opens DoctorInfoActivity.
                if ("skilled".equals(contacts.get(position).getLevelCode())) {
                    GoldDoctorInfoActivity.start(NewContactActivity.this, contacts.get(position).getUserId() + "");
                } else {
                    DoctorInfoActivity.start(NewContactActivity.this, contacts.get(position).getUserId() + "");
                }
            }

            @Override
            public void onItemAgreeClick(View view, Object data) {
                List<String> datas = (List<String>) data;
                NewContactActivity.this.position = Integer.parseInt(datas.get(1));
                // With a complete profile the confirm goes out at once with the id from tag slot
                // 0; otherwise the settings screen opens first and onActivityResult sends the
                // confirm later.
                if (verifyUserInfo()) {
                    reqConfirmAdd(Long.parseLong(datas.get(0)));
                } else {
                    MyDoctorSettingActivity.start(NewContactActivity.this, contacts.get(position).getUserId() + "", 3, contacts.get(position).getFullname());
                }



            }
        });
        rv_contacts_new.setAdapter(mAdapter);
    }

    /**
     * 验证个人信息是否完善
     */
    private boolean verifyUserInfo() {

        UserBean userBean = UserUtil.getUserInfo(this);
        // Complete means a user bean exists, the birth date is non-zero, the full name is
        // non-empty and sex is exactly "M" or "F"; a sex of "m" counts as incomplete.
        return !(userBean == null || userBean.getBirthDate() == 0 || StringUtils.isNullOrEmpty(userBean.getFullname()) || !("M".equals(userBean.getSex()) || "F".equals(userBean.getSex())));
    }


    private void initData() {
         reqData();
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    private void reqData() {
        showProgressDialog(false, 0);
        // isAdd is set to false, and ProcessManager delivers the response to callBack under the
        // key "userelation/doctor/list".
        GetContactReq getContactReq = new GetContactReq();
        getContactReq.setIsAdd(false);
        BaseReq baseReq = new BaseReq("userelation/doctor/list", getContactReq);
        ProcessManager.getInstance().addProcess(this, baseReq, this);

    }

    private void reqConfirmAdd(long id) {
        showProgressDialog(false, 0);
        ConfirmContactReq confirmContactReq = new ConfirmContactReq();
        // The doctor's user id is sent as sourceId with target type "m"; on success call reloads
        // the whole list rather than updating one row.
        confirmContactReq.setSourceId(id);
        confirmContactReq.setTargetType("m");
        BaseReq baseReq = new BaseReq("userelation/normal", confirmContactReq);
        ProcessManager.getInstance().addProcess(this, baseReq, this);

    }

    @Override
    public void call(int requestCode, Object... param) {
        if (requestCode == REQ_CONTACT_GET){
            BaseResp baseResp = (BaseResp) param[0];
            if (baseResp == null || !baseResp.isOk()) {
                return;
            }
            GetContactResp resp = (GetContactResp) baseResp;
            // The empty view is hidden first and shown again only if the list is empty afterwards;
            // a response without a list leaves the previous contacts displayed.
            layout_nodoctor.setVisibility(View.GONE);
            if (resp.getData() != null && resp.getData().getDoctorUserVoList() != null) {
                contacts.clear();
                contacts.addAll(resp.getData().getDoctorUserVoList());
                mAdapter.notifyDataSetChanged();
            }
            if (contacts.size() == 0) {
                layout_nodoctor.setVisibility(View.VISIBLE);
            }
        }else if (requestCode == REQ_CONTACT_CONFIRM){
            // After a confirm, a fresh list request lets each row's status come from the server.
            reqData();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // The dialog is dismissed for every response, including failures and unknown keys; failed
        // responses stop here, so call only receives successful ones for these two keys.
        cancelLoadingDialog();
            if ("userelation/doctor/list".equals(resp.getKey())) {
                if (resp.isOk()) {
                    runCallFunctionInHandler(REQ_CONTACT_GET, resp);
                }
            } else if ("userelation/normal".equals(resp.getKey())){
                if(resp.isOk()){
                    runCallFunctionInHandler(REQ_CONTACT_CONFIRM, resp);
                }
            }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.debug("NewContactActivity","onActivityResult 2" + requestCode +"; resultCode ="+(resultCode == REQ_CONTACT_CONFIRM_TOSETTING));

        // onActivityResult runs before onResume, so contacts still holds the list that position
        // was taken from when the confirm is resent.
        if (resultCode == RESULT_OK) {
            //当已经处理好了信息
            if (requestCode == REQ_CONTACT_CONFIRM_TOSETTING) {
                reqConfirmAdd(contacts.get(position).getUserId());
            }
        }
    }
}
