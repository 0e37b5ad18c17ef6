/*
 * Shows the result of an eye-health assessment: a score panel, a "beat N% of users" line, up to
 * three category scores and a sticky-header list of the answers the user chose. onCreate takes its
 * data from one of three places: the answers, scores and percent cached on Application when
 * IS_RESULT is set; intent extras, which it also copies into that cache; or, when nothing is
 * cached, the server. The server path runs as a chain: "estimate/questions" fills the full
 * question catalog, then "estimate/query" returns the last result. callBack routes each response
 * by its key to initData or dealResult. setHeadViewData also fills the share bean, which is sent
 * as JSON when the share action is tapped.
 */
package com.selvador.user.business.test.eyeassess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.test.eyeassess.adapter.AssessResultAdapter;
import com.selvador.user.business.test.eyeassess.bean.AssessQItem;
import com.selvador.user.business.test.eyeassess.bean.QueryResultResp;
import com.selvador.user.business.test.eyeassess.bean.QuestionResp;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.PanelView;
import com.selvador.user.external.share.bean.ShareAssessmentResult;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_eye_assess_result)
public class EyeAssessResultActivity extends BaseActivity {
    /**
     * onCreate uses this right after super.onCreate, so the view injection must have run by then.
     */
    @ViewInject(R.id.assess_listview)
    private UltimateRecyclerView urvAssess;
    private AssessResultAdapter adapter = null;
    private ArrayList<AssessQItem> beans = new ArrayList<>();
    private View headerView;
    private PanelView mScroePv;
    /**
     * Maps a category type id to that category's score. The non-result path in onCreate swaps in
     * the map taken from the intent.
     */
    private HashMap<Integer, Integer> scores = new HashMap<>();
    private int totalScore = 100;//某次评估总分
    private double totalPercent = 1.0;//某次评估的百分比
    @ViewInject(R.id.assess_confirm)
    private Button mConfirmBtn;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;//分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This path reuses the cached answers, scores and percent. totalScore keeps its default
        // here, because setHeadViewData reads the cached eye_scroe for this case.
        if (getIntent().getBooleanExtra("IS_RESULT", false)) {
            beans.addAll(Application.get().mQItems);
            scores.putAll(Application.get().mScroes);
            totalPercent = Application.get().totalPercent;
        } else {
            // Copying the extras into the Application cache lets a later IS_RESULT launch restore
            // the same result.
            ArrayList<AssessQItem> tmp = getIntent().getParcelableArrayListExtra("Q_LIST");
            if (tmp != null) {
                beans.addAll(tmp);
                scores = (HashMap<Integer, Integer>) getIntent().getSerializableExtra("TYPE_SCORE");
                totalPercent = getIntent().getDoubleExtra("TOTAL_PERCENT", 1.0);
                totalScore = getIntent().getIntExtra("TOTAL_SCORE", 100);
                Application.get().totalPercent = totalPercent;
                Application.get().eye_scroe = totalScore;
                Application.get().mScroes.clear();
                Application.get().mScroes.putAll(scores);
            }
            // The cached answers are cleared even when no Q_LIST came, so the check below falls
            // through to loading from the server.
            Application.get().mQItems.clear();
            if (tmp != null) {
                Application.get().mQItems.addAll(tmp);
            }
        }
        // The adapter is built over beans itself, so later changes to beans followed by
        // notifyDataSetChanged are enough to redraw the list.
        adapter = new AssessResultAdapter(beans);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        urvAssess.setLayoutManager(layoutManager);
        urvAssess.mRecyclerView.setVerticalScrollBarEnabled(false);
        // Sticky header views are cached by the decoration. The observer below clears that cache
        // on every full change, so the group titles match the list after dealResult replaces it.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        urvAssess.addItemDecoration(headersDecor);
        urvAssess.setEmptyView(R.layout.empty_progressbar, 0);
        urvAssess.setItemAnimator(new DefaultItemAnimator());
        urvAssess.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        urvAssess.disableLoadmore();
        // The header is inflated with no parent and attached as the list's header. setHeadViewData
        // later finds its score and result views inside it.
        headerView = getLayoutInflater().inflate(R.layout.activity_eye_assess_result_header, null);
        urvAssess.setNormalHeader(headerView);
        urvAssess.setAdapter(adapter);
        // No cached answers: load the questions first if needed, then the last result
        if (Application.get().mQItems.isEmpty()) {
            // dealResult needs the full catalog in mQAllItems to map answer ids back to items, so
            // the catalog is fetched first whenever it is empty.
            if (Application.get().mQAllItems.isEmpty()) {
                postQuestions();
            } else {
                postQuestionResult();
            }
        } else {
            // Cached answers exist, so the header is filled at once and no request is sent.
            setHeadViewData();
        }
        addAction();
        viewAction.setVisibility(View.VISIBLE);
        viewAction.updateView(2, null, getResources().getDrawable(R.drawable.public_icon_share));
        viewAction.setOnClickListener(this);
    }

    /**
     * Both requests carry an empty body. Their responses arrive in callBack, matched by this path
     * string.
     */
    private void postQuestionResult() {
        showProgressDialog(false, 0);
        BaseReqData data = new BaseReqData();
        BaseReq req = new BaseReq("estimate/query", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    private void postQuestions() {
        showProgressDialog(false, 0);
        BaseReqData data = new BaseReqData();
        BaseReq req = new BaseReq("estimate/questions", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * The incoming title is ignored, so this screen always shows the fixed "评估结果" title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("评估结果");
    }

    private void setHeadViewData() {
        mScroePv = (PanelView) headerView.findViewById(R.id.assess_result_header_scroe_img);
        int tScroe = 0;
        // The same IS_RESULT flag as in onCreate picks the score source: the cached score, or
        // totalScore, which is then written back to the cache.
        if (getIntent().getBooleanExtra("IS_RESULT", false)) {
            tScroe = Application.get().eye_scroe;
        } else {
            tScroe = totalScore;
            Application.get().eye_scroe = tScroe;
        }
        // A negative score returns before the panel, the share fields and the two service-button
        // listeners are set.
        if (tScroe < 0) return;
        mScroePv.setAnimation(true, tScroe);
        shareAssessmentResult.setComprehensiveExponentValue("" + tScroe);
        TextView tip1Tv = (TextView) headerView.findViewById(R.id.assess_result_header_tip1);
        // The percent is truncated, not rounded. For example, a totalPercent of 0.857 gives (int)
        // 85.7 = 85, shown as "85%".
        tip1Tv.setText("击败了全国" + (int) (totalPercent * 100) + "%的用户");
        shareAssessmentResult.setUserProportion((int) (totalPercent * 100) + "%");
        TextView result1Tv = (TextView) headerView.findViewById(R.id.assess_result1);
        TextView result2Tv = (TextView) headerView.findViewById(R.id.assess_result2);
        TextView result3Tv = (TextView) headerView.findViewById(R.id.assess_result3);
        // Only the first three entries, in the map's iteration order, go to the three result views
        // and share fields. Any further entries are skipped.
        int i = 0;
        for (Map.Entry<Integer, Integer> map : scores.entrySet()) {
            if (i == 0) {
                result1Tv.setText(Html.fromHtml("<font color=\"#FFFFFF\"> <b>" + map.getValue() + "</b>分</font>"));
                shareAssessmentResult.setMedicalHistory(map.getValue() + "");
            } else if (i == 1) {
                result2Tv.setText(Html.fromHtml("<font color=\"#FFFFFF\"> <b>" + map.getValue() + "</b>分</font>"));
                shareAssessmentResult.setLivingHabits(map.getValue().toString());
            } else if (i == 2) {
                result3Tv.setText(Html.fromHtml("<font color=\"#FFFFFF\"> <b>" + map.getValue() + "</b>分</font>"));
                shareAssessmentResult.setSymptomsFeeling(map.getValue() + "");
            }
            i++;
        }
        headerView.findViewById(R.id.ll_test_service1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EyeAssessResultActivity.this, "fastask");
                // A null token means the user is not logged in, so the login screen opens instead
                // of the question screen.
                if (Global.getTokenId() != null) {
                    Intent intent = new Intent(EyeAssessResultActivity.this, AskQuestionActivity.class);
                    intent.putExtra("from", "wz");
                    startActivity(intent);
                } else {
                    LoginActivity.start(EyeAssessResultActivity.this);
                }
            }
        });
        headerView.findViewById(R.id.ll_test_service2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(EyeAssessResultActivity.this, "privatedoctor");
                startActivity(new Intent(EyeAssessResultActivity.this, PrivateDoctorListActivity.class));
            }
        });
    }

    @Override
    public void addAction() {
        addBackAction();
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp rspData) {
        // Both keys are handled the same way on failure: the loading dialog is closed and the
        // server's message is shown. The method always returns false.
        if (rspData.getKey().equals("estimate/questions")) {
            if (rspData.isOk()) {
                if (rspData.getKey().equals("estimate/questions")) {
                    initData(rspData);
                }
            } else {
                if (!Utils.isEmpty(rspData.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(rspData.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(rspData.getRspInf());
                }
            }
        } else if (rspData.getKey().equals("estimate/query")) {
            if (rspData.isOk()) {
                dealResult(rspData);
            } else {
                if (!Utils.isEmpty(rspData.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(rspData.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(rspData.getRspInf());
                }
            }
        }
        return false;
    }

    /**
     * The cast assumes that the response for "estimate/query" is a QueryResultResp.
     */
    private void dealResult(BaseResp rspData) {
        cancelLoadingDialog();
        QueryResultResp result = (QueryResultResp) rspData;
        Application.get().eye_scroe = result.getData().getScore();
        totalScore = result.getData().getScore();
        totalPercent = result.getData().getPercent();
        // The answer ids are pooled across all categories, while each category's score goes into
        // scores keyed by its type id.
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (QueryResultResp.DataBean.ResultBean.Result teResult : result.getData().getResult().getResult()) {
            scores.put(teResult.getTypeid(), teResult.getTypescore());
            ids.addAll(teResult.getIds());
        }
        Application.get().mQItems.clear();
        // Catalog items whose id was answered are marked checked and cached, so the list follows
        // catalog order rather than answer order. If the catalog is empty, nothing is added.
        for (AssessQItem tmp : Application.get().mQAllItems) {
            if (ids.contains(tmp.getCurrentId())) {
                tmp.setCheck(true);
                Application.get().mQItems.add(tmp);
            }
        }
        Application.get().mScroes.clear();
        Application.get().mScroes.putAll(scores);
        // The view and adapter updates are posted to the UI thread, because this callback may run
        // on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setHeadViewData();
                beans.clear();
                beans.addAll(Application.get().mQItems);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Flattens the response into one item per question option. Each item carries its category's
     * title, min and max score, type and parent id, and starts unchecked.
     */
    private void initData(BaseResp rspData) {
        QuestionResp result = (QuestionResp) rspData;
        List<AssessQItem> list = new ArrayList<>();
        for (QuestionResp.DataBean dataBean : result.getData()) {
            for (QuestionResp.DataBean.QuestionsBean question : dataBean.getQuestions()) {
                AssessQItem temp = new AssessQItem();
                temp.setTitle(dataBean.getTitle());
                temp.setItemName(question.getOptions());
                temp.setScore(question.getScore());
                temp.setCheck(false);
                temp.setDetail(question.getSuggest());
                temp.setCurrentId(question.getId());
                temp.setMaxScore(dataBean.getMaxScore());
                temp.setMinScore(dataBean.getMinScore());
                temp.setParentId(dataBean.getId());
                temp.setType(dataBean.getType());
                list.add(temp);
            }
        }
        // The catalog is replaced as a whole, so calling this again does not duplicate items.
        Application.get().mQAllItems.clear();
        Application.get().mQAllItems.addAll(list);
        cancelLoadingDialog();
        // The chain continues: once the catalog is stored, the last result is requested, and
        // dealResult can then match its ids.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postQuestionResult();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The confirm button restarts the assessment and finishes this screen, so Back does not
        // return to the old result.
        if (v.getId() == R.id.assess_confirm) {
            Intent intent = new Intent(this, EyeAssessActivity.class);
            startActivity(intent);
            this.finish();
        }
        // The share bean is serialized to JSON. If the header was never filled, for example
        // because the score was negative, its fields are still unset.
        if (v.getId() == R.id.viewAction) {
            begainShare("http://app.share.example/share/APP/assessmentResult.jsp", JSONObject.toJSONString(shareAssessmentResult),
                    "【" + SystemUtil.getApplicationName(this) + "】眼健康评估结果", "我的眼健康状况竟然是这样的，真是想不到，小伙伴们快来围观");
        }

    }

    /**
     * This is an empty implementation; this screen takes no action on these callbacks.
     */
    @Override
    public void call(int what, Object... obj) {

    }

    /**
     * The share bean is created along with the activity, before onCreate, so setHeadViewData can
     * write to it at any time.
     */
    private ShareAssessmentResult shareAssessmentResult = new ShareAssessmentResult();
}
