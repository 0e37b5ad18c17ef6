/*
 * Receives WeChat payment results. On creation, and on each new intent, it hands the intent to the
 * WeChat API, which calls `onResp`. `onResp` shows a toast, reports the outcome to the static
 * `mOnPayListener` if one is set, and then finishes the activity.
 */
package com.selvador.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.vallalor.common.utils.LogUtils;
import com.selvador.user.common.utils.PayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Passed to `createWXAPI` to bind the API object to this app id.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	
    private IWXAPI api;
    /**
     * Static, so it must be set before payment starts; it is shared by all instances, and when
     * null results are only toasted.
     */
    public static PayUtil.OnPayListener mOnPayListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later `getIntent` calls see the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.debug("onPayFinish, errCode = " + resp.errCode);
        // Responses that are not payment results report failure with a fixed message and show no
        // toast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In the WeChat SDK, 0 means success, -1 a general error and -2 user cancellation;
            // cancellation also goes to `onFail`, so the listener can distinguish it only by
            // `errStr`.
            switch (resp.errCode) {
                case 0:
                    Toast.makeText(this,"支付成功",Toast.LENGTH_SHORT).show();
                    if (mOnPayListener != null) {
                        mOnPayListener.onSuccess(resp.errStr);
                    }
                    break;
                case -1:
                    Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
                    if (mOnPayListener != null) {
                        mOnPayListener.onFail(resp.errStr);
                    }
                    break;
                case -2:
                    Toast.makeText(this,"支付取消",Toast.LENGTH_SHORT).show();
                    if (mOnPayListener != null) {
                        mOnPayListener.onFail(resp.errStr);
                    }
                    break;
                default:
                    Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
                    if (mOnPayListener != null) {
                        mOnPayListener.onFail(resp.errStr);
                    }
                    break;
            }
        }else{
            if (mOnPayListener != null) {
                mOnPayListener.onFail("支付失败");
            }
        }
        // Runs after every response, payment or not.
        finish();
    }
}
