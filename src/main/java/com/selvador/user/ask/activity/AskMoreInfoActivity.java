/*
 * Collects optional extra answers for a question the user is about to submit, then files the
 * question by the route the channel and pay extras select. initData reads the tags, the prior
 * content list and the routing extras from the launching intent, then requests a questionnaire for
 * the tags; the reply fills the list adapter. Both buttons pick one of four routes: signed doctor,
 * follow-up, pay-first through PayServiceActivity, or plain create. Only commit appends the
 * checked answers first. Server replies arrive in callBack, keyed by request path, and go by
 * integer code to call(), which on success opens the matching detail screen, sets RESULT_OK and
 * finishes.
 */
package com.selvador.user.ask.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.adapter.MoreInfoListAdapter;
import com.selvador.user.ask.req.GetQuestionByTagReqData;
import com.selvador.user.ask.req.QACreateReqData;
import com.selvador.user.ask.resp.CreateAskResp;
import com.selvador.user.ask.resp.GetQuestionByTagResp;
import com.selvador.user.ask.vo.Content;
import com.selvador.user.ask.vo.NaireInfo;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.Create4FollowupReqData;
import com.selvador.user.payask.NoticePayAskDetailActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.PayQACreateResp;
import com.selvador.user.payask.PayServiceActivity;
import com.selvador.user.payask.privatedoctor.req.SignPayAskCreateReqData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ask_more)
public class AskMoreInfoActivity extends BaseActivity implements MoreInfoListAdapter.MorInfoListener {

    /**
     * Each code takes the next value of the shared counter when the class initialises, so the five
     * are distinct and rise in declaration order. They tag replies for call(), and
     * REQ_FOR_PAY_ORDER is also the request code for the pay screen.
     */
    private static final int REQ_FOR_QUESTION_BYID = CommonConstants.FIRST_VAL++;     // 获取问卷
    private static final int REQ_FOR_QUESTION_CREATE = CommonConstants.FIRST_VAL++;   // 创建提问任务
    private static final int REQ_FOR_PAY_ORDER = CommonConstants.FIRST_VAL++;   // 先支付后提问
    private static final int REQ_FOR_SIGN_PAYASK = CommonConstants.FIRST_VAL++;  // 签约医生
    private static final int REQ_FOR_4FOLLOWUP = CommonConstants.FIRST_VAL++;  // 随访提问
    @ViewInject(R.id.lv_ask_more)
    private ListView mListView;
    @ViewInject(R.id.tv_moreinfo_ignore)
    private TextView mTvIgnore;      //忽略
    @ViewInject(R.id.tv_moreinfo_commit)
    private TextView mTvCommit;       //提交

    private List<NaireInfo> mStringList = new ArrayList<>();
    private MoreInfoListAdapter mRecordListAdapter;
    /**
     * The inquiry entry that commit most recently appended to contents. It is kept so a later
     * commit can remove it before adding a fresh one, instead of stacking duplicates.
     */
    private Content mInquryContent;

    private ArrayList<String> tvSelectedTag = new ArrayList<>();
    private List<Content> contents = new ArrayList<>();
    private String doctorId;
    private boolean isPay;
    private String channel;
    /**
     * Both default to -1 when the launching intent omits them; relateId is sent as its decimal
     * text, so a missing value goes out as "-1".
     */
    private long contractId;
    private long relateId;
    /**
     * Static and public, so it outlives this activity and other classes can read it;
     * gotoPayService refills it from contents just before launching the pay screen.
     */
    public static final List<Content> payContents = new ArrayList<>();

    @Override
    public void addAction() {
        addBackAction();
        initData();
        mTvIgnore.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
    }

    public void getQuestionByTag() {
        // Requests the questionnaire for the selected tags; the reply comes back to callBack under
        // this same path string and ends in the REQ_FOR_QUESTION_BYID branch of call().
        showProgressDialog(false, 0);
        GetQuestionByTagReqData data = new GetQuestionByTagReqData();
        data.setType(tvSelectedTag);
        BaseReq req = new BaseReq("initinquire/getQuestionByTag", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    // 先支付后提问
    private void gotoPayService() {
        // Copy first so the shared list holds the current contents, including any inquiry entry
        // commit just added, when the pay screen starts.
        initContent();
        Intent intent = new Intent(this, PayServiceActivity.class);
        intent.putStringArrayListExtra("tvSelectedTag", tvSelectedTag);
        intent.putExtra("channel", channel);
        intent.putExtra("doctorId", doctorId);
        // The outcome returns in onActivityResult under REQ_FOR_PAY_ORDER.
        startActivityForResult(intent, REQ_FOR_PAY_ORDER);
    }

    /**
     * Clears before copying, so a second trip to the pay screen does not carry entries from the
     * first.
     */
    private void initContent() {
        if (payContents!=null){
            payContents.clear();
        }
        for (Content content : contents) {
            payContents.add(content);
        }
    }

    public void getQACreate() {
        // Plain route, used when channel is neither "srys" nor "sftz" and isPay is false; it sends
        // contents and tags with the global user id.
        showProgressDialog(false, 0);
        QACreateReqData data = new QACreateReqData();
        data.setContent(contents);
        data.setTagCodes(tvSelectedTag);
        data.setUserId(Global.USER_ID);
        BaseReq req = new BaseReq("question/create", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

   //签约医生模块
    public void createSignQACreate() {
        // Signed-doctor route for channel "srys": doctorId goes out as the last operating user,
        // and the contract id from the intent is attached.
        showProgressDialog(false, 0);
        SignPayAskCreateReqData data = new SignPayAskCreateReqData();
        data.setContent(contents);
        data.setTagCodes(tvSelectedTag);
        data.setLastOpUserId(doctorId);
        data.setContractId(contractId);
        data.setChannel(channel);
        BaseReq req = new BaseReq("pay-question/create4channel", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    // 提交随访提问
    public void create4FollowCreate() {
        // Follow-up route for channel "sftz": unlike the other routes it sends no tag codes, only
        // the relate id as text.
        showProgressDialog(false, 0);
        Create4FollowupReqData data = new Create4FollowupReqData();
        data.setContent(contents);
        data.setLastOpUserId(doctorId);
        data.setRelateId("" + relateId);
        data.setChannel(channel);
        BaseReq req = new BaseReq("pay-question/create4followup", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Called from addAction; it must run before any button tap, because every route reads the
     * fields set here.
     */
    public void initData() {
        setTitle("完善更多信息");
        doctorId = getIntent().getStringExtra("doctorId");
        isPay = getIntent().getBooleanExtra("isPay", false);
        channel = getIntent().getStringExtra("channel");
        contractId = getIntent().getLongExtra("contractId", -1);
        relateId = getIntent().getLongExtra("relateId", -1);
        tvSelectedTag = getIntent().getStringArrayListExtra("tvSelectedTag");
        contents = (List<Content>) getIntent().getExtras().getSerializable("contents");
        getQuestionByTag();
    }

    /**
     * Runs after a successful create, so the content and tag lists are emptied before the screen
     * finishes.
     */
    private void setDataInit() {
        if (contents != null) {
            contents.clear();
        }

        tvSelectedTag.clear();
    }

    @Override
    public void call(int what, Object... params) {
        // Reply to getQuestionByTag: a new adapter is built from the returned items and replaces
        // any earlier one.
        if (what == REQ_FOR_QUESTION_BYID) {
            cancelLoadingDialog();
            GetQuestionByTagResp resp = (GetQuestionByTagResp) params[0];
            mRecordListAdapter = new MoreInfoListAdapter(AskMoreInfoActivity.this, resp.getData());
            mListView.setAdapter(mRecordListAdapter);

        } else if (what == REQ_FOR_QUESTION_CREATE) {
            cancelLoadingDialog();
            CreateAskResp resp = (CreateAskResp) params[0];
            // A successful reply without data counts as failure: the user stays on this screen
            // with the lists intact and may tap again.
            if (resp.getData() == null) {
                showToastText("问题创建失败");
                return;
            }
            setDataInit();
            Intent intent = new Intent(this, AskDetailActivity.class);
            intent.putExtra("questionId", resp.getData().getQuestionId() + "");
            startActivity(intent);
            // The result is set before finish so the launching screen receives RESULT_OK.
            setResult(Activity.RESULT_OK);
            showToastText("提问已提交");
            HashMap<String, String> map = new HashMap<>();
            map.put("item", "快速提问成功提问");
            MobclickAgent.onEvent(this, "fastask", map);
            this.finish();
        } else if (what == REQ_FOR_SIGN_PAYASK || what == REQ_FOR_4FOLLOWUP) {
            cancelLoadingDialog();
            PayQACreateResp resp = (PayQACreateResp) params[0];
            if (resp.getData() == null) {
                showToastText("问题创建失败");
                return;
            }
            setDataInit();
            Intent intent;
            if ("sftz".equals(channel)) {
                intent = new Intent(this, NoticePayAskDetailActivity.class);
                intent.putExtra("isNotice", true);
            } else {
                intent = new Intent(this, PayAskDetailActivity.class);
            }
            intent.putExtra("questionId", resp.getData().getQuestionId() + "");
            startActivity(intent);
            setResult(Activity.RESULT_OK);
            showToastText("提问已提交");
            HashMap<String, String> map = new HashMap<>();
            map.put("item", "图文问诊成功提问");
            MobclickAgent.onEvent(this, "fastask", map);
            this.finish();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Each reply is routed by the path string its request used. On success the response goes
        // on with the code that call() tests; on failure the progress dialog closes and the server
        // message is shown when there is one.
        if (resp.getKey().equals("initinquire/getQuestionByTag")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QUESTION_BYID, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        } else if (resp.getKey().equals("question/create")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QUESTION_CREATE, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        } else if (resp.getKey().equals("pay-question/create4channel")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SIGN_PAYASK, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        } else if (resp.getKey().equals("pay-question/create4followup")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_4FOLLOWUP, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            // Ignore leaves out the questionnaire answers but uses the same channel routing as
            // commit.
            case R.id.tv_moreinfo_ignore:    //忽略
                if ("srys".equals(channel)) {
                    createSignQACreate();
                } else if ("sftz".equals(channel)) {
                    create4FollowCreate();
                } else {
                    if (isPay) {
                        gotoPayService();
                    } else {
                        getQACreate();
                    }
                }
                break;
            case R.id.tv_moreinfo_commit: {               //提交
                // Remove the entry from an earlier commit first. For example, if a first commit
                // added entry A and its request failed, a second commit drops A and appends a new
                // entry from the current checks, so contents holds at most one inquiry entry.
                if (mInquryContent != null) {
                    contents.remove(mInquryContent);
                    mInquryContent = null;
                }
                // Append only when the adapter exists and its first checked item is non-null; with
                // an empty or missing selection, contents is submitted unchanged.
                if (mRecordListAdapter != null && mRecordListAdapter.getCheckeItems() != null && mRecordListAdapter.getCheckeItems().size() > 0 && mRecordListAdapter.getCheckeItems().get(0) != null) {
                    Content content = new Content();
                    content.setType("inquryInfo");
                    content.setInquryInfo(mRecordListAdapter.getCheckeItems());
                    contents.add(content);
                    mInquryContent = content;
                }
                if ("srys".equals(channel)) {
                    createSignQACreate();
                } else if ("sftz".equals(channel)) {
                    create4FollowCreate();
                } else {
                    if (isPay) {
                        gotoPayService();
                    } else {
                        getQACreate();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay screen completed the question flow, so RESULT_OK is passed back up and this
        // screen closes; any other result leaves it open for another try.
        if (requestCode == REQ_FOR_PAY_ORDER && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void deleteItem(int pos) {

    }

    @Override
    public void selectPosition(int pos) {

    }
}
