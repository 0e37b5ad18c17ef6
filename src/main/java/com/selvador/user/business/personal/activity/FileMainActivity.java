/*
 * A two-tab screen with a ViewPager: FileCFragment on page 0, FilePFragment on page 1. Two text
 * tabs sit above the pager, and an action button opens MyFileActivity. onCreate wires the clicks
 * through addAction before initView builds the pager. A tab click moves the pager, and the page
 * listener moves the highlight background onto the matching tab, so the highlight follows both
 * taps and swipes. Each click on a tab or the action button also logs a "myfile" analytics event
 * naming that item. No request is sent here; call only dismisses the loading dialog for
 * REQ_FOR_CONSULTM.
 */
package com.selvador.user.business.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.ask.adapter.FragmentPagerAdapter;
import com.selvador.user.business.personal.fragment.FileCFragment;
import com.selvador.user.business.personal.fragment.FilePFragment;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 最新档案
 */
@ContentView(R.layout.activity_file_main)
public class FileMainActivity extends BaseActivity {

    @ViewInject(R.id.viewAction)
    private ActionView viewAction;

    @ViewInject(R.id.vp_main)
    private ViewPager vp_main;

    @ViewInject(R.id.tv_consult_eye)
    private TextView tv_consult_eye;
    @ViewInject(R.id.tv_consult_new)
    private TextView tv_consult_new;

    private ArrayList<Fragment> fragmentList;
    private FilePFragment nafragment;
    private FileCFragment ecfragment;

    /**
     * Takes the next value from the shared counter when the class loads; it is checked only in
     * call.
     */
    private final static int REQ_FOR_CONSULTM = CommonConstants.FIRST_VAL++;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("最新档案");

        addAction();

        initView();

    }

    private void initView(){
        viewAction.setVisibility(View.VISIBLE);
        viewAction.updateView(1, "历史", null);
        ecfragment = new FileCFragment();
        nafragment = new FilePFragment();
        fragmentList = new ArrayList<Fragment>();
        // The order of the adds sets the page positions: ecfragment is page 0, matching
        // tv_consult_eye and case 0 below, and nafragment is page 1.
        fragmentList.add(ecfragment);
        fragmentList.add(nafragment);
        vp_main.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragmentList));

        vp_main.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    @Override
    public void call(int callId, Object... ps) {
        if (REQ_FOR_CONSULTM == callId) {
            cancelLoadingDialog();
        }
    }

    @Override
    public void addAction() {
        addBackAction();
        viewAction.setOnClickListener(this);
        tv_consult_eye.setOnClickListener(this);
        tv_consult_new.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp br) {
        return false;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // ViewPager does not fire onPageSelected for the initial page, so the first tab's
            // starting background is not set here.
            switch (i) {
                case 0:// 左边 眼健康筛查报告
                    tv_consult_eye.setBackgroundResource(R.drawable.ba13p);
                    // Clearing the other tab's background leaves exactly one tab highlighted after
                    // each page change.
                    tv_consult_new.setBackgroundDrawable(null);
                    break;
                case 1:// 右边 眼健康检查档案
                    tv_consult_new.setBackgroundResource(R.drawable.ba13p);
                    tv_consult_eye.setBackgroundDrawable(null);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new map is built for each click and holds one "fileitem" entry; clicks on other views
        // fall through after super.onClick and log nothing.
        HashMap<String,String> mapText = new HashMap<>();
        switch(v.getId()){
            case R.id.viewAction:
                mapText.put("fileitem","历史");
                MobclickAgent.onEvent(FileMainActivity.this,"myfile",mapText);
                startActivity(new Intent(FileMainActivity.this,MyFileActivity.class));
                break;
            case R.id.tv_consult_eye:
                mapText.put("fileitem","眼健康筛查报告");
                MobclickAgent.onEvent(FileMainActivity.this,"myfile",mapText);
                // Moving the pager fires onPageSelected, which updates the tab backgrounds, so no
                // background is set in this branch.
                vp_main.setCurrentItem(0);
                break;
            case R.id.tv_consult_new:
                mapText.put("fileitem","眼健康检查档案");
                MobclickAgent.onEvent(FileMainActivity.this,"myfile",mapText);
                vp_main.setCurrentItem(1);
                break;
        }
    }
}
