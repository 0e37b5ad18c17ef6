/*
 * Builds the home tab: on init it binds the banner, the entry buttons, a horizontal doctor row and
 * a question list, then queues three requests. Each response comes back through callBack, which
 * matches its key against the request key and forwards it by call code to call(), where the banner
 * is filled or hidden, the doctor list replaced and at most QA_COUNT questions copied. Both
 * adapters are built over the fragment's own final lists, which call() edits in place before
 * notifying. The banner's auto-turn is stopped in onPause and restarted by onSelected when the
 * banner is showing.
 */
package com.selvador.user.business.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.eyeknowledge.activity.EyeQAActivity;
import com.selvador.user.business.eyeknowledge.activity.EyeQADetailActivity;
import com.selvador.user.business.eyeknowledge.bean.QAListResp;
import com.selvador.user.business.eyeknowledge.bean.QueryByCatReqData;
import com.selvador.user.business.home.adapter.LayoutAdapter;
import com.selvador.user.business.home.adapter.QAAdapter;
import com.selvador.user.business.home.bean.GoldDoctorResp;
import com.selvador.user.business.home.bean.HomeBannerReq;
import com.selvador.user.business.home.bean.HomeBannerResp;
import com.selvador.user.business.home.customview.HomeRoundImgHolderView;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseFragment;
import com.selvador.user.common.view.MyListView;
import com.selvador.user.common.view.convenientbanner.CBViewHolderCreator;
import com.selvador.user.common.view.convenientbanner.ConvenientBanner;
import com.selvador.user.business.hotdoctor.activity.RecommendDoctorActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 Tab：轮播图、问医生/找医生/眼健康问答入口、名医推荐、精选问答
 */
public class HomeFragment extends BaseFragment {

    /**
     * Each code takes the next value of the shared CommonConstants counter when the class loads,
     * so the three codes differ from one another; their actual numbers depend on load order, so
     * compare them only with these constants.
     */
    private static final int CALL_BANNER = CommonConstants.FIRST_VAL++;
    private static final int CALL_GOLD_DOCTOR = CommonConstants.FIRST_VAL++;
    private static final int CALL_QA = CommonConstants.FIRST_VAL++;
    private static final int QA_COUNT = 3;//首页显示的精选问答条数

    private ConvenientBanner banner;
    private View btnAsk;
    private View btnDoctor;
    private View btnQA;
    private View tvQAMore;
    private View tvDoctorMore;
    private RecyclerView rvDoctor;
    private MyListView lvQA;
    private LayoutAdapter doctorAdapter;
    private QAAdapter qaAdapter;
    /**
     * Handed to LayoutAdapter at construction; call() refills it with clear and addAll instead of
     * replacing it, so any reference the adapter keeps stays current.
     */
    private final List<GoldDoctorResp.DataBean.DoctorsBean> doctors = new ArrayList<GoldDoctorResp.DataBean.DoctorsBean>();
    /**
     * The same object qaAdapter was built over; call() edits it in place and then only calls
     * notifyDataSetChanged, so the adapter sees changes only because the two share this list.
     */
    private final ArrayList<QAListResp.DataBean> qaList = new ArrayList<QAListResp.DataBean>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this callback onCreateView has returned, so getView(), used in onInit, is non-null if
        // the fragment created a view.
        onCurrent();
    }

    @Override
    protected void onInit() {
        root = getView();
        banner = (ConvenientBanner) findView(R.id.home_banner);
        btnAsk = findView(R.id.home_btn_ask);
        btnDoctor = findView(R.id.home_btn_doctor);
        btnQA = findView(R.id.home_btn_qa);
        tvQAMore = findView(R.id.tv_home_qa_more);
        tvDoctorMore = findView(R.id.tv_home_doctor_more);
        rvDoctor = (RecyclerView) findView(R.id.rv_home_doctor);
        lvQA = (MyListView) findView(R.id.lv_home_qa);
        // Horizontal and not reversed, so doctors scroll sideways in the order they arrive.
        rvDoctor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        doctorAdapter = new LayoutAdapter(getActivity(), rvDoctor, doctors);
        rvDoctor.setAdapter(doctorAdapter);
        qaAdapter = new QAAdapter(getActivity(), qaList);
        lvQA.setAdapter(qaAdapter);
        // addAction must run after qaAdapter exists, since it sets the adapter's item click
        // listener; calling it earlier would throw NullPointerException.
        addAction();
        // Requests go out only after both adapters are bound, so a response handled in call()
        // finds both adapters set.
        reqBanner();
        reqGoldDoctor();
        reqQA();
    }

    @Override
    public void addAction() {
        btnAsk.setOnClickListener(this);
        btnDoctor.setOnClickListener(this);
        btnQA.setOnClickListener(this);
        tvDoctorMore.setOnClickListener(this);
        tvQAMore.setOnClickListener(this);
        qaAdapter.setOnItemClickListener(new QAAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is taken as an index into qaList, the list the adapter shows, so the
                // two must stay the same object.
                QAListResp.DataBean bean = qaList.get(position);
                Intent intent = new Intent(getActivity(), EyeQADetailActivity.class);
                intent.putExtra("questionId", bean.getQuestionId());
                intent.putExtra("doctorName", bean.getDoctorName());
                intent.putExtra("doctorDepart", bean.getDoctorDepart());
                intent.putExtra("doctorAvatar", bean.getDoctorAvatar());
                // The doctor id travels under the key userId; whoever reads this extra must use
                // that key, not doctorId.
                intent.putExtra("userId", bean.getDoctorId());
                intent.putExtra("likeCount", bean.getLikeCount());
                startActivity(intent);
            }
        });
    }

    private void reqBanner() {
        // The banner request's key is the HOME_BANNER_LIST address itself, and callBack matches
        // the response key against that same address, so change both together.
        BaseReq req = new BaseReq(Service.AddrInerf.HOME_BANNER_LIST.getAddr(), new HomeBannerReq());
        ProcessManager.getInstance().addProcess(getActivity(), req, this, true);
    }

    private void reqGoldDoctor() {
        BaseReq req = new BaseReq(Service.Key_gold_doctor_list, new BaseReqData());
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
    }

    private void reqQA() {
        QueryByCatReqData data = new QueryByCatReqData();
        // One page of QA_COUNT entries from the start; call() also caps the copy at QA_COUNT in
        // case the server returns more.
        data.setOffset(0);
        data.setPageSize(QA_COUNT);
        BaseReq req = new BaseReq(Service.Key_QA_list, data);
        ProcessManager.getInstance().addProcess(getActivity(), req, this);
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // A failed response returns false before any dispatch, so none of the three branches in
        // call() runs for it from here.
        if (!resp.isOk()) {
            return false;
        }
        // A key matched by no branch still returns true, without dispatch.
        if (Service.AddrInerf.HOME_BANNER_LIST.getAddr().equals(resp.getKey())) {
            runCallFunctionInHandler(CALL_BANNER, resp);
        } else if (Service.Key_gold_doctor_list.equals(resp.getKey())) {
            runCallFunctionInHandler(CALL_GOLD_DOCTOR, resp);
        } else if (Service.Key_QA_list.equals(resp.getKey())) {
            runCallFunctionInHandler(CALL_QA, resp);
        }
        return true;
    }

    @Override
    public void call(int to, Object... params) {
        if (to == CALL_BANNER) {
            // The cast assumes the banner key is answered with a HomeBannerResp; any other type
            // would throw ClassCastException here, and the other branches rely on the same
            // pairing.
            HomeBannerResp resp = (HomeBannerResp) params[0];
            // Null or empty data hides the banner and returns before startTurning, so onSelected
            // later finds it GONE and does not restart it.
            if (resp.getData() == null || resp.getData().isEmpty()) {
                banner.setVisibility(View.GONE);
                return;
            }
            banner.setVisibility(View.VISIBLE);
            // setPages gets a new ArrayList copied from the response, so later changes to the
            // response's list do not reach the banner.
            banner.setPages(new CBViewHolderCreator<HomeRoundImgHolderView>() {
                @Override
                public HomeRoundImgHolderView createHolder() {
                    return new HomeRoundImgHolderView();
                }
            }, new ArrayList<Consult2Resp.DataBeanX.DataBean>(resp.getData()));
            // 5000 is the same turning interval used in onSelected; keep the two in step.
            banner.startTurning(5000);
        } else if (to == CALL_GOLD_DOCTOR) {
            GoldDoctorResp resp = (GoldDoctorResp) params[0];
            // A null data or doctors list leaves the previous doctors in place, unlike the QA
            // branch, which clears first.
            if (resp.getData() != null && resp.getData().getDoctors() != null) {
                doctors.clear();
                doctors.addAll(resp.getData().getDoctors());
                doctorAdapter.setData(doctors);
            }
        } else if (to == CALL_QA) {
            QAListResp resp = (QAListResp) params[0];
            // Cleared before the null check, so a response with no data empties the list.
            qaList.clear();
            if (resp.getData() != null) {
                for (QAListResp.DataBean bean : resp.getData()) {
                    // Keeps the first QA_COUNT entries in server order: with five returned,
                    // entries 0 to 2 are kept and the loop runs on without adding the rest.
                    if (qaList.size() < QA_COUNT) {
                        qaList.add(bean);
                    }
                }
            }
            // Called even when nothing was added, so an emptied list is redrawn as empty.
            qaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnAsk) {
            Intent intent = new Intent(getActivity(), AskQuestionActivity.class);
            intent.putExtra("from", "wz");
            startActivity(intent);
        } else if (v == btnDoctor) {
            startActivity(new Intent(getActivity(), PrivateDoctorListActivity.class));
        } else if (v == btnQA || v == tvQAMore) {
            startActivity(new Intent(getActivity(), EyeQAActivity.class));
        } else if (v == tvDoctorMore) {
            startActivity(new Intent(getActivity(), RecommendDoctorActivity.class));
        }
    }

    @Override
    public void onSelected() {
        // 回到首页时继续轮播
        if (banner != null && banner.getVisibility() == View.VISIBLE && banner.getCurrentItem() >= 0) {
            // Guarded against a null banner before onInit and a hidden banner when there was no
            // data; onPause stopped the turning, so this restarts it.
            banner.startTurning(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // banner is null if onPause comes before onInit has bound the views.
        if (banner != null) {
            banner.stopTurning();
        }
    }
}
