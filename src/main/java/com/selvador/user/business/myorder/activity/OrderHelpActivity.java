/*
 * Static help screen for booking notes. The layout comes from the ContentView annotation, the
 * title is set after creation and only a back action is added; it makes no requests, so call and
 * callBack do nothing.
 */
package com.selvador.user.business.myorder.activity;

import android.os.Bundle;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_order_help)
public class OrderHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("预约须知");
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void call(int what, Object... args) {

    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }
}
