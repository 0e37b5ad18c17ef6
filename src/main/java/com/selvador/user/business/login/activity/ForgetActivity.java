/*
 * Runs a two-step phone password reset, or a password change when IS_MODIFY_PASSWORD is set, and
 * the MODE_STEP extra picks the step. Step 1 requests an SMS code through verifycode/send, which
 * starts a countdown on the send button, and checks the code with verifycode/confirm. On success a
 * new instance opens in step 2 with the phone and code as extras. Step 2 posts the validated new
 * password with them to user/auth/reset-pass. callBack routes replies by request path and hands
 * successes to call by request code. A successful reset logs out and posts FogetEvent, which
 * finishes every instance that receives it.
 */
package com.selvador.user.business.login.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.utils.ValidateUtils;
import com.vallalor.common.widget.text.MobileEditText;
import com.selvador.user.R;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.login.bean.GetCodeReqData;
import com.selvador.user.business.login.bean.ResetPassReqData;
import com.selvador.user.business.login.bean.VerifyCodeReqData;
import com.selvador.user.business.login.customview.PasswordEditText;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget)
public class ForgetActivity extends BaseActivity implements TextWatcher {

    //忘记密码第一步
    public static final int MODE_STEP1 = 1;
    //忘记密码第二部
    public static final int MODE_STEP2 = 2;
    //立即注册请求
    private final static int REQ_FOR_REGISTER = CommonConstants.FIRST_VAL++;
    //立即获取验证码请求
    private final static int REQ_FOR_SEND = CommonConstants.FIRST_VAL++;
    //验证验证码请求
    private final static int REQ_FOR_CONFRIRM = CommonConstants.FIRST_VAL++;
    //第二步提交注册信息
    private final static int REQ_FOR_RESET = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.btn_code)
    private Button mSendCode;
    @ViewInject(R.id.et_register_code)
    private EditText mRegisterCode;
    @ViewInject(R.id.et_register_tell)
    private MobileEditText mRegisterTell;
    @ViewInject(R.id.tv_register_protocol)
    private TextView mKfTV;
    @ViewInject(R.id.et_register_password)
    private PasswordEditText mPassWordText;
    @ViewInject(R.id.et_register_password2)
    private PasswordEditText mPassWordText2;
    @ViewInject(R.id.layout_register_step1)
    private RelativeLayout mRegisterStep1;
    @ViewInject(R.id.btn_register_next)
    private Button mRegisterNext;
    @ViewInject(R.id.layout_register_step2)
    private RelativeLayout mRegisterStep2;
    @ViewInject(R.id.register_continue)
    private Button mContinue;
    //是否退出
    private static boolean stopCountdown = false;
    //验证码倒计时秒数
    private static int time = 60;

    /**
     * Set from the MODE_STEP extra in onCreate. Any value other than the two step constants sets
     * no title and leaves both layouts as inflated.
     */
    private int mode_step = MODE_STEP1;

    /**
     * Both are null in step 1. In step 2 they come from the MOBILE_NUM and MOBILE_CODE extras, and
     * resetPassReq sends them as the phone and the code verified in step 1.
     */
    private String mobileNum,mobileCode;//第二步需要处理

    /**
     * When true, the phone number is prefilled and locked in step 1, and a successful reset also
     * opens HomeActivity.
     */
    private boolean isModifyPwd = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        Intent intent=getIntent();
        // Step 1 is used when the extra is absent. registerNext sets step 2 explicitly on the
        // intent it starts.
        mode_step=intent.getIntExtra("MODE_STEP",MODE_STEP1);
        isModifyPwd = intent.getBooleanExtra("IS_MODIFY_PASSWORD", false);
        mobileNum=intent.getStringExtra("MOBILE_NUM");
        mobileCode=intent.getStringExtra("MOBILE_CODE");
        showLayout();
    }

    private void showLayout() {
        if(mode_step==MODE_STEP1){
            // The prefilled number is written before the text watchers are added at the end of
            // this method, so afterTextChanged does not run for it. The send button is therefore
            // enabled explicitly.
            if(isModifyPwd){
                setTitle("修改密码");
                mRegisterTell.setText(Preferences.getUserInputnum());
                mRegisterTell.setEnabled(false);
                mSendCode.setEnabled(true);
                mRegisterCode.requestFocus();
            }else{
                setTitle("忘记密码");
            }
            mRegisterStep1.setVisibility(View.VISIBLE);
            mRegisterStep2.setVisibility(View.GONE);
        }else if(mode_step==MODE_STEP2){
            setTitle("设置登录密码");
            mRegisterStep1.setVisibility(View.GONE);
            mRegisterStep2.setVisibility(View.VISIBLE);
            mPassWordText.setIconResource(R.drawable.login_icon_password_01);
            mPassWordText.setPasswordImage(R.drawable.login_icon_displayi2, R.drawable.login_icon_displayi);
            mPassWordText2.setIconResource(R.drawable.login_icon_password_01);
            mPassWordText2.setPasswordImage(R.drawable.login_icon_displayi2, R.drawable.login_icon_displayi);
        }
        // All four fields share this activity as their watcher, and afterTextChanged tells them
        // apart by their Editable.
        mRegisterTell.addTextChangedListener(this);
        mRegisterCode.addTextChangedListener(this);
        mPassWordText.addTextChangedListener(this);
        mPassWordText2.addTextChangedListener(this);
    }


    /**
     * 忘记密码第二步，修改密码接口
     */
    public void resetPassReq() {
        // The dialog is dismissed in call on success, or in callBack when the reply fails.
        showProgressDialog(false, 0);
        ResetPassReqData req=new ResetPassReqData();
        req.setNewPass(getTextFromEditText(mPassWordText));
        req.setPhone(mobileNum);
        // The code verified in step 1 is sent along with the new password.
        req.setCode(mobileCode);
        req.setType("m");
        BaseReq baseReq=new BaseReq("user/auth/reset-pass",req);
        ProcessManager.getInstance().addProcess(this, baseReq,this,false);
    }

    @Override
    public void call(int requestCode, Object... objs) {
        // This runs first for every request code, so each success branch starts with the loading
        // dialog gone.
        cancelLoadingDialog();
        if (requestCode == REQ_FOR_REGISTER) {
            showToastText("注册成功");
            finish();

        } else if (requestCode == REQ_FOR_SEND) {
            showToastText("验证码下发成功");
        } else if (requestCode == REQ_FOR_CONFRIRM) {
            registerNext();
        } else if (requestCode == REQ_FOR_RESET) {
            showToastText("重置密码成功");
            // Both branches log out and post FogetEvent, which finishes this step and the step 1
            // instance beneath it if it receives the event. Change mode also opens HomeActivity
            // first.
            if(isModifyPwd){
                logOut(this);
                HomeActivity.start(this);
                EventBus.getDefault().post(new FogetEvent());
            }else{
                logOut(this);
                EventBus.getDefault().post(new FogetEvent());
            }
        }
    }

    @Override
    public void addAction() {
        addBackAction();
        mSendCode.setOnClickListener(this);
        mRegisterNext.setOnClickListener(this);
        mContinue.setOnClickListener(this);
    }


    @Override
    protected boolean callBack(BaseResp baseRespObj) {
        // Each reply is matched by the path given to its BaseReq, and replies with any other key
        // pass through without handling.
        if(baseRespObj.getKey().equals("user/auth/reset-pass")){
            if (baseRespObj.isOk()) {
                runCallFunctionInHandler(REQ_FOR_RESET,baseRespObj);
            } else if (!Utils.isEmpty(baseRespObj.getRspInf())) {
                cancelLoadingDialog();
                showToastText( baseRespObj.getRspInf());
            } else {
                cancelLoadingDialog();
                showToastText(baseRespObj.getRspInf());
            }
        }else if(baseRespObj.getKey().equals("verifycode/send")){
            if (baseRespObj.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SEND,baseRespObj);
            } else if (!Utils.isEmpty(baseRespObj.getRspInf())) {
                cancelLoadingDialog();
                // This makes the countdown thread leave its loop at its next check and restore the
                // send button. A failed send can then be retried without waiting out the full 60
                // seconds.
                stopCountdown = true;
                showToastText( baseRespObj.getRspInf());
            } else {
                stopCountdown = true;
                showToastText(baseRespObj.getRspInf());
            }
        }else if(baseRespObj.getKey().equals("verifycode/confirm")){
            if (baseRespObj.isOk()) {
                runCallFunctionInHandler(REQ_FOR_CONFRIRM,baseRespObj);
            } else if (!Utils.isEmpty(baseRespObj.getRspInf())) {
                cancelLoadingDialog();
                showToastText( baseRespObj.getRspInf());
            } else {
                cancelLoadingDialog();
                showToastText(baseRespObj.getRspInf());
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mSendCode) {
            // The three phone checks run in order: empty, then ValidateUtils.checkMblNo, then
            // fewer than 11 characters. The first check that fails shows its toast and stops the
            // click.
            if ("".equals(mRegisterTell.getMobileNo())) {
                showToastText("请输入手机号");
                return;
            }
            if (!ValidateUtils.checkMblNo(mRegisterTell.getMobileNo())) {
                showToastText("请输入正确的手机号");
                return;
            }
            if (mRegisterTell.getMobileNo().length() < 11) {
                showToastText("请输入正确的手机号");
                return;
            }
            sendCode();
        } else if (v == mRegisterNext) {
            if ("".equals(mRegisterTell.getMobileNo())) {
                showToastText("请输入手机号");
                return;
            }
            if (!ValidateUtils.checkMblNo(mRegisterTell.getMobileNo())) {
                showToastText("请输入正确的手机号");
                return;
            }
            if (mRegisterTell.getMobileNo().length() < 11) {
                showToastText("请输入正确的手机号");
                return;
            }
            if ("".equals(getTextFromEditText(mRegisterCode))) {
                showToastText("请输入短信验证码");
                return;
            }
            // Only exactly four characters pass. A code such as 123 or 12345 is rejected before
            // any request is sent.
            if(mRegisterCode.getText().length()!=4){
                showToastText("请输入正确的短信验证码");
                return;
            }

            verifyCodeReq();

        }
        if (v == mContinue) {
            registInfo();
        }
        if (v == mKfTV) {
            dialTel();
        }
    }

    /**
     * 拨打电话弹出框
     */
    private void dialTel() {
        ToastUtils.askToast(this, "联系客服",
                "是否拨打客服电话" + getResources().getString(R.string.phone_no),
                new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void clickRight(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // This calls the single-String overload of call, not the request-code
                        // dispatcher above, and passes the service number from resources.
                        ForgetActivity.this.call(getResources().getString(R.string.phone_no));
                    }
                }, false);
    }


    private void registInfo() {
        if ("".equals(getTextFromEditText(mPassWordText))) {
            showToastText("请输入密码");
            return;
        }
        if ("".equals(getTextFromEditText(mPassWordText2))) {
            showToastText("请再次输入密码");
            return;
        }
        // This comparison runs only after both fields are non-empty, so the mismatch message never
        // appears for a blank field.
        if (!getTextFromEditText(mPassWordText).equals(getTextFromEditText(mPassWordText2))) {
            showToastText("两次输入密码不一致");
            return;
        }
        // checkPass returns 0 for an acceptable password, and otherwise a string resource id that
        // getString turns into the toast text.
        int checkResult = ValidateUtils.checkPass(mPassWordText.getText().toString());
        if (checkResult != 0) {
            showToastText(getString(checkResult));
            return;
        }

        resetPassReq();
    }

    private void registerNext() {
        // The activity's own intent is copied, so extras such as IS_MODIFY_PASSWORD carry over
        // into step 2. A new instance starts on top, and step 1 stays open underneath.
        Intent intent=new Intent(getIntent());
        intent.putExtra("MODE_STEP",MODE_STEP2);
        intent.putExtra("MOBILE_NUM",mRegisterTell.getMobileNo());
        intent.putExtra("MOBILE_CODE",mRegisterCode.getText().toString());
        startActivity(intent);


    }

    private void sendCode() {
        // The countdown starts before the request is sent, so the button is disabled immediately.
        // A failed reply stops it through stopCountdown.
        refreshCodeBtn();
        getCodeReq();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stopCountdown is static, so clearing it here affects the flag shared by every instance
        // of this activity.
        stopCountdown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the flag is static, destroying any instance ends a running countdown, even one
        // that another instance started.
        stopCountdown = true;
    }

    /**
     * 获取验证码接口
     */
    public void getCodeReq() {

        GetCodeReqData req=new GetCodeReqData();
        req.setPhone(mRegisterTell.getMobileNo());
        req.setType("m");
        req.setMode("checkuser");
        BaseReq baseReq=new BaseReq("verifycode/send",req);
        // No progress dialog is opened for this request. The countdown on the button is the only
        // feedback while the request is pending.
        ProcessManager.getInstance().addProcess(this, baseReq,this);
    }

    /**
     * 验证验证码
     */
    public void verifyCodeReq() {
        // The dialog stays until call or callBack dismisses it. On success, call moves on to
        // registerNext.
        showProgressDialog(false, 0);
        VerifyCodeReqData req=new VerifyCodeReqData();
        req.setPhone(mRegisterTell.getMobileNo());
        req.setCode(getTextFromEditText(mRegisterCode));
        BaseReq baseReq=new BaseReq("verifycode/confirm",req);
        ProcessManager.getInstance().addProcess(this, baseReq,this,false);
    }

    /**
     * A background thread refreshes the button once per second through runOnUiThread. Starting
     * from 60, it shows 60 down to 1, then restores the button. It stops early when stopCountdown is
     * set.
     */
    private void refreshCodeBtn() {
        // time and stopCountdown are static, so starting a new countdown resets the values that
        // any earlier countdown thread was reading.
        time = 60;
        stopCountdown = false;
        mSendCode.setEnabled(false);
        mSendCode.setBackgroundResource(R.drawable.btn_common_shape1_press);
        // The button's current text colour is saved here, so the final restore can bring it back
        // after the countdown has used the w4 colour.
        final int fontColor = mSendCode.getCurrentTextColor();
        new Thread() {
            public void run() {
                while (true) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String count = "获取验证码\n（" + time + "）";
                            mSendCode.setText(count);
                            mSendCode.setTextColor(getResources().getColor(R.color.w4));
                        }
                    });
                    // The stop flag is checked after the update is posted, so a stopped countdown
                    // still posts one last number before the restore runnable below.
                    if (stopCountdown) {
                        break;
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                    // Starting from 60, the 60th decrement reaches 0 and ends the loop after about
                    // 60 seconds of sleeping.
                    if (time <= 0) {
                        break;
                    }

                }
                // This is posted after the last countdown update, so the idle label, colour,
                // background and enabled state are what remain on the button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSendCode.setText("获取验证码");
                        mSendCode.setEnabled(true);
                        mSendCode.setTextColor(fontColor);
                        mSendCode.setBackgroundResource(R.drawable.btn_bg_common_blue_selector);

                    }
                });
            }
        }.start();
    }

    /**
     * The handler runs on the main thread. Each instance that receives the event finishes, so one
     * post can close both step pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FogetEvent hotDoctorEvent) {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The fields are identified by comparing their Editable objects by identity.
        if (s == mRegisterTell.getEditableText() || s == mRegisterCode.getEditableText()) {
            if (s == mRegisterTell.getEditableText()) {
                if (mRegisterTell.getMobileNo().length() == 11){
                    // The countdown label contains the full-width bracket and the idle label does
                    // not. Typing an 11-digit number during a countdown therefore leaves the send
                    // button disabled.
                    if(mSendCode.getText().toString().contains("获取验证码") && !mSendCode.getText().toString().contains("（")){
                        mSendCode.setEnabled(true);
                        mSendCode.setTextColor(getResources().getColor(R.color.w4));
                    }
                }else{
                    mSendCode.setEnabled(false);
                    mSendCode.setTextColor(getResources().getColor(R.color.w4));
                }
            }
            // Next only needs a non-empty code here. The exact four-character rule is enforced in
            // onClick.
            if (mRegisterCode.getText().toString().length() > 0  && mRegisterTell.getMobileNo().length() == 11) {
                mRegisterNext.setEnabled(true);
            } else {
                mRegisterNext.setEnabled(false);
            }
        } else {
            if (s == mPassWordText.getEditableText() || s == mPassWordText2.getEditableText()) {
                // Only emptiness matters here. Matching and strength are checked in registInfo
                // when continue is pressed.
                if (mPassWordText.getText().toString().length() > 0  && mPassWordText2.getText().toString().length() > 0) {
                    mContinue.setEnabled(true);
                } else {
                    mContinue.setEnabled(false);
                }
            }
        }
    }

    /**
     * 重置密码成功后通知关闭页面
     */
    public class FogetEvent {

    }
}
