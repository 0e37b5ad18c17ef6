/*
 * Shows the signed-in user's followed doctors as a paged, scroll-to-load list. onCreate builds the
 * list and fetches the first page. Each page request goes to "attention/list" with an offset
 * worked out from how many rows are already held. callBack sorts the response by success or error
 * and hands it to call(), which appends rows, updates paging and switches the empty view. Tapping
 * a row or its avatar opens a doctor profile, or the login screen when there is no token.
 */
package com.selvador.user.business.hotdoctor.activity;

import android.os.Bundle;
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
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.explorer.req.DoctorReqData;
import com.selvador.user.business.hotdoctor.adapter.FocusDoctorListAdapter;
import com.selvador.user.business.hotdoctor.bean.FocusDoctorDataResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.selvador.user.contact.DoctorInfo;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_focus_doctor_list)
public class FocusDoctorActivity extends BaseActivity {

    /**
     * Each post-increment of the shared counter hands out a new value, so these two codes differ
     * and call() can tell success from error.
     */
    private static final int REQ_FOR_DOCTOR = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DOCTOR_EMPTY = CommonConstants.FIRST_VAL++;


    @ViewInject(R.id.lv_doctor_list)
    RecyclerView mListView;

    private FocusDoctorListAdapter adapter;

    /**
     * Used both as the request size and as the test for the last page: a reply shorter than this
     * ends paging.
     */
    private int mPageSize = 15;
    /**
     * Index of the next page to fetch; call() rebuilds it from the row count after every
     * successful reply.
     */
    private int mPage = 0;

    /**
     * Backing list handed to the adapter; replies are only appended, never cleared, so the offset
     * keeps growing.
     */
    private ArrayList<FocusDoctorDataResp.DataBean> mList = new ArrayList<>();


    @ViewInject(R.id.empty_view)
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        showProgressDialog(false, 0);
        setTitle("我的关注");
        loadFocusDoctor();
    }

    private void initView() {
        // The adapter gets this same list instance, so rows added in call() appear once
        // notifyDataSetChanged runs.
        adapter = new FocusDoctorListAdapter(mList);
        adapter.setEmptyViewOnInitPolicy(0);
        adapter.setOnItemClickListener(new FocusDoctorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null token means no one is signed in, so the tap goes to login instead of a
                // profile.
                if (Global.getTokenId() != null) {
                    // Doctors at the "skilled" level open the gold profile with only their id; all
                    // others get a DoctorInfo copied field by field from the row.
                    if ("skilled".equals(mList.get(position).getLevelCode())) {
                        GoldDoctorInfoActivity.start(FocusDoctorActivity.this, mList.get(position).getDoctorId() + "");
                    } else {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setUserId(mList.get(position).getDoctorId() + "");
                        doctorInfo.setFullname(mList.get(position).getFullname());
                        doctorInfo.setDisplayImage(mList.get(position).getDisplayImage());
                        doctorInfo.setSiteName(mList.get(position).getSiteName());
                        doctorInfo.setSummary(mList.get(position).getSummary());
                        doctorInfo.setSkillCodes(mList.get(position).getSkillCodes());
                        doctorInfo.setStatus(mList.get(position).getStatus());
                        DoctorInfoActivity.start(FocusDoctorActivity.this, doctorInfo);
                    }
                } else {
                    LoginActivity.start(FocusDoctorActivity.this);
                }
            }

            @Override
            public void onAvatarClick(View view, int position) {
                if (Global.getTokenId() != null) {
                    if ("skilled".equals(mList.get(position).getLevelCode())) {
                        GoldDoctorInfoActivity.start(FocusDoctorActivity.this, mList.get(position).getDoctorId() + "");
                    } else {
                        DoctorInfo doctorInfo = new DoctorInfo();
                        doctorInfo.setUserId(mList.get(position).getDoctorId() + "");
                        doctorInfo.setFullname(mList.get(position).getFullname());
                        doctorInfo.setDisplayImage(mList.get(position).getDisplayImage());
                        doctorInfo.setSiteName(mList.get(position).getSiteName());
                        doctorInfo.setSummary(mList.get(position).getSummary());
                        doctorInfo.setSkillCodes(mList.get(position).getSkillCodes());
                        doctorInfo.setStatus(mList.get(position).getStatus());
                        DoctorInfoActivity.start(FocusDoctorActivity.this, doctorInfo);
                    }
                } else {
                    LoginActivity.start(FocusDoctorActivity.this);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        mListView.mRecyclerView.setVerticalScrollBarEnabled(false);//取消滑动条
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        mListView.setAdapter(adapter);
        mListView.reenableLoadmore();
        // Scrolling to the end fetches the next page at offset mPage * mPageSize.
        mListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                loadFocusDoctor();
            }
        });
    }

    @Override
    public void call(int reqCode, Object... params) {
        // The dialog is closed first, whichever reply arrived.
        cancelLoadingDialog();
        if (REQ_FOR_DOCTOR == reqCode) {
            FocusDoctorDataResp resp = (FocusDoctorDataResp) params[0];
            boolean hasMore = false;
            // A full page of 15 leaves loading on. A shorter page turns it off. Null data adds
            // nothing and leaves loading on, so the next scroll asks again at the same offset.
            if (resp.getData() != null) {
                if (resp.getData().size() < mPageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                mList.addAll(resp.getData());
            } else {
                hasMore = true;
            }
            setAdapterEmpty();
            if (hasMore) {
                mListView.noMoreLoad(false);
            } else {
                mListView.noMoreLoad(true);
                mListView.doneLoad();
                mListView.disableLoadmore();
            }
            // Integer division: with 30 rows mPage becomes 2, so the next offset is 30. With 20
            // rows it is 1, but loading is already off by then.
            mPage = mList.size() / mPageSize;
        } else if (REQ_FOR_DOCTOR_EMPTY == reqCode) {
            setAdapterEmpty();
        }
    }

    private void setAdapterEmpty() {
        // Notify first, so isEmpty reflects the rows just added.
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    private void loadFocusDoctor() {
        showProgressDialog(false, 0);
        DoctorReqData data = new DoctorReqData();
        // The first call sends offset 0 and size 15.
        data.setOffset(mPage * mPageSize);
        data.setPageSize(mPageSize);
        BaseReq req = new BaseReq("attention/list", data);
        // The reply comes back through callBack with its key set to this path.
        ProcessManager.getInstance().addProcess(this, req, this, false);
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        String url = baseResp.getKey();
        // The key is matched against the request path, so replies to other requests are ignored
        // here.
        if ("attention/list".equals(url)) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR, baseResp);
            } else {
                // An error with a message still refreshes the empty view and shows the message.
                // Without a message, only the dialog is closed and the list is left as it was.
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    runCallFunctionInHandler(REQ_FOR_DOCTOR_EMPTY, baseResp);
                    showToastText(baseResp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        }
        // Returns false on every path.
        return false;
    }
}
