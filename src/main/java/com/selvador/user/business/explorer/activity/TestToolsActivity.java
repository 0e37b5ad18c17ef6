/*
 * Shows a screen of four self-test entry buttons and sends each tap to its feature. onClick first
 * drops any tap that comes within one second of the last accepted one, then logs an analytics
 * event for the button and checks the login token held by Global. Without a token every button
 * opens the login screen. With one, the assessment button opens its screen directly, while the
 * glasses, eye-test and dry-eye buttons first read a first-use flag in Preferences and, while it
 * is true, open the guide screen with a matching isFrom value instead of the feature.
 */
package com.selvador.user.business.explorer.activity;

import android.content.Intent;
import android.view.View;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.test.dryeye.activity.DryEyeActivity;
import com.selvador.user.business.test.eyeassess.activity.EyeAssessActivity;
import com.selvador.user.business.test.eyetest.EyeTestMainActivity;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesMainActivity;
import com.selvador.user.business.welcome.activity.LeadActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_tools)
public class TestToolsActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last accepted tap; it starts at 0, so the first tap always
     * passes the one-second check.
     */
    private long clicktime;


    @Override
    public void addAction() {
        addBackAction();
        setTitle("自测小工具");
    }

    @Override
    public void onClick(View view) {
        // clicktime is updated for any accepted tap before the view id is checked, so a tap on one
        // button also blocks the others for the next second; e.g. taps at 5000 ms and 5800 ms
        // leave only the first acted on.
        if (System.currentTimeMillis()-clicktime>1*1000) {
            clicktime=System.currentTimeMillis();
            if (view.getId() == R.id.home_btn_start) {
                // Every branch builds the same single-entry attribute map; only the event id
                // differs per button.
                HashMap<String, String> map = new HashMap<>();
                map.put("item", "入口");
                MobclickAgent.onEvent(this, "yjkzs", map);
                if (Global.getTokenId() != null) {
                    startActivity(new Intent(this, EyeAssessActivity.class));
                } else {
                    LoginActivity.start(this);
                }
            } else if (view.getId() == R.id.home_btn_myopia) {
                HashMap<String, String> map = new HashMap<>();
                map.put("item", "入口");
                MobclickAgent.onEvent(this, "yjsp", map);
                if (Global.getTokenId() != null) {
                    // A true first-use flag sends the user to the guide screen, tagged with
                    // FROM_GLASS under isFrom, instead of the glasses screen.
                    if (Preferences.getIsfirst4Glass()) {
                        LeadActivity.start(this, new Intent().putExtra("isFrom", LeadActivity.FROM_GLASS));
                    } else {
                        startActivity(new Intent(this, GlassesMainActivity.class));
                    }
                } else {
                    LoginActivity.start(this);
                }
            }else if (view.getId() == R.id.home_btn_test) {
                HashMap<String, String> map = new HashMap<>();
                map.put("item", "入口");
                MobclickAgent.onEvent(this, "slcs", map);
                if (Global.getTokenId() != null) {
                    if (Preferences.getIsfirst4Test()) {
                        LeadActivity.start(this,new Intent().putExtra("isFrom",LeadActivity.FROM_EYETEST));
                    } else {
                        startActivity(new Intent(this, EyeTestMainActivity.class));
                    }
                } else {
                    LoginActivity.start(this);
                }

            } else if (view.getId() == R.id.home_btn_xerophthalmia) {
                HashMap<String, String> map = new HashMap<>();
                map.put("item", "入口");
                MobclickAgent.onEvent(this, "gycs", map);
                if (Global.getTokenId() != null) {
                    if (Preferences.getIsfirst4Dry()) {
                        LeadActivity.start(this,new Intent().putExtra("isFrom",LeadActivity.FROM_DRYEYE));
                    } else {
                        startActivity(new Intent(this, DryEyeActivity.class));
                    }
                } else {
                    LoginActivity.start(this);
                }
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        return false;
    }

    @Override
    public void call(int id, Object... objects) {

    }
}
