/*
 * Right-eye step of the glasses fit test. Tapping next opens the shared look screen with comfrom 1
 * and closes this screen. After the look and colour screens, the flow therefore ends at the
 * summary instead of returning here.
 */
package com.selvador.user.business.test.glassesadaptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_glases_ritht)
public class GlassesRightActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAction();
        setTitle("眼镜适配测试");


    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void onClick(View vId) {

        super.onClick(vId);
        switch (vId.getId()) {
            case R.id.iv_next:
                Intent intent = new Intent(GlassesRightActivity.this, GlassesLookActivity.class);
                // comfrom 1 tells the single-result screen that both eyes are done and the summary
                // comes next.
                intent.putExtra("comfrom", 1);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void call(int what, Object... list) {

    }


    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }

}
