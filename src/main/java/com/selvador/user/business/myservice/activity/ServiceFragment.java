/*
 * Shows five child pages in a ViewPager under a row of tab views, keeping TITLES, pages and the
 * tab row's children in step by index. onInit looks up the two views and calls addAction, which
 * labels each tab and makes a click switch pages, installs an adapter that serves the pages array,
 * and sends every page change to selectPage. selectPage records the index in current, marks
 * exactly one child and one tab as selected, and notifies that child if it is attached. onSelected
 * repeats the notice for current when this tab is shown again.
 */
package com.selvador.user.business.myservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.myservice.secendfragments.DHFragment;
import com.selvador.user.business.myservice.secendfragments.KSTWFragment;
import com.selvador.user.business.myservice.secendfragments.SRYSFragment;
import com.selvador.user.business.myservice.secendfragments.TWWZFragment;
import com.selvador.user.business.myservice.secendfragments.YYYYFragment;
import com.selvador.user.common.view.BaseFragment;

/**
 * “我的服务”Tab：免费问诊、图文问诊、电话问诊、私人医生、医院预约 五个子页，点标题或左右滑动切换
 */
public class ServiceFragment extends BaseFragment {

    /**
     * Index i labels tab child i and pages[i], so this array and pages must stay the same length,
     * and the tab row needs at least this many TextView children or getChildAt returns null before
     * setText.
     */
    private static final String[] TITLES = {"免费问诊", "图文问诊", "电话问诊", "私人医生", "医院预约"};

    private ViewPager viewPager;
    private LinearLayout tabLayout;
    /**
     * Filled with new instances when the fragment is constructed; the adapter's instantiateItem
     * may later overwrite an entry with the fragment the child manager actually holds.
     */
    private final BaseFragment[] pages = {KSTWFragment.instance(), TWWZFragment.instance(),
            DHFragment.instance(), SRYSFragment.instance(), YYYYFragment.instance()};
    /**
     * Written only by selectPage and read by onSelected; starts at 0, the first page.
     */
    private int current = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();
    }

    @Override
    protected void onInit() {
        root = getView();
        tabLayout = (LinearLayout) findView(R.id.ll_service_tab);
        viewPager = (ViewPager) findView(R.id.vp_service);
        addAction();
    }

    @Override
    public void addAction() {
        for (int i = 0; i < TITLES.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own index instead of
            // the loop variable.
            final int index = i;
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setText(TITLES[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        // With five pages the limit is 5 - 1 = 4, so every page stays attached once created
        // instead of being destroyed when it scrolls off screen.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // 重建后复用已恢复的子页，保持数组与实际加入的子页一致
                pages[position] = (BaseFragment) super.instantiateItem(container, position);
                return pages[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reached for a swipe and for a tab click that changes the page, so both paths
                // share one selection routine.
                selectPage(position);
            }
        });
        // 子页在下一次布局时才加入，加入后再选中第一页
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Uses the pager's own current index rather than a fixed 0, so the page the pager
                // shows is the one marked selected.
                selectPage(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * 标记当前子页并通知它被选中（子页在选中时加载数据）
     */
    private void selectPage(int position) {
        current = position;
        for (int i = 0; i < pages.length; i++) {
            // Clears the flag on every other child in the same pass, so exactly one page and one
            // tab are marked at a time.
            pages[i].setIsSelect(i == position);
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        // A child not yet attached only gets its flag here; onRealSelected is not called on it.
        if (pages[position].isAdded()) {
            pages[position].onRealSelected();
        }
    }

    /**
     * May run before onInit; viewPager is still null then, and the guard skips the notice in that
     * case.
     */
    @Override
    public void onSelected() {
        // 回到本页时重新通知当前子页
        if (viewPager != null && pages[current].isAdded()) {
            pages[current].onRealSelected();
        }
    }

    @Override
    public void call(int to, Object... params) {
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        return false;
    }
}
