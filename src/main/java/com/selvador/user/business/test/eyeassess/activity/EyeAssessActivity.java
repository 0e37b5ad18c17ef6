/*
 * Runs a questionnaire screen. Questions come from the "estimate/questions" request or from the
 * list cached in Application; they are flattened into one checkable item per option, grouped by
 * category, and shown in a list with sticky headers. On confirm, unchecked items are dropped and
 * the checked ones are counted per title in a confirm dialog. postResult then turns them into
 * per-category scores and a total, which it sends as "estimate/save". Replies arrive in callBack,
 * which either fills the list or, after a save, opens the result screen with the checked items,
 * category scores, total score and the server's percent, and then finishes.
 */
package com.selvador.user.business.test.eyeassess.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.test.eyeassess.adapter.AssessAdapter;
import com.selvador.user.business.test.eyeassess.bean.AssessQItem;
import com.selvador.user.business.test.eyeassess.bean.QuestionResp;
import com.selvador.user.business.test.eyeassess.bean.SaveResultReqData;
import com.selvador.user.business.test.eyeassess.bean.SaveResultResp;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_eye_assess)
public class EyeAssessActivity extends BaseActivity {
    /**
     * Takes the current value of a shared counter and advances that counter when the class loads.
     */
    private final static int REQ_FOR_QUESTION = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.assess_listview)
    private UltimateRecyclerView urvAssess;// 问题选项
    @ViewInject(R.id.assess_confirm)
    private Button mConfirmBtn;// 确定按钮
    private AssessAdapter adapter = null;
    private ArrayList<AssessQItem> beans = new ArrayList<>();
    private List<AssessQItem> mQItems = null;
    /**
     * Maps category id to score. Each entry starts as the category's maximum and postResult
     * replaces it with the computed score; the map is sent to the result screen as TYPE_SCORE.
     */
    private HashMap<Integer, Integer> scores = new HashMap<>();
    /**
     * Overall score, counted down from 100 by the points each category loses.
     */
    private int totalScore = 100;
    private double totalPercent = 1.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> listp = new HashMap<>();
        listp.put("item", "开始页");
        MobclickAgent.onEvent(this, "yjkzs", listp);
        adapter = new AssessAdapter(beans);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        urvAssess.setLayoutManager(linearLayoutManager);
        urvAssess.mRecyclerView.setVerticalScrollBarEnabled(false);
        // The decoration draws sticky category headers from the adapter; the observer below drops
        // its cached headers whenever the data changes, so they are rebuilt.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        urvAssess.addItemDecoration(headersDecor);
        urvAssess.setItemAnimator(new DefaultItemAnimator());
        urvAssess.setAdapter(adapter);
        // register headers decor as a listener for RecyclerView adapter's data changes
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        urvAssess.disableLoadmore();
        addAction();
        // Questions are fetched once and then kept in Application. Reusing them clears earlier
        // check marks and seeds scores with each category's maximum.
        if (Application.get().mQAllItems.isEmpty()) {
            postQuestions();
        } else {
            for (AssessQItem qItem : Application.get().mQAllItems) {
                scores.put(qItem.getParentId(), qItem.getMaxScore());
                qItem.setCheck(false);
            }
            adapter.insert(Application.get().mQAllItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Any title passed in is ignored in favour of this fixed one.
        super.setTitle("开始评估");
    }

    private void postQuestions() {
        showProgressDialog(false, 0);
        BaseReqData data = new BaseReqData();
        // Empty request body; the answer comes back through callBack under this path.
        BaseReq req = new BaseReq("estimate/questions", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void call(int key, Object... value) {
        // Dismisses the loading dialog shown by postQuestions or postResult.
        cancelLoadingDialog();
    }

    @Override
    protected boolean callBack(BaseResp result) {
        // Only these two request paths are handled. A failed reply on either one hides the loading
        // dialog and shows its message. On success the dialog stays up until initData hides it, or
        // until the result screen opens and this activity finishes.
        if (result.getKey().equals("estimate/questions") || result.getKey().equals("estimate/save")) {
            if (result.isOk()) {
                if (result.getKey().equals("estimate/questions")) {
                    initData(result);
                } else if (result.getKey().equals("estimate/save")) {
                    dealResult(result);
                }
            } else {
                // 有返回码
                if (!Utils.isEmpty(result.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(result.getRspInf());
                } else {// 无返回码
                    cancelLoadingDialog();
                    showToastText(result.getRspInf());
                }
            }
        }
        return false;
    }

    private void dealResult(BaseResp result) {
        totalPercent = ((SaveResultResp) result).getData().getPercent();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(EyeAssessActivity.this, EyeAssessResultActivity.class);
                // Q_LIST carries only the checked items that postResult kept, and TYPE_SCORE the
                // scores it computed.
                intent.putParcelableArrayListExtra("Q_LIST", (ArrayList) mQItems);
                intent.putExtra("TOTAL_PERCENT", totalPercent);
                intent.putExtra("TYPE_SCORE", scores);
                intent.putExtra("TOTAL_SCORE", totalScore);
                startActivity(intent);
                EyeAssessActivity.this.finish();
            }
        });
    }

    private void initData(BaseResp result) {
        QuestionResp resp = (QuestionResp) result;
        final List<AssessQItem> qitems = new ArrayList<>();
        for (QuestionResp.DataBean bean : resp.getData()) {
            // Each category in the reply becomes one item per option. Every item copies the
            // category's title, its id as parent id, its max score, min score and type, plus the
            // option's own id, score and suggestion. Items stay grouped by category in reply
            // order, and postResult depends on that grouping.
            scores.put(bean.getId(), bean.getMaxScore());
            for (QuestionResp.DataBean.QuestionsBean qBean : bean.getQuestions()) {
                AssessQItem item = new AssessQItem();
                item.setTitle(bean.getTitle());
                item.setItemName(qBean.getOptions());
                item.setScore(qBean.getScore());
                item.setCheck(false);
                item.setDetail(qBean.getSuggest());
                item.setCurrentId(qBean.getId());
                item.setMaxScore(bean.getMaxScore());
                item.setMinScore(bean.getMinScore());
                item.setParentId(bean.getId());
                item.setType(bean.getType());
                qitems.add(item);
            }
        }
        // The cache is replaced rather than appended to, so a later opening of the screen reuses
        // exactly this list.
        Application.get().mQAllItems.clear();
        Application.get().mQAllItems.addAll(qitems);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.insert(qitems);
                adapter.notifyDataSetChanged();
                // An empty reply shows the list's empty view instead.
                if (qitems.isEmpty()) {
                    urvAssess.showEmptyView();
                }
                cancelLoadingDialog();
            }
        });
    }

    @Override
    public void addAction() {
        mConfirmBtn.setOnClickListener(this);
        addBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks first; only the right button finishes, and the answers are
                // discarded.
                ToastUtils.askToast(EyeAssessActivity.this, "提示", "您未提交测试，确定退出不保存结果，是否确定退出？", new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void clickRight(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        EyeAssessActivity.this.finish();
                    }
                }, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.assess_confirm:
                HashMap<String, String> listp = new HashMap<>();
                listp.put("item", "提交");
                MobclickAgent.onEvent(this, "yjkzs", listp);
                // The loop removes unchecked items from this list through the iterator, which
                // avoids ConcurrentModificationException, and counts the checked items per title.
                final List<AssessQItem> items = adapter.getObjects();
                HashMap<String, Integer> questionsMaps = new HashMap<>();
                for (Iterator<AssessQItem> iterator = items.iterator(); iterator.hasNext(); ) {
                    AssessQItem nextItem = iterator.next();
                    if (!nextItem.isCheck) {
                        iterator.remove();
                    } else {
                        if (questionsMaps.containsKey(nextItem.getTitle())) {
                            int count = questionsMaps.get(nextItem.getTitle());
                            questionsMaps.put(nextItem.getTitle(), count + 1);
                        } else {
                            questionsMaps.put(nextItem.getTitle(), 1);
                        }
                    }
                }
                // Builds an HTML message with one line per title and its count in bold teal; the
                // lines follow HashMap order, not list order.
                String msg = "";
                for (String key : questionsMaps.keySet()) {
                    if (!msg.equals("")) {
                        msg = msg + "<br/>";
                    }
                    msg = msg + key;
                    msg = msg + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                    msg = msg + "<b><font color=\"#00bbaa\">" + questionsMaps.get(key) + "</font></b>项";
                }
                // With nothing checked, the now empty list is submitted at once without a dialog.
                if (!questionsMaps.isEmpty()) {
                    ToastUtils.askToast(this, "是否确定提交", msg, new ToastUtils.ToalstListener() {
                        @Override
                        public void clickLeft(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void clickRight(AlertDialog alertDialog) {
                            postResult(items);
                            alertDialog.dismiss();
                        }
                    }, false);
                } else {
                    postResult(items);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Items must be grouped by parent id, because a new result entry starts whenever the parent
     * changes. Within a group the score starts at max minus the first item's score, and each
     * further item subtracts its own score, held at the minimum. When a group closes, its lost
     * points (max minus final score) come off totalScore. Example: group A, max 10 with one score
     * of 3, ends at 7; group B, max 20 and min 5 with scores 10 and 10, goes to 10, then 0, held
     * at 5; the total is 100 − 3 − 15 = 82.
     */
    private void postResult(List<AssessQItem> items) {
        HashMap<String, String> listps = new HashMap<>();
        listps.put("item", "成功");
        MobclickAgent.onEvent(this, "yjkzs", listps);
        showProgressDialog(false, 0);
        mQItems = items;
        List<SaveResultReqData.ResultBean> result = new ArrayList<>();
        SaveResultReqData.ResultBean bean = new SaveResultReqData.ResultBean();
        // lastScore of -1 means no group has been seen yet, so the first parent change deducts
        // nothing.
        int originalParent = -1;
        int originalMaxScore = 0;
        totalScore = 100;
        int lastScore = -1;
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<Integer> parentIds = new ArrayList<>();
        for (AssessQItem item : items) {
            if (originalParent != item.getParentId()) {
                originalParent = item.getParentId();
                bean = new SaveResultReqData.ResultBean();
                result.add(bean);
                ids = new ArrayList<>();
                ids.add(item.getCurrentId());
                bean.setIds(ids);
                bean.setTypeid(item.getParentId());
                parentIds.add(item.getParentId());
                if (lastScore != -1) {
                    totalScore = totalScore - (originalMaxScore - lastScore);
                }
                originalMaxScore = item.getMaxScore();
                lastScore = item.getMaxScore() - item.getScore();
                bean.setTypescore(lastScore);
                scores.put(item.getParentId(), lastScore);
            } else {
                ids.add(item.getCurrentId());
                // Once a group has reached its minimum, further items leave it there.
                if (lastScore != item.getMinScore()) {
                    lastScore = lastScore - item.getScore();
                    lastScore = lastScore <= item.getMinScore() ? item.getMinScore() : lastScore;
                }
                scores.put(item.getParentId(), lastScore);
                bean.setTypescore(lastScore);
            }
        }
        // Deducts the points of the last group, which no later parent change closed.
        if (!(lastScore == -1) && !items.isEmpty()) {
            totalScore = totalScore - (originalMaxScore - lastScore);
        }
        // Categories with no checked item still get an entry, with no ids and the score that
        // scores holds for them, which is the seeded maximum on a first submit. The size check
        // skips this step when every category already has an entry.
        if (scores.size() != result.size()) {
            for (Integer key : scores.keySet()) {
                if (!parentIds.contains(key)) {
                    SaveResultReqData.ResultBean resultBean = new SaveResultReqData.ResultBean();
                    resultBean.setIds(new ArrayList<Integer>());
                    resultBean.setTypescore(scores.get(key));
                    resultBean.setTypeid(key);
                    result.add(resultBean);
                }
            }
        }
        SaveResultReqData data = new SaveResultReqData();
        data.setResult(result);
        // Sends every category's entry together with the total; the reply returns through callBack
        // to dealResult.
        data.setScore(totalScore);
        BaseReq req = new BaseReq("estimate/save", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

}
