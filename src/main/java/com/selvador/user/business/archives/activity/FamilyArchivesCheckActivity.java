/*
 * Collects a new patient's name, gender, birthday and mobile number and asks the server to create
 * a patient archive for them, or to bind an existing one. The Next button is enabled only once the
 * form is complete. If the mobile number matches the logged-in user's stored number, the archive
 * is created at once; otherwise a verification code is sent, a code panel opens with a resend
 * countdown, and entering four digits submits the request. Server replies come back through
 * callBack, keyed by request address: creation success returns the archive to the caller, and a
 * "member exists" failure offers to bind that archive instead. The countdown state is static, so
 * it is shared by every instance of this activity, and a generation counter lets only the newest
 * countdown thread advance it.
 */
package com.selvador.user.business.archives.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.activity.CommonBaseActivity;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.utils.ValidateUtils;
import com.vallalor.common.widget.text.MobileEditText;
import com.selvador.user.R;
import com.selvador.user.business.archives.bean.req.ArchiveCreateReqData;
import com.selvador.user.business.archives.bean.req.BindArchivesReqData;
import com.selvador.user.business.archives.bean.resp.SelfArchiveInfoResp;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.selvador.user.business.login.bean.GetCodeReqData;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.VerificationCodeView;
import com.selvador.user.common.view.wheelview.picker.DatePicker;

import java.text.ParseException;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_archives_check)
public class FamilyArchivesCheckActivity extends BaseActivity implements TextWatcher {

    /**
     * Request code that callBack passes to runCallFunctionInHandler and call checks; it takes the
     * shared counter's current value when the class loads and bumps the counter, so later users of
     * that counter get other values.
     */
    private static final int CALL_FOR_ADD_ARCHIVES = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.btn_archives_check_next)
    private Button btn_archives_check_next;
    @ViewInject(R.id.btn_code)
    private Button mSendCode;
    @ViewInject(R.id.rbtn_man)
    private RadioButton sex_man;
    @ViewInject(R.id.rbtn_woman)
    private RadioButton sex_woman;
    @ViewInject(R.id.edit_new_record_name)
    private EditText name_et;
    @ViewInject(R.id.tv_new_record_selectedbirthday)
    private TextView birthday_tv;
    @ViewInject(R.id.mobile_new_patient)
    private MobileEditText mobile_new_patient;
    @ViewInject(R.id.radio_sex)
    private RadioGroup sex_rd;

    @ViewInject(R.id.ll_archives_code_bg)
    private RelativeLayout ll_archives_code_bg;
    @ViewInject(R.id.tv_archives_code_cancel)
    private TextView tv_archives_code_cancel;
    @ViewInject(R.id.et_code)
    private VerificationCodeView et_code;
    @ViewInject(R.id.tv_archives_code_phone)
    private TextView tv_archives_code_phone;
    @ViewInject(R.id.tv_archives_code_tip)
    private TextView tv_archives_code_tip;

    /**
     * Gender code sent with the create request; it starts as "M", and the radio listener maps any
     * button other than the man button to "F".
     */
    private String mSex = "M";
    /**
     * Filled only when the server says the member already exists and the user chooses to bind;
     * after the bind succeeds it is returned to the caller.
     */
    private ArchivesInfo mArchivesInfo;

    @Override
    public void addAction() {
        addBackAction();
        name_et.addTextChangedListener(this);
        mobile_new_patient.addTextChangedListener(this);
        tv_archives_code_cancel.setOnClickListener(this);
        mSendCode.setOnClickListener(this);
        birthday_tv.setOnClickListener(this);
        btn_archives_check_next.setOnClickListener(this);
        sex_rd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == sex_man.getId()) {
                    mSex = "M";
                } else {
                    mSex = "F";
                }
                // Changing gender can complete the form, so the Next button state is checked
                // again.
                setNextStatue();
            }
        });
        et_code.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Only a full four-digit code submits, so a partly typed code never sends a create
                // request; the keyboard is closed after the request is queued.
                if (et_code.getInputContent().length() == 4) {
                    createArchives();
                    CommonBaseActivity.closeKeyboard(FamilyArchivesCheckActivity.this);
                }
            }

            @Override
            public void deleteContent() {

            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // The given title is ignored; the screen always shows this fixed title.
        super.setTitle("添加就诊人");
    }

    @Override
    public void call(int i, Object... args) {
        // Reached from callBack after a successful create; args[0] is that response, and its
        // archive data goes back to the caller as "info" with RESULT_OK before the screen closes.
        if (i == CALL_FOR_ADD_ARCHIVES) {
            SelfArchiveInfoResp resp = (SelfArchiveInfoResp) args[0];
            ArchivesInfo infoVo = resp.getData();

            Intent intent = new Intent();
            intent.putExtra("info", infoVo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Replies are told apart by their key, which equals the request address. All three
        // branches end by returning false.
        if (baseResp.getKey().equals("verifycode/send")) {
            cancelLoadingDialog();
            if (baseResp.isOk()) {
                showToastText("验证码已下发");
            } else {
                if(!Utils.isEmpty(baseResp.getRspInf())){
                    showToastText(baseResp.getRspInf());
                }else {
                    showToastText(baseResp.getRspInf());
                }
            }

        } else if (baseResp.getKey().equals(Service.AddrInerf.PATIENT_ARCHIVE_CREATE2.getAddr())) {
            cancelLoadingDialog();
            if (baseResp.isOk()) {
                runCallFunctionInHandler(CALL_FOR_ADD_ARCHIVES, baseResp);
            } else {
                // A wrong code shows the error tip and clears the typed digits so the user can
                // retry; the code panel stays open.
                if (baseResp.getRspCd().equals("verifycode_failed")) {
                    cancelLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_archives_code_tip.setVisibility(View.VISIBLE);
                            et_code.clearInputContent();
                        }
                    });
                    return false;
                }else {
                    if (!Utils.isEmpty(baseResp.getRspInf())){
                        // On "memberinfo_exit" the failed reply still carries the existing
                        // archive's data, so the right dialog button can bind it. The id must be
                        // non-empty before Long.valueOf parses it, e.g. "1024" leads to
                        // bindArchives(1024).
                        if(baseResp.getRspCd().equals("memberinfo_exit")){
                            // The patient already exists: offer to bind the existing archive instead
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String text = name_et.getText().toString()
                                            + "为已有就诊人，是否绑定该就诊人，并查看核对信息";
                                    ToastUtils.askToast(FamilyArchivesCheckActivity.this, text, new ToastUtils.ToalstListener() {
                                        @Override
                                        public void clickLeft(AlertDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void clickRight(AlertDialog dialog) {
                                            dialog.dismiss();
                                            SelfArchiveInfoResp resp = (SelfArchiveInfoResp) baseResp;
                                            mArchivesInfo = resp.getData();
                                            if(mArchivesInfo.getId() != null && !mArchivesInfo.getId().isEmpty()){
                                                bindArchives(Long.valueOf(mArchivesInfo.getId()));
                                            }
                                        }
                                    });

                                }
                            });
                            return false;
                        }else {
                            showToastText(baseResp.getRspInf());
                        }
                    }else {
                        showToastText(baseResp.getRspInf());
                    }
                }
            }
        } else if (baseResp.getKey().equals("patient/archive/bind")) {
            cancelLoadingDialog();
            // A successful bind returns the archive saved in mArchivesInfo plus isBind=true, so
            // the caller can tell a bind apart from a newly created archive.
            if (baseResp.isOk()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("info", mArchivesInfo);
                        intent.putExtra("isBind", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            } else {
                showToastText(baseResp.getRspInf());
            }

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_archives_check_next:
                // The user's own number needs no verification code
                String num = Preferences.getUserInputnum();
                // When the entered number equals the stored user number, no code is needed and
                // creation starts straight away.
                if (mobile_new_patient.getMobileNo().equals(num)) {
                    createArchives();
                } else {
                    et_code.clearInputContent();
                    // A value of 60 means no countdown is running, so a new code is sent and the
                    // countdown starts. Otherwise a code was sent recently and the panel is just
                    // reopened with the tip hidden. Because time is static, a countdown started by
                    // an earlier instance of this screen also counts here.
                    if (time == 60) {
                        sendCode();
                        mSendCode.setEnabled(false);
                        refreshCodeBtn();
                    }else {
                        tv_archives_code_tip.setVisibility(View.GONE);
                        ll_archives_code_bg.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_code:
                // The number must be non-empty, pass ValidateUtils.checkMblNo, and be at least 11
                // characters long before a code is requested.
                if ("".equals(mobile_new_patient.getMobileNo())) {
                    showToastText("请输入手机号");
                    return;
                }

                if (!ValidateUtils.checkMblNo(mobile_new_patient.getMobileNo())) {
                    showToastText("请输入正确的手机号");
                    return;
                }

                if (mobile_new_patient.getMobileNo().length() < 11) {
                    showToastText("请输入正确的手机号");
                    return;
                }
                // The button is disabled before the countdown starts so it can't be pressed twice;
                // the countdown thread enables it again when it ends.
                mSendCode.setEnabled(false);
                refreshCodeBtn();
                sendCode();
                break;
            case R.id.tv_archives_code_cancel:
                ll_archives_code_bg.setVisibility(View.GONE);
                break;
            case R.id.tv_new_record_selectedbirthday:
                getBirth();
                break;
        }
    }

    private void sendCode() {
        GetCodeReqData data = new GetCodeReqData();
        data.setPhone(mobile_new_patient.getMobileNo());
        data.setType("m");
        data.setMode("nocheck");
        BaseReq req = new BaseReq("verifycode/send", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    private void createArchives() {
        showProgressDialog(false, 0);
        ArchiveCreateReqData data = new ArchiveCreateReqData();
        try {
            // The birthday text has the "year-month-day" form written by getBirth. If parsing
            // throws, the birthday stays unset but the request is still sent.
            data.setBirthday(Utils.dateToStr(String.valueOf(birthday_tv.getText())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        data.setName(getTextFromEditText(name_et));
        data.setGender(mSex);
        data.setContact(mobile_new_patient.getMobileNo());
        data.setCode(et_code.getInputContent());
        BaseReq req = new BaseReq(Service.AddrInerf.PATIENT_ARCHIVE_CREATE2.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }

    /**
     * memberId is the existing archive's id; the reply is handled in callBack under
     * "patient/archive/bind".
     */
    private void bindArchives(long memberId) {
        showProgressDialog(false, 0);
        BindArchivesReqData data = new BindArchivesReqData();
        data.setMemberId(memberId);
        BaseReq req = new BaseReq("patient/archive/bind", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    private void getBirth() {
        DatePicker picker = new DatePicker(this);
        Calendar now = Calendar.getInstance();
        picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
        picker.setOffset(2);
        picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
        picker.setTopLineColor(getResources().getColor(R.color.x1));
        // Years run from 1900 to the current year. The picker opens on 1980 with today's month and
        // day, and Calendar.MONTH is zero-based, so March (2) becomes 3.
        picker.setRange(1900, now.get(Calendar.YEAR));
        picker.setSelectedItem(1980, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Storing the pick as text lets setNextStatue treat any non-empty birthday text as
                // chosen.
                birthday_tv.setText(year + "-" + month + "-" + day);
                setNextStatue();
            }
        });
        picker.show();
    }

    /**
     * Seconds left before a resend is allowed; 60 doubles as the idle value that onClick tests.
     */
    private static int time = 60;
    /**
     * Checked on each tick after the label update; when true the loop exits before sleeping.
     */
    private static boolean stopCountdown = false;
    // Identifies the countdown thread currently allowed to advance time; guarded by the class lock.
    private static int countdownGen = 0;

    // Shows the code dialog and counts the resend button down from 60 seconds
    private void refreshCodeBtn() {
        ll_archives_code_bg.setVisibility(View.VISIBLE);
        tv_archives_code_tip.setVisibility(View.GONE);
        tv_archives_code_phone.setText("验证码已送至" + mobile_new_patient.getMobileNo());
        // Bumping the generation under the class lock makes any older countdown thread leave at
        // its next check, so only the newest thread decrements time. For example, thread A holds
        // gen 1; a new send makes it 2, and A stops at its next check.
        final int gen;
        synchronized (FamilyArchivesCheckActivity.class) {
            gen = ++countdownGen;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    // The label is updated before each sleep, so the first value shown is the
                    // current time, e.g. 60.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = time + "秒后重新发送";
                            mSendCode.setText(text);
                        }
                    });

                    if (stopCountdown) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    synchronized (FamilyArchivesCheckActivity.class) {
                        if (gen != countdownGen) {
                            break;
                        }
                        // Decremented under the same lock as the generation check. When it reaches
                        // 0 it is reset to 60, so the next Next press sees the idle value and
                        // sends a fresh code; from 60 that takes sixty one-second ticks.
                        time--;
                        if (time <= 0) {
                            time = 60;
                            break;
                        }
                    }
                }
                // Whatever ended the loop, the button gets back its send label and is enabled
                // again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSendCode.setText("发送验证码");
                        mSendCode.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both watched fields share this watcher, so the Editable is compared with each field's
        // own text to react only to them.
        if (editable == mobile_new_patient.getEditableText() || editable == name_et.getEditableText()) {
            setNextStatue();
        }
    }

    /**
     * Enables Next only if the name is non-blank after trimming, the mobile number has at least 11
     * characters, a birthday is set, and a gender button is checked; the first failing check
     * disables the button and returns. It is called from the text watcher, the gender listener and
     * the date picker.
     */
    public void setNextStatue() {
        if (name_et.getText().toString().trim().isEmpty()) {
            btn_archives_check_next.setEnabled(false);
            return;
        }

        if (mobile_new_patient.getMobileNo().length() < 11) {
            btn_archives_check_next.setEnabled(false);
            return;
        }

        if (birthday_tv.getText().toString().isEmpty()) {
            btn_archives_check_next.setEnabled(false);
            return;
        }

        if (!sex_man.isChecked() && !sex_woman.isChecked()) {
            btn_archives_check_next.setEnabled(false);
            return;
        }

        btn_archives_check_next.setEnabled(true);
    }
}
