/*
 * Shows a privacy screen with one switch bound to the isshow boolean in the userinfo preferences,
 * off by default, and a button that opens GlassesLeftActivity. initView reads the stored value
 * once, and each toggle then writes the new state back with commit.
 */
package com.selvador.user.business.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesLeftActivity;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_private)
public class SettingPrivateActivity extends BaseActivity {

    @ViewInject(R.id.iv_switch_beasy)
    private SwitchButton iv_switch_beasy;

    /**
     * Holds the starting value read from preferences; toggles update the preference only, not this
     * field.
     */
    private boolean isshow;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        setTitle("隐私设置");
        initView();
    }

    private void initView() {
        sp = getSharedPreferences("userinfo", 0);
        // Uses the same userinfo file as SettingMsgActivity, but under its own isshow key.
        isshow = sp.getBoolean("isshow", false);
        iv_switch_beasy.setCheck(isshow);
        iv_switch_beasy.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                SharedPreferences.Editor edit = sp.edit();
                // Both branches store checkState, so the saved value always equals the new switch
                // state.
                if (checkState) {
                    edit.putBoolean("isshow", checkState);
                } else {
                    edit.putBoolean("isshow", checkState);
                }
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
            case R.id.iv_test_exp:
                ToastUtils.askToastSingle(SettingPrivateActivity.this, "开发中……");
                break;
            // tv_start opens GlassesLeftActivity with no extras.
            case R.id.tv_start:
                Intent intent = new Intent(SettingPrivateActivity.this, GlassesLeftActivity.class);
                startActivity(intent);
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
