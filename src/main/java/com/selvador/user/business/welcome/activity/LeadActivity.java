/*
 * Shows a swipeable sequence of full-screen guide images, then sends the user to the screen that
 * guide introduces. The integer extra "isFrom", read in onCreate, picks which drawables are loaded
 * and how many pages exist. addAction then builds one inflated page per drawable and attaches a
 * pager adapter over that list. It also keeps the PointView indicator, the button label and, for
 * the welcome guide, the background colour in step with the selected page. Pressing the button
 * advances one page; on the last page it clears the matching first-run flag where one exists,
 * starts the target activity and finishes.
 */
package com.selvador.user.business.welcome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallalor.common.activity.CommonBaseActivity;
import com.vallalor.common.graphics.BitmapFactory;
import com.vallalor.common.utils.CommonConstants;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.test.dryeye.activity.DryEyeActivity;
import com.selvador.user.business.test.eyetest.EyeTestMainActivity;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesMainActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.view.PointView;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends CommonBaseActivity implements View.OnClickListener {
    private RelativeLayout layoutMain;
    /**
     * Values of the "isFrom" extra; each one selects a page set in onCreate, a last-page label in
     * onPageSelected and a destination in onClick.
     */
    public static final int FROM_WELCOME = 0;
    public static final int FROM_EYETEST = 1;
    public static final int FROM_GLASS = 2;
    public static final int FROM_DRYEYE = 3;
    public static final int FROM_HOME = 4;
    /**
     * Assigned once at class initialization from the current value of the static counter
     * CommonConstants.FIRST_VAL, which the post-increment then advances, so constants drawn the
     * same way from that counter get distinct numbers.
     */
    public static final int CALL_TIME_GO = CommonConstants.FIRST_VAL++;
    private PointView pointView;
    private ViewPager viewPager;
    private Button buttonNextStep;
    private LayoutInflater inflater;
    /**
     * Inflated pages in order; the adapter reads this list directly, so its size is the page count
     * both the pager and PointView see.
     */
    private ArrayList<View> views;

    /**
     * Entry point taken from the "isFrom" extra; falls back to FROM_WELCOME when the extra is
     * absent.
     */
    private int viewFrom = 0;//isFrom
    /**
     * Number of pages to inflate; it must not exceed resourceIDs.size(), because page i reads
     * resourceIDs.get(i). It stays 0 for an unrecognised entry point, which gives an empty pager.
     */
    private int viewCounts = 0;

    private List<Integer> resourceIDs = new ArrayList<>();

    /**
     * Launches with no extras, so onCreate falls back to the welcome page set.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * Copies the caller's extras, such as "isFrom", into the launch intent; SINGLE_TOP with
     * CLEAR_TOP reuses an existing instance and removes activities above it rather than stacking
     * another guide.
     */
    public static void start(Context context, Intent extras) {
        final Intent intent = new Intent();
        intent.setClass(context, LeadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private boolean isDestory = false;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is set, so the guide images fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lead);
        viewFrom = getIntent().getIntExtra("isFrom", FROM_WELCOME);
        // Views are bound before the switch because the welcome case restyles the button.
        findViews();
        resourceIDs.clear();
        // Each case sets viewCounts to the number of drawables it adds, e.g. FROM_GLASS adds four
        // adaptation images and sets 4; only the welcome case changes the button background.
        switch (viewFrom) {
            case FROM_WELCOME:
                viewCounts = 5;
                buttonNextStep.setBackground(getResources().getDrawable(R.drawable.lead_next_button2));
                resourceIDs.add(R.drawable.guide1);
                resourceIDs.add(R.drawable.guide2);
                resourceIDs.add(R.drawable.guide3);
                resourceIDs.add(R.drawable.guide4);
                resourceIDs.add(R.drawable.guide5);
                break;
            case FROM_EYETEST:
                viewCounts = 3;
                resourceIDs.add(R.drawable.home_bg_vision1);
                resourceIDs.add(R.drawable.home_bg_vision2);
                resourceIDs.add(R.drawable.home_bg_vision3);
                break;
            case FROM_GLASS:
                viewCounts = 4;
                resourceIDs.add(R.drawable.home_bg_adaptation1);
                resourceIDs.add(R.drawable.home_bg_adaptation2);
                resourceIDs.add(R.drawable.home_bg_adaptation3);
                resourceIDs.add(R.drawable.home_bg_adaptation4);
                break;
            case FROM_DRYEYE:
                viewCounts = 2;
                resourceIDs.add(R.drawable.home_bg_dry1);
                resourceIDs.add(R.drawable.home_bg_dry2);
                break;
            // Shows the same pages as the welcome guide.
            case FROM_HOME:
                viewCounts = 5;
                resourceIDs.add(R.drawable.guide1);
                resourceIDs.add(R.drawable.guide2);
                resourceIDs.add(R.drawable.guide3);
                resourceIDs.add(R.drawable.guide4);
                resourceIDs.add(R.drawable.guide5);
                break;
        }
        // The inflater must exist before addAction, which inflates the pages.
        inflater = LayoutInflater.from(this);
        addAction();
    }

    /**
     * Serves the prebuilt views: instantiateItem attaches the view at that position and returns it
     * as the page key, destroyItem detaches it, and isViewFromObject matches by identity. Pages
     * are never rebuilt, since the list keeps every view.
     */
    public void setAdapterForViewPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reports zero pages if the list has not been built yet.
                return views != null ? views.size() : 0;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
    }

    /**
     * Inflates item_lead without a parent for each page and decodes drawable i through the shared
     * BitmapFactory helper, passing the pixel sizes of dimensions x1080 and y1200 as the requested
     * size. For the welcome guide, each of the five pages also gets its own background colour;
     * onPageSelected applies the same colour to layoutMain, so the page and its surroundings
     * match.
     */
    public void initViewPagerViews() {
        views = new ArrayList<>();
        for (int i = 0; i < viewCounts; i++) {
            View view = inflater.inflate(R.layout.item_lead, null);
            ImageView viewCenter = (ImageView) view.findViewById(R.id.viewCenter);
            final Bitmap bitmap = BitmapFactory.decodeSampledBitmapFromResource(this, resourceIDs.get(i), getResources()
                    .getDimensionPixelSize(R.dimen.x1080), getResources().getDimensionPixelSize(R.dimen.y1200));
            viewCenter.setImageBitmap(bitmap);
            if (viewFrom == FROM_WELCOME) {
                switch (i) {
                    case 0:
                        viewCenter.setBackgroundColor(Color.parseColor("#90dc90"));
                        break;

                    case 1:
                        viewCenter.setBackgroundColor(Color.parseColor("#e5b6d8"));
                        break;
                    case 2:
                        viewCenter.setBackgroundColor(Color.parseColor("#7cc1de"));
                        break;
                    case 3:
                        viewCenter.setBackgroundColor(Color.parseColor("#c6beef"));
                        break;
                    case 4:
                        viewCenter.setBackgroundColor(Color.parseColor("#fcc87d"));
                        break;
                }
            }
            views.add(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Application.isNormalClick filters every click first; when it returns false the press is
        // ignored.
        if (!Application.get().isNormalClick(v)) return;
        if (v == buttonNextStep) {
            {
                // Before the last page, the button only advances the pager, and the page listener
                // then moves PointView's index. E.g. with three eye-test pages at index 1 it moves
                // to page 2; a press at index 2 (count minus one) leaves the guide.
                if (pointView.getIndex() != pointView.getCount() - 1) {
                    viewPager.setCurrentItem(pointView.getIndex() + 1);
                } else {
                    Intent intent = new Intent();
                    // Each guide except FROM_HOME writes its own first-run flag as false in
                    // Preferences before leaving; FROM_HOME goes to HomeActivity without writing
                    // any flag.
                    switch (viewFrom) {
                        case FROM_EYETEST:
                            intent.setClass(LeadActivity.this, EyeTestMainActivity.class);
                            Preferences.saveIsfirst4Test(false);
                            break;
                        case FROM_GLASS:
                            intent.setClass(LeadActivity.this, GlassesMainActivity.class);
                            Preferences.saveIsfirst4Glass(false);
                            break;
                        case FROM_DRYEYE:
                            intent.setClass(LeadActivity.this, DryEyeActivity.class);
                            Preferences.saveIsfirst4Dry(false);
                            break;
                        case FROM_WELCOME:
                            intent.setClass(LeadActivity.this, HomeActivity.class);
                            Preferences.saveIsfirst4APP(false);
                            break;
                        case FROM_HOME:
                            intent.setClass(LeadActivity.this, HomeActivity.class);
                            break;
                    }
                    // setFlags on this fresh intent sets exactly SINGLE_TOP; finish afterwards
                    // removes the guide, so Back from the target does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public int getLogoRes() {
        return 0;
    }

    /**
     * The casts require activity_lead to declare these ids with these view types.
     */
    public void findViews() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        pointView = (PointView) findViewById(R.id.pointView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        buttonNextStep = (Button) findViewById(R.id.buttonNextStep);
    }

    /**
     * Order matters: pages are built before the adapter is set, and PointView's count is taken
     * from views.size() only after they exist. For the welcome guide the initial background is set
     * to page 0's colour here, because the listener is attached afterwards and is never told about
     * the first page.
     */
    public void addAction() {
        initViewPagerViews();
        setAdapterForViewPager();
        pointView.setCount(views.size());
        if (viewFrom == LeadActivity.FROM_WELCOME) {
            pointView.setUnSelectColor(getResources().getColor(R.color.b1));
            layoutMain.setBackgroundColor(Color.parseColor("#90dc90"));
        }
        buttonNextStep.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Scroll progress and scroll state are ignored; only the selected page drives the UI.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // PointView's index is the only record of the current page; onClick reads it to
                // choose between advancing and leaving.
                pointView.setIndex(arg0);
                if (viewFrom == FROM_WELCOME) {
                    switch (pointView.getIndex()) {
                        case 0:
                            layoutMain.setBackgroundColor(Color.parseColor("#90dc90"));
                            break;

                        case 1:
                            layoutMain.setBackgroundColor(Color.parseColor("#e5b6d8"));
                            break;
                        case 2:
                            layoutMain.setBackgroundColor(Color.parseColor("#7cc1de"));
                            break;
                        case 3:
                            layoutMain.setBackgroundColor(Color.parseColor("#c6beef"));
                            break;
                        case 4:
                            layoutMain.setBackgroundColor(Color.parseColor("#fcc87d"));
                            break;
                    }
                }
                // On the last page the label names the next step: the eye-test and dry-eye guides
                // share lead_test, and the welcome and home guides share lead_welcome. Any earlier
                // page, e.g. after swiping back from the last, gets lead_next again.
                if (pointView.getIndex() == pointView.getCount() - 1) {
                    switch (viewFrom) {
                        case FROM_WELCOME:
                            buttonNextStep.setText(R.string.lead_welcome);
                            break;
                        case FROM_EYETEST:
                            buttonNextStep.setText(R.string.lead_test);
                            break;
                        case FROM_GLASS:
                            buttonNextStep.setText(R.string.lead_glass);
                            break;
                        case FROM_DRYEYE:
                            buttonNextStep.setText(R.string.lead_test);
                            break;
                        case FROM_HOME:
                            buttonNextStep.setText(R.string.lead_welcome);
                            break;
                    }
                } else {
                    buttonNextStep.setText(R.string.lead_next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

}
