/*
 * Shows the signed-in user's phone consultation questions as a paged list that refreshes on pull,
 * loads more on scroll and opens PhoneQuestionDetailActivity when a loaded row is tapped.
 * qaListReq sends a "tel-question/patient/list" request with an offset and a page size. callBack
 * hands the matching response to the handler as REQ_FOR_QUESTIONS, and call then merges that page
 * into questionInfos and the DHWZAdapter wrapped by an LRecyclerViewAdapter. The static offset
 * counts the questions already loaded; refresh, resume, the question event and sign-out reset it
 * to 0. EventBus registration spans onCreate to onDestroy.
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
import com.selvador.user.ask.activity.PhoneQuestionDetailActivity;
import com.selvador.user.ask.req.QAListReqData;
import com.selvador.user.business.myservice.adapter.DHWZAdapter;
import com.selvador.user.business.myservice.resp.DHWZResp;
import com.selvador.user.common.utils.RefreshDetailEvent;
import com.selvador.user.common.view.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class DHFragment extends BaseFragment {
	
	private TextView tv_to_ask, textViewErrorData;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private DHWZAdapter cadapter;

	/**
	 * Request codes passed as the what argument to call(); each one takes the next value from the
	 * shared CommonConstants.FIRST_VAL counter, so the four differ.
	 */
	private final static int REQ_FOR_DATA = CommonConstants.FIRST_VAL++;
	private final static int REQ_FOR_DATA_4SELECT = CommonConstants.FIRST_VAL++;
	private final static int REQ_FOR_DATA_4RESUME = CommonConstants.FIRST_VAL++;
	private final static int REQ_FOR_QUESTIONS = CommonConstants.FIRST_VAL++;

	private List<DHWZResp.DataBean> questionInfos;
	private boolean isFrist = true;
    private boolean isFristEmpty = true;
	/**
	 * Set by the first delayed load after selection. onResume reloads only once this is true, so a
	 * fragment that was never shown does not fetch on resume.
	 */
	private boolean isVisited = false;

    /**
     * Set by the sign-out event so that the next qualifying resume waits 2000 ms and requests from
     * offset 0 directly instead of running a refresh.
     */
    private boolean isSignOut = false;
	/**
	 * Static, so it is shared by every DHFragment instance. It holds the number of questions
	 * loaded and doubles as the next request offset.
	 */
	private static int offset = 0;
	private static int pageSize = 10;

	private static int loadCount = 0;
	private LRecyclerView lv_main;

	public DHFragment() {
	}

	public static DHFragment instance() {
		return new DHFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept across view recreations and detached from its old parent
		// before being returned, since a view can have only one parent.
		if (root != null) {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		} else {
			root = inflater.inflate(R.layout.secend_fragment_dh,
					container, false);
			x.view().inject(this, getView());
			initView();
			addAction();

		}
		return root;
	}
	public void qaListReq(String offset, String pageSize) {
		showProgressDialog(false, 0);
		QAListReqData req=new QAListReqData();
        req.setOffset(offset);
        req.setPageSize(pageSize);
		BaseReq req2 = new BaseReq("tel-question/patient/list", req);
		ProcessManager.getInstance().addProcess(getActivity(),req2, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a visited fragment with a non-empty token reloads, and offset is reset so the
		// reload starts from the first page.
		if (isVisited && !Utils.isEmpty(Global.getTokenId())) {
            offset=0;
            if(isSignOut){
                isSignOut = false;
                runCallFunctionInHandlerDelayed(2000, REQ_FOR_DATA, "");
            }else{
                runCallFunctionInHandlerDelayed(500, REQ_FOR_DATA_4RESUME, "");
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
        tv_to_ask.setVisibility(View.GONE);

		textViewErrorData = (TextView)view.findViewById(R.id.textViewErrorData);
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
		if (!Utils.isEmpty(Global.getTokenId())) {
			// The first selection always loads; later selections load again only while no
			// questions are held, for example after an empty first response.
			if (!isVisited || (questionInfos == null || questionInfos.size() == 0)) {
				runCallFunctionInHandlerDelayed(1000, REQ_FOR_DATA_4SELECT, "");
			}
		}
	}

	@Override
	protected void onInit() {

	}

	@Override
	public void addAction() {
		tv_to_ask.setOnClickListener(this);

        cadapter = new DHWZAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(cadapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!Application.get().isNormalClick(view)) {
                    return;
                }
                // Positions past the loaded questions are ignored; for example, with 3 questions a
                // click at position 3 does nothing.
                if (questionInfos!=null&&questionInfos.size()-1>=position) {
                    DHWZResp.DataBean data = questionInfos.get(position);
                    Intent intent = new Intent(getActivity(), PhoneQuestionDetailActivity.class);
                    intent.putExtra("questionId",data.getId());
                    getActivity().startActivity(intent);
                }
            }
        });

        lv_main.setAdapter(mLRecyclerViewAdapter);
        lv_main.setLoadMoreEnabled(true);

        lv_main.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset=0;
                cadapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();

                qaListReq(String.valueOf(0),String.valueOf(10));

            }
        });

        lv_main.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More pages are requested only while the loaded count is a multiple of 10. For
                // example, 10 loaded leads to a request at offset 10, while 15 means the last page
                // was short, so the no-more footer is shown.
                if (offset%10==0) {
                    qaListReq(String.valueOf(offset),String.valueOf(pageSize));

                }else{
                    lv_main.setNoMore(true);
                }
            }
        });

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void call(int what, Object... param) {
		cancelLoadingDialog();
		if (what == REQ_FOR_QUESTIONS) {
		   	BaseResp resp = (BaseResp) param[0];
            if(resp.isOk()){
                DHWZResp data = (DHWZResp)param[0];
                if (data.getData() != null && data.getData().size() != 0) {
                    isFristEmpty=false;
                    // 如果是下拉刷新就会走到这儿
                    if (questionInfos == null || offset == 0) {
                        questionInfos = data.getData();
                    } else {
                        questionInfos.addAll(data.getData());
                    }
                    // offset becomes the total now held; for example, 10 held plus 10 appended
                    // gives 20, which the load-more check accepts.
                    offset = questionInfos.size();
                    cadapter.setList(questionInfos);
                }
                // A missing list or fewer than 10 items marks the end of the data, so load more
                // stops.
                if(data.getData() == null || data.getData().size()<10){
                    lv_main.setNoMore(true);
                }
            }else{
                showToastText(resp.getRspInf());
            }

			// Runs after success and failure alike, so the refresh or load-more indicator always
			// ends.
			lv_main.refreshComplete(pageSize);
			cadapter.notifyDataSetChanged();
            mLRecyclerViewAdapter.notifyDataSetChanged();

		} else if (what == REQ_FOR_DATA) {
            // Requests from the current offset, which the sign-out resume path and the question
            // event both set to 0 first.
            qaListReq(String.valueOf(offset),String.valueOf(pageSize));
		} else if (what == REQ_FOR_DATA_4SELECT) {
			isVisited = true;
			// Starts the list's refresh, which runs the refresh listener set in addAction.
			lv_main.refresh();
		} else if (what == REQ_FOR_DATA_4RESUME) {
			lv_main.refresh();
		}

	}

	@Override
	protected boolean callBack(BaseResp result) {
		// Only the question list response is forwarded; it goes through the handler so that call
		// performs the UI update.
		if (result.getKey().equals("tel-question/patient/list")) {

			runCallFunctionInHandler(REQ_FOR_QUESTIONS,
					 result);

		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * This runs on the main thread, like the other writers of offset; it only resets offset and
	 * posts REQ_FOR_DATA through the handler without touching views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshDetailEvent event) {
		String msg = event.getMsg().getInfoType();
		if ("QUESTION_MSG".equals(msg)) {
			offset = 0;
			runCallFunctionInHandler(REQ_FOR_DATA, "");
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSignOut event) {
        // Clears the shown questions immediately. The flag makes the next qualifying onResume
        // request the first page after a delay instead of refreshing.
        isSignOut = true;
        offset=0;
        cadapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }
}
