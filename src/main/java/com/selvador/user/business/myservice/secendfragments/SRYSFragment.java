/*
 * Shows the patient's signed doctor contracts in an LRecyclerView with pull-to-refresh and
 * load-more, paging through "personal-doctor/contract/list4patient" ten rows at a time. qaListReq
 * sends each request through ProcessManager, and callBack matches the reply by its key and posts
 * it to the handler. call() then merges the page into questionInfos and sets offset to the list
 * size. Reloads are posted with delays on first real selection, on resume and after sign-out, all
 * using the same static offset cursor.
 */
package com.selvador.user.business.myservice.secendfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventSignOut;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selvador.user.R;
import com.selvador.user.ask.req.QAListReqData;
import com.selvador.user.business.myservice.adapter.SRYSAdapter;
import com.selvador.user.business.myservice.resp.SRYSResp;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class SRYSFragment extends BaseFragment {

    /**
     * Values come from the shared CommonConstants.FIRST_VAL counter in declaration order when the
     * class loads, so each ID is distinct; call() tells handler messages apart by them.
     */
    private static final int REQ_FOR_DATA = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QUESTIONS = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DATA_4SELECT = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_DATA_4RESUME = CommonConstants.FIRST_VAL++;
    private TextView textViewErrorData;

    private boolean isFrist = true;
    private boolean isFristEmpty = true;
    private boolean isVisited = false;
    /**
     * Static, so every instance of this class shares one cursor. After a non-empty page it equals
     * the loaded row count, and 0 means the next reply replaces the list.
     */
    private static int offset = 0;
    private static int pageSize = 10;
    private static int loadCount = 0;
    private List<SRYSResp.DataBean> questionInfos;

    private LRecyclerView lv_main;
    private TextView tv_to_ask;
    private SRYSAdapter cadapter;
    private boolean isSignOut;

    public static SRYSFragment instance() {
        return new SRYSFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view kept in root is reused when the view is recreated; it is detached from its old
        // parent first, because a view can have only one parent.
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            return root;
        }
        root = inflater.inflate(R.layout.secend_fragment_kstw, container, false);
        x.view().inject(this, getView());
        initView();
        addAction();
        return root;
    }

    /**
     * Sends one page request; the reply arrives through callBack, not as a return value.
     */
    public void qaListReq(String offset, String pageSize) {
        showProgressDialog(false, 0);
        QAListReqData data = new QAListReqData();
        data.setStatus("all");
        data.setOffset(offset);
        data.setPageSize(pageSize);
        BaseReq req = new BaseReq("personal-doctor/contract/list4patient", data);
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after the first real selection has set isVisited and while a token exists;
        // offset is reset so the reply replaces the list.
        if (isVisited && !Utils.isEmpty(Global.getTokenId())) {
            offset = 0;
            // After sign-out the rows are already cleared, so this waits 2000 ms and requests
            // directly; otherwise the list's refresh runs after 500 ms.
            if (isSignOut) {
                isSignOut = false;
                runCallFunctionInHandlerDelayed(2000,REQ_FOR_DATA,"");
            }else{
                runCallFunctionInHandlerDelayed(500,REQ_FOR_DATA_4RESUME,"");
            }
        }
    }

    private void initView() {
        lv_main = (LRecyclerView) root.findViewById(R.id.lv_main);
        lv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        View view = root.findViewById(R.id.empty_view);
        lv_main.setEmptyView(view);
        lv_main.setFooterViewColor(R.color.w2, R.color.w2, R.color.b1);
        tv_to_ask = (TextView) view.findViewById(R.id.tv_to_ask);
        tv_to_ask.setText("3000余名眼科医生，提供专业眼健康服务");
        textViewErrorData = (TextView) view.findViewById(R.id.textViewErrorData);
        textViewErrorData.setText("您还没有签约过医生");
        lv_main.setItemAnimator(new DefaultItemAnimator());
        isFrist = false;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onRealSelected() {
        super.onRealSelected();
        // Loads only when logged in, and is skipped when already visited with rows; an empty list
        // loads again on each selection.
        if (!Utils.isEmpty(Global.getTokenId())) {
            if (isVisited && (questionInfos != null && questionInfos.size() != 0)) {
                return;
            }
            runCallFunctionInHandlerDelayed(1000,REQ_FOR_DATA_4SELECT,"");
        }
    }

    @Override
    public void addAction() {
        // Only the empty-view prompt gets a click handler; no item click listener is set on the
        // wrapper adapter here.
        tv_to_ask.setOnClickListener(this);
        cadapter = new SRYSAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(cadapter);

        lv_main.setAdapter(mLRecyclerViewAdapter);
        lv_main.setLoadMoreEnabled(true);
        OnRefreshListener onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets offset, clears the rows and requests the first ten.
                offset = 0;
                cadapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                qaListReq(0 + "", 10 + "");
            }
        };
        lv_main.setOnRefreshListener(onRefreshListener);

        OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // offset is the loaded count, so a multiple of 10 means every page so far was
                // full. With 20 rows the next request starts at 20; with 17 rows load-more stops.
                if (offset % 10 == 0) {
                    qaListReq(String.valueOf(offset), String.valueOf(pageSize));
                } else {
                    lv_main.setNoMore(true);
                }
            }
        };
        lv_main.setOnLoadMoreListener(onLoadMoreListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the doctor list without checking the token.
        if(v == tv_to_ask){
            MobclickAgent.onEvent(getContext(), "private_doctor");
            startActivity(new Intent(getActivity(), PrivateDoctorListActivity.class));
        }
    }

    @Override
    public void call(int commandId, Object... args) {
        // Dismissed first because every command and reply passes through here.
        cancelLoadingDialog();
        if (commandId == REQ_FOR_QUESTIONS) {
            BaseResp resp = (BaseResp) args[0];
            if (resp.isOk()) {
                // The same object is cast to SRYSResp, so the reply for this key must be of that
                // subtype.
                SRYSResp res = (SRYSResp) args[0];
                // getData() is the row list itself.
                if (res.getData() != null && res.getData().size() != 0) {
                    isFristEmpty = false;
                    // Appends only when offset is non-zero. With offset 10 and 10 new rows, the
                    // list has 20 rows and offset becomes 20.
                    if (questionInfos != null && offset != 0) {
                        questionInfos.addAll(res.getData());
                    } else {
                        questionInfos = res.getData();
                    }
                    offset = questionInfos.size();
                    cadapter.setList(questionInfos);
                    lv_main.refreshComplete(pageSize);
                    cadapter.notifyDataSetChanged();

                } else {
                    // An empty page keeps the existing rows, stops the indicator and marks the
                    // end. A short non-empty page does not mark the end here; the offset % 10 test
                    // stops later load-more instead.
                    lv_main.refreshComplete(pageSize);
                    cadapter.notifyDataSetChanged();
                    lv_main.setNoMore(true);
                }
            } else {
                // On failure the server message is shown and the indicator is stopped, so the list
                // does not stay in the refreshing state.
                showToastText(resp.getRspInf());
                lv_main.refreshComplete(pageSize);
                cadapter.notifyDataSetChanged();
            }
        } else if (commandId == REQ_FOR_DATA) {
            // Requests from the current offset directly; the sign-out path posts this only after
            // onResume has set offset to 0.
            qaListReq(String.valueOf(offset), String.valueOf(pageSize));
        } else if (commandId == REQ_FOR_DATA_4SELECT) {
            // isVisited is set only here, so onResume reloads only after the first real selection.
            isVisited = true;
            lv_main.refresh();
        } else if (commandId == REQ_FOR_DATA_4RESUME) {
            lv_main.refresh();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Only this endpoint's replies are re-posted to the handler as REQ_FOR_QUESTIONS; false is
        // returned for every reply.
        if (resp.getKey().equals("personal-doctor/contract/list4patient")) {
            runCallFunctionInHandler(REQ_FOR_QUESTIONS, resp);
        }
        return false;
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消EventBus的订阅
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSignOut event) {
        // Clears rows and offset at once; isSignOut defers the reload to the next onResume, which
        // waits 2000 ms.
        isSignOut = true;
        offset = 0;
        cadapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * 包装类
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
}
