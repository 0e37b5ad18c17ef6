/*
 * Lets the user sign up a doctor as their private doctor. When set up, it reads doctorUid from the
 * Intent and asks the server for the signing price and terms at once. The answer arrives in call()
 * through callBack. It sets price and enables the commit button only when a price came back. The
 * commit checks the price and the description, then starts PayServiceActivity for a result. A
 * RESULT_OK from that screen closes this one. Picking an archive returns through onActivityResult
 * and fills memberArchiveId and the archive label.
 */
package com.selvador.user.payask.privatedoctor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.archives.activity.SelectArchivesActivity;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.PayServiceActivity;
import com.selvador.user.payask.privatedoctor.req.SignDoctorReqData;
import com.selvador.user.payask.privatedoctor.resp.SignDoctorResp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 签约私人医生: shows the doctor's private-doctor (srys) price and terms (contract/signInfo),
 * takes a description of the
 * patient's condition, the patient archive and whether to add the doctor as a contact, then hands
 * them to PayServiceActivity (serviceType "srys"), which creates and pays the contract.
 * Extra: doctorUid (String, numeric).
 */
@ContentView(R.layout.activity_signed_doctor)
public class SignedDoctorActivity extends BaseActivity {
    /**
     * Taken from the shared counter, so it differs from call ids that other classes take the same
     * way.
     */
    private static final int CALL_FOR_SIGN_INFO = CommonConstants.FIRST_VAL++;
    /**
     * Request codes that onActivityResult uses to tell the archive picker's result from the
     * payment result.
     */
    private static final int REQ_FOR_ARCHIVE = 1;
    private static final int REQ_FOR_PAY = 2;

    @ViewInject(R.id.tv_sign_price)
    private TextView tv_sign_price;
    @ViewInject(R.id.et_sign_description)
    private EditText et_sign_description;
    @ViewInject(R.id.cb_sign_add_friend)
    private CheckBox cb_sign_add_friend;
    @ViewInject(R.id.ll_sign_archive)
    private LinearLayout ll_sign_archive;
    @ViewInject(R.id.tv_sign_archive)
    private TextView tv_sign_archive;
    @ViewInject(R.id.btn_sign_commit)
    private Button btn_sign_commit;

    private String doctorUid;
    /** The srys price; -1 until the server has answered with one. */
    private double price = -1;
    /**
     * Stays 0 until an archive is picked, and 0 is then what is passed to the payment screen.
     */
    private long memberArchiveId;

    @Override
    public void addAction() {
        setTitle("签约私人医生");
        addBackAction();
        doctorUid = getIntent().getStringExtra("doctorUid");
        ll_sign_archive.setOnClickListener(this);
        btn_sign_commit.setOnClickListener(this);
        loadSignInfo();
    }

    private void loadSignInfo() {
        showProgressDialog(false, 0);
        SignDoctorReqData req = new SignDoctorReqData();
        // An empty doctorUid sends the request without a doctor id. A non-numeric one makes
        // Long.valueOf throw NumberFormatException.
        if (!Utils.isEmpty(doctorUid)) {
            req.setDoctorUid(Long.valueOf(doctorUid));
        }
        BaseReq baseReq = new BaseReq(Service.Key_contract_signInfo, req);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ll_sign_archive) {
            Intent intent = new Intent(this, SelectArchivesActivity.class);
            // The picker is told it was opened from the "order" flow. Its answer comes back under
            // REQ_FOR_ARCHIVE.
            intent.putExtra("from", "order");
            startActivityForResult(intent, REQ_FOR_ARCHIVE);
        } else if (v == btn_sign_commit) {
            // Also covers taps made before the price request has answered, or after it failed,
            // while price is still -1.
            if (price < 0) {
                showToastText("该医生暂未开通私人医生服务");
                return;
            }
            String description = getTextFromEditText(et_sign_description);
            if (Utils.isEmpty(description)) {
                showToastText("请描述您的病情");
                return;
            }
            Intent intent = new Intent(this, PayServiceActivity.class);
            intent.putExtra("serviceType", "srys");
            intent.putExtra("doctorUid", doctorUid);
            // Passed as a double extra, so the receiver has to read it as a double.
            intent.putExtra("price", price);
            intent.putExtra("description", description);
            intent.putExtra("isFriends", cb_sign_add_friend.isChecked());
            // Passed as a long extra, so it has to be read back as a long, not as an int.
            intent.putExtra("memberArchiveId", memberArchiveId);
            startActivityForResult(intent, REQ_FOR_PAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either screen are ignored. A cancelled payment leaves
        // this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_FOR_ARCHIVE && data != null) {
            // The picker returns the id as an int extra, which is widened into the long field. The
            // id is 0 if the extra is missing.
            memberArchiveId = data.getIntExtra("patientId", 0);
            tv_sign_archive.setText(data.getStringExtra("patientName"));
        } else if (requestCode == REQ_FOR_PAY) {
            // The contract was created; PayServiceActivity has opened its detail screen.
            finish();
        }
    }

    @Override
    public void call(int callFuction, Object... args) {
        if (callFuction == CALL_FOR_SIGN_INFO) {
            cancelLoadingDialog();
            SignDoctorResp resp = (SignDoctorResp) args[0];
            // A missing data object or a null price leaves price unchanged, so it stays -1 and the
            // button is disabled below.
            if (resp.getData() != null && resp.getData().getPrice() != null) {
                price = resp.getData().getPrice();
            }
            if (price < 0) {
                tv_sign_price.setText("该医生暂未开通私人医生服务");
                btn_sign_commit.setEnabled(false);
            } else {
                String terms = resp.getData().getDescription();
                // Example: a price of 99.0 with the terms "一年" shows "¥99.0（一年）". With no terms,
                // it shows just "¥99.0".
                tv_sign_price.setText("¥" + price + (Utils.isEmpty(terms) ? "" : "（" + terms + "）"));
                btn_sign_commit.setEnabled(true);
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Answers under any other key are ignored here. A failed signing-info request closes the
        // dialog and shows the server's message if there is one.
        if (Service.Key_contract_signInfo.equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(CALL_FOR_SIGN_INFO, baseResp);
            } else {
                cancelLoadingDialog();
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                }
            }
        }
        return false;
    }
}
