/*
 * Lets the user create a new patient record or edit one passed in through the "orderInfo" intent
 * extra, with a non-zero patientId from that extra choosing update over create. addAction fills
 * the form and wires a custom ID-card keyboard that can fill in the birthday from an 18-digit ID
 * number, plus a date picker that writes the same birthday text. On submit the form is copied into
 * an OrderPatientInfoReq, checked by isVaild and sent through ProcessManager under the key
 * "visitor/create" or "visitor/update". callBack matches that key on the response; on success it
 * passes CALL_FOR_ADD_PATIENT to runCallFunctionInHandler, and call handles that index by
 * toasting, setting RESULT_OK and finishing.
 */
package com.selvador.user.business.myorder.activity;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.common.activity.CommonBaseActivity;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.utils.ValidateUtils;
import com.vallalor.common.widget.text.IDCardEditText;
import com.vallalor.common.widget.text.MobileEditText;
import com.selvador.user.R;
import com.selvador.user.business.myorder.bean.req.OrderPatientInfoReq;
import com.selvador.user.business.myorder.vo.OrderInfo;
import com.selvador.user.common.utils.IdcardValidator;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.wheelview.picker.DatePicker;
import com.qiniu.android.utils.StringUtils;

import java.text.ParseException;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 新建就诊人
 *
 */
@ContentView(R.layout.activity_order_new_patient)
public class OrderPatientInfoActivity extends BaseActivity implements
		View.OnClickListener {

	 // 新建或更新就诊人成功后的回调
	private static final int CALL_FOR_ADD_PATIENT = CommonConstants.FIRST_VAL++;
	@ViewInject(R.id.edit_new_record_name)
	private EditText name_et;
	@ViewInject(R.id.rbtn_man)
	private RadioButton sex_man;
	@ViewInject(R.id.rbtn_woman)
	private RadioButton sex_woman;
	@ViewInject(R.id.radio_sex)
	private RadioGroup sex_rd;
	@ViewInject(R.id.id_new_patient)
	private IDCardEditText id_new_patient;
	@ViewInject(R.id.mobile_new_patient)
	private MobileEditText mobile_new_patient;
	/**
	 * Built from R.xml.keyboard_idcard in addAction and attached to keyboardView, which
	 * id_new_patient uses for its input.
	 */
	private Keyboard idCardKeyboard;// 自定义键盘
	@ViewInject(R.id.keyboard_view)
	private KeyboardView keyboardView;
	@ViewInject(R.id.btn_new_patient_commit)
	private Button commit_btn;

	/**
	 * Only "M" and "F" are ever assigned in this class; the default "M" is sent if neither the
	 * edit data nor the radio group changes it.
	 */
	private String mSex = "M"; // SEX性别，M：男，F：女，X：未知，U：双性
	private OrderInfo orderInfo;
	@ViewInject(R.id.tv_new_record_selectedbirthday)
	private TextView birthday_tv;

	/**
	 * Last birthday chosen as year-month-day joined by "-", set by the ID keyboard or the date
	 * picker; getBirth splits it to preselect the picker. Filling the form from orderInfo does not
	 * set it, so in that case the picker opens on today.
	 */
	private String oldDate;

	/**
	 * Stays 0 unless orderInfo supplies an id; 0 means create, anything else means update, both in
	 * onClick and in the success toast.
	 */
	private int patientId;

	/**
	 * 异步返回结果处理
	 */
	public void call(int operationIndex, Object... objects) {
		// The progress dialog shown before the request is closed here on success; on failure
		// callBack closes it instead.
		cancelLoadingDialog();
		if (operationIndex == CALL_FOR_ADD_PATIENT) {
			if (patientId == 0) {
				showToastText("新增成功");
			} else {
				showToastText("更新成功");
			}
			setResult(RESULT_OK);
			finish();
		}

	}

	/**
	 * 新建就诊人请求
	 */
	public void createPatientInfoReq() {
		showProgressDialog(false, 0);
		OrderPatientInfoReq patientInfoReq = new OrderPatientInfoReq();
		try {
			// The displayed birthday text is converted with Utils.dateToStr; on ParseException the
			// birthday is left unset and the request still goes on to validation.
			patientInfoReq.setBirthday(Utils.dateToStr(String.valueOf(birthday_tv.getText())));
		}catch (ParseException e){
			e.printStackTrace();
		}
		patientInfoReq.setCardNo(id_new_patient.getIDCardNo());
		patientInfoReq.setGender(mSex);
		patientInfoReq.setContact(mobile_new_patient.getMobileNo());
		patientInfoReq.setName(getTextFromEditText(name_et));
		// Validation runs only after the request is built, so the dialog opened above must be
		// cancelled before returning.
		if (!isVaild(patientInfoReq)) {
			cancelLoadingDialog();
			return;
		}
		BaseReq req = new BaseReq("visitor/create", patientInfoReq);
		ProcessManager.getInstance().addProcess(OrderPatientInfoActivity.this,
				req, OrderPatientInfoActivity.this);
	}

	/**
	 * Checks name, ID number, birthday and mobile in that order; the first failure shows its toast
	 * and returns false. validateIDCard is treated as valid only when it returns 0.
	 */
	private boolean isVaild(OrderPatientInfoReq patientInfoReq) {
		if (Utils.isEmpty(patientInfoReq.getName())) {
			showToastText("请填写姓名");
			return false;
		}
		if (ValidateUtils.validateIDCard(patientInfoReq.getCardNo()) != 0) {
			showToastText("身份证号码输入有误");
			return false;
		}
		if (Utils.isEmpty(patientInfoReq.getBirthday())) {
			showToastText("请完善出生日期");
			return false;
		}
		if (!ValidateUtils.checkMblNo(patientInfoReq.getContact())) {
			showToastText("请填写正确的手机号");
			return false;
		}
		return true;
	}

	/**
	 * 就诊人信息更改请求
	 */
	public void updatePatientInfoReq() {
		showProgressDialog(false, 0);
		OrderPatientInfoReq patientInfoReq = new OrderPatientInfoReq();
		// The id is the only field added beyond what createPatientInfoReq sends; the endpoint key
		// also differs.
		patientInfoReq.setId(patientId);
		try {
			patientInfoReq.setBirthday(Utils.dateToStr(String.valueOf(birthday_tv.getText())));
		}catch (ParseException e){
			e.printStackTrace();
		}
		patientInfoReq.setCardNo(id_new_patient.getIDCardNo());
		patientInfoReq.setGender(mSex);
		patientInfoReq.setContact(mobile_new_patient.getMobileNo());
		patientInfoReq.setName(getTextFromEditText(name_et));
		if (!isVaild(patientInfoReq)) {
			cancelLoadingDialog();
			return;
		}
		BaseReq req = new BaseReq("visitor/update", patientInfoReq);
		ProcessManager.getInstance().addProcess(OrderPatientInfoActivity.this,
				req, OrderPatientInfoActivity.this);
	}

	/**
	 * 动作
	 */
	@Override
	public void addAction() {
		addBackAction();
		setTitle("患者信息");
		
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		if (orderInfo != null) {
			patientId = orderInfo.getId();
			name_et.setText(orderInfo.getName());
			// Any gender other than "M", null included, checks the female button and sets mSex to
			// "F".
			if ("M".equals(orderInfo.getGender())) {
				sex_man.setChecked(true);
			} else {
				sex_woman.setChecked(true);
				mSex = "F";
			}
			id_new_patient.setText(orderInfo.getCardNo());
			mobile_new_patient.setText(orderInfo.getContact());
			if (!Utils.isEmpty(orderInfo.getBirthday())) {
				// The stored birthday is parsed as a long timestamp; a non-numeric value makes
				// Long.parseLong throw NumberFormatException.
				String date = Utils.changeDate(Long.parseLong(orderInfo.getBirthday()), "yyyy-MM-dd");
				birthday_tv.setText(date);
			}
		}
		
		idCardKeyboard = new Keyboard(this, R.xml.keyboard_idcard);
		keyboardView.setKeyboard(idCardKeyboard);
		keyboardView.setEnabled(true);
		// Disables the pop-up preview shown above a pressed key.
		keyboardView.setPreviewEnabled(false);
		id_new_patient.setKeyboardView(keyboardView);

		birthday_tv.setOnClickListener(this);

		// Keeps mSex in step with the radio group, since the request reads mSex rather than the
		// buttons.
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

		commit_btn.setOnClickListener(this);

		id_new_patient.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Closes the system soft keyboard so it does not cover the custom one; returning
				// false lets the touch still reach the field.
				CommonBaseActivity.closeKeyboard(OrderPatientInfoActivity.this);
				return false;
			}
		});

		id_new_patient.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the custom keyboard, which is not hidden by the system on its
				// own.
				if (!hasFocus) {
					hideKeyboard();
				}
			}
		});

		keyboardView
				.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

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

					@Override
					public void onKey(int primaryCode, int[] keyCodes) {
						Editable editableText = id_new_patient.getText();
						int start = id_new_patient.getSelectionStart();
						// 下一步按钮
						if (primaryCode == -3) {
							String idcardcode = id_new_patient.getText()
									.toString();
							if (IdcardValidator.validate18Idcard(idcardcode)) {
								String id18 = id_new_patient.getText().toString();
								id18 = id18.replaceAll(" ", "");
								// Characters 6 to 13 of the ID, spaces removed, hold the birth
								// date; for example "110101199003071234" gives "19900307", written
								// out as "1990-03-07".
								String year = id18.substring(6, 14);
								if (!StringUtils.isNullOrEmpty(year)) {
									oldDate = year.substring(0, 4) + "-" + year.substring(4, 6) + "-" + year.substring(6, 8);
									birthday_tv.setText(oldDate);
								} 
								hideKeyboard();
							} else {
								showToastText("请填写正确的第二代身份证号码");
							}

						} else {
							// Code -5 deletes the character before the cursor; at position 0
							// nothing is removed.
							if (primaryCode == -5) {
								if (editableText != null
										&& editableText.length() > 0) {
									if (start > 0) {
										editableText.delete(start - 1, start);
									}
								}

							} else if (primaryCode == -6) {
								// 清空按钮
								if (editableText != null
										&& editableText.length() > 0) {
									id_new_patient.setText("");
								}
							} else {
								// Any other code is taken as a character value and inserted at the
								// cursor.
								int pos = id_new_patient.getSelectionStart();
								editableText.insert(pos,
										Character.toString((char) primaryCode));
							}
						}
					}
				});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is always consumed, including ACTION_DOWN, so the default back handling never runs;
		// on release it first hides a visible custom keyboard and only otherwise finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyboardView.getVisibility() == View.VISIBLE) {
					keyboardView.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	@Override
	protected boolean callBack(BaseResp resp) {
		// Responses are matched by request key; on failure both branches close the dialog and
		// toast the server message.
		if (resp.getKey().equals("visitor/create")) {
			if (resp.isOk()) {
				runCallFunctionInHandler(CALL_FOR_ADD_PATIENT, resp);
			} else {
				if (!Utils.isEmpty(resp.getRspInf())) {
					cancelLoadingDialog();
					showToastText(resp.getRspInf());
				} else {
					cancelLoadingDialog();
					showToastText(resp.getRspInf());
				}

			}
		} else if (resp.getKey().equals("visitor/update")) {
			if (resp.isOk()) {
				runCallFunctionInHandler(CALL_FOR_ADD_PATIENT, resp);
			} else {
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == birthday_tv) {
			hideKeyboard();
			// 生日
			getBirth();
		} else if (v == commit_btn) {
			if (patientId == 0) {
				createPatientInfoReq();
			} else {
				updatePatientInfoReq();
			}
		}

	}

	/**
	 * 生日
	 */
	private void getBirth() {
		DatePicker picker = new DatePicker(this);
		Calendar instance = Calendar.getInstance();
		picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
		picker.setOffset(2);
		picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
		picker.setTopLineColor(getResources().getColor(R.color.x1));
		// Years offered run from 1900 to the current year.
		picker.setRange(1900, instance.get(Calendar.YEAR));
		// oldDate is split on "-" and each part passed to Integer.parseInt as year, month, day.
		if (oldDate != null) {
			String oldTime[] = oldDate.split("-");
			picker.setSelectedItem(Integer.parseInt(oldTime[0]),
					Integer.parseInt(oldTime[1]), Integer.parseInt(oldTime[2]));
		} else {
			// Calendar.MONTH is zero-based, so 1 is added to get the calendar month the picker
			// expects.
			picker.setSelectedItem(instance.get(Calendar.YEAR),
					instance.get(Calendar.MONTH) + 1,
					instance.get(Calendar.DAY_OF_MONTH));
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

}
