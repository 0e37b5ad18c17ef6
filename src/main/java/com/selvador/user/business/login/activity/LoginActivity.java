/*
 * Runs the login screen, which offers password login and SMS-code login on one layout, switched by
 * a text link, plus third-party sign-in through the Umeng share API. Each request goes to
 * ProcessManager with this activity as listener, and callBack branches on each reply's key. A
 * successful login of any kind reaches call through runCallFunctionInHandler. There the user id,
 * token and phone are stored, then login requests the user detail and reqStartUp posts the startup
 * request. The detail reply either notifies the registered ILoginCallBack or posts "LoginSuccess"
 * on EventBus and finishes. The third-party path goes through authorization, a profile fetch and a
 * bind check, then either logs in directly or opens OpenBindActivity.
 */
package com.selvador.user.business.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.utils.ValidateUtils;
import com.vallalor.common.widget.text.MobileEditText;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.login.bean.CheckBindResp;
import com.selvador.user.business.login.bean.GetCodeReqData;
import com.selvador.user.business.login.bean.LoginReqData;
import com.selvador.user.business.login.bean.UserLoginResp;
import com.selvador.user.business.login.customview.PasswordEditText;
import com.selvador.user.business.personal.req.MsgCountReq;
import com.selvador.user.business.personal.resp.UserResp;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.DataKeeper;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.ConfigInfoActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    /**
     * These are the values of modeType. MODE_TYPE_PWD shows llType1 (account and password), and
     * MODE_TYPE_CODE shows llType2 (phone and SMS code).
     */
    private static final int MODE_TYPE_PWD = 1;
    private static final int MODE_TYPE_CODE = 2;
    @ViewInject(R.id.img_logo)
    private ImageView imageViewLogo;
    @ViewInject(R.id.btn_login)
    private Button mLogin;
    @ViewInject(R.id.tv_forget_password)
    private TextView mForgetPassword;
    @ViewInject(R.id.tv_register)
    private TextView mRegister;
    @ViewInject(R.id.edit_login_account)
    private MobileEditText mLoginAccount;
    @ViewInject(R.id.edit_login_password)
    private PasswordEditText mLoginPassword;
    @ViewInject(R.id.login_skip)
    private ImageView mSkip;
    @ViewInject(R.id.tv_switch_type)
    private TextView tvSwitchType;
    /**
     * Post-increments the shared counter in CommonConstants when the class is initialized; call
     * compares requestType against this value.
     */
    private static final int REQ_FOR_LOGIN = CommonConstants.FIRST_VAL++;
    /**
     * Set in addAction and cleared in onDestroy only while it still points to the activity being
     * destroyed, so destroying an older instance does not clear a newer one.
     */
    public static LoginActivity instance = null;
    /**
     * When a callback is set, callBack passes it the failures of the open-platform, bind and
     * register requests. After the user detail reply it calls onSuccess instead of posting
     * "LoginSuccess" and finishing.
     */
    public void setCallBack(ILoginCallBack callBack) {
        this.mCallBack = callBack;
    }
    private ILoginCallBack mCallBack;
    /**
     * These profile fields are filled in getUserOpen from the platform profile. They are read
     * later by loginSkipBind or passed to OpenBindActivity.
     */
    private String mDisplayImage;
    private String mSex;
    private String mNickName;
    private String mPlatformString;
    /**
     * Set in loginOpenApi from the authorization id (the unionid for WEIXIN) and sent as unionId
     * in the check-bind and skip-bind requests.
     */
    private String openId;
    /**
     * Holds the response code of the last failed login reply that had a non-empty message. It is
     * forwarded to OpenBindActivity as OPEN_ID_STATE.
     */
    private String openIdState;
    /**
     * The platform of the last authorization. It is reused to fetch the profile again when
     * login4open-v2 answers openid_notexist or openid_notbind.
     */
    private SHARE_MEDIA mPlatform;
    private AbortableFuture<LoginInfo> loginRequest;

    /**
     * Reads the two extras, sets up the password field icons, hides skip for forced logins, shows
     * the starting mode, and registers this activity as click listener.
     */
    @Override
    public void addAction() {
        addBackAction();
        instance = this;
        // getBooleanExtra returns false when the extra is missing, which replaces the field's
        // initial value of true.
        openHomeOnExit = getIntent().getBooleanExtra("isconformw", false);
        isForcedLogin = getIntent().getBooleanExtra("isForcedLogin", false);

        mLoginPassword.setIconResource(R.drawable.login_icon_password_01);
        mLoginPassword.setPasswordImage(R.drawable.login_icon_displayi2, R.drawable.login_icon_displayi);
        // A forced login cannot be skipped. Hiding mSkip works together with onKeyDown, which
        // swallows the back key in this case.
        if (isForcedLogin) {
            mSkip.setVisibility(View.GONE);
        } else {
            mSkip.setVisibility(View.VISIBLE);
        }
        initPlatform();
        // modeType starts as MODE_TYPE_CODE, so the phone-and-code layout shows first.
        initView();
        mLogin.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mSkip.setOnClickListener(this);
        imageViewLogo.setOnClickListener(this);
        tvSwitchType.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
    }

    @ViewInject(R.id.btn_login_code)
    private Button mSendCode;
    @ViewInject(R.id.edit_login_phone)
    private MobileEditText mLoginPhone;
    @ViewInject(R.id.edit_login_code)
    private EditText mLoginCode;
    @ViewInject(R.id.login_type1_ll)
    private LinearLayout llType1;
    @ViewInject(R.id.login_type2_ll)
    private LinearLayout llType2;
    /**
     * Flipped between the two modes by taps on tvSwitchType in onClick.
     */
    private int modeType = MODE_TYPE_CODE;
    /**
     * Shows the layout of the current mode and copies the number from the other mode's field, so
     * switching keeps what was typed. For example, a number entered in mLoginPhone appears in
     * mLoginAccount after switching to MODE_TYPE_PWD. The link text names the mode that the next
     * tap switches to.
     */
    private void initView() {
        if (modeType == MODE_TYPE_PWD) {
            llType1.setVisibility(View.VISIBLE);
            llType2.setVisibility(View.GONE);
            mLoginAccount.setText(mLoginPhone.getText().toString());
            tvSwitchType.setText("手机号码快捷登录 >");
        } else if (modeType == MODE_TYPE_CODE) {
            llType1.setVisibility(View.GONE);
            llType2.setVisibility(View.VISIBLE);
            mLoginPhone.setText(mLoginAccount.getText().toString());
            tvSwitchType.setText("账号密码登录 >");
        }
    }

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a LoginActivity already at the top. If one is further
        // down the task, the activities above it are removed instead of a second login screen
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Adds isForcedLogin to the intent. addAction reads it to hide the skip button, and onKeyDown
     * reads it to block the back key.
     */
    public static void start(Context context, boolean isForcedLogin) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isForcedLogin", isForcedLogin);
        context.startActivity(intent);
    }

    /**
     * Runs the shared post-login steps for any login endpoint that succeeded. callBack routes here
     * through runCallFunctionInHandler, with the response as args[0].
     */
    @Override
    public void call(int requestType, Object... args) {
        cancelLoadingDialog();
        if (requestType == REQ_FOR_LOGIN) {
            UserLoginResp resp = (UserLoginResp) args[0];
            Global.USER_ID = resp.getData().getUsrId();
            Global.setTokenId(resp.getData().getTokenId());
            Global.setUserinfo(resp);
            Preferences.saveUserId(Global.USER_ID);

            // 获取最后一次的账号
            mLoginNum = resp.getData().getPhone();
            // An empty or missing phone saves an empty string, which replaces any number saved
            // earlier.
            if (!Utils.isEmpty(mLoginNum)) {
                Preferences.saveUserInputnum(mLoginNum);
            } else {
                Preferences.saveUserInputnum("");
            }
            DataKeeper.save(this);
            DataKeeper.recover(this);
            Map<String, String> params = new HashMap<>();
            params.put("plat", "mulin");
            MobclickAgent.onEvent(LoginActivity.this, "login", params);
            // login requests the user detail, and reqStartUp is sent right after it. Each reply
            // comes back through callBack on its own.
            login();

            reqStartUp();
        }
    }

    private String mLoginNum;
    private boolean openHomeOnExit = true;
    private boolean isForcedLogin;

    /**
     * Posts the startup request. When logged in, the body is a MsgCountReq carrying the user id;
     * otherwise it is an empty BaseReqData. A successful reply only posts "LoginCoupon" on
     * EventBus.
     */
    private void reqStartUp() {
        BaseReq mBaseReq;
        if (Global.isLogin()) {
            MsgCountReq req = new MsgCountReq();
            // The id is parsed with Long.valueOf only when isDigital accepts it. For example,
            // "12345" is sent, while "u12" leaves userId unset instead of reaching Long.valueOf.
            if (isDigital(Global.USER_ID)) {
                req.setUserId(Long.valueOf(Global.USER_ID));
            }
            mBaseReq = new BaseReq(Service.AddrInerf.APP_STARTUP.getAddr(), req);
        } else {
            mBaseReq = new BaseReq(Service.AddrInerf.APP_STARTUP.getAddr(), new BaseReqData());
        }
        ProcessManager.getInstance().addProcess(this, mBaseReq, this, true);
    }

    /**
     * String.matches tests the whole string, so only strings made up entirely of the ASCII digits
     * 0-9 pass.
     */
    private static boolean isDigital(String verifyCode) {
        return verifyCode.matches("^[0-9]*$");
    }

    /**
     * Sends phone and password to user/auth/login with type "m" and the push registration id,
     * which onClick refreshes just before calling this. The phone is kept in mLoginNum, and call
     * replaces it with the phone from the response on success.
     */
    public void loginReq(String phone, String pwd) {
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setPhone(phone);
        data.setPasswd(pwd);
        data.setType("m");
        data.setDeviceId(CommonConfig.PUSH_ID);
        BaseReq req = new BaseReq("user/auth/login", data);
        ProcessManager.getInstance().addProcess(this, req, this);
        mLoginNum = data.getPhone();
    }

    /**
     * Uses the same request shape as loginReq, with the SMS code in place of the password, and
     * sends it to user/auth/login-with-code. Success takes the same REQ_FOR_LOGIN path.
     */
    public void loginWithCode(String phone, String code) {
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setPhone(phone);
        data.setCode(code);
        data.setType("m");
        data.setDeviceId(CommonConfig.PUSH_ID);
        BaseReq req = new BaseReq("user/auth/login-with-code", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Sends the same body as loginWithCode to user/auth/reg-with-code. callBack treats its success
     * as a login and also passes its failures to mCallBack.
     */
    public void registerWithCode(String phone, String code) {
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setPhone(phone);
        data.setCode(code);
        data.setType("m");
        data.setDeviceId(CommonConfig.PUSH_ID);
        BaseReq req = new BaseReq("user/auth/reg-with-code", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Updates the share token when the helper exists, closes the dialog, and sets eye_scroe to -1.
     * It then empties mQItems and requests the user detail; the reply to that request finishes the
     * flow in callBack.
     */
    private void login() {
        if (SystemUtil.tokenUtil != null) {
            SystemUtil.tokenUtil.updateShareToken();
        }
        onLoginDone();
        Application.get().eye_scroe = -1;
        Application.get().mQItems.clear();
        getUserData();
    }

    /**
     * Drops the loginRequest reference and closes the loading dialog.
     */
    private void onLoginDone() {
        loginRequest = null;
        cancelLoadingDialog();
    }

    /**
     * Goes to HomeActivity on leaving only when the "isconformw" extra (openHomeOnExit) was passed as true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (openHomeOnExit) {
            HomeActivity.start(this, null);
        }
        finish();
    }

    /**
     * During a forced login, returning true for the back key consumes the event, so the back key
     * cannot close the screen. All other keys, and back in a normal login, get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isForcedLogin) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Success for any of these six endpoints leads to the same post-login handling in call.
        if (resp.getKey().equals("user/auth/login")
                || resp.getKey().equals("user/auth/login4open-v2")
                || resp.getKey().equals("user/auth/login-with-code")
                || resp.getKey().equals("user/auth/reg-with-code")
                || resp.getKey().equals("user/auth/skip-bind-login")
                || resp.getKey().equals("user/auth/bind-login")) {

            if (resp.isOk()) {
                // Passes the response to call as args[0], tagged with REQ_FOR_LOGIN.
                runCallFunctionInHandler(REQ_FOR_LOGIN, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    // Stored so it can go to OpenBindActivity if a later bind check sends the user
                    // there.
                    openIdState = resp.getRspCd();
                    // If the server rejects an open-platform login because the openid is unknown
                    // or unbound, the third-party path starts again. The profile is fetched for
                    // mPlatform, which leads back to getUserOpen and the bind check.
                    if (resp.getKey().equals("user/auth/login4open-v2") && ("openid_notexist".equals(openIdState) || "openid_notbind".equals(openIdState))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog(false, 0);
                                getPlatformUserInfo(mPlatform);
                            }
                        });
                    } else {
                        // Password and code logins are only shown as a toast here. The other four
                        // keys are also passed to mCallBack.
                        if (resp.getKey().equals("user/auth/login4open-v2")
                                || resp.getKey().equals("user/auth/skip-bind-login")
                                || resp.getKey().equals("user/auth/bind-login")
                                || resp.getKey().equals("user/auth/reg-with-code")) {
                            if (mCallBack != null) {
                                mCallBack.onFail(resp.getRspInf());
                            }
                        }
                        showToastText(resp.getRspInf());
                    }
                } else {
                    // When the message is empty, login4open-v2 failures are not passed to
                    // mCallBack, unlike in the branch above.
                    cancelLoadingDialog();
                    if (resp.getKey().equals("user/auth/skip-bind-login")
                            || resp.getKey().equals("user/auth/bind-login")
                            || resp.getKey().equals("user/auth/reg-with-code")) {
                        if (mCallBack != null) {
                            mCallBack.onFail(resp.getRspInf());
                        }
                    }
                    showToastText(resp.getRspInf());
                }
            }
        } else if (resp.getKey().equals("user/auth/check-bind")) {
            if (resp.isOk()) {
                CheckBindResp checkBindResp = (CheckBindResp) resp;
                // A missing response or missing data counts as not bound.
                if (checkBindResp != null && checkBindResp.getData() != null && checkBindResp.getData().isIfBind()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginSkipBind(mPlatformString, openId, mNickName, mDisplayImage, mSex);
                        }
                    });
                } else {
                    cancelLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(LoginActivity.this, OpenBindActivity.class);
                            intent.putExtra("IS_OPEN_PLATFORM", true);
                            // openIdState is null until a failed login with a message sets it, so
                            // an empty string is sent in that case.
                            intent.putExtra("OPEN_ID_STATE", openIdState == null ? "" : openIdState);
                            intent.putExtra("PLATFORM", mPlatformString);
                            intent.putExtra("OPEN_ID", openId);
                            intent.putExtra("NAME", mNickName);
                            intent.putExtra("IMAGE", mDisplayImage);
                            intent.putExtra("SEX", mSex);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                cancelLoadingDialog();
                showToastText(resp.getRspInf());
            }
        } else if (resp.getKey().equals(Service.AddrInerf.PATITENT_INFO_DETAIL.getAddr())) {
            cancelLoadingDialog();
            if (resp.isOk()) {
                UserResp userResp = (UserResp) resp;
                UserUtil.saveInfo(LoginActivity.this, JSONObject.toJSONString(userResp.getData()));
                Global.CARD_NO = userResp.getData().getCardNo();
                Preferences.saveCardNo(Global.CARD_NO);
            } else {
                UserUtil.saveInfo(LoginActivity.this, "");
            }
            if (openHomeOnExit) {
                HomeActivity.start(this, null);
            }

            // With a callback registered, the activity stays open and the caller decides what
            // comes next. Otherwise observers get "LoginSuccess", the caller gets RESULT_OK and
            // the screen closes.
            if (mCallBack != null) {
                mCallBack.onSuccess();
            } else {
                EventBus.getDefault().post("LoginSuccess");
                setResult(RESULT_OK);
                finish();
            }
        } else if (resp.getKey().equals(Service.AddrInerf.APP_STARTUP.getAddr())) {
            // A failed startup reply is ignored.
            if (resp.isOk()) {
                EventBus.getDefault().post("LoginCoupon");
            }
        }
        return false;
    }

    /**
     * The countdown thread reads these and refreshCodeBtn resets them. Because they are static,
     * every instance of this activity shares them.
     */
    private static int time = 60;
    private static boolean stopCountdown = false;
    /**
     * A single handler serves every view. Views are matched by reference, and the three
     * third-party buttons by view id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mLogin == v) {
            if (modeType == MODE_TYPE_PWD) {
                // Validates with checkLoginParam, then fetches the current push registration id so
                // the request carries it as deviceId.
                if (!checkLoginParam()) {
                    return;
                }
                CommonConfig.PUSH_ID = JPushInterface.getRegistrationID(this);
                loginReq(mLoginAccount.getMobileNo(), mLoginPassword.getText().toString());
            } else if (modeType == MODE_TYPE_CODE) {
                // Checks run in this order: empty phone, format per checkMblNo, fewer than 11
                // characters, then empty code. The first check that fails shows its toast and
                // stops. For example, a 10-character number that passes checkMblNo is still
                // rejected by the length test.
                if ("".equals(mLoginPhone.getMobileNo())) {
                    showToastText("请输入手机号");
                    return;
                }
                if (!ValidateUtils.checkMblNo(mLoginPhone.getMobileNo())) {
                    showToastText("请输入正确的手机号");
                    return;
                }
                if (mLoginPhone.getMobileNo().length() < 11) {
                    showToastText("请输入正确的手机号");
                    return;
                }
                if ("".equals(getTextFromEditText(mLoginCode))) {
                    showToastText("请输入验证码");
                    return;
                }

                CommonConfig.PUSH_ID = JPushInterface.getRegistrationID(this);
                loginWithCode(mLoginPhone.getMobileNo(), mLoginCode.getText().toString());
            }
        } else if (v == mForgetPassword) {
            MobclickAgent.onEvent(LoginActivity.this, "forget");
            startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
        } else if (v == mRegister) {
            MobclickAgent.onEvent(LoginActivity.this, "reg");
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        } else if (mSkip == v) {
            // Skip only closes the screen and does not start HomeActivity.
            finish();
        } else if (v.getId() == R.id.login_weibo) {
            // Each third-party button starts authorization for its platform and records a login
            // event with that platform's name.
            doAuth(SHARE_MEDIA.SINA);
            Map<String, String> params = new HashMap<>();
            params.put("plat", "sina");
            MobclickAgent.onEvent(LoginActivity.this, "login", params);
        } else if (v.getId() == R.id.login_weixin) {
            doAuth(SHARE_MEDIA.WEIXIN);
            Map<String, String> params = new HashMap<>();
            params.put("plat", "weixin");
            MobclickAgent.onEvent(LoginActivity.this, "login", params);
        } else if (v.getId() == R.id.login_qq) {
            doAuth(SHARE_MEDIA.QQ);
            Map<String, String> params = new HashMap<>();
            params.put("plat", "qq");
            MobclickAgent.onEvent(LoginActivity.this, "login", params);
        } else if (v == imageViewLogo) {
            // Each logo tap adds one to the count. From the tenth tap on, every tap opens
            // ConfigInfoActivity. onPause resets the count, so the taps have to happen while the
            // screen stays in front.
            num++;
            if (num >= 10) {
                startActivity(new Intent(LoginActivity.this, ConfigInfoActivity.class));
            }
        } else if (v == tvSwitchType) {
            // Flips to the other mode, and initView then copies the number across and swaps the
            // layouts.
            if (modeType == MODE_TYPE_PWD) {
                modeType = MODE_TYPE_CODE;
            } else if (modeType == MODE_TYPE_CODE) {
                modeType = MODE_TYPE_PWD;
            }
            initView();
        } else if (v == mSendCode) {
            // Uses the same phone checks as code login, without the code check.
            if ("".equals(mLoginPhone.getMobileNo())) {
                showToastText("请输入手机号");
                return;
            }
            if (!ValidateUtils.checkMblNo(mLoginPhone.getMobileNo())) {
                showToastText("请输入正确的手机号");
                return;
            }
            if (mLoginPhone.getMobileNo().length() < 11) {
                showToastText("请输入正确的手机号");
                return;
            }
            // The button is disabled and counting down before the request is sent.
            refreshCodeBtn();
            sendCode();
        }
    }

    /**
     * Requests an SMS code for the number in mLoginPhone from verifycode/send, with type "m" and
     * mode "nocheck" (held in the local CODE_MODE_PASSWORD).
     */
    private void sendCode() {
        String CODE_MODE_PASSWORD = "nocheck";
        GetCodeReqData data = new GetCodeReqData();
        data.setPhone(mLoginPhone.getMobileNo());
        data.setType("m");
        data.setMode(CODE_MODE_PASSWORD);
        BaseReq req = new BaseReq("verifycode/send", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Counts logo taps; onPause resets it to 0.
     */
    private int num = 0;

    /**
     * If the platform already holds an authorization, it is deleted first, and a new authorization
     * starts once the delete completes, so each attempt asks the platform again. If the delete
     * fails or is cancelled, loginOpenApi gets an empty uid and returns without doing anything.
     */
    private void doAuth(SHARE_MEDIA mp) {
        if (UMShareAPI.get(this).isAuthorize(LoginActivity.this, mp)) {
            UMShareAPI.get(LoginActivity.this).deleteOauth(this, mp, new UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, share_media, authListener);

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    loginOpenApi(share_media, "");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    loginOpenApi(share_media, "");
                }
            });
        } else {
            UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, mp, authListener);
        }

    }

    /**
     * Handles the authorization result. WEIXIN is identified by unionid and other platforms by
     * uid. A missing or empty id, an error or a cancel passes "" to loginOpenApi, which returns at
     * once, so only the toast remains.
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            String uid = null;
            if (media == SHARE_MEDIA.WEIXIN) {
                uid = data.get("unionid");
            } else {
                uid = data.get("uid");
            }
            if (uid == null || TextUtils.isEmpty(uid)) {
                loginOpenApi(media, "");
                showToastText("授权失败");
            } else {
                // A non-empty id moves the flow on to the profile fetch.
                loginOpenApi(media, uid);
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable error) {
            showToastText("授权失败");
            loginOpenApi(media, "");
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            showToastText("授权取消");
            loginOpenApi(media, "");
        }
    };

    // Receives the platform profile, then checks whether the account is bound
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            // Both branches pass data as it is. A null map makes getUserOpen close the dialog and
            // stop.
            if (data != null) {
                getUserOpen(media, data);
            } else {
                getUserOpen(media, null);
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable error) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            getUserOpen(media, null);
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            getUserOpen(media, null);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        num = 0;
    }


    /**
     * An empty uid ends the third-party path here. Otherwise the platform and id are stored for
     * the later steps and the profile is requested; umAuthListener receives the answer.
     */
    public void loginOpenApi(SHARE_MEDIA mp, String uid) {
        if (uid.equals("")) {
            return;
        }
        mPlatform = mp;
        openId = uid;
        showProgressDialog(true, 0);
        getPlatformUserInfo(mp);
    }

    /**
     * Asks the server whether this openid source and union id are bound. callBack handles the
     * reply under user/auth/check-bind.
     */
    private void checkBind(String openIdSource, String unionId) {
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setOpenIdSource(openIdSource);
        data.setUnionId(unionId);
        data.setType("m");
        BaseReq req = new BaseReq("user/auth/check-bind", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    public void getPlatformUserInfo(SHARE_MEDIA mp) {
        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, mp, umAuthListener);
    }

    /**
     * Maps the three supported platforms to the source names sent to the server. SINA maps to
     * "weibo", and any other platform gives an empty string.
     */
    private String getPlatformString(SHARE_MEDIA mp) {
        String platform = "";
        if (mp == SHARE_MEDIA.WEIXIN) {
            platform = "weixin";
        } else if (mp == SHARE_MEDIA.QQ) {
            platform = "qq";
        } else if (mp == SHARE_MEDIA.SINA) {
            platform = "weibo";
        }
        return platform;
    }

    /**
     * Turns the platform profile into the fields sent along the bind path. Each of the three
     * platforms reads the keys name, iconurl and gender. "男" becomes "M" and "女" becomes "F". A
     * missing gender becomes the string "null" through concatenation, which matches neither, so
     * sex stays empty. Other platforms get an empty name and image.
     */
    public void getUserOpen(SHARE_MEDIA mp, Map<String, String> result) {
        if (result == null) {
            cancelLoadingDialog();
            return;
        }
        String platform;
        String sex = "";
        String name;
        String image;
        platform = getPlatformString(mp);
        if (mp == SHARE_MEDIA.QQ) {
            name = result.get("name");
            image = result.get("iconurl");
            String gender = "" + result.get("gender");
            if (gender.equals("男")) {
                sex = "M";
            } else if (gender.equals("女")) {
                sex = "F";
            }
        } else if (mp == SHARE_MEDIA.WEIXIN) {
            name = result.get("name");
            image = result.get("iconurl");
            String gender = "" + result.get("gender");
            if (gender.equals("男")) {
                sex = "M";
            } else if (gender.equals("女")) {
                sex = "F";
            }
        } else if (mp == SHARE_MEDIA.SINA) {
            name = result.get("name");
            image = result.get("iconurl");
            String gender = "" + result.get("gender");
            if (gender.equals("男")) {
                sex = "M";
            } else if (gender.equals("女")) {
                sex = "F";
            }
        } else {
            name = "";
            image = "";
        }
        // These are stored in fields before checkBind because the check-bind reply reads them
        // later, when it either logs in or opens OpenBindActivity.
        mPlatformString = platform;
        mSex = sex;
        mDisplayImage = image;
        mNickName = name;
        // openId here is the id that loginOpenApi stored from the authorization.
        checkBind(platform, openId);
    }

    /**
     * All three overloads send the same base body to login4open-v2. Their replies use the
     * login4open-v2 branches of callBack, including the openid_notexist/openid_notbind retry.
     */
    public void loginOpenReq(String openIdSource, String openId) {
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setOpenIdSource(openIdSource);
        data.setOpenId(openId);
        data.setType("m");
        data.setDeviceId(CommonConfig.PUSH_ID);
        BaseReq req = new BaseReq("user/auth/login4open-v2", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Same as the two-argument overload, plus the skipBind flag.
     */
    public void loginOpenReq(String openIdSource, String openId, boolean isSkipBind) {
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setOpenIdSource(openIdSource);
        data.setOpenId(openId);
        data.setType("m");
        data.setDeviceId(CommonConfig.PUSH_ID);
        data.setSkipBind(isSkipBind);
        BaseReq req = new BaseReq("user/auth/login4open-v2", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }


    /**
     * Adds nickname, display image and sex on top of the skipBind overload.
     */
    public void loginOpenReq(String openIdSource, String openId, String nickName, String displayImage, String sex, boolean isSkipBind) {
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setOpenIdSource(openIdSource);
        data.setOpenId(openId);
        data.setType("m");
        data.setDeviceId(CommonConfig.PUSH_ID);
        data.setSkipBind(isSkipBind);
        data.setNickName(nickName);
        data.setDisplayImage(displayImage);
        data.setSex(sex);
        BaseReq req = new BaseReq("user/auth/login4open-v2", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * 直接登录
     */
    public void loginSkipBind(String openIdSource, String unionId, String nickName, String displayImage, String sex) {
        // Called from the check-bind reply when the account is bound. It sends the union id and
        // profile to skip-bind-login, and success goes through call like the other logins.
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setOpenIdSource(openIdSource);
        data.setUnionId(unionId);
        data.setType("m");
        data.setDeviceId(CommonConfig.PUSH_ID);

        data.setNickName(nickName);
        data.setDisplayImage(displayImage);
        data.setSex(sex);
        BaseReq req = new BaseReq("user/auth/skip-bind-login", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * 绑定登录
     *
     * @param phone        用户登录手机号码
     * @param code         短信验证码
     */
    public void loginBind(String openIdSource, String unionId, String nickName, String displayImage, String sex, String phone, String code) {
        // Carries the phone and SMS code on top of the skip-bind fields. Its failures go to
        // mCallBack as well as being shown as a toast.
        showProgressDialog(true, 0);
        LoginReqData data = new LoginReqData();
        data.setOpenIdSource(openIdSource);
        data.setUnionId(unionId);
        data.setType("m");
        data.setCode(code);
        data.setPhone(phone);
        data.setDeviceId(CommonConfig.PUSH_ID);
        data.setNickName(nickName);
        data.setDisplayImage(displayImage);
        data.setSex(sex);
        BaseReq req = new BaseReq("user/auth/bind-login", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * checkPass returns 0 or a string resource id. Every non-zero result blocks login, except
     * vallalor_err_pass_easy_query_error, which is let through.
     */
    private boolean checkLoginParam() {
        // The phone is checked before the password, so a bad number is reported even when the
        // password is also bad.
        String phone = mLoginAccount.getMobileNo();
        if (!ValidateUtils.checkMblNo(phone)) {
            showToastText("登录手机号错误，重新填写");
            return false;
        }
        String pwd = mLoginPassword.getText().toString();
        int error = ValidateUtils.checkPass(pwd);
        if (error != 0) {
            if (R.string.vallalor_err_pass_easy_query_error != error) {
                showToastText(getString(error));
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the user detail with no body. callBack handles the reply under
     * PATITENT_INFO_DETAIL, which ends the login flow.
     */
    private void getUserData() {
        BaseReq req = new BaseReq(Service.AddrInerf.PATITENT_INFO_DETAIL.getAddr());
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    // 计时器
    private void refreshCodeBtn() {
        // Disables the button, swaps its background and saves the current text colour, then a
        // background thread updates the label once per second on the UI thread. Starting at 60, it
        // shows 60, sleeps, and time drops to 59, and so on. After the label shows 1 and time
        // reaches 0, about 60 seconds later, the text, enabled state, colour and background are
        // restored.
        time = 60;
        stopCountdown = false;
        mSendCode.setEnabled(false);
        mSendCode.setBackgroundResource(R.drawable.btn_common_shape1_press);
        // Saved before the countdown recolours the text, so the restore step can set it back.
        final int fontColor = mSendCode.getCurrentTextColor();
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String str = "获取验证码" + "\n（" + time + "）";
                            mSendCode.setText(str);
                            mSendCode.setTextColor(getResources().getColor(R.color.w4));
                        }
                    });
                    // When stopCountdown is true the loop skips the wait and restores the button at
                    // once.
                    if (!stopCountdown) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // time is decremented only after the one-second sleep, so the loop leaves
                        // only after the label has shown 1 for a full second.
                        time--;
                        if (time > 0) {
                            continue;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSendCode.setText("获取验证码");
                            mSendCode.setEnabled(true);
                            mSendCode.setTextColor(fontColor);
                            mSendCode.setBackgroundResource(R.drawable.btn_bg_common_blue_selector);
                        }
                    });
                    break;
                }
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String message) {
    }

}
