/*
 * Runs a two-step phone sign-up screen, which is also used to bind a phone number to a third-party
 * account when the launching intent sets IS_OPEN_PLATFORM. Step one collects a phone number and a
 * four-digit SMS code. Tapping send starts a 60-second countdown on a background thread and posts
 * a verifycode/send request. Next either confirms the code (third-party) or registers with it
 * through LoginActivity.instance, and on success registerNext relaunches this same activity with
 * MODE_STEP2, where the password is set through user/auth/setpass or the third-party account is
 * created through user/auth/register4open. Every request goes through ProcessManager with this
 * activity as listener; callBack matches each response by its key, and success paths continue in
 * call under the matching request code.
 */
package com.selvador.user.business.login.activity;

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
import com.selvador.user.business.login.bean.RegisterReqData;
import com.selvador.user.business.login.bean.VerifyCodeReqData;
import com.selvador.user.business.login.customview.PasswordEditText;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements TextWatcher
{
    @ViewInject(R.id.tv_register_protocol)
    private TextView tv_register_protocol;
    /**
     * Next button of step one; its view tag also records the last send-code outcome: "0" after any
     * verifycode/send response, "1" when a third-party send reports existed_user, which makes
     * registerNext create the account at once instead of opening step two.
     */
    @ViewInject(R.id.btn_register_next)
    private Button mRegisterNext;
    @ViewInject(R.id.layout_register_step1)
    private RelativeLayout mRegisterStep1;
    @ViewInject(R.id.layout_register_step2)
    private RelativeLayout mRegisterStep2;

    @ViewInject(R.id.et_register_tell)
    private MobileEditText mRegisterTell;
    @ViewInject(R.id.et_register_password)
    private PasswordEditText mPasswordEditText;
    @ViewInject(R.id.et_register_password2)
    private PasswordEditText mPasswordEditText2;
    /**
     * Continue button of step two; it is enabled only while both password fields hold text, and it
     * runs registerInfo.
     */
    @ViewInject(R.id.register_continue)
    private Button mContinue;

    @ViewInject(R.id.et_register_code)
    private EditText mRegisterCode;
    @ViewInject(R.id.btn_code)
    private Button mSendCode;

    /**
     * Each constant takes the next value of the shared CommonConstants.FIRST_VAL counter during
     * class initialisation, so the three codes differ from one another; call tells the three
     * success paths apart by them.
     */
    private static final int REQ_FOR_REGISTER = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SEND_CODE = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_VERTIFY_CODE = CommonConstants.FIRST_VAL++;
    /**
     * Values of the MODE_STEP extra: 1 shows the phone-and-code layout, 2 the password layout; any
     * other value leaves both layouts as inflated and only adds the text listeners.
     */
    public static final int MODE_STEP1 = 1;
    public static final int MODE_STEP2 = 2;
    private int mode_step = MODE_STEP1;
    /**
     * Seconds left on the send-code countdown and the flag that ends it early; both are static, so
     * every instance of this activity shares them, including the step-two instance started by
     * registerNext.
     */
    private static int time = 60;
    private static boolean stopCountdown = false;
    /**
     * Phone number used by the register, set-password and login requests; in step two it comes
     * from the MOBILE_NUM extra, in step one it is taken from the phone field once Next passes
     * validation.
     */
    private String mobileNum;

    /************************
     * 第三方平台需要
     ****************/
    private boolean isOpenPlatform = false;
    /**
     * Third-party identity copied from the launching intent; all of it is sent with register4open,
     * and platform and openId are used again for the follow-up third-party login.
     */
    private String platform;
    private String openId;
    private String nickName;
    private String displayImage;
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addAction();
        // All extras are read before showLayout because the chosen layout and title depend on
        // MODE_STEP and IS_OPEN_PLATFORM; a missing MODE_STEP falls back to step one.
        Intent intent = getIntent();
        isOpenPlatform = intent.getBooleanExtra("IS_OPEN_PLATFORM", false);
        platform = intent.getStringExtra("PLATFORM");
        openId = intent.getStringExtra("OPEN_ID");
        nickName = intent.getStringExtra("NAME");
        displayImage = intent.getStringExtra("IMAGE");
        sex = intent.getStringExtra("SEX");
        mode_step = intent.getIntExtra("MODE_STEP", MODE_STEP1);
        mobileNum = intent.getStringExtra("MOBILE_NUM");
        showLayout();
    }

    private void showLayout()
    {
        if (mode_step == MODE_STEP1) {
            if (isOpenPlatform) {
                setTitle("绑定手机号");
            }
            else {
                setTitle("注册");
            }
            mRegisterStep1.setVisibility(View.VISIBLE);
            mRegisterStep2.setVisibility(View.GONE);
        }
        else if (mode_step == MODE_STEP2) {
            setTitle("设置登录密码");
            mRegisterStep1.setVisibility(View.GONE);
            mRegisterStep2.setVisibility(View.VISIBLE);
            // Icons and show/hide images are set only in step two, where the password fields are
            // visible.
            mPasswordEditText.setIconResource(R.drawable.login_icon_password_01);
            mPasswordEditText.setPasswordImage(R.drawable.login_icon_displayi2, R.drawable.login_icon_displayi);
            mPasswordEditText2.setIconResource(R.drawable.login_icon_password_01);
            mPasswordEditText2.setPasswordImage(R.drawable.login_icon_displayi2, R.drawable.login_icon_displayi);
        }
        // Listeners are attached in every mode; afterTextChanged tells the fields apart by
        // comparing the Editable it receives with each field's own.
        mRegisterTell.addTextChangedListener(this);
        mRegisterCode.addTextChangedListener(this);
        mPasswordEditText.addTextChangedListener(this);
        mPasswordEditText2.addTextChangedListener(this);
    }

    public void registerReq()
    {
        // Logs a registration-confirm analytics event before the request; the dialog opened here
        // is closed by callBack on failure or along the call path on success.
        HashMap<String, String> umengMap = new HashMap<String, String>();
        umengMap.put("item", "注册确认");
        MobclickAgent.onEvent(this, "reg", umengMap);
        showProgressDialog(false, 0);
        RegisterReqData reqData = new RegisterReqData();
        reqData.setPhone(mobileNum);
        reqData.setType("m");// m:手机
        reqData.setTermTyp("ANDROID");// 什么设备来的注册
        reqData.setPasswd(getTextFromEditText(mPasswordEditText));// 密码
        // The key given to BaseReq comes back as the response key that callBack matches on.
        BaseReq req = new BaseReq("user/auth/register", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /******************************************
     * 第三方注册
     ***********************/
    public void registerOpenApiReq()
    {
        String pass = getTextFromEditText(mPasswordEditText);
        showProgressDialog(false, 0);
        RegisterReqData reqData = new RegisterReqData();
        reqData.setPhone(mobileNum);
        reqData.setType("m");// m:手机
        reqData.setTermTyp("ANDROID");// 什么设备来的注册
        // The password is added only when the field holds text, so an empty field leaves it out of
        // the request, as can happen when registerNext calls this from step one for an existing
        // user.
        if (pass.length() > 0)
            reqData.setPasswd(getTextFromEditText(mPasswordEditText));// 密码
        reqData.setOpenIdSource(platform);
        reqData.setOpenId(openId);
        reqData.setNickName(nickName);
        reqData.setDisplayImage(displayImage);
        reqData.setSex(sex);
        BaseReq req = new BaseReq("user/auth/register4open", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void call(int reqCode, Object... recData)
    {
        // Runs after a successful register or register4open response; the new account is logged in
        // straight away through the live LoginActivity, and if none exists the login screen is
        // started instead.
        if (reqCode == REQ_FOR_REGISTER) {
            HashMap<String, String> umengMap = new HashMap<String, String>();
            umengMap.put("item", "成功");
            MobclickAgent.onEvent(this, "reg", umengMap);
            showToastText("注册成功");

            /********************* 注册完直接登陆 ******************/
            if (LoginActivity.instance == null) {
                cancelLoadingDialog();
                LoginActivity.start(this);
                return;
            }
            // The callback is set before the login call so that login's result reaches this
            // screen: success opens home and posts RegisterEvent, failure shows the message.
            LoginActivity.instance.setCallBack(new ILoginCallBack()
            {

                @Override
                public void onSuccess()
                {
                    cancelLoadingDialog();
                    HomeActivity.start(RegisterActivity.this);
                    EventBus.getDefault().post(new RegisterEvent());
                }

                @Override
                public void onFail(String msg)
                {
                    cancelLoadingDialog();
                    showToastText(msg);
                }
            });
            // Third-party accounts log in by platform and openId; phone accounts by mobileNum and
            // the step-two password.
            if (isOpenPlatform)
                LoginActivity.instance.loginOpenReq(platform, openId);
            else
                LoginActivity.instance.loginReq(mobileNum,
                        mPasswordEditText.getText().toString());
        }
        else if (reqCode == REQ_FOR_SEND_CODE) {
            cancelLoadingDialog();
            showToastText("验证码下发成功");
        }
        else if (reqCode == REQ_FOR_VERTIFY_CODE) {
            cancelLoadingDialog();
            registerNext();
        }
    }

    /*****************
     * 验证验证码接口
     ************/
    public void verifyCodeReq()
    {
        showProgressDialog(false, 0);
        VerifyCodeReqData reqData = new VerifyCodeReqData();
        reqData.setPhone(mRegisterTell.getMobileNo());
        reqData.setCode(getTextFromEditText(mRegisterCode));
        BaseReq req = new BaseReq("verifycode/confirm", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /********************
     * 下发验证码接口 不带open Id
     **********************/
    private void sendCode()
    {
        // Mode checknouser is sent for plain phone sign-up; unlike sendOpenCode no progress dialog
        // is shown, so the countdown on the button is the only feedback.
        GetCodeReqData reqData = new GetCodeReqData();
        reqData.setPhone(mRegisterTell.getMobileNo());
        reqData.setType("m");// m:手机
        reqData.setMode("checknouser");// 检验用户状态
        BaseReq req = new BaseReq("verifycode/send", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    private void sendOpenCode()
    {
        showProgressDialog(false, 0);
        GetCodeReqData reqData = new GetCodeReqData();
        reqData.setPhone(mRegisterTell.getMobileNo());
        reqData.setType("m");// m:手机
        // Third-party binding uses mode checksend; callBack treats a refused send that carries a
        // message as sent and flags an existed_user code on the Next button's tag.
        reqData.setMode("checksend");// 检验用户状态
        BaseReq req = new BaseReq("verifycode/send", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    @Override
    public void addAction()
    {
        // Called from onCreate before the layout is chosen; onClick dispatches on which view was
        // clicked.
        addBackAction();
        mSendCode.setOnClickListener(this);
        mRegisterNext.setOnClickListener(this);
        mContinue.setOnClickListener(this);
        tv_register_protocol.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp mBaseResp)
    {
        // Responses are matched by request key; a success path hands off to call with its request
        // code, while failures close the dialog and show the server message. The method returns
        // false in every case.
        if (mBaseResp.getKey().equals("user/auth/register")
                || mBaseResp.getKey().equals("user/auth/register4open"))
        {
            if (mBaseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_REGISTER, mBaseResp);
            }
            else if (!Utils.isEmpty(mBaseResp.getRspInf())) {
                cancelLoadingDialog();
                showToastText(mBaseResp.getRspInf());
            }
            else {
                cancelLoadingDialog();
                showToastText(mBaseResp.getRspInf());
            }

        }
        else if (mBaseResp.getKey().equals("verifycode/send")) {
            // The tag is reset on every send response, so only the latest send decides the
            // existing-user shortcut in registerNext.
            mRegisterNext.setTag("0");
            if (mBaseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SEND_CODE, mBaseResp);
            }
            else if (!Utils.isEmpty(mBaseResp.getRspInf())) {
                cancelLoadingDialog();
                // In third-party mode a refused send is shown as sent and the countdown keeps
                // running; in phone mode stopCountdown ends the countdown within about a second
                // and the button is restored.
                if (isOpenPlatform) {
                    showToastText("验证码已下发");
                    if ("existed_user".equals(mBaseResp.getRspCd())) {
                        mRegisterNext.setTag("1");
                    }
                }
                else {
                    stopCountdown = true;
                    showToastText(mBaseResp.getRspInf());
                }
            }
            else {
                cancelLoadingDialog();
                stopCountdown = true;
                showToastText(mBaseResp.getRspInf());
            }
        }
        else if (mBaseResp.getKey().equals("verifycode/confirm")) {
            if (mBaseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_VERTIFY_CODE, mBaseResp);
            }
            else if (!Utils.isEmpty(mBaseResp.getRspInf())) {
                cancelLoadingDialog();
                showToastText(mBaseResp.getRspInf());
            }
            else {
                cancelLoadingDialog();
                showToastText(mBaseResp.getRspInf());
            }
        }
        else if (mBaseResp.getKey().equals("user/auth/setpass")) {
            // The set-password response is finished here instead of through call: the dialog
            // closes at once and the success work is posted with runOnUiThread.
            cancelLoadingDialog();
            if (mBaseResp.isOk()) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showToastText("设置密码成功");
                        HomeActivity.start(RegisterActivity.this);
                        EventBus.getDefault().post(new RegisterEvent());
                    }
                });
            }
            else {
                showToastText(mBaseResp.getRspInf());
            }
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == mSendCode) {
            // The phone number must be non-empty, pass checkMblNo and have at least 11 characters
            // before the countdown starts; each failed check shows a toast and stops.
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
            // The countdown starts before the request goes out, so the button is already disabled
            // while the request is in flight.
            refreshCodeBtn();
            if (isOpenPlatform)
                sendOpenCode();
            else
                sendCode();
        }
        else if (v == mRegisterNext) {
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
            // The code must be exactly four characters; for example "123" or "12345" is rejected
            // before any request is sent.
            if ("".equals(getTextFromEditText(mRegisterCode))) {
                showToastText("请输入验证码");
                return;
            }
            if (mRegisterCode.getText().toString().length() != 4) {
                showToastText("请输入正确的验证码");
                return;
            }
            // mobileNum is fixed here so the following register and login requests use the number
            // that just passed validation.
            mobileNum = mRegisterTell.getMobileNo();
            String flag = (String) mRegisterNext.getTag();
            // Third-party mode confirms the code with the server first; phone mode registers with
            // the code in one call through LoginActivity.
            if (isOpenPlatform)
                verifyCodeReq();
            else {
                registerWithCode();
            }
        }
        else if (mContinue == v) {
            registerInfo();
        }
        else if (v == tv_register_protocol) {
            // Opens the user agreement page in WebActivity; the page address goes in the checkId
            // extra.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("isshow", false);
            intent.putExtra("checkId", "http://app.vendor.example/share/APP/userAgreement.jsp");
            startActivity(intent);
        }
    }

    /**
     * Registration with a code needs the live LoginActivity; without one the dialog is closed and
     * the login screen started instead. On success an analytics event is logged and registerNext
     * opens step two.
     */
    private void registerWithCode()
    {
        showProgressDialog(false, 0);
        if (LoginActivity.instance == null) {
            cancelLoadingDialog();
            LoginActivity.start(this);
            return;
        }
        LoginActivity.instance.setCallBack(new ILoginCallBack()
        {

            @Override
            public void onSuccess()
            {
                cancelLoadingDialog();
                HashMap<String, String> umengMap = new HashMap<String, String>();
                umengMap.put("item", "成功");
                MobclickAgent.onEvent(RegisterActivity.this, "reg",
                        umengMap);
                showToastText("注册成功");
                registerNext();
            }

            @Override
            public void onFail(String msg)
            {
                cancelLoadingDialog();
                showToastText(msg);
            }
        });
        LoginActivity.instance.registerWithCode(mobileNum,
                mRegisterCode.getText().toString());
    }

    private void registerInfo()
    {
        // Checks run in order: first password present, second present, both equal, then
        // ValidateUtils.checkPass, which returns 0 for an acceptable password or else a string
        // resource id shown as the toast.
        if ("".equals(getTextFromEditText(mPasswordEditText))) {
            showToastText("请输入密码");
            return;
        }
        if ("".equals(getTextFromEditText(mPasswordEditText2))) {
            showToastText("请再次输入密码");
            return;
        }
        if (!getTextFromEditText(mPasswordEditText2).equals(
                getTextFromEditText(mPasswordEditText)))
        {
            showToastText("两次密码输入不一致");
            return;
        }
        int msg = ValidateUtils.checkPass(mPasswordEditText.getText()
                .toString());
        if (msg != 0) {
            showToastText(getString(msg));
            return;
        }
        // Third-party mode creates the account now with the password; phone mode sets the password
        // on the account already created in step one.
        if (isOpenPlatform)
            registerOpenApiReq();
        else
            setPassword();
    }

    // 注册设置密码
    private void setPassword()
    {
        // Sends the same fields as registerReq but to user/auth/setpass, whose response callBack
        // handles directly.
        HashMap<String, String> umengMap = new HashMap<String, String>();
        umengMap.put("item", "注册设置密码");
        MobclickAgent.onEvent(this, "reg", umengMap);
        showProgressDialog(false, 0);
        RegisterReqData reqData = new RegisterReqData();
        reqData.setPhone(mobileNum);
        reqData.setType("m");// m:手机
        reqData.setTermTyp("ANDROID");// 什么设备来的注册
        reqData.setPasswd(getTextFromEditText(mPasswordEditText));// 密码
        BaseReq req = new BaseReq("user/auth/setpass", reqData);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    private void registerNext()
    {
        String flag = (String) mRegisterNext.getTag();
        // An existing user found during the third-party send skips step two and creates the
        // binding at once.
        if (isOpenPlatform && "1".equals(flag)) {
            registerOpenApiReq();
            return;
        }
        // This copies the launching intent, so the open-platform extras carry over into the new
        // step-2 instance of this same activity.
        Intent intent = new Intent(getIntent());
        // MOBILE_NUM is read from the phone field, which onClick validated just before this path
        // started.
        intent.putExtra("MODE_STEP", MODE_STEP2);
        intent.putExtra("MOBILE_NUM", mRegisterTell.getMobileNo());
        startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resets the shared stop flag whenever an instance comes to the front; a countdown thread
        // still running keeps counting unless the flag is set again.
        stopCountdown = false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Sets the shared flag so a running countdown thread ends at its next check, within about
        // a second, and then restores the button; being static, it also stops a countdown started
        // by another instance.
        stopCountdown = true;
    }

    private void refreshCodeBtn()
    {
        // time and stopCountdown are reset before the thread starts; the button stays disabled
        // with the pressed background until the countdown ends, and the current text color is
        // saved so it can be restored.
        time = 60;
        stopCountdown = false;
        mSendCode.setEnabled(false);
        mSendCode.setBackgroundResource(R.drawable.btn_common_shape1_press);
        final int fontColor = mSendCode.getCurrentTextColor();
        // Each pass posts the label first and only then checks stopCountdown, so at least one value is
        // shown. Starting from 60, the labels run 60 down to 1, about one second apart. After that
        // the button is restored.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                while (true) {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // time is read when this runnable runs on the UI thread, not when it
                            // was posted, and the label carries the full-width bracket that
                            // afterTextChanged looks for.
                            String integer = "获取验证码\n（" + time + "）";
                            mSendCode.setText(integer);
                            mSendCode.setTextColor(getResources().getColor(
                                    R.color.w4));
                        }
                    });
                    if (stopCountdown) {
                        break;
                    }
                    // The decrement sits in finally so an interrupted sleep still counts down;
                    // after 60 passes time reaches 0 and the loop ends.
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finally {
                        time--;
                    }

                    if (time <= 0) {
                        break;
                    }

                }
                // Runs after either exit, time running out or the stop flag, and puts back the
                // idle label, enabled state, saved color and normal background.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mSendCode.setText("获取验证码");
                        mSendCode.setEnabled(true);
                        mSendCode.setTextColor(fontColor);
                        mSendCode
                                .setBackgroundResource(R.drawable.btn_bg_common_blue_selector);
                    }
                });
            }
        }.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The phone and code fields share one branch because both drive the Next button; the
        // password fields drive Continue.
        if (s == mRegisterTell.getEditableText()
                || s == mRegisterCode.getEditableText()) {
            if (s == mRegisterTell.getEditableText()) {
                // At exactly 11 digits the send button is enabled only when its label is idle; any
                // other length disables it, even during a countdown.
                if (mRegisterTell.getMobileNo().length() == 11) {
                    // Both the idle label and the countdown label contain this text; only the
                    // countdown label contains the full-width bracket.
                    if (mSendCode.getText().toString().contains("获取验证码")
                            && !mSendCode.getText().toString().contains("（")) {
                        mSendCode.setEnabled(true);
                        mSendCode.setTextColor(getResources()
                                .getColor(R.color.w4));
                    }
                }
                else {
                    mSendCode.setEnabled(false);
                    mSendCode.setTextColor(getResources().getColor(R.color.w4));
                }
            }
            // Next is enabled once the code has any text and the phone has 11 digits; the exact
            // four-character check happens in onClick.
            if (mRegisterCode.getText().toString().length() > 0
                    && mRegisterTell.getMobileNo().length() == 11)
            {
                mRegisterNext.setEnabled(true);
            }
            else {
                mRegisterNext.setEnabled(false);
            }
        }
        else if (s == mPasswordEditText.getEditableText()
                || s == mPasswordEditText2.getEditableText())
        {
            // Continue needs text in both password fields; whether they match is checked later in
            // registerInfo.
            if (mPasswordEditText.getText().toString().length() > 0
                    && mPasswordEditText2.getText().toString().length() > 0)
            {
                mContinue.setEnabled(true);
            }
            else {
                mContinue.setEnabled(false);
            }
        }
    }

    /**
     * Empty marker posted on the default EventBus when sign-up ends with the user sent to the home
     * screen; it carries no data.
     */
    public class RegisterEvent
    {
    }
}
