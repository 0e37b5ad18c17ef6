/*
 * Screen where a patient either sends a friend request to a doctor or manages an existing doctor
 * contact, chosen by the "type" extra. Each onResume runs updateUI. In the verify types it shows
 * the patient's profile and an optional message. In the other types it asks the server whether the
 * doctor may access the patient's data and shows the answer on a switch. Switch changes only
 * update isAccept. onDestroy compares isAccept with the server's value in oldAccept and sends a
 * grant or revoke request only when they differ. Server replies arrive in callBack, are routed by
 * request address to call() through a request code, and finish the screen after a confirmation
 * dialog.
 */
package com.selvador.user.business.contacts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.selvador.user.business.contacts.bean.CheckAuthorityReqData;
import com.selvador.user.business.contacts.bean.CheckAuthorityResp;
import com.selvador.user.business.contacts.bean.DelAuthorityReqData;
import com.selvador.user.business.contacts.bean.GetAuthorityReqData;
import com.selvador.user.business.personal.activity.PersonInfoActivity;
import com.selvador.user.business.personal.bean.UserBean;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.SwitchButton;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.external.share.bean.ShareDoctorBean;
import com.qiniu.android.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mydoctor_setting)
public class MyDoctorSettingActivity extends BaseActivity {
    @ViewInject(R.id.textViewGoSignPay)
    private TextView textViewGoSignPay;
    @ViewInject(R.id.editTextDescription)
    private EditText editTextDescription;
    @ViewInject(R.id.linearPatientInfo)
    private LinearLayout linearPatientInfo;
    @ViewInject(R.id.linearPatientInfo1)
    private LinearLayout linearPatientInfo1;
    @ViewInject(R.id.linearPatientInfo2)
    private LinearLayout linearPatientInfo2;
    @ViewInject(R.id.textViewPersonName)
    private TextView textViewPersonName;
    @ViewInject(R.id.textViewGender)
    private TextView textViewGender;
    @ViewInject(R.id.textViewAge)
    private TextView textViewAge;
    @ViewInject(R.id.textViewTel)
    private TextView textViewTel;
    @ViewInject(R.id.textViewCompleteInfo)
    private TextView textViewCompleteInfo;
    @ViewInject(R.id.textView2Modify)
    private TextView textView2Modify;
    @ViewInject(R.id.remove_buddy_bg)
    private LinearLayout layoutRemove;
    @ViewInject(R.id.layout_docsetting_complain)
    private RelativeLayout layoutComplain;
    @ViewInject(R.id.remove_buddy)
    private TextView mBtnRemove;
    @ViewInject(R.id.layout_docsetting_share)
    private RelativeLayout layout_docsetting_share;
    /**
     * Set only by the six-argument start; it chooses between the two share routes in share().
     */
    private boolean isGold;
    /**
     * When false, the "more" mode hides the remove-friend row.
     */
    private boolean isFriend;
    private ShareDoctorBean doctorBean;
    /**
     * Switch state as the user last left it; compared with oldAccept in onDestroy to decide
     * whether a request must be sent.
     */
    private boolean isAccept = false;
    /**
     * Server's answer from the last authority check, or false before any reply has arrived.
     */
    private boolean oldAccept = false;
    private String docID = null;
    public static final int TYPE_VERIFY = 1;//验证
    public static final int TYPE_MORE = 2;//更多
    public static final int TYPE_VERIFY_CONFIRM = 3;//验证确认
    /**
     * Read from the "type" extra in onCreate; a launch without the extra falls back to
     * TYPE_VERIFY. Any value other than TYPE_VERIFY or TYPE_VERIFY_CONFIRM selects the "more"
     * layout.
     */
    private int type = 0;

    /**
     * Each code takes the next value of a shared counter at class initialization, so it differs
     * from the codes other classes take the same way; the codes link callBack to the branches in
     * call().
     */
    private static final int REQ_FOR_DOCTOR_AUTHORITY_CHECK = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DOCTOR_AUTHORITY = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_DOCTOR_AUTHORITY_DEL = CommonConstants.FIRST_VAL++;
    private String mDocName;
    private static int REQ_CONTACT_ADD = CommonConstants.FIRST_VAL++;
    private static int REQ_CONTACT_DELETE = CommonConstants.FIRST_VAL++;

    /**
     * Carries only the doctor id and type, and waits for a result under
     * REQ_CONTACT_CONFIRM_TOSETTING, so the RESULT_OK set in onClick reaches the caller.
     */
    public static void start(Activity activity, String docId, final int type) {
        Intent intent = new Intent();
        intent.setClass(activity, MyDoctorSettingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", docId);
        activity.startActivityForResult(intent, NewContactActivity.REQ_CONTACT_CONFIRM_TOSETTING);
    }

    /**
     * Same as the three-argument start, but also passes a name that updateUI puts in the title
     * when no AddDoctorResp was given.
     */
    public static void start(Activity activity, String docId, final int type, String docName) {
        Intent intent = new Intent();
        intent.setClass(activity, MyDoctorSettingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", docId);
        intent.putExtra("NAME", docName);
        activity.startActivityForResult(intent, NewContactActivity.REQ_CONTACT_CONFIRM_TOSETTING);
    }

    /**
     * Passes the full AddDoctorResp instead of an id; reqAddFriend reads the target user id from
     * it. No "account" extra is set, so docID stays null and onDestroy sends no authority request.
     */
    public static void start(Activity activity, AddDoctorResp info, final int type) {
        Intent intent = new Intent();
        intent.setClass(activity, MyDoctorSettingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", info);
        activity.startActivity(intent);
    }

    /**
     * Only launch that supplies doctorBean and the gold and friend flags that share() and the
     * remove-row check in updateUI read.
     */
    public static void start(Activity activity, String docId, final int type, ShareDoctorBean bean, boolean isGold, boolean isFriend) {
        Intent intent = new Intent();
        intent.setClass(activity, MyDoctorSettingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", docId);
        intent.putExtra("doctorBean", bean);
        intent.putExtra("isGold", isGold);
        intent.putExtra("isFriend", isFriend);
        activity.startActivity(intent);
    }


    AddDoctorResp docInfo;
    String docName;

    /**
     * Only copies launch extras into fields; layout work waits for onResume, so fields are set
     * before updateUI first runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGold = getIntent().getBooleanExtra("isGold", false);
        isFriend = getIntent().getBooleanExtra("isFriend", false);
        docID = getIntent().getStringExtra("account");
        type = getIntent().getIntExtra("type", TYPE_VERIFY);
        mDocName = getIntent().getStringExtra("NAME");
        docInfo = (AddDoctorResp) getIntent().getSerializableExtra("data");
        doctorBean = (ShareDoctorBean) getIntent().getSerializableExtra("doctorBean");

    }

    /**
     * Fills the patient summary from the stored user profile when verifyUserInfo passes; otherwise
     * shows the "complete your info" link and disables the send button.
     */
    private void initView() {
        if (verifyUserInfo()) {
            linearPatientInfo1.setVisibility(View.VISIBLE);
            linearPatientInfo2.setVisibility(View.VISIBLE);
            textViewCompleteInfo.setVisibility(View.GONE);
            // 姓名：
            textViewPersonName.setText("姓名：" + UserUtil.getUserInfo(this).getFullname());
            // 性别
            if ("F".equals(UserUtil.getUserInfo(this).getSex())) {
                textViewGender.setText("性别：女");
            } else if ("M".equals(UserUtil.getUserInfo(this).getSex())) {
                textViewGender.setText("性别：男");
            } else {
                textViewGender.setText("性别：未知");
            }
            // 年龄
            textViewAge.setText("年龄：" + Utils.getAge(UserUtil.getUserInfo(this).getBirthDate() + ""));
            // 电话：
            textViewTel.setText("电话：" + UserUtil.getUserInfo(this).getPhone());
            setGoPaySignEnable();
        } else {
            linearPatientInfo1.setVisibility(View.GONE);
            linearPatientInfo2.setVisibility(View.GONE);
            textViewCompleteInfo.setVisibility(View.VISIBLE);
            textViewGoSignPay.setEnabled(false);
        }
    }

    /**
     * Enable rule for the send button, run on each text edit and each profile refresh. An empty
     * message disables it, except in TYPE_VERIFY_CONFIRM. Example: TYPE_VERIFY with text "hello"
     * and a complete profile enables it. TYPE_VERIFY_CONFIRM with empty text enables it. In
     * TYPE_VERIFY with an incomplete profile the button keeps its earlier state; initView has
     * already disabled it on that path.
     */
    private void setGoPaySignEnable() {
        if (Utils.isEmpty(getTextFromEditText(editTextDescription)) && type != TYPE_VERIFY_CONFIRM) {
            textViewGoSignPay.setEnabled(false);
        } else {
            if (type == TYPE_VERIFY) {
                if (verifyUserInfo()) {
                    textViewGoSignPay.setEnabled(true);
                }
            } else {
                textViewGoSignPay.setEnabled(true);
            }
        }
    }

    /**
     * Profile counts as complete only when a user is stored, the birth date is non-zero, the full
     * name is non-empty and the sex is exactly "M" or "F".
     */
    private boolean verifyUserInfo() {
        UserBean userBean = UserUtil.getUserInfo(this);
        if (userBean != null && userBean.getBirthDate() != 0
                && !StringUtils.isNullOrEmpty(userBean.getFullname())
                && ("M".equals(userBean.getSex()) || "F".equals(userBean.getSex()))) {
            return true;
        }
        return false;
    }

    /**
     * Runs on every resume, so returning from the profile editor refreshes the patient summary. In
     * "more" mode it also repeats the authority check each time.
     */
    private void updateUI() {
        if (type == TYPE_VERIFY || type == TYPE_VERIFY_CONFIRM) {//验证
            initView();

            textViewGoSignPay.setVisibility(View.VISIBLE);
            linearPatientInfo.setVisibility(View.VISIBLE);
            layoutComplain.setVisibility(View.GONE);
            layout_docsetting_share.setVisibility(View.GONE);
            layoutRemove.setVisibility(View.GONE);

            // The doctor name in an AddDoctorResp takes precedence over the "NAME" extra; with
            // neither, the title is left unchanged.
            if (docInfo != null) {
                setTitle("添加" + docInfo.getData().getFullname() + "医生为好友");
            } else if (mDocName != null) {
                setTitle("添加" + mDocName + "医生为好友");
            }

        } else {//更多

            setTitle(getString(R.string.doctor_more));
            // Issued before the rows change visibility; the reply updates the switch later through
            // call().
            checkAuthority(docID);

            textViewGoSignPay.setVisibility(View.GONE);
            linearPatientInfo.setVisibility(View.GONE);
            layoutComplain.setVisibility(View.VISIBLE);
            layout_docsetting_share.setVisibility(View.VISIBLE);
            layoutRemove.setVisibility(View.VISIBLE);

            // Even a friend cannot remove a doctor whose bean is marked as a personal doctor.
            if ((doctorBean != null && doctorBean.isPersonDoctor()) || !isFriend) {
                layoutRemove.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Deferred commit of the switch: one request at teardown instead of one per toggle.
        // Example: the server reported false (oldAccept=false) and the user turned the switch on
        // (isAccept=true), so setAuthority runs. Toggling back to the original state sends
        // nothing.
        if (oldAccept != isAccept && !TextUtils.isEmpty(docID)) {
            if (isAccept) {
                setAuthority(docID);
            } else {
                delAuthority(docID);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after addAction has attached listeners, assuming the base class calls addAction
        // during creation.
        updateUI();
    }

    @Override
    public void call(int fun, Object... results) {
        // REQ_FOR_DOCTOR_AUTHORITY and REQ_FOR_DOCTOR_AUTHORITY_DEL have no branch here, so
        // replies to the requests sent from onDestroy go no further.
        if (fun == REQ_FOR_DOCTOR_AUTHORITY_CHECK) {
            CheckAuthorityResp resp = (CheckAuthorityResp) results[0];
            // oldAccept takes the server's answer. An unsent switch change made before a later
            // resume is kept, so onDestroy still sends it.
            boolean pending = isAccept != oldAccept;
            oldAccept = resp.isData();
            if (!pending) {
                isAccept = oldAccept;
            }
            // Reflects the effective state, which may be the user's unsent choice rather than the
            // server value.
            updateSwitchBtn(isAccept);
        } else if (fun == REQ_CONTACT_ADD) {
            // The screen closes only after the user confirms the dialog.
            ToastUtils.askToastSingle(this, "好友请求发送成功！", new ToastUtils.ToalstSingleListener() {
                @Override
                public void clickSure(AlertDialog suredialog) {
                    suredialog.cancel();
                    finish();
                }
            });
        } else if (fun == REQ_CONTACT_DELETE) {
            ToastUtils.askToastSingle(this, "好友删除成功！", new ToastUtils.ToalstSingleListener() {
                @Override
                public void clickSure(AlertDialog alertDialog) {
                    alertDialog.cancel();
                    finish();
                }
            });
        }
    }

    @Override
    public void addAction() {
        addBackAction();

        textViewGoSignPay.setOnClickListener(this);
        textViewCompleteInfo.setOnClickListener(this);
        textView2Modify.setOnClickListener(this);
        mBtnRemove.setOnClickListener(this);
        // Only the switch listener is registered here; the switch state itself is set by
        // updateSwitchBtn when the check reply arrives.
        mSwitchButton.setOnChangedListener(onChangedListener);
        layoutComplain.setOnClickListener(this);
        layout_docsetting_share.setOnClickListener(this);

        editTextDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setGoPaySignEnable();
                // The warning shows on every edit once the text reaches 50 characters; the text
                // itself is not trimmed here.
                if (s.length() >= 50) {
                    showToastText("最多只能输入50字符！");
                }
            }
        });

    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Cleared first, so the dialog closes for every reply, including ones that match no branch
        // below.
        cancelLoadingDialog();
        // Replies are routed by request address. Failed replies are dropped without notice, except
        // the add-friend and delete-friend replies, whose server message is shown.
        if (baseResp.getKey().equals(Service.AddrInerf.DOCTOR_AUTHORITY_CHECK.getAddr())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR_AUTHORITY_CHECK, baseResp);
            }
        } else if (baseResp.getKey().equals(Service.AddrInerf.DOCTOR_AUTHORITY.getAddr())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR_AUTHORITY, baseResp);
            }
        } else if (baseResp.getKey().equals(Service.AddrInerf.DOCTOR_AUTHORITY_DEL.getAddr())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DOCTOR_AUTHORITY_DEL, baseResp);
            }
        } else if (baseResp.getKey().equals("userelation/init")) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_CONTACT_ADD, baseResp);
            } else {
                showToastText(baseResp.getRspInf());
            }
        } else if (baseResp.getKey().equals("userelation/delete")) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_CONTACT_DELETE, baseResp);
            } else {
                showToastText(baseResp.getRspInf());
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == layoutComplain) {
            // Asks for confirmation before dialing the support number from resources.
            ToastUtils.askToast(MyDoctorSettingActivity.this, "您确定要拨打 " + getResources().
                    getString(R.string.phone_no), new ToastUtils.ToalstListener() {
                @Override
                public void clickLeft(AlertDialog dialog) {
                    dialog.cancel();
                }
                @Override
                public void clickRight(AlertDialog dialog) {
                    dialog.cancel();
                    call();
                }
            });
        } else  if (view == textViewGoSignPay) {
            // Hides the keyboard before the request's progress dialog appears or the screen
            // closes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextDescription.getWindowToken(), 0);
            // Only TYPE_VERIFY sends the request itself. TYPE_VERIFY_CONFIRM returns RESULT_OK
            // with no data and leaves the next step to the caller.
            if (type == TYPE_VERIFY) {
                reqAddFriend(editTextDescription.getText().toString());
            } else {
                setResult(RESULT_OK, null);
                finish();
            }
        } else if (view == mBtnRemove) {
            onRemoveFriend();
        }
        else if(view == layout_docsetting_share){
            share();
        }else if (view == textView2Modify) {
            Intent intent = new Intent(MyDoctorSettingActivity.this, PersonInfoActivity.class);
            intent.putExtra("isDdit", true);
            startActivity(intent);
        } else if (view == textViewCompleteInfo) {
            Intent intent = new Intent(MyDoctorSettingActivity.this, PersonInfoActivity.class);
            intent.putExtra("isDdit", true);
            startActivity(intent);
        }
    }

    /**
     * Sends the typed message with the doctor's user id, which is parsed from a string to a long.
     * It needs docInfo, which only the AddDoctorResp launch supplies.
     */
    private void reqAddFriend(String describe) {
        showProgressDialog(false, 0);
        AddContactReq req = new AddContactReq();
        req.setMsg(describe);
        req.setTargetId(Long.parseLong(docInfo.getData().getUserId()));
        req.setSourceType("m");

        BaseReq baseReq = new BaseReq("userelation/init", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }


    /**
     * Both ids go in the check: the doctor id parsed from the string extra and the patient id cut
     * down to an int from the stored user. The reply reaches call() only when it succeeds.
     */
    private void checkAuthority(String docId) {
        showFullProgressDialog(false, 0);
        CheckAuthorityReqData data = new CheckAuthorityReqData();
        data.setDoctorId(Long.parseLong(docId));
        data.setPatientId(UserUtil.getUserInfo(this).getUserId().intValue());
        BaseReq req = new BaseReq(Service.AddrInerf.DOCTOR_AUTHORITY_CHECK.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    /**
     * Runs from onDestroy with no progress dialog, while the screen is being torn down.
     */
    private void setAuthority(String docId) {
        GetAuthorityReqData data = new GetAuthorityReqData();
        data.setDoctorId(Long.parseLong(docId));
        BaseReq req = new BaseReq(Service.AddrInerf.DOCTOR_AUTHORITY.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    /**
     * Revoke counterpart of setAuthority, also sent only from onDestroy when the switch was turned
     * off.
     */
    private void delAuthority(String docId) {
        showFullProgressDialog(false, 0);
        DelAuthorityReqData data = new DelAuthorityReqData();
        data.setDoctorId(Long.parseLong(docId));
        BaseReq req = new BaseReq(Service.AddrInerf.DOCTOR_AUTHORITY_DEL.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    @ViewInject(R.id.btn_switch_doctor_authority)
    private SwitchButton mSwitchButton;
    @ViewInject(R.id.tv_switch_doctor_authority)
    private TextView mSwitchTv;

    /**
     * The tip text is set to the off text first and replaced when accepted, so both states always
     * overwrite the previous tip.
     */
    private void updateSwitchBtn(boolean isAccept) {
        mSwitchButton.setCheck(isAccept);
        mSwitchTv.setText(getResources().getString(R.string.doctor_authority_tip1));
        if (isAccept) {
            mSwitchTv.setText(getResources().getString(R.string.doctor_authority_tip2));
        }
    }

    /**
     * Records the user's choice and updates the tip. No request is sent here; onDestroy decides
     * what to send.
     */
    private SwitchButton.OnChangedListener onChangedListener = new SwitchButton.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean checkState) {
            isAccept = checkState;
            mSwitchTv.setText(getResources().getString(R.string.doctor_authority_tip1));
            if (isAccept) {
                mSwitchTv.setText(getResources().getString(R.string.doctor_authority_tip2));
            }
        }
    };

    /**
     * Passes the support number from resources to the inherited call(String), after the
     * confirmation dialog in onClick.
     */
    private void call() {
        call(getResources().getString(R.string.phone_no));
    }
    private void onRemoveFriend() {
        // Skips the dialog while the activity is finishing or destroyed, since a dialog needs a
        // live window.
        if (isFinishing() || isDestroyedCompatible()) 
        return;
        ToastUtils.askToast(this,
                getString(R.string.remove_friend),
                getString(R.string.remove_friend_tip),
                new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog dialog) {
                        dialog.cancel();
                    }
                    @Override
                    public void clickRight(AlertDialog dialog) {
                        dialog.cancel();
                        reqDeleteDoctor();
                    }
                }, false);
    }
    /**
     * Deletes the contact by docID parsed as a long; the reply goes through callBack's
     * "userelation/delete" branch.
     */
    private void reqDeleteDoctor() {
        showProgressDialog(false, 0);
        DeleteContactReq req = new DeleteContactReq();
        req.setUserId(Long.parseLong(docID));
        BaseReq baseReq = new BaseReq("userelation/delete", req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }
    /**
     * Both routes build the same title and message from the doctor's name and the app name. With
     * isGold the link is built by appending docID to a doctor-detail address. Otherwise the whole
     * doctorBean is sent as a JSON string to a fixed page. Either route reads doctorBean, which
     * only the six-argument start provides.
     */
    private void share() {
        if(isGold){
            String url = "https://node.vision-app.example/native-app/doctorDetail/" + docID;
            String tips = "我在目邻app上咨询了" + doctorBean.getDoctorName() + "医生，非常不错，推荐给你";
            String title = "【" + SystemUtil.getApplicationName(this) + "】" + doctorBean.getDoctorName() + "医生的主页";
            shareTo(title, tips, url, "");
        }else{
            String tips = "我在目邻app上咨询了" + doctorBean.getDoctorName() + "医生，非常不错，推荐给你";
            String title = "【" + SystemUtil.getApplicationName(this) + "】" + doctorBean.getDoctorName() + "医生的主页";
            begainShare("https://app.vision-app.example/share/APP/doctorinfo_3.jsp",
                    JSONObject.toJSONString(doctorBean),
                    title, tips);
        }
    }
}
