/*
 * Shows the user's paged list of paid text questions in a pull-to-refresh recycler view and, when
 * that list comes back empty, fills the empty view with up to three recommended doctors. Requests
 * go out through ProcessManager with this fragment as listener. callBack matches each response key
 * and passes the response on, through the base class's handler, to call(), which also handles the
 * delayed request codes scheduled by onResume, onRealSelected and the empty-list path. Paging
 * state lives in the static offset: each non-empty page response sets it to the held list size,
 * and refresh, resume, selection and sign-out reset it to zero. EventBus delivers refresh and
 * sign-out events between onCreate and onDestroy.
 */
package com.selvador.user.business.myservice.secendfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventSignOut;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.image.CircleImageView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.ask.req.QAListReqData;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.myservice.adapter.TWWZAdapter;
import com.selvador.user.business.myservice.resp.TWWZEmptyResp;
import com.selvador.user.business.myservice.resp.TWWZResp;
import com.selvador.user.common.utils.Event_NewRed_req;
import com.selvador.user.common.utils.RefreshDetailEvent;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.payask.NoticePayAskDetailActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class TWWZFragment extends BaseFragment {

    /**
     * Each request code takes the next value of the shared counter when the class is initialised,
     * so the six codes are distinct consecutive integers that call() can tell apart;
     * REQ_FOR_QUESTIONS and REQ_FOR_QUESTIONS_EMPTY carry responses, and the others trigger
     * requests.
     */
    private static final int REQ_FOR_DATA = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DATA_EMPTY = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QUESTIONS = CommonConstants.FIRST_VAL++;

    private static final int REQ_FOR_QUESTIONS_EMPTY = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DATA_4SELECT = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DATA_4RESUME = CommonConstants.FIRST_VAL++;
    /**
     * Static, so the paging position is shared by every instance of this fragment class; after
     * each non-empty page it equals the number of questions held, and zero makes the next response
     * replace the list rather than append to it.
     */
    private static int offset = 0;
    /**
     * Page size sent with paged requests; the offset % 10 check in onLoadMore assumes pages of
     * ten.
     */
    private static int pageSize = 10;
    private static int loadCount = 0;
    private boolean isFrist = true;
    private boolean isFristEmpty = true;
    /**
     * Set only when the delayed selection request runs, so onResume does not reload before the tab
     * has been selected once.
     */
    private boolean isVisited = false;
    /**
     * Set by the sign-out event and consumed by the next onResume, which then takes the longer
     * delayed reload path.
     */
    private boolean isSignOut;


    private LRecyclerView lv_main;
    private TWWZAdapter cadapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<TWWZResp.DataBean.ListBean> questionInfos;//文字问诊列表
    /**
     * Holds the recommended doctors only when the server returned exactly three, and is null
     * otherwise; both the empty view and onClick check it before indexing.
     */
    private List<TWWZEmptyResp.DataBean> questionInfos_empty;//列表为空时推荐的医生

    private RelativeLayout rl_doc1;
    private RelativeLayout rl_doc2;
    private RelativeLayout rl_doc3;

    private CircleImageView roundImageDoctor1;
    private TextView textViewDoctorName1;
    private TextView textViewDoctorDegree1;

    private CircleImageView roundImageDoctor2;
    private TextView textViewDoctorName2;
    private TextView textViewDoctorDegree2;

    private CircleImageView roundImageDoctor3;
    private TextView textViewDoctorName3;
    private TextView textViewDoctorDegree3;

    public static TWWZFragment instance() {
        return new TWWZFragment();
    }

    @Override
    protected void onInit() {

    }

    @Override
    public void onSelected() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root != null) {
            // 缓存的rootView需要判断是否已经被加过parent
            // 如果有parent需要从parent删除
            // 不然会发现已经有parent的错误。
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        } else {
            // Runs on first creation only; initView must look up the views before addAction
            // attaches listeners to them, so this order is required.
            root = inflater.inflate(R.layout.secend_fragment_twwz, container, false);
            x.view().inject(this, getView());
            initView();
            addAction();
        }
        return root;
    }

    /**
     * Requests one page of the patient's questions, with both numbers sent as strings, and the
     * response comes back through callBack under the same key; for example, qaListReq("10", "10")
     * asks for the second page of ten.
     */
    public void qaListReq(String offsets, String pageSizes) {
        showProgressDialog(false, 0);
        QAListReqData req_data = new QAListReqData();
        req_data.setStatus("all");
        req_data.setOffset(offsets);
        req_data.setPageSize(pageSizes);
        BaseReq req = new BaseReq("pay-question/patient/list-v2", req_data);
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
        //消除小红点
        EventBus.getDefault().post(new Event_NewRed_req("twwz"));

    }

    /**
     * Asks for the recommended-doctor list, always the first three entries; call() shows them only
     * if exactly three come back.
     */
    public void qaListReq4Empty() {
        showProgressDialog(false, 0);
        QAListReqData req_data = new QAListReqData();
        req_data.setStatus("all");
        req_data.setOffset("0");
        req_data.setPageSize("3");
        BaseReq req = new BaseReq("pay-question/doctor-list", req_data);
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after the tab has been selected once and while a token is present; offset
        // is zeroed here so the delayed request starts from the first page.
        if (isVisited && (!Utils.isEmpty(Global.getTokenId()))) {
            offset = 0;
            if (isSignOut) {
                isSignOut = false;
                // After sign-out the reload uses REQ_FOR_DATA, which requests from offset (zeroed
                // above) without clearing the adapter, and it waits 2000 ms instead of 500 ms.
                runCallFunctionInHandlerDelayed(2000, REQ_FOR_DATA, "");
            } else {
                // On an ordinary resume, after 500 ms fresh() clears the shown rows and reloads
                // the first page.
                runCallFunctionInHandlerDelayed(500, REQ_FOR_DATA_4RESUME, "");
            }
        }
    }

    private void initView() {
        lv_main = (LRecyclerView) root.findViewById(R.id.lv_main);
        lv_main.setLayoutManager(new LinearLayoutManager(getActivity()));

        View emptyView = root.findViewById(R.id.empty_view);
        // The recycler view shows this empty view when it has no rows; the recommended-doctor
        // slots looked up below live inside it.
        lv_main.setEmptyView(emptyView);
        lv_main.setFooterViewColor(R.color.w2, R.color.w2, R.color.b1);
        roundImageDoctor1 = emptyView.findViewById(R.id.roundImageDoctor1);
        textViewDoctorName1 = emptyView.findViewById(R.id.textViewDoctorName1);
        textViewDoctorDegree1 = emptyView.findViewById(R.id.textViewDoctorDegree1);
        roundImageDoctor2 = emptyView.findViewById(R.id.roundImageDoctor2);
        textViewDoctorName2 = emptyView.findViewById(R.id.textViewDoctorName2);
        textViewDoctorDegree2 = emptyView.findViewById(R.id.textViewDoctorDegree2);
        roundImageDoctor3 = emptyView.findViewById(R.id.roundImageDoctor3);
        textViewDoctorName3 = emptyView.findViewById(R.id.textViewDoctorName3);
        textViewDoctorDegree3 = emptyView.findViewById(R.id.textViewDoctorDegree3);
        rl_doc1 = emptyView.findViewById(R.id.rl_doc1);
        rl_doc2 = emptyView.findViewById(R.id.rl_doc2);
        rl_doc3 = emptyView.findViewById(R.id.rl_doc3);


        lv_main.setItemAnimator(new DefaultItemAnimator());
        isFrist = false;
    }


    @Override
    public void onRealSelected() {
        super.onRealSelected();
        if (!Utils.isEmpty(Global.getTokenId())) {//如果登录了
            if (questionInfos == null || questionInfos.size() == 0) {//没历史数据
                // Waits 1000 ms and, through REQ_FOR_DATA_4SELECT, marks the tab visited before
                // the first load; when data is already held, selection neither reloads nor sets
                // isVisited.
                runCallFunctionInHandlerDelayed(1000, REQ_FOR_DATA_4SELECT, "");
            }
        }

    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Response keys equal the endpoint strings passed to BaseReq, so each branch matches one
        // request method; other keys are ignored here.
        if (resp.getKey().equals("pay-question/patient/list-v2")) {
            runCallFunctionInHandler(REQ_FOR_QUESTIONS, resp);

        } else if (resp.getKey().equals("pay-question/doctor-list")) {
            runCallFunctionInHandler(REQ_FOR_QUESTIONS_EMPTY, resp);//将处理结果执行到call函数中
        }
        return false;
    }

    @Override
    public void addAction() {
        rl_doc1.setOnClickListener(this);
        rl_doc2.setOnClickListener(this);
        rl_doc3.setOnClickListener(this);
        cadapter = new TWWZAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(cadapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks rejected by the application's isNormalClick check are dropped.
                if (!Application.get().isNormalClick(view)) {
                    return;
                }

                // Ignores positions outside the held list; for example, with 10 questions only
                // positions 0 to 9 open a detail screen.
                if (questionInfos != null && questionInfos.size() - 1 >= position) {
                    TWWZResp.DataBean.ListBean payInfoBean = questionInfos.get(position);

                    Intent intent = new Intent();
                    // Questions whose channel is "sftz" open the notice detail screen with
                    // isNotice set, and every other channel opens the normal detail screen; both
                    // get the same extras below.
                    if ("sftz".equals(payInfoBean.getChannel())) {
                        intent.setClass(getActivity(), NoticePayAskDetailActivity.class);
                        intent.putExtra("isNotice", true);
                    } else {
                        intent.setClass(getActivity(), PayAskDetailActivity.class);
                    }
                    intent.putExtra("isPay", true);
                    intent.putExtra("questionId", "" + payInfoBean.getId());
                    intent.putExtra("status", payInfoBean.getStatus());
                    intent.putExtra("doctorName", payInfoBean.getDoctorName());
                    intent.putExtra("doctorDepart", payInfoBean.getDoctorDepart());
                    intent.putExtra("createTime", payInfoBean.getCreateTime());
                    intent.putExtra("patientAvatar", payInfoBean.getPatientAvatar());
                    intent.putExtra("doctorAvatar", payInfoBean.getDoctorAvatar());
                    intent.putExtra("doctorId", "" + payInfoBean.getLastOpUserId());//医生id
                    getActivity().startActivity(intent);
                }
            }
        });
        lv_main.setAdapter(mLRecyclerViewAdapter);
        // Load-more is enabled once here; setNoMore, called from onLoadMore or call(), marks the
        // list finished.
        lv_main.setLoadMoreEnabled(true);
        lv_main.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging and empties the adapter first, so the response
                // lands in the replace branch of call().
                offset = 0;
                cadapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                qaListReq("0", "10");//从头加载
            }
        });
        lv_main.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                //上一页满页时才继续加载
                if (offset % 10 == 0) {
                    qaListReq(offset + "", pageSize + "");
                } else {
                    // For example, after pages of 10 and 7 rows offset is 17 and 17 % 10 = 7, so
                    // no request is made; with 20 rows offset 20 passes the check and rows from 20
                    // are requested.
                    lv_main.setNoMore(true);
                }
            }
        });
    }


    @Override
    public void call(int what, Object... args) {
        // Dismisses the progress dialog for every code, including codes that only start a new
        // request, which then shows it again.
        cancelLoadingDialog();
        if (what == REQ_FOR_QUESTIONS) {//分页情况
            BaseResp resp = (BaseResp) args[0];
            if (resp.isOk()) {
                // args[0] is used both as a BaseResp for the status check and as a TWWZResp for
                // its data.
                TWWZResp qazResp = (TWWZResp) args[0];
                if (qazResp.getData().getList() == null || qazResp.getData().getList().size() == 0) {
                    // An empty page after earlier pages marks the end of the list; an empty first
                    // page instead leads to the recommended-doctor request via REQ_FOR_DATA_EMPTY.
                    if (qazResp != null && questionInfos != null && offset != 0) {
                        //消息已经加载完毕
                        lv_main.setNoMore(true);
                        lv_main.refreshComplete(pageSize);
                        cadapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        lv_main.refreshComplete(pageSize);
                        runCallFunctionInHandler(REQ_FOR_DATA_EMPTY, "");
                    }
                } else {
                    isFristEmpty = false;
                    // Pages after the first are appended; with offset zero or no list yet, the
                    // response list replaces the held one.
                    if (questionInfos != null && offset != 0) {
                        questionInfos.addAll(qazResp.getData().getList());
                    } else {
                        questionInfos = qazResp.getData().getList();
                    }
                    // offset becomes the total held, for example 10 after the first full page and
                    // 20 after the second, and onLoadMore sends it as the next start.
                    offset = questionInfos.size();
                    cadapter.setList(questionInfos);
                    lv_main.refreshComplete(pageSize);
                    cadapter.notifyDataSetChanged();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            } else {
                // On a failed response the server's message is shown and the list keeps its rows.
                showToastText(resp.getRspInf());
                lv_main.refreshComplete(pageSize);
                cadapter.notifyDataSetChanged();
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        }

        if (what == REQ_FOR_QUESTIONS_EMPTY) {//列表为空时的推荐医生
            BaseResp resp = (BaseResp) args[0];
            if (resp.isOk()) {
                TWWZEmptyResp questionListEmptyResp = (TWWZEmptyResp) args[0];
                // Anything other than exactly three doctors clears the recommendations, since the
                // empty view has exactly three fixed slots.
                if (questionListEmptyResp.getData() == null || questionListEmptyResp.getData().size() != 3) {
                    questionInfos_empty = null;
                } else {
                    questionInfos_empty = questionListEmptyResp.getData();
                    rl_doc1.setVisibility(View.VISIBLE);
                    rl_doc2.setVisibility(View.VISIBLE);
                    rl_doc3.setVisibility(View.VISIBLE);
                }
                upDateEmptyUI();
            } else {
                questionInfos_empty = null;
                upDateEmptyUI();
            }

        } else if (what == REQ_FOR_DATA) {
            // Requests from the current offset without clearing the adapter; the sign-out resume
            // path uses this code.
            qaListReq(offset + "", pageSize + "");
        } else if (what == REQ_FOR_DATA_EMPTY) {
            qaListReq4Empty();
        } else if (what == REQ_FOR_DATA_4SELECT) {
            // This is where isVisited first becomes true, which enables reloads in onResume.
            isVisited = true;
            fresh();
        } else if (what == REQ_FOR_DATA_4RESUME) {
            fresh();
        }
    }

    /**
     * Full reload shared by selection and resume: it resets paging, empties the displayed rows,
     * then requests the first ten.
     */
    private void fresh() {
        offset = 0;
        cadapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        qaListReq("0", "10");//从头加载
    }

    /**
     * Shows the three doctor slots only for exactly three recommendations, filling each slot's
     * avatar, name and site name from the matching list index; otherwise all three slots are
     * hidden.
     */
    private void upDateEmptyUI() {
        if (questionInfos_empty == null || questionInfos_empty.size() != 3) {
            rl_doc1.setVisibility(View.GONE);
            rl_doc2.setVisibility(View.GONE);
            rl_doc3.setVisibility(View.GONE);
            return;
        } else {
            rl_doc1.setVisibility(View.VISIBLE);
            rl_doc2.setVisibility(View.VISIBLE);
            rl_doc3.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(questionInfos_empty.get(0).getDisplayImage(), roundImageDoctor1, UIUtils.optionshead2);
        textViewDoctorName1.setText(questionInfos_empty.get(0).getFullname());
        textViewDoctorDegree1.setText(questionInfos_empty.get(0).getSiteName());
        ImageLoader.getInstance().displayImage(questionInfos_empty.get(1).getDisplayImage(), roundImageDoctor2, UIUtils.optionshead2);
        textViewDoctorName2.setText(questionInfos_empty.get(1).getFullname());
        textViewDoctorDegree2.setText(questionInfos_empty.get(1).getSiteName());
        ImageLoader.getInstance().displayImage(questionInfos_empty.get(2).getDisplayImage(), roundImageDoctor3, UIUtils.optionshead2);
        textViewDoctorName3.setText(questionInfos_empty.get(2).getFullname());
        textViewDoctorDegree3.setText(questionInfos_empty.get(2).getSiteName());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each slot opens the profile of the doctor at its index: a level code of "skilled"
        // selects GoldDoctorInfoActivity and any other code DoctorInfoActivity, with the user id
        // passed as a string.
        if (v == rl_doc1) {
            // The null and size check stops a click on a slot from indexing a null or short list.
            if (questionInfos_empty != null && questionInfos_empty.size() >= 3) {
                if ("skilled".equals(questionInfos_empty.get(0).getLevelCode())) {
                    GoldDoctorInfoActivity.start(getActivity(), questionInfos_empty.get(0).getUserId() + "");
                } else {
                    DoctorInfoActivity.start(getActivity(), questionInfos_empty.get(0).getUserId() + "");
                }
            }
        } else if (v == rl_doc2) {
            if (questionInfos_empty != null && questionInfos_empty.size() >= 3) {
                if ("skilled".equals(questionInfos_empty.get(1).getLevelCode())) {
                    GoldDoctorInfoActivity.start(getActivity(), questionInfos_empty.get(1).getUserId() + "");
                } else {
                    DoctorInfoActivity.start(getActivity(), questionInfos_empty.get(1).getUserId() + "");
                }
            }
        } else if (v == rl_doc3) {
            if (questionInfos_empty != null && questionInfos_empty.size() >= 3) {
                if ("skilled".equals(questionInfos_empty.get(2).getLevelCode())) {
                    GoldDoctorInfoActivity.start(getActivity(), questionInfos_empty.get(2).getUserId() + "");
                } else {
                    DoctorInfoActivity.start(getActivity(), questionInfos_empty.get(2).getUserId() + "");
                }
            }
        }
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDetailEvent message) {
        // Runs on the main thread, so it resets the offset and reloads the first page directly.
        if ("PAY_QUESTION_MSG".equals(message.getMsg().getInfoType())) {
            offset = 0;
            // The adapter is not cleared, so current rows stay until the response arrives and,
            // with offset zero, replaces the held list.
            qaListReq("0", pageSize + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSignOut message) {
        // Only records the sign-out and clears the shown rows; the reload waits for the next
        // onResume, which sees isSignOut.
        isSignOut = true;
        offset = 0;
        cadapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }


}
