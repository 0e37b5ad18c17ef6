/*
 * Fetches the first page of articles in the catCode category and shows each one as a
 * MuLinClassroomFragment in a flippable card stack. onCreate sends the QUERYBYCAT request, and
 * callBack forwards only successful responses to the handler, so a failed request leaves the stack
 * without an adapter. call appends the items to data, and init then rebuilds the fragment list,
 * the pager adapter and the stack from all of data.
 */
package com.selvador.user.business.news.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.business.news.fragment.MuLinClassroomFragment;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.flippablestackview.FlippableStackView;
import com.selvador.user.common.view.flippablestackview.StackPageTransformer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_mulin_cr)
public class MulinCrActivity extends BaseActivity {
    private String catCode;
    private String title;
    /**
     * page stays 0 in the shown code, so every request uses offset 0 and asks for pageSize 15
     * items.
     */
    private int page = 0;
    private int pageSize = 15;
    private FlippableStackView mFlippableStack;
    private MulinClassroomFragmentAdapter mPageAdapter;
    private List<Fragment> mViewPagerFragments;
    private static final int REQ_FOR_QUERYBYCAT = CommonConstants.FIRST_VAL++;
    private List<Consult2Resp.DataBeanX.DataBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catCode = getIntent().getStringExtra("catCode");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        getData();
    }

    /**
     * Creates the fragments for the ViewPager.
     */
    private void createViewPagerFragments() {
        mViewPagerFragments = new ArrayList<Fragment>();

        for (int i = 0; i < data.size(); ++i) {
            // Fragments are added in reverse: data [a, b, c] becomes [c, b, a], so the last item
            // fetched sits at position 0.
            mViewPagerFragments.add(MuLinClassroomFragment.newInstance(data.get(data.size() - i - 1)));
        }
    }

    /**
     * Pager adapter over a fixed fragment list; getItem and getCount read that list directly, so
     * positions follow the reversed order built above.
     */
    private class MulinClassroomFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MulinClassroomFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    private void getData() {
        Consult2ReqData reqData = new Consult2ReqData();
        reqData.setCatCode(catCode);
        reqData.setOffset(page * pageSize);
        reqData.setPageSize(pageSize);
        ProcessManager.getInstance().addProcess(this, new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), reqData), this, true);
    }

    @Override
    public void call(int what, Object... args) {
        if (REQ_FOR_QUERYBYCAT == what) {
            // Items are appended rather than replaced, and each response rebuilds every fragment
            // from the whole list.
            data.addAll(((Consult2Resp) args[0]).getData().getData());
            updateView();
        }
    }

    private void updateView() {
        init();
    }

    private void init() {
        createViewPagerFragments();
        mPageAdapter = new MulinClassroomFragmentAdapter(getSupportFragmentManager(), mViewPagerFragments);
        // get the current orientation
        boolean isVertical = getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT;

        mFlippableStack = (FlippableStackView) findViewById(R.id.flippable_stack_view);
        // init the stack, specifying the number of elements that will be visible at any time; in this case, 4
        // also need to pass the orientation in order for the stack to know which direction to flip items (up/down or left/right)
        mFlippableStack.initStack(4, isVertical ? StackPageTransformer.Orientation.VERTICAL : StackPageTransformer.Orientation.HORIZONTAL);
        // set the adapter to provide views to the stack
        mFlippableStack.setAdapter(mPageAdapter);
    }

    @Override
    public void addAction() {
        addBackAction();
    }


    @Override
    protected boolean callBack(BaseResp resp) {
        if (Service.AddrInerf.QUERYBYCAT.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                // Failed responses are dropped without a message, leaving the stack as it was.
                runCallFunctionInHandler(REQ_FOR_QUERYBYCAT, resp);
            }
        }
        return false;
    }

}
