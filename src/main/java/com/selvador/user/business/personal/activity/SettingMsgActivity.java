/*
 * Shows one switch for push messages. Its state is loaded from, and saved to, the isreceivemsg
 * boolean in the userinfo preferences, and it defaults to off. Turning it on resumes JPush,
 * turning it off stops it, and each change is written with commit.
 */
package com.selvador.user.business.personal.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知页面
 */
@ContentView(R.layout.activity_setting_msg)
public class SettingMsgActivity extends BaseActivity {

    @ViewInject(R.id.sb_msg)
    private SwitchButton sb_msg;//消息通知

    private SharedPreferences sp;
    /**
     * Holds only the starting switch state; later toggles go to preferences and do not update this
     * field.
     */
    private boolean isreceivemsg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        setTitle("消息设置");
        sp = getSharedPreferences("userinfo", 0);
        isreceivemsg = sp.getBoolean("isreceivemsg", false);
        // The state is set before initView attaches the listener, so restoring it neither calls
        // JPush nor rewrites the preference.
        sb_msg.setCheck(isreceivemsg);
        initView();
    }

    private void initView() {
        sb_msg.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                SharedPreferences.Editor edit = sp.edit();
                if (checkState == true) {
                    JPushInterface.resumePush(getApplicationContext());
                    edit.putBoolean("isreceivemsg", checkState);
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                    edit.putBoolean("isreceivemsg", checkState);
                }
                // commit writes synchronously, so the value is stored before the callback returns.
                edit.commit();
            }
        });
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // iv_test_exp only shows an in-development notice; other ids do nothing here.
            case R.id.iv_test_exp:
                ToastUtils.askToastSingle(SettingMsgActivity.this, "开发中……");
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }

    @Override
    public void call(int i, Object... objects) {

    }
}
