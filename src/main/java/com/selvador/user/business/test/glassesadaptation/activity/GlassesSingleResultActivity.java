/*
 * Per-eye answer screen of the glasses fit test. A tap on either colour option marks the whole
 * test as not fitting by setting the shared testResult to 1. Any other tapped view except close
 * moves on without changing it. The comfrom value from the look screen decides where the flow
 * goes: 0 leads to the right-eye step, and anything else leads to the summary.
 */
package com.selvador.user.business.test.glassesadaptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_glases_single_result)
public class GlassesSingleResultActivity extends BaseActivity {
    private int comfrom = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        // 0 when the look screen was reached from the left-eye step, 1 when it was reached from
        // the right-eye step.
        comfrom = getIntent().getIntExtra("comfrom", 0);


    }


    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void onClick(View vId) {
        super.onClick(vId);
        switch (vId.getId()) {

            case R.id.tv_close:
                Map<String, String> mapa = new HashMap<>();
                mapa.put("item", "结束");
                MobclickAgent.onEvent(this, "yjsp", mapa);
                finish();
                break;

            case R.id.tv_red:
                GlassesMainActivity.testResult = 1;
                switchActivity();
                break;
            case R.id.tv_green:
                GlassesMainActivity.testResult = 1;
                switchActivity();
                break;

            default:
                switchActivity();
                break;
        }

    }

    /**
     * Starts the next screen, then finishes this one so that back does not return here. For
     * example, comfrom 1 opens GlassesResultActivity.
     */
    private void switchActivity() {
        if (comfrom == 0) {
            Intent intent = new Intent(GlassesSingleResultActivity.this, GlassesRightActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(GlassesSingleResultActivity.this, GlassesResultActivity.class);
            startActivity(intent);
        }
        finish();

    }

    @Override
    public void call(int what, Object... list) {

    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }

}
