/*
 * Holds the Universal Image Loader display options used across the app, plus a per-application
 * singleton for screen metrics. All option fields are built once, at class load. Most start from
 * builder(), which sets gray loading and failure placeholders, memory and disk caching controlled
 * by one flag, EXIF handling and RGB_565 bitmaps; some variants add exact scaling, fade-in or
 * circular display. getInstance replaces the singleton when the application context differs.
 * screenWidth, screenHeight and density stay zero until getScreenInfo fills them.
 */
package com.selvador.user.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.selvador.user.R;

/**
 * 屏幕信息与图片加载选项
 */
public class UIUtils {

    private static UIUtils instance;

    private final Context context;
    private int screenWidth;
    private int screenHeight;
    private float density;

    /** 图片加载中/失败时的底色 */
    private static final int COLOR_LOADING = Color.rgb(0xE6, 0xE6, 0xE6);
    private static final int COLOR_FAIL = Color.rgb(0xCC, 0xCC, 0xCC);

    /** 通用图片 */
    public static final DisplayImageOptions options = builder(true).build();
    /** 2:1 图片 */
    public static final DisplayImageOptions options2_1 = builder(true).build();
    /** 2:2 图片 */
    public static final DisplayImageOptions options2_2 = builder(true).build();
    /** 4:3 图片 */
    public static final DisplayImageOptions options4_3 = builder(true).build();
    /** 4:3 图片，不缓存 */
    public static final DisplayImageOptions options4_3_nocache = builder(false).build();
    /** 背景图片 */
    public static final DisplayImageOptions options_bg = builder(true)
            .imageScaleType(ImageScaleType.EXACTLY).build();
    /** 不缓存 */
    public static final DisplayImageOptions options_nocache = builder(false).build();
    /** 轮播图 */
    public static final DisplayImageOptions optionsbanner = builder(true)
            .displayer(new FadeInBitmapDisplayer(300)).build();
    /** 闪屏广告：不显示占位，淡入 */
    public static final DisplayImageOptions optionsflash = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(500)).build();
    /** 圆形头像 */
    public static final DisplayImageOptions optionshead = headBuilder().build();
    /** 圆形头像（默认头像为应用图标） */
    public static final DisplayImageOptions optionshead2 = headBuilder()
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher).build();
    /** 方形默认头像 */
    public static final DisplayImageOptions optionsheaddef = builder(true)
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher).build();

    /**
     * One cache flag switches memory and disk caching together. RGB_565 stores 2 bytes per pixel
     * instead of the 4 used by ARGB_8888.
     */
    private static DisplayImageOptions.Builder builder(boolean cache) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(COLOR_LOADING))
                .showImageForEmptyUri(new ColorDrawable(COLOR_FAIL))
                .showImageOnFail(new ColorDrawable(COLOR_FAIL))
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private static DisplayImageOptions.Builder headBuilder() {
        return builder(true).displayer(new CircleBitmapDisplayer());
    }

    private UIUtils(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized UIUtils getInstance(Context context) {
        // Compares by identity with the caller's current application context. A different one
        // causes a new instance with empty metrics.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UIUtils(context);
        }
        return instance;
    }

    /**
     * 读取屏幕宽高与密度
     */
    public void getScreenInfo() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /**
     * 状态栏高度（像素），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name. getIdentifier returns 0 when
        // the name is not found, which leads to the 0 result.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
