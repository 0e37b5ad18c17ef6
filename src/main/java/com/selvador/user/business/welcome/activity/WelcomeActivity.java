/*
 * Entry screen that decides whether the app can start, shows an optional splash ad with a
 * countdown, and then opens the guide or home screen. addAction checks the task stack and free
 * storage, then sends a startup request, starts the permission check and queues a one-item ad
 * query. Only the ad response is handled in callBack, which posts CALL_FLASH to call to show or
 * hide the ad. CALL_TIME ticks then count `time` down and leave once it reaches zero and
 * permissions are held. The shared flags isGoNext, hasRermission and isFromSetting link the timer,
 * the permission dialog and the exit methods.
 */
package com.selvador.user.business.welcome.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventFinishActivity;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.eyeknowledge.bean.QueryByCatReqData;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.personal.req.MsgCountReq;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.DemoCache;
import com.selvador.user.common.utils.FileUtil;
import com.selvador.user.common.utils.SysInfoUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseActivity;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 入口界面<br/>
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements AppInstallListener, AppWakeUpListener {

    /**
     * Each code takes the shared counter's current value and then advances it, so these four codes
     * differ from each other; CALL_FLASH and CALL_TIME pick the branch in call, and the last one
     * tags the permission request.
     */
    public static int CALL_FLASH = CommonConstants.FIRST_VAL++;
    public static int CALL_TIME = CommonConstants.FIRST_VAL++;
    public static int CALL_NEXT = CommonConstants.FIRST_VAL++;
    private static int PERMISSIONS_REQUEST_CODE = CommonConstants.FIRST_VAL++;
    /**
     * Read only in onIntent: when false and there is no intent, the screen just finishes instead
     * of opening home.
     */
    private static boolean firstEnter = true;

    @ViewInject(R.id.adView)
    private ImageView adView; //广告图片
    @ViewInject(R.id.adView_default)
    private ImageView adView_default; //广告图片
    @ViewInject(R.id.imgCompay)
    private ImageView imgCompay; //logo
    @ViewInject(R.id.tvTime)
    private TextView tvTime; //跳过倒计时
    @ViewInject(R.id.butNext)
    private View butNext;
    @ViewInject(R.id.layout_bottom_compay)
    private LinearLayout layout_bottom_compay;
    /**
     * Filled from the first ad item in the CALL_FLASH branch; the URL is passed to the home screen
     * only when the ad image is tapped.
     */
    private String webUrl;//跳转广告图片对应的URl
    private String webTitle;//广告标题
    private String webContent;//广告摘要

    //闪屏广告
    private int count = 0;
    /**
     * Ticks come roughly once a second, so `time` counts seconds; a failed ad query lowers it to
     * minTime, so the countdown ends after two ticks instead of four.
     */
    private final int maxTime = 4;//最多显示4秒
    private final int minTime = 2;//最少显示2秒
    private int time = maxTime;
    private boolean customSplash = false; // 定制化Splash界面
    /**
     * Set first in gotoNextActivity; once true, later CALL_TIME ticks return before rescheduling,
     * which ends the tick chain.
     */
    private boolean isGoNext = false;//防止跳转2次
    //是否已获得所需权限
    private boolean hasRermission;
    //是否从设置回来
    private boolean isFromSetting = false;

    /**
     * The order matters: both early exits return before any request is queued, and reqStartUp runs
     * before reqAdImage, so the countdown can already be running when the ad response arrives.
     */
    @Override
    public void addAction() {
        // 已有界面在栈中恢复时，关闭入口界面
        if (SysInfoUtil.stackResumed(WelcomeActivity.this)
                ) {
            // A screen of this task is being resumed, so this entry screen closes without
            // requesting anything.
            finish();
            return;
        }
        //存储空间不足的情况，提示清理，用户确认时退出
        if (FileUtil.getStoreSize(this) < 100) {
            // Below 100, in the units FileUtil.getStoreSize returns, a one-button prompt is shown
            // and confirming closes the screen; the return skips every request.
            ToastUtils.askToastSingle(this, "手机剩余存储空间不够，请清理一下稍后再试!", false, new ToastUtils.ToalstSingleListener() {
                @Override
                public void clickSure(AlertDialog dialog) {
                    dialog.cancel();
                    finish();
                }
            });
            return;
        }

        //图片加载器未初始化时在这里初始化
        if(!ImageLoader.getInstance().isInited()) {
            // The kit is built only when the global loader is not yet initialized; callBack checks
            // the same flag to decide whether to delay showing the ad.
            new ImageLoaderKit(this, null);
        }
        setLogoIcon();
        reqStartUp();
        reqAdImage();
        // In the CALL_FLASH branch this listener is replaced by one that calls gotoNextActivity
        // directly; onClick takes the same route, so both reach the same exit.
        butNext.setOnClickListener(this);
        adView.setOnClickListener(this);
        
    }

    private void setLogoIcon() {
        // A null channel (no metadata or no such key) and any unlisted name both fall back to the
        // default launcher icon; the five Tencent-related names share one icon.
        String CHANNEL = getAppMetaData(this,"UMENG_CHANNEL");
        if(CHANNEL!=null) {
            if (CHANNEL.equals("A360")) {
                imgCompay.setImageResource(R.drawable.ic_launcher_360);
            } else if (CHANNEL.equals("Tencent") ||
                    CHANNEL.equals("Tencent_1") ||
                    CHANNEL.equals("Fenxiang") ||
                    CHANNEL.equals("Yybcpd") ||
                    CHANNEL.equals("Weixin")) {//腾讯应用宝和分享的渠道
                imgCompay.setImageResource(R.drawable.ic_launcher_yyb);
            } else if (CHANNEL.equals("Sogou")) {
                imgCompay.setImageResource(R.drawable.ic_launcher_sougou);
            } else {
                imgCompay.setImageResource(R.drawable.ic_launcher);
            }
        }else{
            imgCompay.setImageResource(R.drawable.ic_launcher);
        }
    }
    /**
     * 获取渠道标识
     *
     * @param context
     * @param key
     * @return
     */
    public static String getAppMetaData(Context context, String key) {
        // A null context or empty key returns null without touching the package manager.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString returns null when the key is missing or not stored as a
                        // string, so callers must handle null.
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged, and resultData stays null.
            e.printStackTrace();
        }
        return resultData;
    }
    private void reqStartUp() {
        // Logged-in users send a MsgCountReq, with the user id set only when Global.USER_ID is all
        // digits; guests send an empty BaseReqData. callBack matches only the ad query key, so
        // this response is not read here.
        BaseReq req = null;
        if (Global.isLogin()) {
            MsgCountReq msgCountReq = new MsgCountReq();
            if (isDigital(Global.USER_ID))
                msgCountReq.setUserId(Long.valueOf(Global.USER_ID));
            req = new BaseReq(Service.AddrInerf.APP_STARTUP.getAddr(), msgCountReq);
        } else {
            req = new BaseReq(Service.AddrInerf.APP_STARTUP.getAddr(), new BaseReqData());
        }
        ProcessManager.getInstance().addProcess(this, req, this, true);

        // Starts the permission check, which either starts the countdown at once or waits for the
        // system permission result.
        applyAllPermissions();
    }

    /**
     * 判断一个字符串是否全是由0-9的数字组合而成
     *
     * @param para
     * @return
     */
    private static boolean isDigital(String para) {
        // The anchors make the pattern cover the whole string, so "123" matches and "12a" does
        // not.
        String regex = "^[0-9]*$";
        return para.matches(regex);
    }

    /**
     * 广告
     */
    private void reqAdImage() {
        showProgressDialog(true, 0);
        QueryByCatReqData reqData = new QueryByCatReqData();
        // Category "uspy", offset 0 and page size 1 ask for a single item; call reads only index
        // 0.
        reqData.setCatCode("uspy");
        reqData.setOffset(0);
        reqData.setPageSize(1);
        BaseReq req = new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), reqData);
        ProcessManager.getInstance().addProcess(this, req, this, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isFromSetting) {//刚从设置回来
            // isFromSetting is set only when the permission dialog sends the user to settings, so
            // coming back leaves at once even if permissions are still missing.
            gotoNextActivity();//不判断权限，直接走人
        }
    }

    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Every other key, including the startup request, falls through and returns true.
        if (baseResp.getKey().equals(Service.AddrInerf.QUERYBYCAT.getAddr())) {
            if (baseResp.isOk()) {
                if (ImageLoader.getInstance().isInited()) {
                    runCallFunctionInHandler(CALL_FLASH, baseResp);
                } else { //图片加载器尚未初始化，延迟1秒再显示
                    // The 1000 ms delay gives the image loader time to finish setting up before
                    // the ad is displayed.
                    runCallFunctionInHandlerDelayed(1000, CALL_FLASH, baseResp);
                }
            } else { //请求失败时缩短等待时间
                // CALL_FLASH is still posted so call can hide the ad view; for example, with time
                // at 2 the next two ticks take it to 0 and the screen leaves if permissions are
                // held.
                time = minTime;
                runCallFunctionInHandler(CALL_FLASH, baseResp);
            }
        }
        return true;
    }
    @Override
    public void call(int function, Object... args) {
        if (function == CALL_FLASH) {
            if (!((BaseResp) args[0]).isOk()) {
                adView.setVisibility(View.GONE);
                return;
            }

            Consult2Resp consult2Resp = ((Consult2Resp) args[0]);

            // The ad view is hidden when any level of the response is missing, the list is empty,
            // or the first item has no image URL.
            if (consult2Resp.getData() == null || consult2Resp.getData().getData() == null || consult2Resp.getData().getData().size() == 0 || consult2Resp.getData().getData().get(0).getProfileUrl() == null) {
                adView.setVisibility(View.GONE);
                return;
            }

            // This restarts the countdown at full length. For example, if two ticks already took
            // time to 2, a successful ad puts it back to 4, giving four more ticks before leaving.
            time = maxTime;
            butNext.setVisibility(View.VISIBLE);
            butNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNextActivity();
                }
            });
            // Stored for onClick and gotoNextActivity(url), which pass them on as WEB_URL,
            // WEB_TITLE and WEB_CONTENT.
            webUrl = consult2Resp.getData().getData().get(0).getDetailUrl();
            webTitle = consult2Resp.getData().getData().get(0).getTitle();
            webContent = consult2Resp.getData().getData().get(0).getSummary();
            adView.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(consult2Resp.getData().getData().get(0).getProfileUrl(),
                    adView, UIUtils.optionsflash, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The bottom logo strip is hidden only after the image loads; on
                            // failure or cancel it stays visible.
                            layout_bottom_compay.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        } else if (function == CALL_TIME) {
            // After any exit this returns without rescheduling, so no further ticks run.
            if (isGoNext) {//其他跳转，直接过滤
                return;
            }
            // time is decremented only while isShowing is true; otherwise the tick is skipped but
            // still rescheduled below.
            if (isShowing()) {
                time--;
                tvTime.setText(String.valueOf(time));
                // Example: 4→3→2→1→0, and at 0 with permissions the screen leaves. Without
                // permissions time keeps falling below zero; the first tick after hasRermission is
                // set meets time <= 0 and leaves.
                if (time <= 0 && hasRermission) { //基本必须权限通过才能进入
                    gotoNextActivity();
                    return;
                }
                // The label is hidden only at exactly 0, so negative values set on later ticks are
                // never seen.
                if (time == 0) {
                    tvTime.setVisibility(View.GONE);
                }
            }
            // The first ten reschedules use 1000 ms and all later ones use 10000 ms, so a screen
            // waiting on permissions polls slowly after about ten seconds.
            if (count < 10) { // 前10次每秒检查一次，之后每10秒检查一次
                count++;
                runCallFunctionInHandlerDelayed(1000, CALL_TIME);
            } else {
                runCallFunctionInHandlerDelayed(10000, CALL_TIME);
            }
        }
    }
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that onIntent reads the extras that just arrived.
        setIntent(intent);
        onIntent();
    }
    public synchronized void gotoNextActivity() {
        gotoNextActivity(null);
    }
    public synchronized void gotoNextActivity(String url) {//进入引导页或主页，url不为空时带上广告信息
        // Set before any branch so pending CALL_TIME ticks stop even on the first-run path.
        isGoNext = true;
        // On first run the guide screen opens and the shortcut is requested; any ad URL is dropped
        // on this path.
        if(Preferences.getIsfirst4APP()){
            createShutCut();
            LeadActivity.start(this, null);
            finish();
            return;
        }

        Intent intent = new Intent();
        // Ad extras are added only for a non-empty URL, which comes from tapping the ad; the skip
        // button passes null.
        if (!StringUtil.isEmpty(url)) {
            intent.putExtra("WEB_URL", url);
            intent.putExtra("WEB_TITLE", webTitle);
            intent.putExtra("WEB_CONTENT", webContent);
        }
        HomeActivity.start(this, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing screen has no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is cleared after super has filled it, so a recreated instance gets nothing
        // restored.
        outState.clear();
    }

    private void onIntent() {
        // With no stored account, home opens unless a screen of this task is being resumed; either
        // way this screen finishes.
        if (TextUtils.isEmpty(DemoCache.getAccount())) {
            if (!SysInfoUtil.stackResumed(this)
                    ) {
                HomeActivity.start(WelcomeActivity.this);
            }
            finish();
        } else {
            // 已经登录过了，处理过来的请求
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                    // Returning here keeps the notification case from also reaching the branch
                    // below.
                    return;
                } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                    parseNormalIntent(intent);
                }
            }
            if (!firstEnter && intent == null) {
                finish();
            } else {
                showMainActivity();
            }
        }
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList messages = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A single message is sent on to home under the same key; null or more than one message
        // opens home without extras.
        if (messages == null || messages.size() > 1) {
            showMainActivity(null);
        } else {
            Intent tent = new Intent();
            tent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0));
            showMainActivity(tent);
        }
    }

    private void parseNormalIntent(Intent intent) {
        showMainActivity(intent);
    }

    /**
     * 标记使用定制化Splash界面
     */
    private void showSplashView() {
        customSplash = true;
    }
    private void showMainActivity() {
        showMainActivity(null);
    }
    private void showMainActivity(Intent extras) {
        HomeActivity.start(this, extras);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == butNext) {
            gotoNextActivity();
        } else if (v == adView) {
            // Taps are ignored unless webUrl is longer than 8 characters.
            if (!StringUtil.isEmpty(webUrl)&&webUrl.length()>8) {
                gotoNextActivity(webUrl);
            }
        }
    }



    //检查所需权限是否都已授予，6.0以下直接视为已授予
    private boolean checkPermissions() {
        // Below Android 6.0 (API 23) permissions are granted at install time, so no check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            // All seven permissions must be granted; the first one missing returns false.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        } catch (RuntimeException e) {
            // Any RuntimeException from a check also counts as not granted.
            return false;
        }
        return true;
    }

    private void applyAllPermissions() {
        // 权限已授予则开始倒计时，否则申请权限
        if (checkPermissions()) {
            // This path does not call Application.get().init(); only the result callback does.
            hasRermission = true;
            runCallFunctionInHandler(CALL_TIME); //倒计时闪屏
        } else { //申请权限，结果在onRequestPermissionsResult中处理
            // Requests the same seven permissions that checkPermissions tests; the answer arrives
            // in onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE ,
                        Manifest.permission.RECORD_AUDIO ,
                        Manifest.permission.ACCESS_COARSE_LOCATION ,
                        Manifest.permission.ACCESS_FINE_LOCATION ,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // All seven are checked again instead of reading grantResults, so a partial grant
            // still opens the dialog.
            if (checkPermissions()) {
                hasRermission = true;
                Application.get().init();//权限通过后初始化应用
                // Starts the countdown only now, so a screen that waited on the system prompt
                // still leaves after its ticks.
                runCallFunctionInHandler(CALL_TIME);
            } else {
                showPermissionsDialog();
            }
        }

    }

    private void showPermissionsDialog() {
        // No dialog is built once the activity is destroyed, so a late permission result does
        // nothing.
        if (isDestroyedCompatible()) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.eye_err_permission_title)
                .content(R.string.eye_err_permission_msg)
                .autoDismiss(false)
                .cancelable(false)
                .positiveText(R.string.eye_err_permission_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        dialog.dismiss();
                        // The flag is set before opening settings so onResume can leave as soon as
                        // the user returns.
                        isFromSetting = true;
                        // 跳转到权限设置界面
                        PerUtils.PermissionDenied(WelcomeActivity.this, PermissionEnum.NEED_SOME);
                    }
                })
                .negativeText(R.string.eye_exit)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        dialog.dismiss();
                        // Leaves without permissions; hasRermission stays false, but
                        // gotoNextActivity does not check it.
                        gotoNextActivity();
                    }
                })
                .show();

    }

    //创建桌面快捷方式
    private void createShutCut() {
        // Uses the launcher's install-shortcut broadcast; the shortcut's name is app_name, its
        // icon is ic_launcher, and it reopens this screen.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 创建快捷方式的名称
        String name = getResources().getString(R.string.app_name);

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(this, R.drawable.ic_launcher);

        // 要启动的意图
        Intent launcherIntent = new Intent(this, WelcomeActivity.class);

        // 传递名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 传递图标
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 传递要启动的意图
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        //true表示块捷方式重复创建，false表示快捷方式不重复创建
        intent.putExtra("duplicate", false);
        // 调用系统的方法创建快捷
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
        // Nothing is stored on an error or when no install data is present.
        if (error != null) {
            return;
        }

        if (appData == null) {
            return;
        }

        // A non-empty channel is required before the install data is used at all.
        if (appData.channel != null && !"".equals(appData.channel)) {
            //安装参数
            if (appData.getData() != null) {
                String obj = null;
                try {
                    // Only the "shareId" field is read; a JSONException is logged and leaves obj
                    // null, so nothing is saved.
                    JSONObject data = JSON.parseObject(appData.getData());
                    obj = data == null ? null : data.getString("shareId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(obj!=null&&!"".equals(obj)){
                    // A non-empty shareId is saved as the channel and analytics is started with it
                    // as the channel id.
                    CommonConfig.setCHANNEL(this,obj);
                    //替换umeng的channelId
                    MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "UMENG_APPKEY_PLACEHOLDER", obj));
                }
            } else { //渠道获取
                // With no install data, the channel name itself is saved.
                CommonConfig.setCHANNEL(this,appData.channel);
            }

        }
    }

    @Override
    public void onWakeUpFinish(AppData appData, com.fm.openinstall.model.Error error) {
        if (error != null) {
            return;
        }

        if (appData == null) {
            return;
        }

        // Wake-ups save only a non-empty channel; their data field is not read.
        if (appData.channel != null && !"".equals(appData.channel)) {
            //唤醒参数
            CommonConfig.setCHANNEL(this,appData.channel);
        }
    }

    /** EventBus接收方法 **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFinishActivity msg) {
        // Any EventFinishActivity delivered on the main thread sends this screen to the guide or
        // home screen.
        gotoNextActivity();
    }

}
