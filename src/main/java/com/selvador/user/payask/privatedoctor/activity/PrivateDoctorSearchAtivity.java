/*
 * Searches doctors by name on the client side. The server is asked for doctors with open services
 * in pages of SEARCH_PAGE_SIZE, and each page is filtered here by whether the doctor's full name
 * contains the typed words. A tap on the search button resets the request and sends it. callBack
 * passes successful answers to call(). call() adds the matches and, while pages come back full,
 * sends the same request again with the offset moved on. Only a short page ends the search. The
 * progress dialog stays up the whole time and is closed on the last page or on a failure.
 */
package com.selvador.user.payask.privatedoctor.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.hotdoctor.bean.MyDoctorReq;
import com.selvador.user.business.hotdoctor.bean.MyDoctorResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.payask.privatedoctor.adapter.PrivateDoctorListAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 搜索医生: finds doctors with open services (doctor/info/query-on-service) whose name contains
 * the words typed, and opens a tapped doctor as the doctor list does.
 */
@ContentView(R.layout.activity_private_doctor_search)
public class PrivateDoctorSearchAtivity extends BaseActivity {
    /**
     * Takes the current shared counter value and bumps it, so this id differs from ids taken the
     * same way by other classes.
     */
    private static final int CALL_FOR_SEARCH = CommonConstants.FIRST_VAL++;
    /** The server pages the doctors; they are searched by name a large page at a time. */
    private static final int SEARCH_PAGE_SIZE = 100;

    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.tv_search_empty)
    private TextView tv_search_empty;
    @ViewInject(R.id.rv_search_result)
    private RecyclerView rv_search_result;

    /**
     * Backs the adapter directly. Changes here show up only after notifyDataSetChanged.
     */
    private final ArrayList<MyDoctorResp.DataBeanX.DataBean> mList = new ArrayList<>();
    private PrivateDoctorListAdapter adapter;
    /**
     * Saved at search time so every later page is filtered by the same text, even if the field is
     * edited meanwhile.
     */
    private String keyword;
    /** The search's request; after a full page it is sent again for the next page. */
    private MyDoctorReq req;

    @Override
    public void addAction() {
        setTitle("搜索医生");
        addBackAction();
        adapter = new PrivateDoctorListAdapter(mList);
        adapter.setOnItemClickListener(new PrivateDoctorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Without a token id, a tap opens the login screen instead of the doctor.
                if (Global.getTokenId() == null) {
                    LoginActivity.start(PrivateDoctorSearchAtivity.this);
                    return;
                }
                MyDoctorResp.DataBeanX.DataBean bean = mList.get(position);
                // Doctors whose level code is "skilled" open the gold doctor screen, and every
                // other doctor opens the standard one. Both get the user id as a string.
                if ("skilled".equals(bean.getLevelCode())) {
                    GoldDoctorInfoActivity.start(PrivateDoctorSearchAtivity.this, bean.getUserId() + "", true);
                } else {
                    DoctorInfoActivity.start(PrivateDoctorSearchAtivity.this, bean.getUserId() + "", true);
                }
            }

            @Override
            public void onSignedClick(View v, int position) {
                // Tapping the signed badge goes to the same place as tapping the row.
                onItemClick(v, position);
            }
        });
        rv_search_result.setLayoutManager(new LinearLayoutManager(this));
        rv_search_result.setAdapter(adapter);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_search) {
            keyword = getTextFromEditText(et_search);
            if (Utils.isEmpty(keyword)) {
                showToastText("请输入医生姓名");
                return;
            }
            showProgressDialog(false, 0);
            // A new request with offset 0 tells call() to clear the old results when the first
            // page arrives.
            req = new MyDoctorReq();
            req.setOffset(0);
            req.setPageSize(SEARCH_PAGE_SIZE);
            // The patient uid is added only when a token id exists, so logged-out searches send
            // none.
            if (Global.getTokenId() != null) {
                req.setPatientUid(Global.USER_ID);
            }
            ProcessManager.getInstance().addProcess(this, new BaseReq("doctor/info/query-on-service", req), this);
        }
    }

    @Override
    public void call(int callFuction, Object... args) {
        if (callFuction == CALL_FOR_SEARCH) {
            MyDoctorResp resp = (MyDoctorResp) args[0];
            // Only the first page replaces the list. Later pages add to it.
            if (req.getOffset() == 0) {
                mList.clear();
            }
            if (resp.getData() != null && resp.getData().getData() != null) {
                for (MyDoctorResp.DataBeanX.DataBean bean : resp.getData().getData()) {
                    // Case-sensitive substring match on the trimmed keyword. For example, the
                    // keyword "张" keeps a doctor named "张伟". Doctors with no full name are
                    // skipped.
                    if (bean.getFullname() != null && bean.getFullname().contains(keyword.trim())) {
                        mList.add(bean);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Example: if the server has 230 doctors, pages of 100, 100 and 30 arrive. The first
            // two are full, so the offset moves to 100 and then 200. The 30-item page ends the
            // search.
            if (resp.getData() != null && resp.getData().getData() != null && resp.getData().getData().size() == SEARCH_PAGE_SIZE) {
                req.setOffset(req.getOffset() + SEARCH_PAGE_SIZE);
                ProcessManager.getInstance().addProcess(this, new BaseReq("doctor/info/query-on-service", req), this);
                return;
            }
            // Reached only after the last page. The empty hint appears when no doctor on any page
            // matched.
            cancelLoadingDialog();
            tv_search_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        if ("doctor/info/query-on-service".equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                // Successful answers are handed to call() under CALL_FOR_SEARCH with the response
                // as args[0].
                runCallFunctionInHandler(CALL_FOR_SEARCH, baseResp);
            } else {
                // A failure on any page closes the dialog and ends the paging. The list keeps
                // whatever earlier pages matched.
                cancelLoadingDialog();
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                }
            }
        }
        return false;
    }
}
