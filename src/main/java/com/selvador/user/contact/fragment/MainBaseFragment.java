/*
 * Builds the main screen in code: a ViewPager that fills the space above a row of equal-width tab
 * labels, one page and one label for each MainTab constant. A tapped label moves the pager without
 * animation. The pager's page-change listener then recolors the labels and tells the page it is
 * now current. Pages are created by TabPagerAdapter, which also records each page in the fragments
 * array. selectTab can only notify pages that are recorded there.
 */
package com.selvador.user.contact.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.selvador.user.R;
import com.selvador.user.contact.model.MainTab;

/**
 * 主界面：MainTab 的各页放在可左右滑动的 ViewPager 中，底部为 Tab 栏，点 Tab 切换页面
 */
public class MainBaseFragment extends TFragment {

    /**
     * Text color of the selected tab label; COLOR_NORMAL is used for all the others.
     */
    private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x90, 0xFF);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private ViewPager pager;
    private LinearLayout tabBar;
    /**
     * Indexed by page position. An entry stays null until instantiateItem has created or restored
     * that page.
     */
    private final MainTabFragment[] fragments = new MainTabFragment[MainTab.values().length];

    public MainBaseFragment() {
        setContainerId(R.id.main_tab_content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(getActivity());
        // The adapter adds its page fragments into the pager by the pager's view id, so the pager
        // needs an id before the adapter is set.
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the height the tab bar does not use.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(getActivity());
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Labels are added in values() order. selectTab colors child i as page i, so each tab's
        // tabIndex is expected to match its position here.
        for (final MainTab tab : MainTab.values()) {
            TextView item = new TextView(getActivity());
            item.setText(tab.resId);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change in selection is handled by the page-change listener. ViewPager
                    // fires onPageSelected only when the position changes, so tapping the tab
                    // already shown does nothing.
                    pager.setCurrentItem(tab.tabIndex, false);
                }
            });
            // Width 0 with weight 1 splits the bar evenly. With four tabs, each label gets a
            // quarter of the width.
            tabBar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every page keeps its view, so a tab bound once stays bound after a round trip to another.
        pager.setOffscreenPageLimit(MainTab.values().length - 1);
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Colors the first label as selected. fragments[0] may not exist yet, in which case no
        // page is notified.
        selectTab(0);
        return root;
    }

    /**
     * Example: selectTab(2) sets label 2 to COLOR_SELECTED and every other label to COLOR_NORMAL,
     * then calls onCurrent on page 2 if it has been recorded.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (fragments[index] != null) {
            fragments[index].onCurrent();
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new instance of the fragment class named by its tab, so that class
            // needs a public no-argument constructor.
            MainTab tab = MainTab.fromTabIndex(position);
            try {
                MainTabFragment fragment = tab.clazz.newInstance();
                fragment.attachTabData(tab);
                return fragment;
            } catch (Exception e) {
                // Reflection failures are rethrown unchecked, with the tab in the message.
                throw new IllegalStateException("cannot create tab " + tab, e);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the fragment manager already holds for this position, or
            // one made by getItem.
            MainTabFragment fragment = (MainTabFragment) super.instantiateItem(container, position);
            // A page restored by the fragment manager was not made by getItem, so give it its tab again.
            fragment.attachTabData(MainTab.fromTabIndex(position));
            // This is the only place the fragments array is filled, so selectTab sees only pages
            // that have passed through here.
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return MainTab.values().length;
        }
    }
}
