/*
 * Lets the user type a coupon code and submit it to the "coupon/code/use" endpoint. A text watcher
 * keeps the field alphanumeric and enables the add button only at exactly eight characters.
 * postData sends the request through ProcessManager with this activity as the listener. callBack
 * closes the loading dialog and, on success, routes to call, which reports success and finishes
 * with RESULT_OK so the opening screen can refresh.
 */
package com.selvador.user.business.coupon.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.coupon.bean.CouponReq;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_coupon_add)
public class CouponAddActivity extends BaseActivity {
    /**
     * The post-increment of the shared counter gives this class its own request code, taken once
     * when the class is loaded and distinct from other codes drawn from the same counter.
     */
    private static final int REQ_FOR_COUPON_ADD = CommonConstants.FIRST_VAL++;
    @ViewInject(R.id.btn_add_coupon)
    private Button btn_add_coupon;
    @ViewInject(R.id.et_coupon_code)
    private EditText et_coupon_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_coupon_code.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                //限制输入字符为字母数字
                String contents = s.toString();
                // Replacing the contents through clear and append fires afterTextChanged again,
                // but that second pass finds no disallowed characters, so the rewrite does not
                // repeat. For example, "AB-12" becomes "AB12".
                if (contents.matches(".*[^a-zA-Z0-9].*")) {
                    String digits = contents.replaceAll("[^a-zA-Z0-9]","");
                    s.clear();
                    s.append(digits);
                }
                // The length is checked on the cleaned text, so pasting "ABCD-1234" leaves eight
                // characters and enables the button.
                if (s.length() == 8){
                    btn_add_coupon.setEnabled(true);
                }else{
                    btn_add_coupon.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        setTitle("添加优惠券");
    }

    @Override
    public void call(int reqCode, Object... parameters) {
        if (REQ_FOR_COUPON_ADD == reqCode){
            showToastText("激活成功");
            // RESULT_OK is what CouponFragment checks, together with request code 1001, before it
            // reloads its list.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void addAction() {
        addBackAction();
        btn_add_coupon.setOnClickListener(this);
    }
    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Responses for other keys are ignored. The dialog opened in postData is closed on both
        // outcomes, and the server message is shown only when it is non-empty.
        if("coupon/code/use".equals(baseResp.getKey())){
            cancelLoadingDialog();
            if(baseResp.isOk()){
                runCallFunctionInHandler(REQ_FOR_COUPON_ADD);
            }else{
                if(!Utils.isEmpty(baseResp.getRspInf())){
                    cancelLoadingDialog();
                    showToastText(baseResp.getRspInf());
                }else{
                    cancelLoadingDialog();
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==btn_add_coupon){
            if (et_coupon_code.getText().toString().length()!=8){
                showToastText("请输入8位优惠券编码");
                return;
            }else{
                postData();
            }
        }
    }
    private void postData() {
        // The dialog stays up until callBack receives the matching response.
        showProgressDialog(false, 0);
        CouponReq reqBody=new CouponReq();
        reqBody.setCode(et_coupon_code.getText().toString());
        BaseReq baseReq = new BaseReq("coupon/code/use", reqBody);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }
}
