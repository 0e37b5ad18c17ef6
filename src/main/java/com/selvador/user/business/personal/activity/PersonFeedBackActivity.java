/*
 * Feedback form with a content field and a contact field, plus a title-bar action that dials a
 * support number. Tapping tv_commit checks isCanComit and, if it passes, post shows a progress
 * dialog and sends a FeedBackData request to FEED_BAC_V2. callBack forwards an ok response to call
 * under REQ_FOR_USERFED. call then dismisses the progress dialog and shows a success dialog whose
 * confirm button closes the screen.
 */
package com.selvador.user.business.personal.activity;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.business.personal.req.FeedBackData;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心意见反馈
 */
@ContentView(R.layout.activity_my_feedback)
public class PersonFeedBackActivity extends BaseActivity {

    /**
     * Request code taken from the shared counter CommonConstants.FIRST_VAL, so it differs from
     * other codes drawn from the same counter.
     */
    private static final int REQ_FOR_USERFED = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.et_link)
    private EditText et_link;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        addBackAction();
        initTitle();
        // The contact field uses an email-address keyboard with a Done action.
        et_link.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        et_link.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button's background reflects whether content is present; submission is
                // still decided by isCanComit.
                if (s.length() > 0) {
                    tv_commit.setBackgroundResource(R.drawable.btn_bb1);
                } else {
                    tv_commit.setBackgroundResource(R.drawable.btn_bb1_shape2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 200 or more characters the user only gets a warning toast; this watcher does
                // not cut the text.
                if (s.length()>=200){
                    ToastUtils.askToastSingle(PersonFeedBackActivity.this,"已超出200字符！");
                }
            }
        });
    }

    @Override
    public void addAction() {

    }

    private void initTitle() {
        viewAction.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.personal_icon_telephone);
        viewAction.updateView(2, "", drawable);
        viewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the call overload that takes a String, given the phone number from
                // resources, not the call(int, Object...) response handler below.
                call(getResources().getString(R.string.phone_no));
            }
        });
    }

    @Override
    public void call(int rspFun, Object... obj) {
        // Reached only for a successful submit, so the progress dialog from post is dismissed
        // here. Confirming the success dialog cancels it and finishes the activity.
        if (REQ_FOR_USERFED == rspFun) {
            cancelLoadingDialog();
            ToastUtils.askToastSingle(PersonFeedBackActivity.this, "提交成功！", new ToastUtils.ToalstSingleListener() {
                @Override
                public void clickSure(AlertDialog dialog) {
                    dialog.cancel();
                    finish();
                }
            });
        }

    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        if (Service.AddrInerf.FEED_BAC_V2.getAddr().equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_USERFED, baseResp);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                if (isCanComit()) {
                    post();
                }
                break;
        }
    }

    /**
     * Content and contact are trimmed before sending. The user id comes from Global.USER_ID, and
     * the user type "m" and terminal type "ANDROID" are fixed values.
     */
    private void post() {
        showProgressDialog(true, 0);
        FeedBackData feedBackData=new FeedBackData();
        feedBackData.setUserId(Global.USER_ID);
        feedBackData.setContent(et_content.getEditableText().toString().trim());
        feedBackData.setContact(et_link.getEditableText().toString().trim());
        feedBackData.setUserType("m");
        feedBackData.setTermType("ANDROID");
        BaseReq baseReq = new BaseReq(Service.AddrInerf.FEED_BAC_V2.getAddr(), feedBackData);
        ProcessManager.getInstance().addProcess(this, baseReq, this, true);
    }

    /**
     * Returns true when the trimmed content is non-empty, or when no user info is stored, so with
     * no stored user even empty content passes. For example, content "   " with a stored user
     * trims to length 0 and returns false, so nothing is sent.
     */
    private boolean isCanComit() {
        if (et_content.getEditableText().toString().trim().length() > 0 || UserUtil.getUserInfo(this) == null) {
            return true;
        }
        return false;
    }
}
