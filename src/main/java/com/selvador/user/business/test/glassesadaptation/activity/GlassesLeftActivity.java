/*
 * Left-eye step of the glasses fit test. It shows the layout with a back action. When the next
 * button is tapped, it opens the look screen tagged with comfrom 0 and closes itself, so the flow
 * continues to the right eye.
 */
package com.selvador.user.business.test.glassesadaptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_glases_left)
public class GlassesLeftActivity extends BaseActivity {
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

        switch (vId.getId()) {
            case R.id.iv_next:

                Intent intent = new Intent(GlassesLeftActivity.this, GlassesLookActivity.class);
                // comfrom 0 marks the left eye. The single-result screen reads it later and sends
                // the flow on to the right-eye step.
                intent.putExtra("comfrom", 0);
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
