/*
 * Sets up the process and holds app-wide state on one instance reached through get(). onCreate
 * starts the session helper, the request service, xUtils, the image loader and the IM kit, and
 * registers a tracker of live activities. It then calls init for push and analytics. The instance
 * also keeps shared eye-assessment data and throttles for taps, comment sending and the
 * double-press exit, all kept in this instance's fields.
 */
package com.selvador.user.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selvador.user.business.test.eyeassess.bean.AssessQItem;
import com.selvador.user.common.service.http.Service;
import com.netease.nim.uikit.NimUIKit;
import com.selvador.user.common.utils.UIUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.vallalor.common.utils.CommonConfig;
import com.selvador.user.contact.session.SessionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.xutils.x;

/**
 * 应用入口：初始化请求服务、图片加载、推送与统计，保存全局状态
 */
public class Application extends android.app.Application {

    /**
     * All three limits are in milliseconds. The tap limit is compared against uptime, the other
     * two against wall-clock time.
     */
    private static final long CLICK_INTERVAL = 500;//两次点击最短间隔
    private static final long SEND_INTERVAL = 10 * 1000;//两次评论最短间隔
    private static final long EXIT_INTERVAL = 2000;//再按一次退出的时限

    /**
     * Null until onCreate runs, so get() returns null before then.
     */
    private static Application instance;

    /**
     * 眼睛评估：全部题目、已答题目、各题得分、击败比例、总分（-1 未评估）
     */
    public List<AssessQItem> mQAllItems = new ArrayList<AssessQItem>();
    public List<AssessQItem> mQItems = new ArrayList<AssessQItem>();
    public Map<Integer, Integer> mScroes = new HashMap<Integer, Integer>();
    public double totalPercent = 1.0;
    public int eye_scroe = -1;

    /**
     * Filled and emptied by ActivityTracker in creation order; exitDirect finishes these
     * activities newest first.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Keys are held weakly, so a view's entry can be dropped once nothing else refers to the view.
     */
    private final Map<View, Long> lastClicks = new WeakHashMap<View, Long>();
    private long lastSendTime = 0;
    private long lastExitTime = 0;
    /**
     * Makes init run its SDK setup only once per process, even when it is called again after
     * permissions are granted.
     */
    private boolean sdkInited = false;

    public static Application get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of the setup, so get() is non-null for anything those calls
        // reach.
        instance = this;
        SessionHelper.init(this);
        Service.init();
        x.Ext.init(this);
        initImageLoader(this);
        // Registered in the application's onCreate, before any activity is created, so each
        // activity is recorded.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        NimUIKit.init(this);
        init();
    }

    /**
     * 初始化需要权限的第三方组件（推送、统计），权限授予后再次调用时不重复初始化
     */
    public void init() {
        if (sdkInited) {
            return;
        }
        sdkInited = true;
        JPushInterface.init(this);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this,
                CommonConfig.getUMengKey(this), CommonConfig.getUmengChannel(this)));
    }

    private void initImageLoader(Context context) {
        // Skips setup if the shared loader is already configured, since ImageLoader holds one
        // configuration per process.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // LIFO loads the most recently requested images first, so images for rows now on screen
        // come before ones already scrolled away.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(UIUtils.options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 防止重复点击：同一控件两次点击间隔过短时返回false
     */
    public boolean isNormalClick(View v) {
        // Uptime does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        Long last = lastClicks.get(v);
        // E.g. taps at 1000 and 1300 ms: the second is refused and 1000 stays stored, so a tap at
        // 1600 passes (600 ≥ 500).
        if (last != null && now - last < CLICK_INTERVAL) {
            return false;
        }
        lastClicks.put(v, now);
        return true;
    }

    /**
     * 评论提交频率限制
     */
    public boolean isCanSend() {
        long now = System.currentTimeMillis();
        // Zero means nothing sent yet. E.g. after a send at t, a try at t+4 s is refused without
        // resetting the timer, and one at t+10 s passes.
        if (lastSendTime != 0 && now - lastSendTime < SEND_INTERVAL) {
            return false;
        }
        lastSendTime = now;
        return true;
    }

    /**
     * 再按一次退出程序
     */
    public void exit() {
        long now = System.currentTimeMillis();
        // On the first press lastExitTime is 0, so the difference is far above 2000 and only the
        // toast shows. A second press within 2 s exits.
        if (now - lastExitTime < EXIT_INTERVAL) {
            exitDirect();
        } else {
            lastExitTime = now;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 直接退出：关闭全部界面
     */
    public void exitDirect() {
        // Loops over a copy, so removals by ActivityTracker cannot disturb the iteration.
        List<Activity> all = new ArrayList<Activity>(activities);
        for (int i = all.size() - 1; i >= 0; i--) {
            all.get(i).finish();
        }
        // Reset so that a later exit again starts with the toast.
        lastExitTime = 0;
    }

    /**
     * 打开应用市场的本应用页面
     */
    public void market() {
        try {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + getPackageName()));
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app handling market links, shows a toast instead of
            // crashing.
            Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 缓存目录：外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public String getDiskCacheDir() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getExternalCacheDir();
        }
        // Falls back to the internal cache when external storage is not mounted or has no cache
        // directory.
        if (dir == null) {
            dir = getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * Tracks only creation and destruction, which is all exitDirect needs.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }
}
