/*
 * Lists a doctor's selected questions and answers with paging, and opens a detail screen on tap.
 * addAction reads the doctor id and initView wires the adapter, which wraps mList directly. Every
 * onResume clears mList and the page counters and fetches the first page. Load-more fetches the
 * next page at the current offset. callBack routes successful "selection/question/list" responses
 * to call, which appends the page, toggles the empty view, stops load-more after a short page and
 * recomputes mPage from the list size.
 */
package com.selvador.user.business.eyeknowledge.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.eyeknowledge.adapter.EyeQAListAdapter;
import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.business.eyeknowledge.bean.QueryByCatReqData;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.RecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_eyeqa)
public class EyeQAActivity extends BaseActivity{

    /**
     * Drawn from the shared counter; call uses it to pick out the question-list response.
     */
    private final static int REQ_FOR_EYE_QALIST = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.eyeqa_listview)
    RecyclerView mListView;

    private EyeQAListAdapter adapter;

    /**
     * Page size used for both the request and the end-of-list test; a page shorter than this ends
     * paging.
     */
    private int mPageSize = 15;
    private int mPage = 0;

    private String doctorUid;
    private ArrayList<QAListResp.DataBean> mList = new ArrayList<>();

    @Override
    public void addAction() {
        addBackAction();
        // Read before initView; if the extra is missing, doctorUid stays null and is sent as-is in
        // every request.
        doctorUid = getIntent().getStringExtra("doctorUid");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts from the first page, and clearing mList first keeps reloaded pages
        // from being appended twice; this relies on the adapter already existing from initView.
        mPageSize = 15;
        mPage = 0;
        mListView.setRefreshing(false);
        mListView.reenableLoadmore();
        mList.clear();
        adapter.notifyDataSetChanged();
        postData();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("更多精选问答");
    }

    private void initView() {
        // The adapter shares mList itself, so adding to or clearing mList followed by
        // notifyDataSetChanged is what updates the list on screen.
        adapter = new EyeQAListAdapter(mList);
        adapter.setOnItemClickListener(new EyeQAListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mList directly, since it is the adapter's backing list.
                QAListResp.DataBean bean = mList.get(position);
                HashMap map = new HashMap();
                map.put("question_useful_item", bean.getTitle());
                MobclickAgent.onEvent(EyeQAActivity.this, "question_useful", map);
                Intent intent = new Intent(EyeQAActivity.this, EyeQADetailActivity.class);
                intent.putExtra("questionId", bean.getQuestionId());
                intent.putExtra("doctorName", bean.getDoctorName());
                intent.putExtra("doctorDepart", bean.getDoctorDepart());
                intent.putExtra("doctorAvatar", bean.getDoctorAvatar());
                intent.putExtra("userId", bean.getDoctorId());
                intent.putExtra("likeCount", bean.getLikeCount());
                intent.putExtra("viewCount", bean.getViewCount());
                // Every question opened from this list is passed with status "closed".
                intent.putExtra("status", "closed");
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        mListView.mRecyclerView.setVerticalScrollBarEnabled(false);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(adapter);
        mListView.reenableLoadmore();
        mListView.setRefreshing(false);

        // Load-more sends the next page using the offset derived from the current mPage.
        mListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                postData();
            }
        });
    }

    private void postData() {
        showProgressDialog(true, 0);
        QueryByCatReqData data = new QueryByCatReqData();
        // The offset is computed as mPage * mPageSize, for example page 2 with size 15 gives
        // offset 30.
        data.setOffset(mPage * mPageSize);
        data.setPageSize(mPageSize);
        data.setDoctorUid(doctorUid);
        BaseReq req = new BaseReq("selection/question/list", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void call(int reqCode, Object... results) {
        cancelLoadingDialog();
        if (reqCode == REQ_FOR_EYE_QALIST) {
            QAListResp resp = (QAListResp) results[0];
            // Stays true when data is null, so load-more remains enabled after an empty payload.
            boolean hasNext = true;
            if (resp.getData() != null) {
                // A short page marks the end; for example 7 items against a page size of 15 means
                // there is no next page.
                if (resp.getData().size() < mPageSize) {
                    hasNext = false;
                }
                mList.addAll(resp.getData());
            } else {
                hasNext = true;
            }
            adapter.notifyDataSetChanged();
            // The empty view depends on the accumulated list, not on this page alone.
            if (mList.isEmpty()) {
                mListView.showEmptyView();
            } else {
                mListView.hideEmptyView();
            }

            // On a short page, load-more is switched off; it is re-enabled only by the reset in
            // onResume.
            if (hasNext) {
                mListView.setRefreshing(false);
                mListView.noMoreLoad(false);
            } else {
                mListView.setRefreshing(false);
                mListView.noMoreLoad(true);
                mListView.disableLoadmore();
            }
            // The next page is derived from the item count, for example 30 items gives page 2, and
            // 37 items also gives 2 through integer division.
            mPage = mList.size() / mPageSize;
        }
    }

    @Override
    protected boolean callBack(BaseResp result) {

        // Matched against the same literal path that postData sends; a failure only closes the
        // dialog.
        if (result.getKey().equals("selection/question/list")) {
            if (result.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EYE_QALIST, result);
            } else {
                cancelLoadingDialog();
            }
        }
        return false;
    }
}
