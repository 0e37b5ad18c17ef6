/*
 * Runs a dry-eye questionnaire. It loads the questions from the server and shows one question at a
 * time with its options. Each tap records an answer and adds to a running score. It then animates
 * to the next question, or on the last one submits every answer with the averaged score and opens
 * the result screen. currentIndex, total, answered and submitting are shared between the click
 * handlers, the animation listeners and the server callback, and together they decide whether a
 * tap advances, submits or does nothing.
 */
package com.selvador.user.business.test.dryeye.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.test.dryeye.bean.DryEyeQuestionResp;
import com.selvador.user.business.test.dryeye.bean.DryEyeResultREQ;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.Rotate3dAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 干眼测试第二步<br>
 **/
@ContentView(R.layout.activity_dryeye_step2)
public class DryEyeTestActivity extends BaseActivity {
    @ViewInject(R.id.tv_dryeye_num)
    TextView tvNum;
    @ViewInject(R.id.tv_dryeye_test_title1)
    TextView tvTitle1;
    @ViewInject(R.id.tv_dryeye_test_title2)
    TextView tvTitle2;
    @ViewInject(R.id.ll_dryeye_questions)
    LinearLayout llQuestions;
    @ViewInject(R.id.view_dryeye_bg)
    View viewBg;
    @ViewInject(R.id.ll_dryeye_test_content)
    LinearLayout llContent;

    /**
     * 1-based index of the question on screen. It stays 0 until a non-empty question list arrives.
     */
    private int currentIndex = 0;
    private int total = 0;
    /**
     * Centre of tvNum, measured just before each counter flip and used as the pivot.
     */
    private int centerX;
    private int centerY;

    private Rotate3dAnimation openAnimation;
    private Rotate3dAnimation closeAnimation;
    /**
     * depthZ and duration (milliseconds) are shared by both halves of the counter flip.
     */
    private int depthZ = 400;
    private int duration = 300;

    /**
     * Request body sent on submit. initData links the data and result beans into it, and answers
     * are appended to mTestDataBeens as the user goes.
     */
    private DryEyeResultREQ req = new DryEyeResultREQ();
    private DryEyeResultREQ.ResultBean mResultBean = new DryEyeResultREQ.ResultBean();
    private DryEyeResultREQ.DataBean mDataBean = new DryEyeResultREQ.DataBean();
    private ArrayList<DryEyeResultREQ.DataBean.TestDataBean> mTestDataBeens = new ArrayList<>();

    /**
     * Sum of the non-negative option scores, and how many answers contributed to it. These two
     * give the average score.
     */
    private int totalScore = 0;
    private int number = 0;
    /**
     * Set on the first tap of a question so further taps on its options don't record a second
     * answer. Reset when the next question is built.
     */
    private boolean answered = false;
    /**
     * True while the create request is pending. The server callback clears it on failure so a tap
     * on the last question can resubmit.
     */
    private volatile boolean submitting = false;

    @Override
    public void call(int key, Object... args) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The question request is asynchronous, so initData below fills the request body before
        // any questions arrive.
        postDryEyeQuestion();
        initData();
    }

    private void initData(){
        // Sex and age come from the launching intent. Age is 0 when the extra is absent.
        String sex = getIntent().getStringExtra("SEX");
        int age  = getIntent().getIntExtra("AGE",0);

        req.setData(mDataBean);
        req.setResult(mResultBean);

        req.setType("dryeye");
        mDataBean.setTestData(mTestDataBeens);
        mDataBean.setSex(sex);
        mDataBean.setUserage(age);

    }

    /**
     * 请求问题项
     */
    private void postDryEyeQuestion() {
        showProgressDialog(false, 0);
        BaseReqData data = new BaseReqData();
        BaseReq r = new BaseReq("patient/test/queryDryEyeQuestion", data);
        ProcessManager.getInstance().addProcess(this, r, this);
    }

    @Override
    public void addAction() {

    }

    @Override
    protected boolean callBack(final BaseResp resp) {
        // Only the question-list and create responses are handled. The create success path touches
        // views, so it is posted to the UI thread.
        if (resp.getKey().equals("patient/test/queryDryEyeQuestion") || resp.getKey().equals("patient/test/create")) {
            if (resp.isOk()) {
                if (resp.getKey().equals("patient/test/queryDryEyeQuestion")) {
                    initData(resp);
                } else if (resp.getKey().equals("patient/test/create")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoadingDialog();
                            Intent intent = new Intent(DryEyeTestActivity.this, DryEyeResultActivity.class);
                            // Uses the same average-times-25 formula as the submitted test result,
                            // guarded against no scored answers.
                            intent.putExtra("TOTAL_SCORE",number > 0 ? totalScore*25/number : 0);
                            startActivity(intent);
                            finish();
                        }
                    });

                }

            } else {
                // Clearing the flag re-enables submission: another tap on the last question's
                // options calls postDryEyeResult again.
                submitting = false;
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        }
        return false;
    }

    private void initData(BaseResp resp) {
        // Assumes the response for the question key is a DryEyeQuestionResp.
        final DryEyeQuestionResp r = (DryEyeQuestionResp) resp;
        total = r.getData().size();
        if (total > 0) {
            // With an empty list currentIndex stays 0, tvNum shows "0/0" and initQustionView
            // returns without building options.
            currentIndex = 1;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView(r);
                cancelLoadingDialog();
            }
        });
    }

    private void initView(final DryEyeQuestionResp resp) {
        tvNum.setText(currentIndex + "/" + total);
        //第一次加载
        initQustionView(currentIndex, resp);
    }

    /**
     * 初始化问题项
     *
     * @param index
     * @param resp
     */
    private void initQustionView(int index, final DryEyeQuestionResp resp) {

        // Stops when the index is outside the list, e.g. past the last question or on an empty list.
        if (index < 1 || index > total) {
            return;
        }
        // Converts the 1-based index to a list position.
        DryEyeQuestionResp.DataBean dataBean = resp.getData().get(index - 1);
        //标题+问题
        tvTitle1.setText(dataBean.getTypeName());
        tvTitle2.setText(dataBean.getQuestion());

        // Drops the previous question's option views before adding the new ones.
        llQuestions.removeAllViews();
        answered = false;
        List<DryEyeQuestionResp.DataBean.OptionsBean> optionsBeanList = dataBean.getOptions();
        final int qustionid = dataBean.getId();
        // Each option becomes an inflated TextView tagged with its bean, so the click handler
        // reads the chosen option from the view.
        for (DryEyeQuestionResp.DataBean.OptionsBean optionsBean : optionsBeanList) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.activity_dryeye_question, null);
            tv.setText(optionsBean.getTitle());
            tv.setTag(optionsBean);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // After the answer is recorded, taps only matter on the last question. They
                    // resubmit when no request is pending, for example after a failed submit.
                    if (answered) {
                        if (currentIndex == total && !submitting) {
                            postDryEyeResult();
                        }
                        return;
                    }
                    answered = true;
                    DryEyeQuestionResp.DataBean.OptionsBean e = (DryEyeQuestionResp.DataBean.OptionsBean) v.getTag();
                    // Options with a negative score are still recorded as answers but are left out
                    // of the average.
                    if (e.getScore()>=0) {
                        totalScore = totalScore + e.getScore();
                        number ++;
                    }
                    DryEyeResultREQ.DataBean.TestDataBean testDataBean = new DryEyeResultREQ.DataBean.TestDataBean();
                    testDataBean.setOptionId(e.getId());
                    testDataBean.setQuestionId(qustionid);
                    mTestDataBeens.add(testDataBean);
                    if (currentIndex < total) {
                        // The pivot is measured on every answer, but openAnimation is built only
                        // once, so it keeps the first answer's centre. The second half of the flip
                        // reads the current values.
                        centerX = tvNum.getWidth() / 2;
                        centerY = tvNum.getHeight() / 2;
                        // currentIndex still holds the old index here. The new number is set when
                        // the first half of the flip ends.
                        tvNum.setText(currentIndex + "/" + total);
                        if (openAnimation == null) {
                            initOpenAnim();
                        }
                        tvNum.startAnimation(openAnimation);
                        // Consumes every touch on the content while the transition runs, so
                        // options cannot be tapped mid-animation. The in-animation's end restores
                        // normal touch handling.
                        llContent.setClickable(true);
                        llContent.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return true;
                            }
                        });
                        Animation outAnimation = AnimationUtils.loadAnimation(v.getContext(),R.anim.push_left_out);

                        // Snapshots the current question into a bitmap and shows it on viewBg. The
                        // snapshot slides out to the left while llContent is rebuilt with the next
                        // question.
                        llContent.setDrawingCacheEnabled(true);
                        Bitmap cacheBitmap = Bitmap.createBitmap(llContent.getDrawingCache());
                        llContent.setDrawingCacheEnabled(false);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(cacheBitmap);
                        viewBg.setBackgroundDrawable(bitmapDrawable);

                        final Animation inAnimation1 = AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in);

                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Advancing here, when the slide-out starts, lets the new question
                                // be built under the snapshot before the slide-in begins.
                                currentIndex ++ ;
                                initQustionView(currentIndex,resp);
                                inAnimation1.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        llContent.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                                return false;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                llContent.startAnimation(inAnimation1);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                               // Removes the snapshot once it has slid away.
                               viewBg.setBackgroundDrawable(null);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        viewBg.startAnimation(outAnimation);

                    } else if (currentIndex == total) {
                       // The average score scaled by 25 with integer division. For example, scores
                       // 2, 3, -1 and 4 give totalScore 9 and number 3, so 9*25/3 = 75.
                       mResultBean.setTestResult(number > 0 ? totalScore*25/number : 0);
                        postDryEyeResult();
                    }
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.y60);
            llQuestions.addView(tv, layoutParams);

        }

    }

    private void postDryEyeResult() {
        // Logs an analytics event for the submit before the request is sent.
        HashMap<String, String> map = new HashMap<>();
        map.put("item", "提交");
        MobclickAgent.onEvent(this, "gycs", map);
        submitting = true;
        showProgressDialog(false, 0);
        // Sends the request body prepared in initData, which now holds sex, age, type, all
        // recorded answers and the test result.
        BaseReq r = new BaseReq("patient/test/create", req);
        ProcessManager.getInstance().addProcess(this, r, this);
    }


    /**
     * 动画效果
     */

    private void initOpenAnim() {
        // First half of the counter flip: runs with 0 and 90, accelerating, and holds its end
        // state.
        openAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ, true);

        openAnimation.setDuration(duration);
        openAnimation.setFillAfter(true);
        openAnimation.setInterpolator(new AccelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Second half: runs with 270 and 360, decelerating. The counter text is switched
                // in between, and by then the slide-out has normally started and advanced
                // currentIndex.
                Rotate3dAnimation backAnimation = new Rotate3dAnimation(270, 360, centerX, centerY, depthZ, false);
                backAnimation.setDuration(duration);
                backAnimation.setFillAfter(true);
                backAnimation.setInterpolator(new DecelerateInterpolator());
                tvNum.startAnimation(backAnimation);
                tvNum.setText(currentIndex + "/" + total);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_close:
                showExitTest();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted and asks for confirmation instead of leaving right away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitTest();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both the close button and Back lead here. Only the right button ends the activity, and the
     * answers given so far are discarded.
     */
    private void showExitTest() {
        ToastUtils.askToast(this, "退出提示", "退出会不保存测试结果，亲，确认退出？", new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void clickRight(AlertDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }, false);
    }
}
