/*
 * Shows the signed-in patient's questions in an LRecyclerView with pull-to-refresh and load-more,
 * paging through the "question/patient/list-v2" endpoint ten rows at a time. qaListReq sends each
 * request through ProcessManager. The reply comes back in callBack, is matched by its key and is
 * posted to the fragment's handler, so call() can merge the page into questionInfos, move offset
 * to the list size and decide whether more pages exist. Reloads are posted through the same
 * handler with delays: on first real selection, on resume after that, after sign-out, and when a
 * question message event arrives.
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
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.ask.activity.AskDetailActivity;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.req.QAListReqData;
import com.selvador.user.business.myservice.adapter.KSTWAdapter;
import com.selvador.user.business.myservice.resp.KSTWResp;
import com.selvador.user.common.utils.Event_NewRed_req;
import com.selvador.user.common.utils.RefreshDetailEvent;
import com.selvador.user.common.view.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class KSTWFragment extends BaseFragment {

    /**
     * Each ID takes the next value of the shared CommonConstants.FIRST_VAL counter when the class
     * loads, so the four IDs differ from each other; call() uses them to tell handler messages
     * apart.
     */
    private static final int REQ_FOR_DATA = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DATA_4SELECT = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_DATA_4RESUME = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QUESTIONS = CommonConstants.FIRST_VAL++;
    private TextView textViewErrorData;

    private boolean isFrist = true;
    private boolean isFristEmpty = true;
    private boolean isVisited = false;
    private boolean isSignOut = false;
    /**
     * Static, so one paging cursor serves every instance of this class. After a successful
     * non-empty page it equals the number of loaded rows, and zero means the next reply replaces
     * the list instead of appending.
     */
    private static int offset = 0;
    private static int pageSize = 10;
    private static int loadCount = 0;
    /**
     * The rows on screen: replaced by a first page, appended to by later pages, then handed to the
     * adapter; item clicks read it by position.
     */
    private List<KSTWResp.DataBean.ListBean> questionInfos;

    private LRecyclerView lv_main;
    private TextView tv_to_ask;
    private KSTWAdapter cadapter;

    public static KSTWFragment instance() {
        return new KSTWFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in root and returned again when the view is recreated. It is
        // first removed from its old parent, because a view can have only one parent.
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
     * Sends one page request with offset and page size as strings; nothing is returned here, and
     * the reply arrives through callBack.
     */
    public void qaListReq(String offset, String pageSize) {
        showProgressDialog(false, 0);
        QAListReqData data = new QAListReqData();
        data.setStatus("all");
        data.setOffset(offset);
        data.setPageSize(pageSize);
        BaseReq req = new BaseReq("question/patient/list-v2", data);
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
        // A "kswz" Event_NewRed_req is posted on every request, load-more pages included.
        EventBus.getDefault().post(new Event_NewRed_req("kswz"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after the tab has been shown (isVisited) and while a token exists; offset
        // goes to 0 so the reply replaces the list.
        if (isVisited && !Utils.isEmpty(Global.getTokenId())) {
            offset = 0;
            // After a sign-out the EventSignOut handler has already cleared the rows, so this path
            // waits 2000 ms and requests directly instead of running the list's refresh.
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
        tv_to_ask.setText("眼健康问题，专业医生为您解答");
        textViewErrorData = (TextView) view.findViewById(R.id.textViewErrorData);
        textViewErrorData.setText("您还没有发起过问诊");
        lv_main.setItemAnimator(new DefaultItemAnimator());
        isFrist = false;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onRealSelected() {
        super.onRealSelected();
        // Loads only when logged in, and is skipped if the tab was already visited and holds rows;
        // an empty list loads again on each selection.
        if (!Utils.isEmpty(Global.getTokenId())) {
            if (isVisited && (questionInfos != null && questionInfos.size() != 0)) {
                return;
            }
            // After 1000 ms, call() marks the tab visited and starts the list's refresh.
            runCallFunctionInHandlerDelayed(1000,REQ_FOR_DATA_4SELECT,"");
        }
    }

    @Override
    public void addAction() {
        tv_to_ask.setOnClickListener(this);
        cadapter = new KSTWAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(cadapter);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks rejected by isNormalClick do nothing.
                if (!Application.get().isNormalClick(view)) {
                    return;
                }
                // Position must be at most size - 1: with 3 rows, positions 0 to 2 open the detail
                // screen and any other position is ignored.
                if (questionInfos != null && (questionInfos.size() - 1) >= position) {
                    KSTWResp.DataBean.ListBean questionInfo = questionInfos.get(position);
                    Intent it = new Intent(getActivity(), AskDetailActivity.class);
                    it.putExtra("isPay", false);
                    // The id is joined to an empty string so the extra is passed as a String.
                    it.putExtra("questionId", "" + questionInfo.getId());
                    it.putExtra("status", questionInfo.getStatus());
                    it.putExtra("doctorName", questionInfo.getDoctorName());
                    it.putExtra("doctorDepart", questionInfo.getDoctorDepart());
                    it.putExtra("createTime", questionInfo.getCreateTime());
                    it.putExtra("patientAvatar", questionInfo.getPatientAvatar());
                    it.putExtra("doctorAvatar", questionInfo.getDoctorAvatar());
                    it.putExtra("doctorId", questionInfo.getLastOpUserId());
                    getActivity().startActivity(it);
                }
            }
        });

        lv_main.setAdapter(mLRecyclerViewAdapter);
        lv_main.setLoadMoreEnabled(true);
        OnRefreshListener onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging: offset goes to 0, the rows are cleared and the
                // first ten are requested (the literals match pageSize).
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
                // offset is the loaded count, so it is a multiple of 10 only when every page so
                // far came back full. With 20 rows the next request starts at 20; with 23 rows the
                // last page was short and load-more stops.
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
        if (v == tv_to_ask) {
            MobclickAgent.onEvent(getActivity(), "fastask");
            // The analytics event is sent on every tap, but the ask screen opens only when the
            // token is non-null.
            if (Global.getTokenId() != null) {
                Intent it = new Intent(getActivity(), AskQuestionActivity.class);
                it.putExtra("from", "wz");
                startActivity(it);
            }
        }
    }

    @Override
    public void call(int commandId, Object... args) {
        // Runs on the handler for delayed commands and posted replies alike, so the progress
        // dialog is dismissed first in every case.
        cancelLoadingDialog();
        if (commandId == REQ_FOR_QUESTIONS) {
            BaseResp resp = (BaseResp) args[0];
            if (resp.isOk()) {
                // The same object is cast to KSTWResp, so the reply for this key must be of that
                // subtype.
                KSTWResp res = (KSTWResp) args[0];
                if (res.getData().getList() != null && res.getData().getList().size() != 0) {
                    isFristEmpty = false;
                    // Appends only when offset is non-zero. With offset 10 and a reply of 10 rows,
                    // the list grows to 20 and offset becomes 20. After a reset to 0, the page
                    // replaces the list.
                    if (questionInfos != null && offset != 0) {
                        questionInfos.addAll(res.getData().getList());
                    } else {
                        questionInfos = res.getData().getList();
                    }
                    offset = questionInfos.size();
                    cadapter.setList(questionInfos);
                }
                // No rows or fewer than 10 marks the end. An empty page leaves the existing rows
                // in place.
                if (res.getData().getList() == null || res.getData().getList().size() < 10) {
                    lv_main.setNoMore(true);
                }
            } else {
                showToastText(resp.getRspInf());
            }
            // Runs on success and on failure, so the refresh or load-more indicator always stops.
            lv_main.refreshComplete(pageSize);
            cadapter.notifyDataSetChanged();
            mLRecyclerViewAdapter.notifyDataSetChanged();
        } else if (commandId == REQ_FOR_DATA) {
            // Requests from the current offset directly; the sign-out and message-event paths set
            // offset to 0 before posting this.
            qaListReq(String.valueOf(offset), String.valueOf(pageSize));
        } else if (commandId == REQ_FOR_DATA_4SELECT) {
            // isVisited is set only here, so onResume reloads only after the first real selection
            // has fired.
            isVisited = true;
            lv_main.refresh();
        } else if (commandId == REQ_FOR_DATA_4RESUME) {
            lv_main.refresh();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Only replies with this endpoint key are handled, and they are re-posted to the handler
        // as REQ_FOR_QUESTIONS. False is returned for every reply.
        if (resp.getKey().equals("question/patient/list-v2")) {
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

    /**
     * Delivered on the main thread, so offset is only touched there; the reload is posted
     * through the handler rather than requested here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDetailEvent event) {
        // Only question-message events reload; because offset is 0, the reply replaces the list.
        if ("QUESTION_MSG".equals(event.getMsg().getInfoType())) {
            offset = 0;
            runCallFunctionInHandler(REQ_FOR_DATA,"");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSignOut event) {
        // Clears rows and offset at once but does not reload here; isSignOut makes the next
        // onResume wait 2000 ms and then request directly.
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
