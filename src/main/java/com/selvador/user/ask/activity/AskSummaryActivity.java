/*
 * Shows a doctor's consultation summary. It loads the summary from the server either by summary id
 * or by question id and type, then fills the doctor, advice, time, revisit and tag views. The
 * start overloads put these inputs into Intent extras. addAction reads them back and calls
 * getSummaryDetail when summaryId is positive, otherwise postData. callBack keeps only replies
 * with one of the two summary keys and passes them through runCallFunctionInHandler to call, which
 * either renders the summary or shows the no-summary message. An optional right-hand button opens
 * a question detail screen chosen from isPay and questionType, and call can overwrite both from
 * the loaded summary.
 */
package com.selvador.user.ask.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.adapter.SummaryTagsAdapter;
import com.selvador.user.ask.req.GetSummaryReqData;
import com.selvador.user.ask.req.SummaryReq;
import com.selvador.user.ask.resp.GetSummaryResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.tagview.Tag;
import com.selvador.user.common.view.tagview.TagListView;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.payask.PayAskDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ask_summary)
public class AskSummaryActivity extends BaseActivity {
    /**
     * Each code takes the next value of the shared CommonConstants.FIRST_VAL counter when the
     * class is initialized, so the two codes differ; callBack uses them to tell call what to
     * render.
     */
    private final static int CALL_FOR_GET_SUMMARY = CommonConstants.FIRST_VAL++;
    private final static int CALL_FOR_GET_SUMMARY_EMPTY = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.textViewSummaryDoctor)
    private TextView textViewSummaryDoctor;
    @ViewInject(R.id.tagListViewSummary)
    private TagListView tagListViewSummary;
    @ViewInject(R.id.textViewSummaryConfrimTips)
    private TextView textViewSummaryConfrimTips;
    @ViewInject(R.id.textViewSummaryTime)
    private TextView textViewSummaryTime;
    @ViewInject(R.id.textViewSummaryTipsDetail)
    private TextView textViewSummaryTipsDetail;
    @ViewInject(R.id.textViewSummaryInquiry)
    private TextView textViewSummaryInquiry;
    /**
     * Holds -1 when the Intent has no "summaryId" extra; only a value above zero selects the
     * id-based request.
     */
    private long summaryId;
    private SummaryTagsAdapter tagsAdapter;
    /**
     * questionId and questionType start from the Intent, but call replaces them with the loaded
     * summary's values, so the detail button uses whichever values were set last.
     */
    private String questionId;
    private String questionType;
    /**
     * Only the start overloads that take a question id set this extra. The summaryId overload
     * leaves it false, so no detail button is shown.
     */
    private boolean isGo2Detail;
    /**
     * Read from an "isPay" extra that none of the start overloads here writes, so it stays false
     * unless another caller adds it.
     */
    private boolean isPay;
    private boolean isFromV2;

    /**
     * Requests the summary by question id and type under the "question/summary/get-v2" key. The id
     * is left unset when it is null or empty, and Long.valueOf throws NumberFormatException on
     * non-numeric text.
     */
    private void postData() {
        showProgressDialog(false, 0);
        SummaryReq req = new SummaryReq();
        if (questionId != null && !Utils.isEmpty(questionId)) {
            req.setQuestionId(Long.valueOf(questionId));
        }
        req.setQuestionType(questionType);
        BaseReq baseReq = new BaseReq("question/summary/get-v2", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);

    }

    /**
     * Passes only the summary id, so the screen loads by id and shows no detail button.
     */
    public static void start(Context context, long summaryId) {
        Intent intent = new Intent();
        intent.setClass(context, AskSummaryActivity.class);
        intent.putExtra("summaryId", summaryId);
        context.startActivity(intent);
    }

    /**
     * Same as the next overload with isGo2Detail fixed to true, so the detail button always
     * appears.
     */
    public static void start(Context context, String questionId, String questionType) {
        Intent intent = new Intent();
        intent.setClass(context, AskSummaryActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionType", questionType);
        intent.putExtra("isFromV2", true);
        intent.putExtra("isGo2Detail", true);
        context.startActivity(intent);
    }

    public static void start(Context context, String questionId, String questionType, boolean isGo2Detail) {
        Intent intent = new Intent();
        intent.setClass(context, AskSummaryActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionType", questionType);
        intent.putExtra("isFromV2", true);
        intent.putExtra("isGo2Detail", isGo2Detail);
        context.startActivity(intent);
    }

    /**
     * Reads all extras before choosing a request. A summary id above zero wins over any question
     * id and type that were also passed.
     */
    @Override
    public void addAction() {
        addBackAction();
        setTitle("问诊总结");
        summaryId = getIntent().getLongExtra("summaryId", -1);
        isGo2Detail = getIntent().getBooleanExtra("isGo2Detail", false);
        isPay = getIntent().getBooleanExtra("isPay", false);
        questionId = getIntent().getStringExtra("questionId");
        questionType = getIntent().getStringExtra("questionType");
        // The button must be added here, before any reply arrives; its click handler reads
        // questionId and questionType only at click time.
        if (isGo2Detail) {
            initRightAction();
        }
        if (summaryId > 0) {
            getSummaryDetail();
        } else {
            postData();
        }
    }

    private Intent mIntent;

    private void initRightAction() {
        // isPay is checked first, so a paid question always opens PayAskDetailActivity whatever
        // its type. A null or unknown type falls through to AskDetailActivity. Every branch adds
        // "isFromSummary".
        initRightView(1, "问诊详情", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choose the detail screen by payment state and question type
                if (isPay) {
                    mIntent = new Intent(AskSummaryActivity.this, PayAskDetailActivity.class);
                    mIntent.putExtra("questionId", questionId);
                } else if ("kswz".equals(questionType)) {
                    mIntent = new Intent(AskSummaryActivity.this, AskDetailActivity.class);
                    mIntent.putExtra("questionId", questionId);
                } else if ("twwz".equals(questionType)) {
                    mIntent = new Intent(AskSummaryActivity.this, PayAskDetailActivity.class);
                    mIntent.putExtra("questionId", questionId);
                } else if ("dhwz".equals(questionType)) {
                    mIntent = new Intent(AskSummaryActivity.this, PhoneQuestionDetailActivity.class);
                    // Unlike the other branches, this one parses questionId and passes it as a
                    // long, so it throws NumberFormatException on non-numeric text.
                    mIntent.putExtra("questionId", Long.valueOf(questionId).longValue());
                } else {
                    mIntent = new Intent(AskSummaryActivity.this, AskDetailActivity.class);
                    mIntent.putExtra("questionId", questionId);
                }
                mIntent.putExtra("isFromSummary", true);
                startActivity(mIntent);
            }
        });
    }


    /**
     * Loads the summary by id under the address from Service.AddrInerf.QUESTION_SUMMARY_GET. With
     * -1 it shows the no-summary message and sends nothing.
     */
    private void getSummaryDetail() {
        if (summaryId == -1) {
            showNoSummaryData("医生未对此问题进行总结");
            return;
        }
        showFullProgressDialog(false, 0);
        GetSummaryReqData data = new GetSummaryReqData();
        data.setId(summaryId);
        BaseReq req = new BaseReq(Service.AddrInerf.QUESTION_SUMMARY_GET.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    /**
     * Runs for the codes posted by callBack and closes the loading dialog first, whichever branch
     * follows.
     */
    @Override
    public void call(int what, Object... args) {
        cancelLoadingDialog();
        if (CALL_FOR_GET_SUMMARY == what) {
            GetSummaryResp resp = (GetSummaryResp) args[0];
            if (resp.getData() != null) {
                // Replacing these fields makes the detail button match the summary actually
                // loaded. The number becomes text through string concatenation, for example 123
                // becomes "123".
                questionType = resp.getData().getSummaryType();
                questionId = resp.getData().getQuestionId() + "";

                textViewSummaryDoctor.setText(resp.getData().getDoctorName());
                textViewSummaryConfrimTips.setText(resp.getData().getSuggContent());
                // Both date fields are null-checked, and a null leaves its TextView unchanged.
                if (resp.getData().getUpdateTime() != null) {
                    textViewSummaryTime.setText(DateUtils.parseDateStr(resp.getData().getUpdateTime(), "yyyy-MM-dd  HH:mm:ss"));
                }
                textViewSummaryTipsDetail.setText(resp.getData().getContent());
                if (resp.getData().getRevisitTime() != null) {
                    String revisitDateStr = DateUtils.parseDateStr(resp.getData().getRevisitTime(), "yyyy年MM月dd日");
                    textViewSummaryInquiry.setText(" 建议" + revisitDateStr + "来复诊");
                }
                List<String> tagsList = resp.getData().getTags();

                List<Tag> list = new ArrayList<Tag>();
                // A null tag list is treated as empty, so setTags still runs and receives an empty
                // list.
                if (tagsList == null) {
                    tagsList = new ArrayList<String>();
                }
                // Each tag gets its list index as id, is marked checked, and gets the same
                // padding; for example, tags ["a","b"] give ids 0 and 1.
                for (int i = 0; i < tagsList.size(); i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setChecked(true);
                    tag.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.x50));
                    tag.setPaddingRight(getResources().getDimensionPixelSize(R.dimen.x50));
                    tag.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.x20));
                    tag.setPaddingBottom(getResources().getDimensionPixelSize(R.dimen.x20));
                    tag.setTitle(tagsList.get(i));
                    list.add(tag);
                }
                // The styles are set before setTags, so they are in place when the tags are added.
                tagListViewSummary.setTagViewBackgroundRes(R.drawable.tag4_bg);
                tagListViewSummary.setTagViewTextColorRes(R.color.w4);
                tagListViewSummary.setTagViewSizeColorRes(R.dimen.z4);
                tagListViewSummary.setTags(list);
            } else {
                showNoSummaryData("医生未对此问题进行总结");
            }
        } else if (CALL_FOR_GET_SUMMARY_EMPTY == what) {
            showNoSummaryData("医生未对此问题进行总结");
        }
    }

    /**
     * Always returns false. A success on either key posts CALL_FOR_GET_SUMMARY. A failure on
     * "question/summary/get-v2" posts the empty code whether or not there is a message. A failure
     * on the id address shows a toast only when the message is non-empty, and otherwise just
     * closes the dialog.
     */
    @Override
    protected boolean callBack(BaseResp returnObject) {
        if (Service.AddrInerf.QUESTION_SUMMARY_GET.getAddr().equals(returnObject.getKey()) || "question/summary/get-v2".equals(returnObject.getKey())) {
            if (returnObject.isOk()) {
                runCallFunctionInHandler(CALL_FOR_GET_SUMMARY, returnObject);
            } else if (!Utils.isEmpty(returnObject.getRspInf())) {
                cancelLoadingDialog();
                if ("question/summary/get-v2".equals(returnObject.getKey())) {
                    runCallFunctionInHandler(CALL_FOR_GET_SUMMARY_EMPTY, returnObject);
                } else {

                    showToastText(returnObject.getRspInf());
                }
            } else {
                cancelLoadingDialog();
                if ("question/summary/get-v2".equals(returnObject.getKey())) {
                    runCallFunctionInHandler(CALL_FOR_GET_SUMMARY_EMPTY, returnObject);
                }
            }
        }
        return false;
    }
}
