/*
 * Activity that takes its WeChat callback handling wholly from `WXCallbackActivity`.
 */
package com.selvador.user.wxapi;

import android.os.Bundle;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
