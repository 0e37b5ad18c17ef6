/*
 * Base page for one main-screen tab. The tab data must be attached before the view is created,
 * because onCreateView inflates the layout named by that data. onCurrent is called from outside
 * whenever the page becomes current, and it runs onInit once only, and only after the view exists.
 * findView is for use from onInit onward.
 */
package com.selvador.user.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.selvador.user.contact.model.MainTab;

/**
 * 主界面一个 Tab 的页面：显示 MainTab 指定的布局，第一次成为当前页时调用 onInit()
 */
public abstract class MainTabFragment extends TFragment {

    private MainTab tabData;
    /**
     * Set once onInit has run and never cleared, so later onCurrent calls do nothing.
     */
    private boolean inited = false;

    /**
     * 初始化页面（视图已创建）
     */
    protected abstract void onInit();

    public void attachTabData(MainTab tabData) {
        this.tabData = tabData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (tabData == null) {
            // With no tab data, the page falls back to TFragment's own view.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(tabData.layoutId, container, false);
    }

    /**
     * 成为当前页：第一次时初始化
     */
    public void onCurrent() {
        // If the view is not created yet, the flag stays false, so a later onCurrent can still run
        // onInit.
        if (!inited && getView() != null) {
            inited = true;
            onInit();
        }
    }

    /**
     * Needs a created view: getView() is dereferenced directly.
     */
    protected View findView(int id) {
        return getView().findViewById(id);
    }
}
