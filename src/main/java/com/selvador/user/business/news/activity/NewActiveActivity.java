/*
 * Activity with a back action and a fixed title that shows one NewActiveFragment in its container
 * view; its call and callBack do nothing.
 */
package com.selvador.user.business.news.activity;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.news.fragment.NewActiveFragment;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 活动资讯页：承载 NewActiveFragment，由资讯轮播图的原生跳转（Navigator）打开
 */
@ContentView(R.layout.activity_new_active)
public class NewActiveActivity extends BaseActivity {

    @Override
    public void addAction() {
        addBackAction();
        setTitle("活动");
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the fragment the manager restored instead of stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_new_active) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_new_active, new NewActiveFragment()).commit();
        }
    }

    @Override
    public void call(int what, Object... args) {

    }

    /**
     * The posts are requested and handled by the fragment.
     */
    @Override
    protected boolean callBack(BaseResp baseResp) {
        return false;
    }
}
