/*
 * Drives a two-step phone screen used for plain registration, for binding a phone to a third-party
 * (open-platform) login, and for binding a phone from the person center. Step 1 takes the number
 * and an SMS code, and step 2, reached by relaunching this same activity with MODE_STEP set to 2,
 * takes the password twice. Requests go out through ProcessManager, and replies come back to
 * callBack keyed by endpoint path. callBack passes each success to call on the handler as a
 * request code. From there the flow logs in through LoginActivity.instance, posts a BindEvent, or
 * opens step 2. The intent extras read in onCreate choose the titles, endpoints and what happens
 * after success, and a static stop flag is shared by the countdown thread, the reply handling and
 * the lifecycle methods.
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
import com.selvador.user.business.login.bean.LoginReqData;
import com.selvador.user.business.login.bean.RegisterReqData;
import com.selvador.user.business.login.bean.VerifyCodeReqData;
import com.selvador.user.business.login.customview.PasswordEditText;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_open_bind)
public class OpenBindActivity extends BaseActivity implements  TextWatcher {
    @ViewInject(R.id.register_continue)
    private Button mContinue;
    @ViewInject(R.id.et_register_password)
    private PasswordEditText mPasswordEditText;
    @ViewInject(R.id.layout_register_step2)
    private RelativeLayout mRegisterStep2;

    @ViewInject(R.id.btn_code)
    private Button mSendCode;// 获取验证码
    @ViewInject(R.id.et_register_tell)
    private MobileEditText mRegisterTell;
    @ViewInject(R.id.et_register_code)
    private EditText mRegisterCode;
    @ViewInject(R.id.btn_register_next)
    private Button mRegisterNext;
    @ViewInject(R.id.layout_register_step1)
    private RelativeLayout mRegisterStep1;
    @ViewInject(R.id.et_register_password2)
    private PasswordEditText mPasswordEditText2;
    /**
     * Third-party identity copied from the launching intent; it is passed unchanged to
     * user/auth/bind and to the LoginActivity bind and skip-bind logins.
     */
    private String platform;
    private String openId;
    private String nickName;
    /**
     * Only compared with "openid_notexist" when a verifycode/send reply fails, where it decides
     * whether that failure is shown as a successful send.
     */
    private String openIdState;
    private String displayImage;
    private String sex;
    /**
     * Picks the layout in showLayout, defaulting to step 1; any value other than 1 or 2 leaves
     * both layouts as the layout file sets them.
     */
    private int mode_step = 1;
    public static final int MODE_STEP1 = 1;
    public static final int MODE_STEP2 = 2;
    /**
     * When true, the step 1 Next button logs in directly through loginProxy, and step 2 posts to
     * user/auth/bind instead of user/auth/register.
     */
    private boolean isOpenPlatform = false;
    /**
     * Filled from the MOBILE_NUM extra in step 2, or from the number field when Next is tapped in
     * step 1; every register, bind and login request sends it.
     */
    private String mobileNum;
    /**
     * Set only by the skip link, which makes loginProxy call loginSkipBind and hides the bind
     * toast; each other path into loginProxy clears it first.
     */
    private boolean skipBind = false;//跳过绑定
    /**
     * Makes step 1 send user/auth/setphone, makes step 2 send user/bind-phone, and ends with a
     * BindEvent or finish instead of opening the home screen.
     */
    private boolean isPersonCenter = false;//个人中心进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Click listeners are attached before the extras are read, so the buttons already respond
        // while showLayout runs.
        addAction();
        Intent intent = getIntent();
        isOpenPlatform = intent.getBooleanExtra("IS_OPEN_PLATFORM", false);
        platform = intent.getStringExtra("PLATFORM");
        openId = intent.getStringExtra("OPEN_ID");
        nickName = intent.getStringExtra("NAME");
        displayImage = intent.getStringExtra("IMAGE");
        sex = intent.getStringExtra("SEX");

        // Only registerNext sets this extra to MODE_STEP2, when it relaunches the activity after
        // the code is confirmed.
        mode_step = intent.getIntExtra("MODE_STEP", MODE_STEP1);
        mobileNum = intent.getStringExtra("MOBILE_NUM");
        openIdState = intent.getStringExtra("OPEN_ID_STATE");
        isPersonCenter = intent.getBooleanExtra("IsPersonCenter",false);
        showLayout();
    }

    private void showLayout() {
        if (mode_step == MODE_STEP1) {
            if(isOpenPlatform ||isPersonCenter){
                setTitle("绑定手机");
            }else{
                setTitle("注册");
            }
            mRegisterStep1.setVisibility(View.VISIBLE);
            mRegisterStep2.setVisibility(View.GONE);
        } else if (mode_step == MODE_STEP2) {
            setTitle("设置登录密码");
            mRegisterStep1.setVisibility(View.GONE);
            mRegisterStep2.setVisibility(View.VISIBLE);
            mPasswordEditText.setIconResource(R.drawable.login_icon_password_01);
            mPasswordEditText.setPasswordImage(R.drawable.login_icon_displayi2,R.drawable.login_icon_displayi);
            mPasswordEditText2.setIconResource(R.drawable.login_icon_password_01);
            mPasswordEditText2.setPasswordImage(R.drawable.login_icon_displayi2,R.drawable.login_icon_displayi);

        }
        // All four fields get this listener in either step, so afterTextChanged must tell them
        // apart by their Editable.
        mRegisterTell.addTextChangedListener(this);
        mRegisterCode.addTextChangedListener(this);
        mPasswordEditText.addTextChangedListener(this);
        mPasswordEditText2.addTextChangedListener(this);
    }


    /**
     * Logs a "reg" analytics event, then posts the step 2 password with the number carried over
     * from step 1; the reply reaches callBack under user/auth/register.
     */
    public void registerReq() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("item", "注册设置密码");
        MobclickAgent.onEvent(OpenBindActivity.this, "reg", map);
        showProgressDialog(false, 0);
        RegisterReqData dataReq = new RegisterReqData();
        dataReq.setPhone(mobileNum);
        dataReq.setType("m");
        dataReq.setTermTyp("ANDROID");
        // Only the first field is sent, because registerInfo has already checked that both fields
        // are equal.
        dataReq.setPasswd(getTextFromEditText(mPasswordEditText));
        BaseReq req = new BaseReq("user/auth/register", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }


    /**
     * Person-center step 2: the same payload as registerReq, sent to user/bind-phone and handled
     * by the same REQ_FOR_REGISTER path.
     */
    public void bindPhoneReq() {
        showProgressDialog(false, 0);
        RegisterReqData dataReq = new RegisterReqData();
        dataReq.setPhone(mobileNum);
        dataReq.setType("m");
        dataReq.setTermTyp("ANDROID");
        dataReq.setPasswd(getTextFromEditText(mPasswordEditText));
        BaseReq req = new BaseReq("user/bind-phone", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Person-center step 1: sends the SMS code instead of a password, so the phone is set without
     * opening step 2.
     */
    public void setPhoneReq() {
        showProgressDialog(false, 0);
        LoginReqData dataReq = new LoginReqData();
        dataReq.setPhone(mobileNum);
        dataReq.setType("m");
        dataReq.setTermTyp("ANDROID");
        dataReq.setCode(getTextFromEditText(mRegisterCode));
        BaseReq req = new BaseReq("user/auth/setphone", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Reached from registerInfo in step 2, or from registerNext when the Next button's tag is "1".
     */
    public void registerOpenApiReq() {
        String pwd = getTextFromEditText(mPasswordEditText);

        showProgressDialog(false, 0);
        RegisterReqData dataReq = new RegisterReqData();
        dataReq.setPhone(mobileNum);
        dataReq.setType("m");
        dataReq.setTermTyp("ANDROID");

        // A password goes into the request only when one was typed; with an empty field the
        // request carries no password.
        if (pwd.length()>0){
            dataReq.setPasswd(getTextFromEditText(mPasswordEditText));
        }
        dataReq.setOpenIdSource(platform);
        dataReq.setOpenId(openId);
        dataReq.setNickName(nickName);
        dataReq.setDisplayImage(displayImage);
        dataReq.setSex(sex);
        BaseReq req = new BaseReq("user/auth/bind", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Each constant takes the next value of the shared counter CommonConstants.FIRST_VAL when the
     * class loads, so the three codes differ from one another.
     */
    private static final int REQ_FOR_REGISTER = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_SEND_CODE = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_VERTIFY_CODE = CommonConstants.FIRST_VAL++;

    /**
     * Runs on the handler after callBack. REQ_FOR_REGISTER stands for every register, bind and
     * setphone endpoint alike.
     */
    @Override
    public void call(int reqCode, Object... result) {
        if (reqCode == REQ_FOR_REGISTER) {
            showToastText("绑定成功");
            // In the person-center flow the number is saved, or an empty string if it is blank,
            // and a BindEvent is posted; onEvent then finishes the screen, and no login follows.
            if (isPersonCenter) {
                if (!Utils.isEmpty(mobileNum)) {
                    Preferences.saveUserInputnum(mobileNum);
                } else {
                    Preferences.saveUserInputnum("");
                }
                EventBus.getDefault().post(new BindEvent());
            } else {
                // The bind really happened, so loginProxy takes the bind or password login and
                // shows the bind success toast.
                skipBind = false;
                loginProxy();
            }
        } else if (reqCode == REQ_FOR_SEND_CODE) {
            cancelLoadingDialog();
            showToastText("验证码下发成功");
        } else if (reqCode == REQ_FOR_VERTIFY_CODE) {
            cancelLoadingDialog();
            // Only a confirmed code moves on, through registerNext, to step 2 or to a direct bind.
            registerNext();
        }
    }

    /**
     * Installs a callback on the running LoginActivity and asks it to log in. With no instance, it
     * starts LoginActivity and returns without setting a callback.
     */
    private void loginProxy() {

        if (LoginActivity.instance == null) {
            cancelLoadingDialog();
            LoginActivity.start(OpenBindActivity.this);
            return;
        }
        // The callback replaces any that was set before it; onDestroy sets it back to null.
        LoginActivity.instance.setCallBack(new ILoginCallBack() {
            @Override
            public void onSuccess() {
                cancelLoadingDialog();
                if (isPersonCenter) {
                    finish();
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("item", "成功");
                    MobclickAgent.onEvent(OpenBindActivity.this, "reg", map);
                    if(!skipBind){
                        showToastText("绑定成功，后续可使用手机号快捷方式直接登录");
                    }
                    HomeActivity.start(OpenBindActivity.this);
                }
            }

            @Override
            public void onFail(String failMsg) {
                cancelLoadingDialog();
            }
        });
        // Open-platform logins pick skip-bind or bind, and the bind sends the number with whatever
        // the code field holds. Any other flow logs in with the number and the password.
        if (isOpenPlatform) {
            if(skipBind){
                LoginActivity.instance.loginSkipBind(platform, openId, nickName, displayImage, sex);
            }else{
                LoginActivity.instance.loginBind(platform, openId, nickName, displayImage, sex, mobileNum, getTextFromEditText(mRegisterCode));
            }
        } else {
            LoginActivity.instance.loginReq(mobileNum, mPasswordEditText.getText().toString());
        }
    }


    /**
     * Confirms the typed code against the number in the field; success arrives as
     * REQ_FOR_VERTIFY_CODE and leads to registerNext.
     */
    public void verifyCodeReq() {
        showProgressDialog(false, 0);
        VerifyCodeReqData dataReq = new VerifyCodeReqData();
        dataReq.setPhone(mRegisterTell.getMobileNo());
        dataReq.setCode(getTextFromEditText(mRegisterCode));
        BaseReq req = new BaseReq("verifycode/confirm", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Shows no progress dialog, since the countdown on the button is the feedback; the reply
     * arrives under user/auth/code.
     */
    private void sendCode() {
        GetCodeReqData dataReq = new GetCodeReqData();
        dataReq.setPhone(mRegisterTell.getMobileNo());
        dataReq.setType("m");
        BaseReq req = new BaseReq("user/auth/code", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Always asks for mode "checksend" and shows a progress dialog before sending.
     */
    private void sendOpenCode() {
        showProgressDialog(false, 0);
        GetCodeReqData dataReq = new GetCodeReqData();
        dataReq.setPhone(mRegisterTell.getMobileNo());
        dataReq.setType("m");
        dataReq.setMode("checksend");
        BaseReq req = new BaseReq("verifycode/send", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Picks the send mode from the state: "openid_notbind" gives "checknouser", and anything else
     * gives "checksend", null included, because equals is called on the literal.
     */
    private void sendOpenCode(String openIdStateFinal) {
        GetCodeReqData dataReq = new GetCodeReqData();
        dataReq.setPhone(mRegisterTell.getMobileNo());
        dataReq.setType("m");
        if ("openid_notexist".equals(openIdStateFinal)) {
            dataReq.setMode("checksend");
        } else if ("openid_notbind".equals(openIdStateFinal)) {
            dataReq.setMode("checknouser");
        } else {
            dataReq.setMode("checksend");
        }
        BaseReq req = new BaseReq("verifycode/send", dataReq);
        ProcessManager.getInstance().addProcess(this, req, this);
    }


    /**
     * tv_register_bind is the skip link that onClick handles in its last branch.
     */
    @Override
    public void addAction() {
        addBackAction();
        mSendCode.setOnClickListener(this);
        mRegisterNext.setOnClickListener(this);
        mContinue.setOnClickListener(this);
        findViewById(R.id.tv_register_bind).setOnClickListener(this);
    }

    /**
     * Dispatches on the response key, which is the path the request was built with, and returns
     * false on every path.
     */
    @Override
    protected boolean callBack(BaseResp resp) {
        if (resp.getKey().equals("user/auth/register")
                || resp.getKey().equals("user/auth/register4open")
                || resp.getKey().equals("user/auth/bind")
                || resp.getKey().equals("user/auth/notbind")
                || resp.getKey().equals("user/bind-phone")
                || resp.getKey().equals("user/auth/setphone")) {
            if (resp.isOk()) {
                // Success is not handled here; it is passed to call on the handler with the
                // matching request code.
                runCallFunctionInHandler(REQ_FOR_REGISTER, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("verifycode/send")) {
            // Every send reply first resets the tag to "0". Only the existed_user failure below
            // sets it to "1", which makes registerNext bind directly instead of opening step 2.
            mRegisterNext.setTag("0");
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SEND_CODE, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf()))

                {
                    cancelLoadingDialog();
                    // For an open-platform user whose open id is unknown, a failed send is shown
                    // as a success and the countdown keeps running.
                    if(isOpenPlatform && "openid_notexist".equals(openIdState)){
                        showToastText("验证码下发成功");
                        if ("existed_user".equals(resp.getRspCd())){
                            mRegisterNext.setTag("1");
                        }
                        // Returns before the shared return, and the result is the same false.
                        return false;
                    }else{
                        // Setting stopCountdown stops the countdown thread at its next tick, which
                        // re-enables the send-code button.
                        stopCountdown = true;
                        showToastText(resp.getRspInf());
                    }

                } else {
                    stopCountdown = true;
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("verifycode/confirm")) {
            if (resp.isOk()) {

                runCallFunctionInHandler(REQ_FOR_VERTIFY_CODE, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                } else {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("user/auth/code")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_SEND_CODE, resp);
            } else {
                cancelLoadingDialog();
                showToastText("" + resp.getRspInf());
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The number is checked three ways in order: empty, then the format check, then fewer than
        // 11 digits. Each failure shows a toast and sends nothing.
        if (v == mSendCode) {
            if ("".equals(mRegisterTell.getMobileNo())) {
                showToastText("请输入手机号");
                return;
            } else if (!ValidateUtils.checkMblNo(mRegisterTell.getMobileNo())) {
                showToastText("请输入正确的手机号");
                return;
            }
            if (mRegisterTell.getMobileNo().length() < 11) {
                showToastText("请输入正确的手机号");
                return;
            } else {
                // The countdown starts before the request goes out, so the button stays disabled
                // while it waits for a reply.
                refreshCodeBtn();
                if (isOpenPlatform) {
                    //开放平台
                    sendCode();
                } else {
                    sendCode();
                }
            }
        } else if (v == mRegisterNext) {
            if ("".equals(mRegisterTell.getMobileNo())) {
                showToastText("请输入手机号");
                return;
            } else if (mRegisterTell.getMobileNo().length() < 11) {
                showToastText("请输入正确的手机号");
                return;
            } else if ("".equals(getTextFromEditText(mRegisterCode))) {
                showToastText("请输入验证码");
                return;
            } else {
                // The number is saved here so that the later requests and loginProxy use the one
                // entered in step 1.
                mobileNum = mRegisterTell.getMobileNo();

                String tag = (String) mRegisterNext.getTag();

                // The open-platform Next button logs in with the phone and code through
                // loginProxy. The person-center flow sets the phone. Any other flow verifies the
                // code before opening the password step.
                if (isOpenPlatform) {
                    // skipBind is cleared so loginProxy calls loginBind with this number and the
                    // typed code.
                    showProgressDialog(false, 0);
                    skipBind = false;
                    loginProxy();
                } else {

                    if (isPersonCenter) {
                        setPhoneReq();
                    } else {
                        verifyCodeReq();
                    }
                }
            }
        } else if (mContinue == v) {
            // registerInfo checks both password fields before it picks an endpoint.
            registerInfo();
        } else if (v.getId() == R.id.tv_register_bind) {
            // The skip link only closes the screen in the person-center flow; otherwise it logs in
            // through the third-party login without binding.
            if (isPersonCenter) {
                finish();
            } else {
                skipBind = true;
                showProgressDialog(false, 0);
                loginProxy();
            }
        }
    }

    /**
     * Checks run in order: first field empty, second empty, the two differ, then
     * ValidateUtils.checkPass. checkPass returns 0 for an accepted password and otherwise a string
     * resource id shown as the toast, so "abc" with "abd" stops at the mismatch toast.
     */
    private void registerInfo() {
        if ("".equals(getTextFromEditText(mPasswordEditText))) {
            showToastText("请输入密码");
            return;
        } else if ("".equals(getTextFromEditText(mPasswordEditText2))) {
            showToastText("请再次输入密码");
            return;
        } else if (!getTextFromEditText(mPasswordEditText2).equals(getTextFromEditText(mPasswordEditText))) {
            showToastText("两次密码输入不一致");
            return;
        }
        int state = ValidateUtils.checkPass(mPasswordEditText.getText().toString());
        if (state != 0) {
            showToastText(getString(state));
            return;
        }
        //密码输入两次点击注册
        if (isOpenPlatform) {
            registerOpenApiReq();
        } else if (isPersonCenter) {
            bindPhoneReq();
        } else {
            registerReq();
        }
    }

    /**
     * Runs after the code is confirmed and chooses between binding directly and opening step 2.
     */
    private void registerNext() {

        String tag = (String) mRegisterNext.getTag();

        // The tag is "1" only after a verifycode/send reply failed with existed_user.
        if (isOpenPlatform && "1".equals(tag)) {
            registerOpenApiReq();
        } else {
            // Relaunches this same activity with a copy of this intent, so the open-platform extras
            // carry over and step 2 opens with the entered number. This instance is not finished.
            Intent intent = new Intent(getIntent());
            intent.putExtra("MODE_STEP", MODE_STEP2);
            intent.putExtra("MOBILE_NUM", mRegisterTell.getMobileNo());
            startActivity(intent);
        }
    }

    /**
     * The stop flag is static and shared by every instance, so it is cleared here after another
     * instance's onDestroy may have set it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopCountdown = false;
    }

    /**
     * Setting the flag ends any countdown thread within a second, and clearing the callback stops
     * LoginActivity from calling into this destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdown = true;
        if (LoginActivity.instance != null) {
            LoginActivity.instance.setCallBack(null);
        }
    }

    /**
     * Both fields are static, so all instances share them: time holds the seconds left, and
     * stopCountdown ends the loop early.
     */
    private static int time = 60;
    private static boolean stopCountdown = false;

    /**
     * Disables the send-code button and counts down on a background thread, updating the label on
     * the UI thread about once a second. When the count reaches zero or stopCountdown is set, it
     * restores the label, enabled state, text color and background.
     */
    private void refreshCodeBtn() {
        // Both values are reset before the thread starts, so a leftover stop request from earlier
        // cannot end this countdown at once.
        time = 60;
        stopCountdown = false;
        mSendCode.setEnabled(false);
        mSendCode.setBackgroundResource(R.drawable.btn_common_shape1_press);
        // The current text color is saved so the last runnable can restore it after the timer has
        // painted the button with w4.
        final int fontColor = mSendCode.getCurrentTextColor();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The label is posted first and the stop flag is checked after it. With time at 60
                // the button shows 60, 59, ... 1, and after the last sleep time reaches 0 and the
                // loop ends, about 60 seconds in all.
                do {
                    OpenBindActivity.this.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    mSendCode.setText("获取验证码\n（" + time + "）");
                                    mSendCode.setTextColor(getResources().getColor(R.color.w4));
                                }
                            }
                    );
                    if (stopCountdown) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                } while (time > 0);
                // Runs on both exits, a stop or reaching zero, and brings back the plain label,
                // the enabled state, the color and the blue background.
                OpenBindActivity.this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                mSendCode.setText("获取验证码");
                                mSendCode.setEnabled(true);
                                mSendCode.setTextColor(fontColor);
                                mSendCode.setBackgroundResource(R.drawable.btn_bg_common_blue_selector);

                            }
                        }
                );
            }
        }.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fields are told apart by Editable identity, because one listener serves all four.
        if (s == mRegisterTell.getEditableText() || s == mRegisterCode.getEditableText()) {
            if (s == mRegisterTell.getEditableText()) {
                // Send is enabled only at 11 digits and only when no countdown is running; a
                // running countdown's label such as "获取验证码\n（42）" contains "（", so the button
                // stays disabled.
                if (mRegisterTell.getMobileNo().length() == 11) {
                    if (mSendCode.getText().toString().contains("获取验证码")
                            && !mSendCode.getText().toString().contains("（")) {
                        mSendCode.setEnabled(true);
                        mSendCode.setTextColor(getResources().getColor(R.color.w4));
                    }
                } else {
                    mSendCode.setEnabled(false);
                    mSendCode.setTextColor(getResources().getColor(R.color.w4));
                }
            }
        } else if (s == mPasswordEditText.getEditableText() || s == mPasswordEditText2.getEditableText()) {
            // Continue is enabled only when both password fields are non-empty; whether they match
            // is checked later in registerInfo.
            if (mPasswordEditText.getText().toString().length() > 0 && mPasswordEditText2.getText().toString().length() > 0) {
                mContinue.setEnabled(true);
            } else {
                mContinue.setEnabled(false);
            }
        }
    }

    /**
     * Posted by call after a successful person-center bind.
     */
    public class BindEvent {
    }

    /**
     * When EventBus delivers a BindEvent here, the screen finishes on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BindEvent event) {
        finish();
    }
}
