// Stand-in for Umeng's WeChat callback screen: WeChat opens it with the result of a sign-in or a
// share; it hands the intent to the WeChat SDK and closes (the sign-in/share stand-ins report their
// own results, so nothing waits for one here).
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends no requests to this app
    }

    @Override
    public void onResp(BaseResp resp) {
        // results of sign-in and share arrive through their own listeners
    }
}
