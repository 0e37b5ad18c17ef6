// Stand-in for Umeng Social's WeChat callback screen: WeChat returns here after a sign-in or share;
// with no WeChat client and no pending Umeng request here, it has nothing to hand on and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
