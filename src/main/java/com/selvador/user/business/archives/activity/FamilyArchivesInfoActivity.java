/*
 * Screen for creating or editing one patient archive: name, gender, birthday, mobile, ID card, a
 * "self" flag, and vision and lens degree for each eye. When no record arrives in the intent, it
 * first opens FamilyArchivesCheckActivity and, on an OK result, loads the returned record and
 * locks some or all fields. The "完成" action validates input, then submits an update at once if the
 * mobile matches the loaded contact, or sends an SMS code and submits only after four code
 * characters are typed. Every server reply comes back through callBack, matched by request
 * address, and can trigger binding an existing member and then locking the form. A resend
 * countdown runs on a background thread whose state sits in static fields guarded by the class
 * lock.
 */
package com.selvador.user.business.archives.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.vallalor.common.widget.layout.RippleView;
import com.vallalor.common.widget.text.IDCardEditText;
import com.vallalor.common.widget.text.MobileEditText;
import com.selvador.user.R;
import com.selvador.user.ask.vo.ArchiveInfo;
import com.selvador.user.ask.vo.EyeDetail;
import com.selvador.user.business.archives.bean.req.ArchiveCreateReqData;
import com.selvador.user.business.archives.bean.req.BindArchivesReqData;
import com.selvador.user.business.archives.bean.resp.SelfArchiveInfoResp;
import com.selvador.user.business.archives.bean.vo.ArchivesInfo;
import com.selvador.user.business.login.bean.GetCodeReqData;
import com.selvador.user.business.personal.bean.UserBean;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.IdcardValidator;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.VerificationCodeView;
import com.selvador.user.common.view.wheelview.picker.DatePicker;
import com.selvador.user.common.view.wheelview.picker.TwoOptionsPicker;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_archives_personal)
public class FamilyArchivesInfoActivity extends BaseActivity {
	@ViewInject(R.id.edit_new_record_name)
	private EditText name_et;
	@ViewInject(R.id.rbtn_man)
	private RadioButton sex_man;
	@ViewInject(R.id.rbtn_woman)
	private RadioButton sex_woman;
	@ViewInject(R.id.radio_sex)
	private RadioGroup sex_rd;
	@ViewInject(R.id.layout_vision)
	private RelativeLayout visionLayout;
	@ViewInject(R.id.layout_degree)
	private RelativeLayout degreeLayout;
	@ViewInject(R.id.viewBack)
	private RippleView viewBack;
	@ViewInject(R.id.tv_degree_left)
	private TextView degreeLeft_tv;
	@ViewInject(R.id.tv_degree_right)
	private TextView degreeRight_tv;
	@ViewInject(R.id.tv_vision_left)
	private TextView visionLeft_tv;
	@ViewInject(R.id.tv_vision_right)
	private TextView visionRight_tv;
	@ViewInject(R.id.tv_new_record_selectedbirthday)
	private TextView birthday_tv;
	@ViewInject(R.id.mobile_new_patient)
	private MobileEditText mobile_new_patient;
	@ViewInject(R.id.id_new_patient)
	private IDCardEditText id_new_patient;
	@ViewInject(R.id.tv_archives_code_tip)
	private TextView			tv_archives_code_tip;
	@ViewInject(R.id.tv_archives_code_phone)
	private TextView			tv_archives_code_phone;
	@ViewInject(R.id.et_code)
	private VerificationCodeView et_code;
	@ViewInject(R.id.rb_archives_statues)
	private CheckBox rb_archives_statues;
	@ViewInject(R.id.tv_archives_code_cancel)
	private TextView			tv_archives_code_cancel;
	@ViewInject(R.id.textViewNameNes)
	private TextView textViewNameNes;
	@ViewInject(R.id.textViewSexNes)
	private TextView textViewSexNes;
	@ViewInject(R.id.textViewMobileNes)
	private TextView textViewMobileNes;
	@ViewInject(R.id.textViewBirthdayNes)
	private TextView textViewBirthdayNes;
	@ViewInject(R.id.textViewSIdCardNes)
	private TextView textViewSIdCardNes;
	/**
	 * Either "M" or "F", starting at "M" before any radio is touched; it is sent as the gender and
	 * compared in isEdited.
	 */
	private String mSex = "M";
	@ViewInject(R.id.keyboard_view)
	private KeyboardView keyboardView;
	/**
	 * Built from R.xml.keyboard_idcard in addAction and shown in keyboardView as the ID-card
	 * input.
	 */
	private Keyboard keyboard;
	/**
	 * Incrementing the shared counter during class initialisation gives this screen its own
	 * message id, which callBack posts and call() matches.
	 */
	private static final int CALL_FOR_ADD_RECORD = CommonConstants.FIRST_VAL++;
	/**
	 * These statics are shared by every instance of this screen and outlive it. time == 60 means
	 * no countdown is running. refreshCodeBtn's thread counts it down once per second and puts it
	 * back to 60 when it reaches 0. Setting stopCountdown stops that thread early.
	 */
	private static int time = 60;
	/**
	 * Read by the countdown loop on every tick; the resend button resets it to false before it
	 * starts a new counter.
	 */
	private static boolean stopCountdown = false;
	/**
	 * Identity of the live countdown thread. A running thread leaves its loop once this field no
	 * longer refers to it, so replacing or nulling it under the class lock retires the old thread.
	 */
	private static Thread codeThread;
	/**
	 * The record being edited. It comes from the intent extra, from FamilyArchivesCheckActivity's
	 * result, or from the server's data after a "memberinfo_exit" reply.
	 */
	private ArchivesInfo recordInfo;
	private boolean isEdit;
	/**
	 * Set after binding, after setting a default, or after an OK result from the check screen;
	 * exits then return RESULT_OK without the unsaved-changes prompt.
	 */
	private boolean isAdded = false;
	/**
	 * Caller tag. "order" and "orderDoctor" make mobile and ID card mandatory and show the ID-card
	 * required marker.
	 */
	private String from;
	private static UserBean userBean;
	private boolean isFrist;
	@ViewInject(R.id.btn_code)
	private Button mSendCode;
	@ViewInject(R.id.ll_archives_code_bg)
	private RelativeLayout ll_archives_code_bg;

	/**
	 * Contact number of the loaded record; a submission whose mobile still equals it skips the SMS
	 * code step. It stays "" when no record was loaded.
	 */
	private String telPhone = "";
	
	/**
	 * Runs at the end of addAction, so the listeners and the ID keyboard are in place before
	 * fields are filled from the record.
	 */
	public void initData() {
		setTitle("就诊人档案");
		initRightAction();
		degreeLeft_tv.setText("");
		degreeRight_tv.setText("");
		visionLeft_tv.setText("");
		visionRight_tv.setText("");
		isFrist = getIntent().getBooleanExtra("isFrist", false);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		from = getIntent().getStringExtra("from");
		recordInfo = (ArchivesInfo) getIntent().getSerializableExtra("recordInfo");
		et_code.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
			@Override
			public void inputComplete() {
				// Only an exact length of 4 submits. The typed code goes into an update request,
				// and the panel stays open until the server replies.
				int lenth = et_code.getInputContent().length();
				if (lenth == 4) {
					addRecordReq(true, et_code.getInputContent());
					closeKeyboard(FamilyArchivesInfoActivity.this);
				}
			}
			@Override
			public void deleteContent() {
			}
		});
		// Both the edit flag and a record are needed. The trimmed name is cut to 8 characters for
		// the title, so "ABCDEFGHIJ" becomes "ABCDEFGH".
		if(isEdit && recordInfo !=null ){
			editArchivesInfo(recordInfo);
			String name = recordInfo.getName().trim();
			if(!TextUtils.isEmpty(name) && name.length() > 8){
				name = name.substring(0,8);
			}
			setTitle("就诊人档案(" + name + ")");
		}
		// Applied after the record is loaded, because it only changes marker visibility and not
		// field contents.
		infoLevelSetting(from);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordInfo = (ArchivesInfo) getIntent().getSerializableExtra("recordInfo");
		if (recordInfo ==null){
			Intent intent = new Intent(this, FamilyArchivesCheckActivity.class);
			startActivityForResult(intent , 1);
		}
	}

	@Override
	public void onDestroy() {
		synchronized (FamilyArchivesInfoActivity.class) {
			if (codeThread != null) {
				codeThread = null;
				time = 60;
			}
		}
		super.onDestroy();
	}

	/**
	 * The name, sex, mobile and birthday markers are visible in both branches; only the ID-card
	 * marker depends on the caller tag.
	 */
	private void infoLevelSetting(String info) {
		if ("order".equals(info) || "orderDoctor".equals(info)) {
			textViewBirthdayNes.setVisibility(View.VISIBLE);
			textViewNameNes.setVisibility(View.VISIBLE);
			textViewSexNes.setVisibility(View.VISIBLE);
			textViewMobileNes.setVisibility(View.VISIBLE);
			textViewSIdCardNes.setVisibility(View.VISIBLE);
		} else {
			textViewBirthdayNes.setVisibility(View.VISIBLE);
			textViewNameNes.setVisibility(View.VISIBLE);
			textViewSexNes.setVisibility(View.VISIBLE);
			textViewMobileNes.setVisibility(View.VISIBLE);
			textViewSIdCardNes.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a toast for the first rule that fails and returns false. For order callers, mobile and
	 * ID card are required and checked; for others, each is checked only when it is non-empty. Any
	 * nonzero result from validateIDCard counts as invalid.
	 */
	private boolean vertifyInfo() {
		if ("order".equals(from) || "orderDoctor".equals(from)) {
			if (!isDataVivalid()) {
				return false;
			}
			if (!ValidateUtils.checkMblNo(mobile_new_patient.getMobileNo())) {
				showToastText("请填写正确的手机号");
				return false;
			}
			if (TextUtils.isEmpty(id_new_patient.getIDCardNo())) {
				showToastText("请填写身份证号码");
				return false;
			}
			if (ValidateUtils.validateIDCard(id_new_patient.getIDCardNo()) != 0) {
				showToastText("身份证号码输入有误");
				return false;
			}

		} else {
			if (!isDataVivalid()) {
				return false;
			}
			if (!TextUtils.isEmpty(mobile_new_patient.getMobileNo())) {
				if (!ValidateUtils.checkMblNo(mobile_new_patient.getMobileNo())) {
					showToastText("请填写正确的手机号");
					return false;
				}
			}
			if (!TextUtils.isEmpty(id_new_patient.getIDCardNo())) {
				if (ValidateUtils.validateIDCard(id_new_patient.getIDCardNo()) != 0) {
					showToastText("身份证号码输入有误");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Adds the "完成" action. The custom keyboard is hidden before validation, and closeKeyboard
	 * runs after any path that passed validation and mobile length.
	 */
	private void initRightAction() {
		initRightView(1, "完成", null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (vertifyInfo()) {
					// This check follows vertifyInfo, so a mobile shorter than 11 characters,
					// including an empty one, stops submission even for callers where vertifyInfo
					// treats mobile as optional.
					if(mobile_new_patient.getMobileNo().length() < 11){
						showToastText("请输入正确的手机号");
						return;
					}
					// An unchanged contact number updates directly with no code; any other number
					// has to go through SMS verification.
					if (mobile_new_patient.getMobileNo().equals(telPhone)) {
						addRecordReq(true, null);
					} else {
						et_code.clearInputContent();
						// A time of 60 means no countdown is running, so a code is sent and the
						// counter starts. Otherwise the earlier code is still pending, and the
						// panel reopens without resending, with the error tip hidden.
						if (time == 60) {
							sendCode();
							mSendCode.setEnabled(false);
							refreshCodeBtn();
						} else {
							tv_archives_code_tip.setVisibility(View.GONE);
							ll_archives_code_bg.setVisibility(View.VISIBLE);
						}
					}
					closeKeyboard(FamilyArchivesInfoActivity.this);
				}
			}
		});
	}

	/**
	 * telPhone is captured first, so later submissions compare the mobile against the stored
	 * contact. A non-empty card number disables the ID field and the custom keyboard, so it cannot
	 * change.
	 */
	private void editArchivesInfo(ArchivesInfo recordInfo) {
		telPhone = recordInfo.getContact();
		if (recordInfo.getBirthday() != null)
			birthday_tv.setText(Utils.changeDate(recordInfo.getBirthday(), "yyyy-MM-dd"));
		name_et.setText(recordInfo.getName());
		if (recordInfo.getCardNo() != null && !recordInfo.getCardNo().isEmpty()) {
			keyboardView.setEnabled(false);
			id_new_patient.setKeyboardView(null);
			id_new_patient.setEnabled(false);
			id_new_patient.setKeyListener(null);
			id_new_patient.setFocusable(false);
			id_new_patient.setOnTouchListener(null);
			id_new_patient.setFocusableInTouchMode(false);
		}
		id_new_patient.setText(recordInfo.getCardNo());
		mobile_new_patient.setText(recordInfo.getContact());
		// Genders other than "M" or "F" leave the radios and mSex as they were.
		setGender(recordInfo.getGender());
		rb_archives_statues.setChecked(recordInfo.isSelf());
		// Vision and degree are copied only when the nested archive info and eye detail exist, so
		// the fields keep the "" set in initData.
		if (recordInfo.getArchiveInfo() != null && recordInfo.getArchiveInfo().getFluidFluid() != null) {
			visionLeft_tv.setText(recordInfo.getArchiveInfo().getFluidFluid().getLeft());
			visionRight_tv.setText(recordInfo.getArchiveInfo().getFluidFluid().getRight());
		}
		if (recordInfo.getArchiveInfo() != null && recordInfo.getArchiveInfo().getOptician() != null) {
			degreeLeft_tv.setText(recordInfo.getArchiveInfo().getOptician().getLeft());
			degreeRight_tv.setText(recordInfo.getArchiveInfo().getOptician().getRight());
		}
	}

	/**
	 * Masks the last four characters, so "123456789" becomes "12345****". Strings of four
	 * characters or fewer, and empty ones, are returned unchanged.
	 */
	public String getIdcard(String idCard) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(idCard) && idCard.length() > 4) {
			sb = sb.append(idCard.substring(0, idCard.length() - 4)).append("****");
			idCard = sb.toString();
		}
		return idCard;
	}

	private void setGender(String gender) {
		if ("M".equals(gender)) {
			sex_man.setChecked(true);
			mSex = "M";
			sex_woman.setChecked(false);
		} else if ("F".equals(gender)) {
			sex_man.setChecked(false);
			mSex = "F";
			sex_woman.setChecked(true);
		}
	}

	@Override
	public void addAction() {
		addBackAction();
		viewBack.setOnClickListener(this);
		visionLayout.setOnClickListener(this);
		degreeLayout.setOnClickListener(this);
		birthday_tv.setOnClickListener(this);
		tv_archives_code_cancel.setOnClickListener(this);
		mSendCode.setOnClickListener(this);

		id_new_patient.setKeyboardView(keyboardView);
		// Keeps mSex in step with the radio group; any checked id other than the male button
		// counts as "F".
		sex_rd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == sex_man.getId()) {
					sex_man.setChecked(true);
					mSex = "M";
					sex_woman.setChecked(false);
				} else {
					sex_man.setChecked(false);
					mSex = "F";
					sex_woman.setChecked(true);
				}
			}

		});
		// A touch on the ID field closes the system soft keyboard. Returning false leaves the
		// event to the field's own handling.
		id_new_patient.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CommonBaseActivity.closeKeyboard(FamilyArchivesInfoActivity.this);
				return false;
			}
		});
		// When the ID field loses focus, the custom keyboard is hidden.
		id_new_patient.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard();
				}
			}
		});
		keyboard = new Keyboard(this, R.xml.keyboard_idcard);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);

		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

			@Override
			public void swipeUp() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onPress(int primaryCode) {
			}

			// Codes -3 and -5 match Android's Keyboard.KEYCODE_DONE and KEYCODE_DELETE; -6 clears
			// the field; every other code is inserted as a character at the cursor.
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				// The edit lock and the bind lock both disable the field, and a disabled field
				// ignores every key.
				if (!id_new_patient.isEnabled()) {
					return;
				}
				Editable editable = id_new_patient.getText();
				int start = id_new_patient.getSelectionStart();
				if (primaryCode == -3) {
					// On done, a valid 18-character ID (spaces removed) yields a birthday from
					// characters 6 to 13: digits YYYYMMDD become "YYYY-MM-DD". The value is also
					// stored in oldDate, so the date picker opens on it. The keyboard hides either
					// way.
					boolean sig = IdcardValidator.validate18Idcard(id_new_patient.getText().toString());
					if (sig) {
						String id = id_new_patient.getText().toString().replaceAll(" ", "");
						String idcar = id.substring(6, 14);
						if (!StringUtils.isNullOrEmpty(idcar)) {
							oldDate = idcar.substring(0, 4) + "-" + idcar.substring(4, 6) + "-" + idcar.substring(6, 8);
							birthday_tv.setText(oldDate);
						}
						hideKeyboard();
					} else {
						hideKeyboard();
					}
				} else if (primaryCode == -5) {
					if (editable != null && editable.length() > 0) {
						// Removes the character just before the cursor; with the cursor at
						// position 0, nothing is deleted.
						if (start > 0) {
							editable.delete(start - 1, start);
						}
					}
				} else if (primaryCode == -6) {
					if (editable != null && editable.length() > 0) {
						id_new_patient.setText("");
					}
				} else {
					editable.insert(start, Character.toString((char) primaryCode));
				}
			}
		});

		initData();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyboardView.getVisibility() == View.VISIBLE) {
					keyboardView.setVisibility(View.GONE);
				} else {
					if (ll_archives_code_bg.getVisibility() == View.VISIBLE) {
						ll_archives_code_bg.setVisibility(View.GONE);
						return true;
					}
					if (isAdded) {
						setResult(RESULT_OK);
						this.finish();
						return true;
					}
					this.finish();
				}
				return true;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	/**
	 * Builds the request from the current fields and logs two analytics events first. true sends
	 * an update carrying recordInfo's id; false sends a create. The reply arrives in callBack
	 * under the matching address.
	 */
	private void addRecordReq(boolean isShowLoad, String code) {
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("item", "新增档案并提交");
		MobclickAgent.onEvent(this, "fastask", map1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("wdyy_add", "保存患者信息成功");
		MobclickAgent.onEvent(this, "wdyy", map);
		// Each reply branch in callBack for create and update cancels this loading dialog.
		showProgressDialog(false, 0);
		ArchiveCreateReqData data = new ArchiveCreateReqData();
		ArchiveInfo archiveInfo = new ArchiveInfo();
		try {
			// If the birthday text cannot be parsed, the trace is printed and the request goes out
			// with no birthday set.
			data.setBirthday(Utils.dateToStr(String.valueOf(birthday_tv.getText())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		data.setName(getTextFromEditText(name_et));
		data.setGender(mSex);
		data.setCardNo(id_new_patient.getIDCardNo());
		data.setContact(mobile_new_patient.getMobileNo());
		data.setSelf(rb_archives_statues.isChecked());
		// The server receives "orderDoctor" as "order"; every other tag is passed through as is,
		// including null.
		if ("orderDoctor".equals(from)) {
			data.setFrom("order");
		} else {
			data.setFrom(from);
		}
		EyeDetail detailVision = new EyeDetail();
		// Eye values are set only when their text is non-empty, but both EyeDetail objects are
		// always attached.
		if (!Utils.isEmpty("" + visionLeft_tv.getText())) {
			detailVision.setLeft(String.valueOf(visionLeft_tv.getText()));
		}
		if (!Utils.isEmpty("" + visionRight_tv.getText())) {
			detailVision.setRight(String.valueOf(visionRight_tv.getText()));
		}
		archiveInfo.setFluidFluid(detailVision);
		EyeDetail degree = new EyeDetail();
		if (!Utils.isEmpty("" + degreeRight_tv.getText())) {
			degree.setRight(String.valueOf(degreeRight_tv.getText()));
		}
		if (!Utils.isEmpty("" + degreeLeft_tv.getText())) {
			degree.setLeft(String.valueOf(degreeLeft_tv.getText()));
		}
		archiveInfo.setOptician(degree);
		data.setArchiveInfo(archiveInfo);
		BaseReq rb;
		// The code is attached only when it is non-empty, so the unchanged-mobile path submits
		// without one.
		if (code != null && !code.isEmpty()) {
			data.setCode(code);
		}

		if (isShowLoad) {
			data.setId(recordInfo.getId());
			rb = new BaseReq(Service.AddrInerf.PATIENT_ARCHIVE_UPDATE.getAddr(), data);
		} else {
			rb = new BaseReq(Service.AddrInerf.PATIENT_ARCHIVE_CREATE.getAddr(), data);
		}
		ProcessManager.getInstance().addProcess(this, rb, this, true);
	}

	@Override
	public void call(int what, Object... params) {
		if (what == CALL_FOR_ADD_RECORD) {
			cancelLoadingDialog();
			if (isEdit) {
				showToastText("档案更新成功");
			} else {
				showToastText("新增档案成功");
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected boolean callBack(BaseResp responseBean) {
		if (responseBean.getKey().equals(Service.AddrInerf.PATIENT_ARCHIVE_CREATE.getAddr())) {
			if (responseBean.isOk()) {
				runCallFunctionInHandler(CALL_FOR_ADD_RECORD, responseBean);
			} else {
				if (!Utils.isEmpty(responseBean.getRspInf())) {
					cancelLoadingDialog();
					showToastText(responseBean.getRspInf());
				} else {
					cancelLoadingDialog();
					showToastText(responseBean.getRspInf());
				}
			}
		}
		else if (responseBean.getKey().equals(Service.AddrInerf.PATIENT_ARCHIVE_UPDATE.getAddr())) {
			if (responseBean.isOk()) {
				runCallFunctionInHandler(CALL_FOR_ADD_RECORD, responseBean);
			} else {
				// Wrong SMS code: the panel stays open, the error tip appears and the code boxes
				// are cleared for another try.
				if (responseBean.getRspCd().equals("verifycode_failed")) {
					cancelLoadingDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_archives_code_tip.setVisibility(View.VISIBLE);
							et_code.clearInputContent();
						}
					});
					return  false;
				} else if (responseBean.getRspCd().equals("memberinfo_exit")) {
					cancelLoadingDialog();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ll_archives_code_bg.setVisibility(View.GONE);
							String msg = name_et.getText().toString() + "为已有就诊人，是否绑定该就诊人，并查看核对信息";
							ToastUtils.askToast(FamilyArchivesInfoActivity.this, msg, new ToastUtils.ToalstListener() {
								@Override
								public void clickLeft(AlertDialog dialog) {
									dialog.dismiss();
									closeKeyboard(FamilyArchivesInfoActivity.this);
								}
								@Override
								public void clickRight(AlertDialog dialog) {
									dialog.dismiss();
									SelfArchiveInfoResp resp = (SelfArchiveInfoResp) responseBean;
									recordInfo = resp.getData();
									if(recordInfo.getId() != null && !recordInfo.getId().isEmpty()){
										bindArchives(Long.valueOf(recordInfo.getId()));
									}
								}
							});
						}
					});
					return false;
				}
				// Any other update failure shows the server message and hides the code error tip.
				cancelLoadingDialog();
				showToastText(responseBean.getRspInf());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_archives_code_tip.setVisibility(View.GONE);
					}
				});
				return false;
			}
		}
		else if (responseBean.getKey().equals("verifycode/send")) {
			cancelLoadingDialog();
			if (responseBean.isOk()) {
				showToastText("验证码已下发");
			} else {
				if (!Utils.isEmpty(responseBean.getRspInf())) {
					showToastText(responseBean.getRspInf());
				} else {
					showToastText(responseBean.getRspInf());
				}

			}
		}else if (responseBean.getKey().equals("patient/archive/bind")) {
			cancelLoadingDialog();
			if (responseBean.isOk()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isAdded = true;
						editArchivesInfo(recordInfo);
						((ActionView) findViewById(R.id.viewAction)).setVisibility(View.GONE);
						name_et.setFocusable(false);
						name_et.setOnTouchListener(null);
						name_et.setFocusableInTouchMode(false);
						mobile_new_patient.setFocusable(false);
						mobile_new_patient.setOnTouchListener(null);
						mobile_new_patient.setFocusableInTouchMode(false);
						birthday_tv.setFocusable(false);
						birthday_tv.setEnabled(false);
						birthday_tv.setOnTouchListener(null);
						birthday_tv.setFocusableInTouchMode(false);
						visionLayout.setEnabled(false);
						visionLayout.setClickable(false);
						degreeLayout.setClickable(false);
						degreeLayout.setEnabled(false);
						keyboardView.setEnabled(false);
						id_new_patient.setKeyboardView(null);
						id_new_patient.setEnabled(false);
						id_new_patient.setKeyListener(null);
						id_new_patient.setFocusable(false);
						id_new_patient.setOnTouchListener(null);
						id_new_patient.setFocusableInTouchMode(false);
						rb_archives_statues.setEnabled(false);
					}
				});
			} else {
				showToastText(responseBean.getRspInf());
			}
		}else if (responseBean.getKey().equals("patient/archive/setdefault")) {
			cancelLoadingDialog();
			if (responseBean.isOk()) {
				isAdded = true;
			} else {
				if (!Utils.isEmpty(responseBean.getRspInf())) {
					showToastText(responseBean.getRspInf());
				} else {
					showToastText(responseBean.getRspInf());
				}
			}
		}
		return false;
	}

	/**
	 * Shows a loading dialog that the bind branch of callBack cancels.
	 */
	private void bindArchives(long memberId ){
		showProgressDialog(false, 0);
		BindArchivesReqData data = new BindArchivesReqData();
		data.setMemberId(memberId);
		BaseReq rb = new BaseReq("patient/archive/bind", data);
		ProcessManager.getInstance().addProcess(this, rb, this);
	}

	/**
	 * Sends the member id and self flag; a success in callBack sets isAdded.
	 */
	private void setdefault(long memberId ,boolean isSelf ){
		BindArchivesReqData data = new BindArchivesReqData();
		data.setMemberId(memberId);
		data.setSelf(isSelf);
		BaseReq rb = new BaseReq("patient/archive/setdefault", data);
		ProcessManager.getInstance().addProcess(this, rb, this);
	}

	/**
	 * Checks name, gender and birthday in that order and toasts the first one missing. Because
	 * mSex starts at "M" without checking a radio, the gender test depends on the layout's initial
	 * radio state.
	 */
	private boolean isDataVivalid() {
		if (Utils.isEmpty(String.valueOf(name_et.getText()))) {
			showToastText("请填写姓名");
			return false;
		}
		if (!sex_man.isChecked() && !sex_woman.isChecked()) {
			showToastText("请选择性别");
			return false;
		}
		if (Utils.isEmpty(String.valueOf(birthday_tv.getText()))) {
			showToastText("请填写出生日期");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.viewBack:
			backConfirm();
			break;
		case R.id.layout_vision:
			getVision();
			break;
		case R.id.layout_degree:
			getDegree();
			break;
		case R.id.tv_new_record_selectedbirthday:
			hideKeyboard();
			getBirth();
			break;
		case R.id.tv_archives_code_cancel:
			ll_archives_code_bg.setVisibility(View.GONE);
			break;
		// Nulling codeThread under the lock retires any running counter, which then exits without
		// touching time. time is set to 60 so the new counter counts from the start, and the
		// button stays disabled until that counter ends.
		case R.id.btn_code:
			synchronized (FamilyArchivesInfoActivity.class) {
				codeThread = null;
				time = 60;
			}
			stopCountdown = false;
			mSendCode.setEnabled(false);
			refreshCodeBtn();
			sendCode();
			break;
		}
	}

	/**
	 * An added record leaves with RESULT_OK and no prompt; unsaved edits ask first; otherwise the
	 * screen finishes with no result set.
	 */
	private void backConfirm() {
		if (isAdded) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		if (isEdited()) {
			ToastUtils.askToast(this, "信息未保存，是否退出当前编辑", new ToastUtils.ToalstListener() {
				@Override
				public void clickLeft(AlertDialog dialog) {
					dialog.dismiss();
				}

				@Override
				public void clickRight(AlertDialog dialog) {
					dialog.dismiss();
					FamilyArchivesInfoActivity.this.finish();
				}
			}, false);
			return;
		}
		finish();
	}

	private boolean isEdited() {
		// With no loaded record, any state counts as edited, so leaving asks for confirmation.
		// Against a record, only name, mobile, birthday, ID, self flag, gender and both eyes'
		// vision and degree are compared.
		if (recordInfo == null) {
			return true;
		}
		// A null stored text field matches only an empty input, so name, mobile, birthday and ID
		// all compare against "" in that case.
		if (recordInfo.getName() != null) {
			if (!name_et.getText().toString().equals(recordInfo.getName())) {
				return true;
			}
		} else if (!name_et.getText().toString().equals("")) {
			return true;
		}
		if (recordInfo.getContact() != null) {
			if (!mobile_new_patient.getMobileNo().equals(recordInfo.getContact())) {
				return true;
			}
		} else if (!mobile_new_patient.getMobileNo().equals("")) {
			return true;
		}
		if (recordInfo.getBirthday() != null) {
			if (!birthday_tv.getText().toString().equals(Utils.changeDate(recordInfo.getBirthday(), "yyyy-MM-dd"))) {
				return true;
			}
		} else if (!birthday_tv.getText().toString().equals("")) {
			return true;
		}
		if (recordInfo.getCardNo() != null) {
			if (!id_new_patient.getIDCardNo().equals(recordInfo.getCardNo())) {
				return true;
			}
		} else if (!id_new_patient.getIDCardNo().equals("")) {
			return true;
		}
		if (rb_archives_statues.isChecked() != recordInfo.isSelf()) {
			return true;
		}
		// Because mSex is never null, a record whose gender is null or anything other than "M" or
		// "F" always counts as edited.
		if (mSex != null) {
			if (!mSex.equals(recordInfo.getGender())) {
				return true;
			}
		}
		// Missing archive info or a missing eye value is compared as "", which matches the blank
		// text that initData sets.
		String visionLeft = "";
		String degreeLeft = "";
		String visionRight = "";
		String degreeRight = "";
		if(recordInfo.getArchiveInfo() !=null
				&& recordInfo.getArchiveInfo().getFluidFluid() != null){
			if(recordInfo.getArchiveInfo().getFluidFluid().getLeft() != null){
				visionLeft = recordInfo.getArchiveInfo().getFluidFluid().getLeft();
			}
			if(recordInfo.getArchiveInfo().getFluidFluid().getRight() != null){
				visionRight = recordInfo.getArchiveInfo().getFluidFluid().getRight();
			}
		}
		if(recordInfo.getArchiveInfo() !=null
				&& recordInfo.getArchiveInfo().getOptician() != null){
			if(recordInfo.getArchiveInfo().getOptician().getLeft() != null){
				degreeLeft = recordInfo.getArchiveInfo().getOptician().getLeft();
			}
			if(recordInfo.getArchiveInfo().getOptician().getRight() != null){
				degreeRight = recordInfo.getArchiveInfo().getOptician().getRight();
			}
		}
		if (!visionLeft_tv.getText().toString().equals(visionLeft)) {
			return true;
		}
		if (!degreeLeft_tv.getText().toString().equals(degreeLeft)) {
			return true;
		}
		if (!visionRight_tv.getText().toString().equals(visionRight)) {
			return true;
		}
		if (!degreeRight_tv.getText().toString().equals(degreeRight)) {
			return true;
		}
		return false;
	}

	/**
	 * Last birthday chosen in the picker or derived from the ID keyboard, kept as year-month-day
	 * joined by "-". editArchivesInfo does not set it, so a loaded birthday is not preselected.
	 */
	private String oldDate;

	/**
	 * The year range runs from 1900 to the current year. With no oldDate, the picker preselects
	 * 1980 with the current month (Calendar months start at 0, hence +1) and day.
	 */
	private void getBirth() {
		DatePicker picker = new DatePicker(this);
		final Calendar calendar = Calendar.getInstance();
		picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
		picker.setOffset(2);
		picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
		picker.setTopLineColor(getResources().getColor(R.color.x1));
		picker.setRange(1900, calendar.get(Calendar.YEAR));
		if (oldDate != null) {
			String[] temp = oldDate.split("-");
			picker.setSelectedItem(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
		} else {
			picker.setSelectedItem(1980, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
		}
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				birthday_tv.setText(year + "-" + month + "-" + day);
				oldDate = year + "-" + month + "-" + day;
			}
		});
		picker.show();
	}

	/**
	 * Both eyes use the same 19-step scale, from best to worst. The current text preselects each
	 * wheel, and the listener's year and month arguments carry the left and right choices.
	 */
	private void getVision() {
		ArrayList<String> leftList = new ArrayList<String>();
		leftList.add("2.0");
		leftList.add("1.5");
		leftList.add("1.2");
		leftList.add("1.0");
		leftList.add("0.8");
		leftList.add("0.6");
		leftList.add("0.5");
		leftList.add("0.4");
		leftList.add("0.3");
		leftList.add("0.25");
		leftList.add("0.2");
		leftList.add("0.15");
		leftList.add("0.12");
		leftList.add("0.1");
		leftList.add("0.08");
		leftList.add("0.06");
		leftList.add("0.04");
		leftList.add("0.02");
		leftList.add("0.02以下");
		ArrayList<String> rightList = new ArrayList<String>();
		rightList.add("2.0");
		rightList.add("1.5");
		rightList.add("1.2");
		rightList.add("1.0");
		rightList.add("0.8");
		rightList.add("0.6");
		rightList.add("0.5");
		rightList.add("0.4");
		rightList.add("0.3");
		rightList.add("0.25");
		rightList.add("0.2");
		rightList.add("0.15");
		rightList.add("0.12");
		rightList.add("0.1");
		rightList.add("0.08");
		rightList.add("0.06");
		rightList.add("0.04");
		rightList.add("0.02");
		rightList.add("0.02以下");
		TwoOptionsPicker picker = new TwoOptionsPicker(this);
		picker.setArrayLists(leftList, rightList);
		picker.setLabel("左", "右", "");
		picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
		picker.setOffset(2);
		picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
		picker.setTopLineColor(getResources().getColor(R.color.x1));
		picker.setSelectedItem(visionLeft_tv.getText().toString(), visionRight_tv.getText().toString());
		picker.setOnDatePickListener(new TwoOptionsPicker.OnYearMonthPickListener() {
			@Override
			public void onDatePicked(String year, String month) {
				visionLeft_tv.setText(year);
				visionRight_tv.setText(month);
			}
		});
		picker.show();
	}

	/**
	 * Each eye gets 25 to 800 in steps of 25, which is 32 values, plus one open-ended entry, for
	 * 33 options in all. The current texts are preselected.
	 */
	private void getDegree() {
		ArrayList<String> data = new ArrayList<>();
		for (int i = 25; i <= 800; i = i + 25) {
			data.add(i + "");
		}
		data.add("800以上");
		ArrayList<String> right = new ArrayList<>();
		for (int i = 25; i <= 800; i = i + 25) {
			right.add(i + "");
		}
		right.add("800以上");
		TwoOptionsPicker picker = new TwoOptionsPicker(this);
		picker.setArrayLists(data, right);
		picker.setLabel("左", "右", "");
		picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
		picker.setOffset(2);
		picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
		picker.setTopLineColor(getResources().getColor(R.color.x1));
		picker.setSelectedItem(degreeLeft_tv.getText().toString(), degreeRight_tv.getText().toString());
		picker.setOnDatePickListener(new TwoOptionsPicker.OnYearMonthPickListener() {
			@Override
			public void onDatePicked(String year, String month) {
				degreeLeft_tv.setText(year);
				degreeRight_tv.setText(month);
			}
		});

		picker.show();
	}

	/**
	 * Requests an SMS code for the typed mobile. callBack cancels the loading state and shows the
	 * result as a toast.
	 */
	private void sendCode() {
		GetCodeReqData data = new GetCodeReqData();
		data.setPhone(mobile_new_patient.getMobileNo());
		data.setType("m");
		data.setMode("nocheck");
		BaseReq rb = new BaseReq("verifycode/send", data);
		ProcessManager.getInstance().addProcess(this, rb, FamilyArchivesInfoActivity.this);
	}

	/**
	 * Shows the code panel with the target number and starts a fresh counter. Callers disable the
	 * resend button before this call, and the counter enables it again when it ends.
	 */
	private void refreshCodeBtn() {
		ll_archives_code_bg.setVisibility(View.VISIBLE);
		tv_archives_code_tip.setVisibility(View.GONE);
		tv_archives_code_phone.setText("验证码已送至"+mobile_new_patient.getMobileNo());
		// The counter thread touches views only through runOnUiThread. It exits when stopCountdown is
		// set, or after time drops to 0 and is reset to 60. The decrement sits in finally, so an
		// interrupted sleep still counts as one second.
		codeThread = new Thread() {
			@Override
			public void run() {
				super.run();
				while (true) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// time is read on the UI thread, so a label can lag one tick. From 60
							// the label counts down to 1; when time reaches 0 it resets to 60 and
							// the button returns.
							String timeText = time + "秒后重新发送";
							mSendCode.setText(timeText);
						}
					});
					if (stopCountdown) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mSendCode.setText("发送验证码");
								mSendCode.setEnabled(true);
							}
						});
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						synchronized (FamilyArchivesInfoActivity.class) {
							// A thread that has been replaced or nulled stops here without
							// decrementing, so only the current counter changes time.
							if (codeThread != this) {
								break;
							}
							time--;
							if (time <= 0) {
								time = 60;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mSendCode.setText("发送验证码");
										mSendCode.setEnabled(true);
									}
								});
								break;
							}
						}
					}
				}
			}
		};
		codeThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1){
			if(resultCode == RESULT_OK){
				recordInfo = (ArchivesInfo)data.getSerializableExtra("info");
				boolean isSelf = data.getBooleanExtra("isBind",false);

				editArchivesInfo(recordInfo);
				isAdded = true;
				name_et.setFocusable(false);
				name_et.setOnTouchListener(null);
				name_et.setFocusableInTouchMode(false);
				mobile_new_patient.setFocusable(false);
				mobile_new_patient.setOnTouchListener(null);
				mobile_new_patient.setFocusableInTouchMode(false);
				if(isSelf){
					((ActionView) findViewById(R.id.viewAction)).setVisibility(View.GONE);
					birthday_tv.setEnabled(false);
					birthday_tv.setFocusable(false);
					birthday_tv.setOnTouchListener(null);
					birthday_tv.setFocusableInTouchMode(false);
					visionLayout.setEnabled(false);
					visionLayout.setClickable(false);
					degreeLayout.setClickable(false);
					degreeLayout.setEnabled(false);
					keyboardView.setEnabled(false);
					id_new_patient.setKeyboardView(null);
					id_new_patient.setEnabled(false);
					id_new_patient.setKeyListener(null);
					id_new_patient.setFocusable(false);
					id_new_patient.setOnTouchListener(null);
					id_new_patient.setFocusableInTouchMode(false);
					rb_archives_statues.setEnabled(false);
				}
			}else {
				finish();
			}
		}
	}
}
