/*
 * Runs a tumbling-E eye chart, first for the right eye and then for the left, submits both scores,
 * and shows the last saved score fetched from the server when the page opens. UIstatus selects the
 * single panel that updateUIbyStatus shows. Every answer, whether from a direction button or a
 * fling, goes through isRightDirection. displayRandomE draws a smaller E after each correct
 * answer; the first wrong answer, or a correct one at the smallest level, fixes that eye's score.
 * After 500 ms, messages on mHandler move to the next E, to the second eye, or to postData, and a
 * successful submit leads through call to the result screen.
 */
package com.selvador.user.business.test.eyetest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.test.dryeye.bean.DryEyeListResp;
import com.selvador.user.business.test.glassesadaptation.req.GalssesReq;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 视力测试
 */

@ContentView(R.layout.activity_eyetest_main)
public class EyeTestMainActivity extends BaseActivity {

    /**
     * Message codes for mHandler; isRightDirection posts TEST_CONTINUE, TEST_LEFT and TEST_OVER,
     * each with a 500 ms delay.
     */
    private static final int TEST_RIGHT = 1;
    private static final int TEST_LEFT = 2;
    private static final int TEST_CONTINUE = 3;
    private static final int TEST_SELECT = 4;
    private static final int TEST_OVER = 5;

    /**
     * Reads the shared CommonConstants.FIRST_VAL counter once when the class loads and increments
     * it, so this key differs from other keys taken the same way; callBack passes it to
     * runCallFunctionInHandler, and call matches on it.
     */
    private static final int TEST_RESULT = CommonConstants.FIRST_VAL++; //提交成功

    @ViewInject(R.id.layout_eyetest_startleft)
    LinearLayout mLayoutStartLeft;
    @ViewInject(R.id.layout_eyetest_startright)
    LinearLayout mLayoutStartRight;
    @ViewInject(R.id.layout_eyetest_action_bg1)
    LinearLayout mLayoutBg1;
    @ViewInject(R.id.layout_eyetest_action_bg0)
    RelativeLayout mLayoutBg0;
    @ViewInject(R.id.layout_eyetest_action_bg2)
    RelativeLayout mLayoutBg2;
    @ViewInject(R.id.layout_eyetest_bg)
    FrameLayout mLayoutBgMain;
    @ViewInject(R.id.btn_eyetest_invisibility)
    Button mBtnNext;
    @ViewInject(R.id.btn_eyetest_start)
    Button mBtnStart;
    @ViewInject(R.id.img_eyetest_action_icon)
    ImageView mImgIcon;
    @ViewInject(R.id.img_eyetest_tip)
    ImageView mImgTip;
    @ViewInject(R.id.img_eyetest_right)
    ImageView mImgRight;
    @ViewInject(R.id.img_eyetest_wrong)
    ImageView mImgWrong;
    @ViewInject(R.id.imgbtn_up)
    ImageButton mImgBtnUp;
    @ViewInject(R.id.imgbtn_down)
    ImageButton mImgBtnDown;
    @ViewInject(R.id.imgbtn_left)
    ImageButton mImgBtnLeft;
    @ViewInject(R.id.imgbtn_right)
    ImageButton mImgBtnRight;
    @ViewInject(R.id.layout_eyetest_result)
    LinearLayout mLayoutResult;
    @ViewInject(R.id.tv_eyetest_rightresult)
    TextView mTvRightResult;
    @ViewInject(R.id.tv_eyetest_leftresult)
    TextView mTvLeftResult;
    @ViewInject(R.id.tv_eyetest_noresult)
    TextView mTvNoResult;
    @ViewInject(R.id.iv_test_exp)
    ImageView mImgExp;
    @ViewInject(R.id.btn_eyetest_detail)
    LinearLayout mLayoutDetail;

    /**
     * Latest history reply, set in initData and read inside its UI-thread Runnable.
     */
    private EyeTestResp mEyetestListResp;

    /**
     * Chart level of the next E, where 0 is the largest and 12 the smallest; after each draw it
     * points one past the level on screen.
     */
    private int testStatus = -1;//测的第几个
    /**
     * Panel selector for updateUIbyStatus: -1 main, 0 an E is shown, 1 and 2 the pre-test pages, 3
     * finished, 5 tutorial, 6 correct mark, 7 wrong mark.
     */
    private int UIstatus = -1;//UI状态
    /**
     * True only while an E is on screen and unanswered; status 0 sets it, and isRightDirection,
     * status -1 and TEST_SELECT clear it, so each E is scored once.
     */
    private boolean isTesting = false;
    /**
     * Direction of the E on screen, in the same codes the answers use: 0 up, 1 down, 2 left, 3
     * right; -1 before the first E.
     */
    private int Edirection = -1;
    private boolean isTestingRight = true;//是测右眼吗
    /**
     * tempResult holds the score of the level on screen and becomes -1 once it is copied into an
     * eye's result; postData sends any eye result still at -1 as 0.05.
     */
    private float leftResult = 0.05f, rightResult = 0.05f, tempResult = 0.05f;//左眼结果，右眼结果，临时的点击错误result
    /**
     * Screen width measured in onCreate; the fling threshold is a sixth of it.
     */
    public int widthPixels;
    public int heightPixels;
    /**
     * Receives touches on mLayoutBg0 through addAction; its listener turns flings into answers.
     */
    private GestureDetector gestureDetector;

    /**
     * onCreate reads the "UIstatus" extra, so an instance created by this intent opens on the
     * pre-test page (status 1) instead of the main panel; CLEAR_TOP removes activities above an
     * existing instance in the task.
     */
    public static void restart(Context context){
        Intent intent = new Intent();
        intent.setClass(context,EyeTestMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("UIstatus",1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs an "slcs" analytics event with item "开始"; postData logs the same event with "提交".
        Map<String,String> map = new HashMap<String,String>();
        map.put("item", "开始");
        MobclickAgent.onEvent(this, "slcs", map);

        setTitle("视力测试");

        // Measures the display so onFling can scale its minimum swipe distance to the screen
        // width.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;

        gestureDetector = new GestureDetector( this, onGestureListener);

        // Requests the newest saved vision record (offset 0, page size 1); callBack hands the
        // reply to initData.
        getData();

        // Without the extra the page opens at -1, the main panel.
        UIstatus = getIntent().getIntExtra("UIstatus",-1);

        updateUIbyStatus();

    }

    @Override
    public void call(int key, Object... params) {
        // Runs after callBack forwards a successful submit; it opens the result screen with both
        // scores and closes this page, so Back cannot return to a finished test.
        if(key == TEST_RESULT && ((BaseResp) params[0]).isOk()){
            EyeTestResultActivity.start(this,new Intent().putExtra("leftResult",leftResult).putExtra("rightResult",rightResult));
            finish();
        }
    }

    @Override
    public void addAction() {
        addBackAction();
        mImgExp.setOnClickListener(this);
        mImgTip.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mImgBtnUp.setOnClickListener(this);
        mImgBtnDown.setOnClickListener(this);
        mImgBtnLeft.setOnClickListener(this);
        mImgBtnRight.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mLayoutResult.setOnClickListener(this);

        // Flings are detected only on mLayoutBg0, and the detector's return value becomes the
        // touch result.
        mLayoutBg0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

    }


    @Override
    public void onBackPressed() {///返回上一层，而不是finish
        // While any non-main panel is up, Back first clears pending handler messages, so a delayed
        // TEST_CONTINUE, TEST_LEFT or TEST_OVER cannot reopen a panel or submit after the return
        // to the main panel.
        if(UIstatus != -1){
            mHandler.removeCallbacksAndMessages(null);
            UIstatus = -1;
            updateUIbyStatus();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {

        // Replies are told apart by key: the submit address, the history list, or anything else
        // that carries a message to show.
        if(resp.getKey().equals(Service.AddrInerf.TEST_CREATE.getAddr())){
            cancelLoadingDialog();
            if(resp.isOk()){
                showToastText("提交结果成功");
                runCallFunctionInHandler(TEST_RESULT,resp);
            }else{
                showToastText("提交结果失败");
            }
        }else if(resp.getKey().equals("patient/test/list")){
            cancelLoadingDialog();
            // A failed history reply only closes the dialog and leaves the result views untouched.
            if(resp.isOk()){
                initData(resp);
            }
        }else if(!Utils.isEmpty(resp.getRspInf())){
            cancelLoadingDialog();
            showToastText(resp.getRspInf());
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == mBtnStart){
            // Start moves -1 to 1. From 1 it goes to the tutorial (5) only while the first-time
            // flag is set, and otherwise straight to testing (0); from 2 it always starts testing.
            if(UIstatus == -1){
                UIstatus = 1;
                updateUIbyStatus();
            }else if(UIstatus == 1 || UIstatus == 2 ){
                if(UIstatus == 1 && Preferences.getIsfirst4TestTip()){
                    UIstatus = 5;
                }else{
                    UIstatus = 0;
                }
                updateUIbyStatus();
            }
        }else if(view == mImgTip){///教程页
            UIstatus = 0;
            updateUIbyStatus();
        }else if(view == mImgBtnUp){
            isRightDirection(0);
        }else if(view == mImgBtnDown){
            isRightDirection(1);
        }else if(view == mImgBtnLeft){
            isRightDirection(2);
        }else if(view == mImgBtnRight){
            isRightDirection(3);
        }else if(view == mBtnNext){
            isRightDirection(5);
        }else if(view == mImgExp){
            LeadActivity.start(this,new Intent().putExtra("isFrom",LeadActivity.FROM_EYETEST));
            finish();
        }else if(view == mLayoutResult){
            EyeTestResultActivity.start(this,new Intent().putExtra("leftResult",Float.valueOf(mTvLeftResult.getText().toString())).putExtra("rightResult",Float.valueOf(mTvRightResult.getText().toString())));
            finish();
        }
    }


    /**
     *   根据UIstatus切换显示的界面
     */
    private void updateUIbyStatus(){
        switch (UIstatus){
            case -1://主UI,or结果
                isTesting = false;
                setVisibleLayout(mLayoutBgMain);
                break;
            case 0://视力测试中
                // Draws the next E before input is opened, so any answer is compared with the new
                // Edirection.
                setVisibleLayout(mImgIcon);
                displayRandomE();
                isTesting = true;
                break;
            case 1://开始测试前的提示页
                // Each eye starts again from level 0, the largest E; a new test starts with the right eye.
                testStatus = 0;
                isTestingRight = true;
                setVisibleLayout(mLayoutStartLeft);
                break;
            case 2://开始测试前的提示页
                // The second eye restarts at level 0; isRightDirection has already cleared
                // isTestingRight.
                testStatus = 0;
                setVisibleLayout(mLayoutStartRight);
                break;
            case 3://测试结束
                setVisibleLayout(mLayoutBg2);
                break;
            case 5://测试教程
                setVisibleLayout(mImgTip);
                // The tutorial is shown once; after this, Start from status 1 goes straight to
                // testing.
                Preferences.saveIsfirst4TestTip(false);
                break;

            // Statuses 6 and 7 only swap in a mark image; mHandler moves on after the delay.
            case 6://点击正确
                setVisibleLayout(mImgRight);
                break;
            case 7://点击错误
                setVisibleLayout(mImgWrong);
                break;
            default:
                break;
        }

    }


    //展示某个layout;隐藏其他的layout
    private void setVisibleLayout(View visibleView){
        // Hides each panel this page switches between and then shows the chosen one; mLayoutBg0
        // and mLayoutResult are not touched here.
        mLayoutBg1.setVisibility(View.GONE);
        mLayoutBg2.setVisibility(View.GONE);
        mImgIcon.setVisibility(View.GONE);
        mImgTip.setVisibility(View.GONE);
        mImgRight.setVisibility(View.GONE);
        mImgWrong.setVisibility(View.GONE);
        mLayoutBgMain.setVisibility(View.GONE);
        mLayoutStartLeft.setVisibility(View.GONE);
        mLayoutStartRight.setVisibility(View.GONE);
        visibleView.setVisibility(View.VISIBLE);

        // The pre-test pages and the main panel also show mLayoutBg1 and relabel mBtnStart: "下一步"
        // on the pre-test pages and "开始" on the main panel.
        if(visibleView == mLayoutStartLeft || visibleView == mLayoutStartRight){
            mLayoutBg1.setVisibility(View.VISIBLE);
            mBtnStart.setText("下一步");
        }else if(visibleView == mLayoutBgMain){
            mLayoutBg1.setVisibility(View.VISIBLE);
            mBtnStart.setText("开始");
        }
    }



    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Ignores flings unless an E awaits an answer, but still consumes them.
            if(!isTesting)return true;

            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            // Integer division happens before the float conversion; on a 1080-pixel-wide screen
            // the threshold is 180 pixels.
            float measure = widthPixels / 6;//大于这个距离才算滑动

            // x轴方向
            if (Math.abs(x) >= Math.abs(y)) {
                if (x > measure || x < -measure) {
                    // 向右滑
                    if (x > 0) {
                        isRightDirection(3);
                    }
                    // 向左滑
                    else if (x <= 0) {
                        isRightDirection(2);
                    }
                }
            }
            // y轴方向
            else {
                if (y > measure || y < -measure) {
                    // 向下滑
                    if (y > 0) {
                        isRightDirection(1);
                    }
                    // 向上滑
                    else if (y <= 0) {
                        isRightDirection(0);
                    }
                }
            }
            return true;
        }
    };


    private void isRightDirection(int direction){
        if(!isTesting)return;
        // Stops flings and taps from scoring again until the next E is shown.
        isTesting = false;
        // testStatus is already one past the shown level, so the test continues only while the
        // shown level is 11 or lower; a correct answer at level 12 falls to the else branch and
        // ends the eye with 1.5.
        if(Edirection == direction && testStatus <= 12){
            UIstatus = 6;
            updateUIbyStatus();
            mHandler.sendEmptyMessageDelayed(TEST_CONTINUE,500);
        }else{
            // Reached on a wrong answer, or on a correct one at the last level, which keeps the
            // correct mark and its score.
            UIstatus = 7;
            if(Edirection == direction){
                UIstatus = 6;
            }
            updateUIbyStatus();
            if(UIstatus == 7){//点击错误
                adjustResult();///调整上一次的结果,由于调整是先+1调,所以这里先-2,才是正确的
            }
            // The first eye's score goes to rightResult, and TEST_LEFT opens the second pre-test
            // page; the second eye's score goes to leftResult, and TEST_OVER submits.
            if(isTestingRight){
                isTestingRight = false;
                mHandler.sendEmptyMessageDelayed(TEST_LEFT,500);
                rightResult = tempResult;tempResult = -1;
            }else{//提交数据,显示结果
                leftResult = tempResult;tempResult = -1;
                mHandler.sendEmptyMessageDelayed(TEST_OVER,500);
            }
        }
    }


    private void displayRandomE(){
        // The direction is drawn from 0 to 3 and the drawable is chosen to match it, so Edirection
        // names what is drawn.
        Random m= new Random();
        int num = m.nextInt(4);
        int res=-1, width=-1, testWidth=-1;
        switch(num){
            case 0://上
                res = R.drawable.up;
                break;
            case 1://下
                res = R.drawable.down;
                break;
            case 2://左
                res = R.drawable.left;
                break;
            case 3://右
                res = R.drawable.right;
                break;
        }
        Edirection = num;
        mImgIcon.setImageResource(res);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImgIcon.getLayoutParams();
        // Each level sets the E's width from an x dimension, its height from a y dimension, and
        // the score it earns; testStatus is 0 to 12 here because isRightDirection continues only
        // while it is 12 or less after the previous draw.
        switch(testStatus){///后面是E指标
            case 0:
                width = R.dimen.x100;testWidth= R.dimen.y100;
                tempResult = 0.05f;
                break;
            case 1:
                width = R.dimen.x80;testWidth= R.dimen.y80;
                tempResult = 0.1f;
                break;
            case 2:
                width = R.dimen.x63;testWidth= R.dimen.y63;
                tempResult = 0.15f;
                break;
            case 3:
                width = R.dimen.x50;testWidth= R.dimen.y50;
                tempResult = 0.2f;
                break;
            case 4:
                width = R.dimen.x40;testWidth= R.dimen.y40;
                tempResult = 0.25f;
                break;
            case 5:
                width = R.dimen.x32;testWidth= R.dimen.y32;
                tempResult = 0.3f;
                break;
            case 6:
                width = R.dimen.x25;testWidth= R.dimen.y25;
                tempResult = 0.4f;
                break;
            case 7:
                width = R.dimen.x20;testWidth= R.dimen.y20;
                tempResult = 0.5f;
                break;
            case 8:
                width = R.dimen.x16;testWidth= R.dimen.y16;
                tempResult = 0.6f;
                break;
            case 9:
                width = R.dimen.x13;testWidth= R.dimen.y13;
                tempResult = 0.8f;
                break;
            case 10:
                width = R.dimen.x10;testWidth= R.dimen.y10;
                tempResult = 1.0f;
                break;
            case 11:
                width = R.dimen.x8;testWidth= R.dimen.y8;
                tempResult = 1.2f;
                break;
            case 12:
                width = R.dimen.x6;testWidth= R.dimen.y6;
                tempResult = 1.5f;
                break;

        }
        param.height = getResources().getDimensionPixelSize(testWidth);
        param.width = getResources().getDimensionPixelSize(width);
        mImgIcon.setLayoutParams(param);
        // Advances the level before any answer, which is why the scoring code works from
        // testStatus minus one or two.
        testStatus ++;
    }


    /**
     * Scores the level before the missed one, using the same table as displayRandomE: a miss on
     * level 5 (0.3) leaves testStatus 6, which becomes 4 and scores 0.25; a miss on level 0 gives
     * -1 and 0.05.
     */
    private void adjustResult(){
        testStatus = testStatus - 2;/// displayRandomE 展示后已将testStatus加1,减2得到上一级
        switch(testStatus){
            case 0:
            case -1:
            case -2://低于第一级时按最低结果
                tempResult = 0.05f;
                break;
            case 1:
                tempResult = 0.1f;
                break;
            case 2:
                tempResult = 0.15f;
                break;
            case 3:
                tempResult = 0.2f;
                break;
            case 4:
                tempResult = 0.25f;
                break;
            case 5:
                tempResult = 0.3f;
                break;
            case 6:
                tempResult = 0.4f;
                break;
            case 7:
                tempResult = 0.5f;
                break;
            case 8:
                tempResult = 0.6f;
                break;
            case 9:
                tempResult = 0.8f;
                break;
            case 10:
                tempResult = 1.0f;
                break;
            case 11:
                tempResult = 1.2f;
                break;
            case 12:
                tempResult = 1.5f;
                break;
        }
    }



    /**
     * Sends both scores as strings under rightEye and leftEye, with type "vision", to the create
     * address; the reply arrives in callBack.
     */
    private void postData(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("item", "提交");
        MobclickAgent.onEvent(this, "slcs", map);

        showProgressDialog(false, 0);
        GalssesReq req = new GalssesReq();
        req.setType("vision");
        JSONObject js = new JSONObject();
        if(rightResult == -1){
            rightResult = 0.05f;
        }
        if(leftResult == -1){
            leftResult = 0.05f;
        }
        js.put("rightEye", String.valueOf(rightResult));
        js.put("leftEye", String.valueOf(leftResult));
        req.setResult(js);
        BaseReq baseReq = new BaseReq(Service.AddrInerf.TEST_CREATE.getAddr(), req);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }




    /**
     * Asks the list endpoint for one vision record; callBack matches the reply by the key
     * "patient/test/list".
     */
    private void getData(){
        showProgressDialog(true, 0);
        EyeTestReq req = new EyeTestReq();
        req.setType("vision");
        req.setOffset(0);
        req.setPageSize(1);
        BaseReq baseReq = new BaseReq("patient/test/list", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }



    private void initData(BaseResp resp){

        // The reply is cast to EyeTestResp, a DryEyeListResp subclass with no fields of its own,
        // and the views are then updated on the UI thread.
        mEyetestListResp = (EyeTestResp) resp;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelLoadingDialog();
                // Only the first record is shown; with no data or no result object, the result
                // views stay as they were.
                if(mEyetestListResp.getData()!=null && !mEyetestListResp.getData().isEmpty()){
                    DryEyeListResp.DataBean bean = mEyetestListResp.getData().get(0);
                    if(bean!=null && bean.getResult() != null){
                        mTvNoResult.setVisibility(View.GONE);
                        mLayoutResult.setVisibility(View.VISIBLE);
                        mTvLeftResult.setText(String.valueOf(bean.getResult().getLeftEye()));
                        mTvRightResult.setText(String.valueOf(bean.getResult().getRightEye()));

                    }
                }
            }
        });
    }


    /**
     * Runs the delayed steps on the thread that created the activity; returning false lets
     * Handler's own handleMessage run, which does nothing for a plain Handler.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TEST_LEFT:
                    UIstatus = 2;
                    updateUIbyStatus();
                    break;
                case TEST_CONTINUE:
                    UIstatus = 0;
                    updateUIbyStatus();
                    break;
                case TEST_SELECT:
                    // Ends on the finished panel only if an E is still awaiting an answer.
                    if(isTesting){
                        UIstatus = 3;
                        isTesting = false;
                        updateUIbyStatus();
                    }
                    break;
                case TEST_OVER:
                    // Submits only after the final mark has been on screen for 500 ms.
                    postData();
                    break;
            }
            return false;
        }
    });

    public static int testResult = 0;
}
