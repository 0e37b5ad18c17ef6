/*
 * Shows the user's coupons in three ViewPager pages and keeps two tab headers in step with the
 * visible page. Each page is a CouponFragment given type 1, 2 or 3. One header is a RadioGroup;
 * the other is three clickable layouts, each with an underline and a label. Tapping either header
 * moves the pager, and swiping the pager updates both headers through onPageSelected. A successful
 * add-coupon result returns the user to the first page and is passed on to that page's fragment.
 */
package com.selvador.user.business.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.Global;
import com.selvador.user.R;
import com.selvador.user.ask.adapter.FragmentPagerAdapter;
import com.selvador.user.business.home.activity.YouzanActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.view.BaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的优惠券页面
 */
@ContentView(R.layout.activity_my_coupon)
public class MyCouponActivity extends BaseActivity {

    @ViewInject(R.id.rl_coupon_menu1)
    private RelativeLayout mLayoutMenu1;

    @ViewInject(R.id.rl_coupon_menu2)
    private RelativeLayout mLayoutMenu2;

    @ViewInject(R.id.rl_coupon_menu3)
    private RelativeLayout mLayoutMenu3;

    @ViewInject(R.id.line_coupon_menu1)
    private View mLine1;

    @ViewInject(R.id.line_coupon_menu2)
    private View mLine2;

    @ViewInject(R.id.line_coupon_menu3)
    private View mLine3;

    @ViewInject(R.id.tv_coupon_menu1)
    private TextView mTVMenu1;

    @ViewInject(R.id.tv_coupon_menu2)
    private TextView mTVMenu2;

    @ViewInject(R.id.tv_coupon_menu3)
    private TextView mTVMenu3;

    @ViewInject(R.id.rb_coupon_menu1)
    private RadioButton rb_coupon_menu1;

    @ViewInject(R.id.rb_coupon_menu2)
    private RadioButton rb_coupon_menu2;

    @ViewInject(R.id.rb_coupon_menu3)
    private RadioButton rb_coupon_menu3;

    @ViewInject(R.id.rg_coupon_menu)
    private RadioGroup rg_coupon_menu;

    @ViewInject(R.id.tv_coupon_mall)
    private TextView tv_coupon_mall;


    @ViewInject(R.id.viewpage)
    private ViewPager mViewPager;

    /**
     * Page order equals list order: index 0 holds type 1, index 1 type 2, and index 2 type 3.
     * onActivityResult depends on index 0 being the type-1 fragment.
     */
    private ArrayList<Fragment> list = new ArrayList<Fragment>();

    /**
     * Index of the tab last highlighted by setMenuView, in the range 0 to 2; it starts at 0, the
     * first page.
     */
    private int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的优惠券");
        // Builds the pages and the page-change listener before any header listener can move the
        // pager.
        initView();
        // Adds a title-bar action that opens CouponAddActivity. Its result returns to
        // onActivityResult under request code 1001.
        initRightView(1, "添加优惠券", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MyCouponActivity.this, CouponAddActivity.class), 1001);
            }
        });
        // The mall label is handled by this activity's onClick, together with the three menu
        // layouts registered in addAction.
        tv_coupon_mall.setOnClickListener(this);
        rg_coupon_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch unchecks the other two buttons and colours the chosen one w4 and the
                // rest w2, then scrolls the pager. When the page actually changes, onPageSelected
                // applies the same button states again and also calls setMenuView, so the layout
                // header matches.
                if (checkedId == R.id.rb_coupon_menu1) {
                    rb_coupon_menu2.setChecked(false);
                    rb_coupon_menu3.setChecked(false);
                    rb_coupon_menu1.setTextColor(getResources().getColor(R.color.w4));
                    rb_coupon_menu2.setTextColor(getResources().getColor(R.color.w2));
                    rb_coupon_menu3.setTextColor(getResources().getColor(R.color.w2));
                    mViewPager.setCurrentItem(0, true);
                } else if (checkedId == R.id.rb_coupon_menu2) {
                    rb_coupon_menu1.setChecked(false);
                    rb_coupon_menu3.setChecked(false);
                    rb_coupon_menu1.setTextColor(getResources().getColor(R.color.w2));
                    rb_coupon_menu2.setTextColor(getResources().getColor(R.color.w4));
                    rb_coupon_menu3.setTextColor(getResources().getColor(R.color.w2));
                    mViewPager.setCurrentItem(1, true);
                } else if (checkedId == R.id.rb_coupon_menu3) {
                    rb_coupon_menu1.setChecked(false);
                    rb_coupon_menu2.setChecked(false);
                    rb_coupon_menu1.setTextColor(getResources().getColor(R.color.w2));
                    rb_coupon_menu2.setTextColor(getResources().getColor(R.color.w2));
                    rb_coupon_menu3.setTextColor(getResources().getColor(R.color.w4));
                    mViewPager.setCurrentItem(2, true);
                }
            }
        });
    }

    /**
     * Opens the web activity with a hard-coded coupon page address in the "url" extra. It is
     * reached only from onClick, and only when a token exists.
     */
    private void gotoYouZanCoupon() {
        Intent intent = new Intent(this, YouzanActivity.class);
        intent.putExtra("url", "https://h5.youzan.com/v2/coupons?alias=1dwmk23p8");
        startActivity(intent);
    }

    private void initView() {

        //fragment1
        CouponFragment selectLessionFragment1 = new CouponFragment();
        selectLessionFragment1.setType(1);
        list.add(selectLessionFragment1);

        //fragment2
        CouponFragment selectLessionFragment2 = new CouponFragment();
        selectLessionFragment2.setType(2);
        list.add(selectLessionFragment2);

        //fragment3
        CouponFragment selectLessionFragment3 = new CouponFragment();
        selectLessionFragment3.setType(3);
        list.add(selectLessionFragment3);

        // The adapter serves the fragments from list in order, so pager positions 0 to 2 map to
        // types 1 to 3.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), list));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Selecting a page drives both headers: setMenuView moves the underline, and the
                // radio buttons are checked and coloured to match. Only positions 0 to 2 exist,
                // because list holds three fragments.
                switch (position) {
                    case 0:
                        setMenuView(0);
                        rb_coupon_menu1.setChecked(true);
                        rb_coupon_menu2.setChecked(false);
                        rb_coupon_menu3.setChecked(false);
                        rb_coupon_menu1.setTextColor(getResources().getColor(R.color.w4));
                        rb_coupon_menu2.setTextColor(getResources().getColor(R.color.w2));
                        rb_coupon_menu3.setTextColor(getResources().getColor(R.color.w2));
                        break;
                    case 1:
                        setMenuView(1);
                        rb_coupon_menu1.setChecked(false);
                        rb_coupon_menu2.setChecked(true);
                        rb_coupon_menu3.setChecked(false);
                        rb_coupon_menu1.setTextColor(getResources().getColor(R.color.w2));
                        rb_coupon_menu2.setTextColor(getResources().getColor(R.color.w4));
                        rb_coupon_menu3.setTextColor(getResources().getColor(R.color.w2));
                        break;
                    case 2:
                        setMenuView(2);
                        rb_coupon_menu1.setChecked(false);
                        rb_coupon_menu2.setChecked(false);
                        rb_coupon_menu3.setChecked(true);
                        rb_coupon_menu1.setTextColor(getResources().getColor(R.color.w2));
                        rb_coupon_menu2.setTextColor(getResources().getColor(R.color.w2));
                        rb_coupon_menu3.setTextColor(getResources().getColor(R.color.w4));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets every tab to hidden underline and w2 text, then highlights only the requested one.
     * For example, setMenuView(1) leaves only mLine2 visible and only mTVMenu2 in w6. A value
     * outside 0 to 2 leaves all three tabs hidden and grey.
     */
    private void setMenuView(int _nPos) {
        currentPos = _nPos;
        mLine1.setVisibility(View.GONE);
        mLine2.setVisibility(View.GONE);
        mLine3.setVisibility(View.GONE);
        mTVMenu1.setTextColor(getResources().getColor(R.color.w2));
        mTVMenu2.setTextColor(getResources().getColor(R.color.w2));
        mTVMenu3.setTextColor(getResources().getColor(R.color.w2));

        if (_nPos == 0) {
            mLine1.setVisibility(View.VISIBLE);
            mTVMenu1.setTextColor(getResources().getColor(R.color.w6));
        } else if (_nPos == 1) {
            mLine2.setVisibility(View.VISIBLE);
            mTVMenu2.setTextColor(getResources().getColor(R.color.w6));
        } else if (_nPos == 2) {
            mLine3.setVisibility(View.VISIBLE);
            mTVMenu3.setTextColor(getResources().getColor(R.color.w6));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen (request 1001) is handled. The pager moves
        // back to the first page, and the result is forwarded to list.get(0), the type-1 fragment.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setMenuView(0);
            mViewPager.setCurrentItem(0, true);
            list.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        return false;
    }

    @Override
    public void call(int what, Object... args) {

    }

    @Override
    public void addAction() {
        // Registers the three layout headers with onClick; the mall label was registered in
        // onCreate.
        mLayoutMenu1.setOnClickListener(this);
        mLayoutMenu2.setOnClickListener(this);
        mLayoutMenu3.setOnClickListener(this);
        addBackAction();
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs first; the view is then matched by reference against each
        // header and the mall label.
        super.onClick(v);

        if (mLayoutMenu1 == v) {
            setMenuView(0);
            mViewPager.setCurrentItem(0, true);
        } else if (mLayoutMenu2 == v) {
            setMenuView(1);
            mViewPager.setCurrentItem(1, true);
        } else if (mLayoutMenu3 == v) {
            setMenuView(2);
            mViewPager.setCurrentItem(2, true);
        } else if (tv_coupon_mall == v) {
            // A null token sends the user to LoginActivity instead of the mall page.
            if (Global.getTokenId() != null) {
                gotoYouZanCoupon();
            } else {
                LoginActivity.start(this);
            }
        }
    }

}
