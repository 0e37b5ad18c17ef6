/*
 * First step of the dry-eye test, collecting the user's age and sex before the test itself. A text
 * watcher keeps the age within 1–100 by trimming or clearing input, and a picker sets the sex.
 * Each of the two handlers enables Next when its own input completes the pair, so either order
 * works. Next passes SEX and AGE extras to DryEyeTestActivity and finishes. The back key and the
 * close view both ask for confirmation, because leaving discards the test.
 */
package com.selvador.user.business.test.dryeye.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.wheelview.picker.OptionPicker;
import com.selvador.user.common.view.wheelview.picker.SexPicker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dryeye_step1)
public class DryEyeInfoActivity extends BaseActivity {

    @ViewInject(R.id.et_dryeye_info_age)
    EditText mAgeET;
    @ViewInject(R.id.tv_dryeye_info_sex)
    TextView mSexTV;
    @ViewInject(R.id.btn_dryeye_next)
    Button mNextBT;

    private String mSex;//性别
    /**
     * A value of -1 marks that no age has been entered.
     */
    private int mAge = -1; //年龄

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        // Next stays disabled until both an age and a sex are present.
        mNextBT.setEnabled(false);
        mAgeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // A three-digit value over 100 loses its last digit; for example, "101" becomes
                // "10". setText triggers this watcher again with the shorter text, and that nested
                // call stores mAge.
                if (s.length() == 3 && Integer.parseInt(s.toString()) > 100) {
                    mAgeET.setText(s.subSequence(0, s.length() - 1));
                    mAgeET.setSelection(s.length() - 1);
                    return;
                } else if (s.length() == 1 && s.toString().equals("0")) {
                    mAgeET.setText("");
                    mAgeET.setSelection(0);
                    return;
                }
                if (s.length() > 0) {
                    mAge = Integer.parseInt(s.toString());
                } else {
                    mAge = -1;
                }

                // Next is enabled here only if a sex was already picked; the picker callback
                // covers the case where sex is chosen after age.
                if (mAge > 0) {
                    if (mSex != null) {
                        mNextBT.setEnabled(true);
                    }
                } else {
                    mNextBT.setEnabled(false);
                }

            }
        });
    }


    @Override
    public void addAction() {

    }


    @Override
    protected boolean callBack(BaseResp bean) {
        return false;
    }

    @Override
    public void call(int iType, Object... objs) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_dryeye_next) {
            Intent intent = new Intent(this, DryEyeTestActivity.class);
            intent.putExtra("SEX", mSex);
            intent.putExtra("AGE", mAge);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.tv_close) {
            showExitTest();
        } else if (v.getId() == R.id.ll_dryeye_info_sex) {
            pickerSex();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitTest();
            // Returning true consumes the back key, so the activity only closes through the
            // confirmation dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitTest() {
        // The right button dismisses the dialog and finishes the activity, while the left button
        // only dismisses it.
        ToastUtils.askToast(this, "退出提示", "退出会不保存测试结果，亲，确认退出？", new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void clickRight(AlertDialog alertDialog) {
                alertDialog.dismiss();
                DryEyeInfoActivity.this.finish();
            }
        }, false);
    }

    /**
     * 选择性别
     */
    private void pickerSex() {
        SexPicker picker = new SexPicker(this);
        // The picker opens with index 1 preselected, but mSex is set only when an option is
        // actually picked.
        picker.setSelectedIndex(1);
        picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.x48));
        picker.setTopBackgroundColor(getResources().getColor(R.color.b3));
        picker.setTopLineColor(getResources().getColor(R.color.x1));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                mSex = option;
                mSexTV.setText(mSex);
                // Because mAge is -1 when no age has been entered, picking a sex first leaves Next
                // disabled until an age is typed.
                if (mAge >= 0) {
                    mNextBT.setEnabled(true);
                }
            }
        });
        picker.show();
    }
}
