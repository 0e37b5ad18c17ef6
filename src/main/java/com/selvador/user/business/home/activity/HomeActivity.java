/*
 * Runs the main tabbed screen and drives the app's startup network chain. On creation it registers
 * itself in static hooks, asks for a share token, shows the main fragment, and then either opens a
 * web URL passed in the launch intent or runs a version check, a once-a-day full-screen promo and
 * an unread-coupon popup, in that order. Every request goes through ProcessManager with this
 * activity as receiver; callBack maps each reply's key to a request id and posts it to the
 * handler, and call does the UI work for that id. Other screens use the public methods for doctor
 * info, articles, likes and version data, and get results through one stored listener field per
 * interface, so a newer request replaces the target of an older pending reply.
 */
package com.selvador.user.business.home.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.coupon.bean.CouponDataResp;
import com.selvador.user.business.coupon.bean.CouponReq;
import com.selvador.user.business.eyeknowledge.bean.QueryByCatReqData;
import com.selvador.user.business.home.bean.GetUpImageTokenReqData;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.business.home.docking.TokenUtil;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.login.activity.LogoutHelper;
import com.selvador.user.business.news.req.Consult2ReqData;
import com.selvador.user.business.news.req.UserActionReqData;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PerimissionsCallback;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.permissionlib.PermissionManager;
import com.selvador.user.common.service.download.DownLoadService;
import com.selvador.user.common.service.download.DownloadObserver;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.service.update.CheckVersionReqData;
import com.selvador.user.common.service.update.CheckVersionRespData;
import com.selvador.user.common.utils.ActivityManagerUtil;
import com.selvador.user.common.utils.GuidWindow;
import com.selvador.user.common.utils.Navigator;
import com.selvador.user.common.utils.StatusBarUtil;
import com.selvador.user.common.utils.SystemUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.wheelview.util.DateUtils;
import com.selvador.user.contact.AddDoctorReqData;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoReq;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.selvador.user.contact.fragment.MainBaseFragment;
import com.selvador.user.cordova.CordovaWebActivity2;
import com.netease.nim.uikit.common.ui.progressview.ProgressUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderData;
import com.netease.nimlib.sdk.StatusCode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements
        TokenUtil, MsgViewHolderData.OnItemListener {
    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    /**
     * Each id takes the current value of the shared counter CommonConstants.FIRST_VAL and bumps
     * it, in textual order at class load. If the counter is n at that moment, REQ_FOR_TOKEN is n,
     * REQ_FOR_ACTION_CREATE4LOGIN is n+7 and REQ_FOR_COUPON_LIST is n+8, so ids never collide with
     * each other or with other classes drawing from the same counter.
     */
    private static final int REQ_FOR_TOKEN = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_FIND_DOCOTR_DETAIL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_FIND_DOCOTR = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_CHECK_VERSION = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_FULL_FLASH = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_QUERYBYAUTHOR = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_USER_GETALL = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_ACTION_CREATE4LOGIN = CommonConstants.FIRST_VAL++;
    private MainBaseFragment mainFragment;
    private FrameLayout mParentView;
    /**
     * Written only by call for a successful "image/auth/token" reply; callBack drops failed
     * replies, so on failure the previous value stays.
     */
    public static String shareToken;
    /**
     * Static pointer to the live instance, set in addAction and cleared in onDestroy only when it
     * still points to that instance.
     */
    private static HomeActivity mHomeActivity;
    /**
     * Holds the last version-check reply shown as an update prompt; startDownload reads the
     * download URL from it, so a download needs this set first.
     */
    private CheckVersionRespData checkVersionRespData;
    /**
     * Copied from the latest startup version reply; a true value makes declining the update post
     * EventExit, and it is passed to startDownload.
     */
    private boolean isForce;
    private static final int REQ_FOR_COUPON_LIST = CommonConstants.FIRST_VAL++;

    /**
     * Returns the most recently created instance set in addAction(), or null before any has been
     * created or after that instance has been destroyed.
     */
    public static HomeActivity getInstance() {
        return mHomeActivity;
    }


    /**
     * Shortcut for start with no extras.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // With SINGLE_TOP and CLEAR_TOP together, an existing HomeActivity in the task has the
        // activities above it finished and receives the intent in onNewIntent, instead of a second
        // instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Makes the status bar translucent so fragment content can draw beneath it.
     */
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }

    @Override
    public void addAction() {
        setTitle(R.string.app_name);
        MsgViewHolderData.onItemListener = this;
        setContentView(R.layout.activity_main_tab);
        SystemUtil.tokenUtil = this;
        getShareToken();
        // Drops any earlier version result so a stale download URL is not reused.
        checkVersionRespData = null;
        mHomeActivity = this;
        mParentView = (FrameLayout) this.getWindow().getDecorView();
        onInit();
        mGetInfoListener = null;
        // A WEB_URL containing "needLogin" is opened through onClickItem, and for that launch the
        // version check, device-id update and promo/coupon chain are skipped.
        String webUrl = getIntent().getStringExtra("WEB_URL");
        if (!StringUtil.isEmpty(webUrl) && webUrl.contains("needLogin")) {
            onClickItem(webUrl, "", "");
        } else {
            checkVersion();
            updateDeviceId();
            getFullFlash();
        }
    }


    /**
     * Stores the listener so that call hands the version reply to updateInfo instead of showing
     * the update dialog; the listener stays set until the next addAction.
     */
    public void checkVersionForSetting(GetInfoListener listener) {
        this.mGetInfoListener = listener;
        checkVersion();
    }

    /**
     * 获取版本信息
     */
    private void checkVersion() {
        // Sends app type "m" and the installed versionName; the reply comes back under key
        // "appVersion/check" and callBack delays it by 2000 ms before call sees it.
        CheckVersionReqData d = new CheckVersionReqData();
        d.setAppType("m");
        d.setAppVersion(getPackageInfo().versionName);
        BaseReq request = new BaseReq("appVersion/check", d);
        ProcessManager.getInstance().addProcess(this, request, this);
    }

    /**
     * 获取全屏闪烁数据
     */
    private void getFullFlashData() {
        // Asks the category endpoint for the first page of one item (offset 0, page size 1) in
        // category "uggy"; call only ever uses that first item.
        QueryByCatReqData data = new QueryByCatReqData();
        data.setCatCode("uggy");
        data.setOffset(0);
        data.setPageSize(1);
        BaseReq request = new BaseReq(Service.AddrInerf.QUERYBYCAT.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, request, this, true);
    }

    /**
     * Shows the promo at most once per calendar day. The last flash time is stored as a
     * millisecond string; if it is missing or not today, the item is fetched, otherwise the chain
     * skips straight to the coupon popup. The time is saved only once a complete item arrives in
     * call, so a failed or incomplete reply leads to another fetch on the next launch.
     */
    private void getFullFlash() {
        Date date = StringUtil.isEmpty(Preferences.getLastFlashTime()) ? null :
                new Date(Long.parseLong(Preferences.getLastFlashTime()));
        if (StringUtil.isEmpty(Preferences.getLastFlashTime()) || !DateUtils.isSameDay(date)) {
            SharedPreferences sp1 = Application.get().getSharedPreferences("Demo",
                    Context.MODE_PRIVATE);
            // The guide flag defaults to true, so on a fresh install the guide overlay appears
            // first and the promo request waits until the guide is tapped.
            boolean running = sp1.getBoolean("GUIDE_V2", true);
            if (running) {
                showGuideView(new IGuidekListener() {
                    @Override
                    public void onClick() {
                        getFullFlashData();
                    }
                });
            } else {
                getFullFlashData();
            }
        } else {
            postData();
        }
    }

    /**
     * 首次显示引导页，点击后移除并回调
     */
    private void showGuideView(final IGuidekListener listener) {
        SharedPreferences sp = Application.get().getSharedPreferences("Demo",
                Context.MODE_PRIVATE);
        // The flag is written false right after the overlay is added, not on tap, so the guide is
        // shown once even if the app is closed before the user taps it.
        if (sp.getBoolean("GUIDE_V2", true)) {
            final View guideView = LayoutInflater.from(this).inflate(R.layout.activity_guide, null);
            guideView.findViewById(R.id.img_guide_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the overlay from the window before continuing the chain through the
                    // listener.
                    mParentView.removeView(guideView);
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
            // Added to the decor view so the overlay covers the whole window, fragment content
            // included.
            mParentView.addView(guideView);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("GUIDE_V2", false);
            // commit writes synchronously, so the flag is persisted before the user can interact
            // with the guide.
            editor.commit();
        }
    }


    /**
     * Returns null when the package lookup throws NameNotFoundException.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    @Override
    public void call(int reqid, Object... params) {
        if (REQ_FOR_QUERYBYAUTHOR == reqid) {
            Consult2Resp spring = (Consult2Resp) params[0];
            Consult2Resp.DataBeanX dataBeanX = spring.getData();
            // Passes the inner article list of the author query to the listener.
            mDoctorInfoListener.doZl(dataBeanX.getData());
        } else if (REQ_FOR_USER_GETALL == reqid) {
            UserActionResp springH = (UserActionResp) params[0];
            UserActionResp.DataBean dataBeanX = springH.getData();
            mDoctorInfoListener.doAction(dataBeanX);
        } else if (REQ_FOR_ACTION_CREATE4LOGIN == reqid) {
            BaseResp baseResp = (BaseResp) params[0];
            mDoctorInfoListener.createZan(baseResp.getRspInf());
        } else if (REQ_FOR_CHECK_VERSION == reqid) {
            BaseResp resp = (BaseResp) params[0];
            // Closes any loading dialog before acting on the result, whether it succeeded or not.
            ProgressUtil.getInstance().cancelLoadingDialog();
            if (resp.isOk()) {
                CheckVersionRespData data = (CheckVersionRespData) params[0];
                // A listener set by checkVersionForSetting takes the raw reply; otherwise a reply
                // with data leads to the image-backed update dialog.
                if (mGetInfoListener != null) {
                    mGetInfoListener.updateInfo(data);
                } else {
                    if (data.getData() == null) {
                        return;
                    }
                    isForce = data.getData().isIsForce();
                    checkVersionRespData = data;
                    if (checkVersionRespData != null) {
                        showVersionDialogByImg();
                    }
                }
            } else {
                // Shows the server's message when present, otherwise a fixed failure text.
                if (!Utils.isEmpty(resp.getRspInf())) {
                    showToastText(resp.getRspInf());
                } else {
                    showToastText("版本更新检查失败");
                }
            }
        } else if (REQ_FOR_TOKEN == reqid) {
            UpTokenResp upTokenResp = (UpTokenResp) params[0];
            shareToken = upTokenResp.getData();
        } else if (reqid == REQ_FOR_FIND_DOCOTR_DETAIL) {
            // Service.parser reads this reply as DoctorInfoStatues; the listener takes DoctorInfoResp
            DoctorInfoResp springH = JSON.parseObject(JSON.toJSONString(params[0]), DoctorInfoResp.class);
            // After handing the detail to the listener, two follow-up requests use the doctor's
            // user id: the author's articles and the current user's actions on that doctor, both
            // answered to the same listener.
            mDoctorInfoListener.docInfo(springH);
            getZlData(Long.valueOf(springH.getData().getUserId()));
            getActionData(Long.valueOf(springH.getData().getUserId()));
        } else if (reqid == REQ_FOR_FIND_DOCOTR) {
            // callBack replaces a failed reply with an empty BaseResp, so any failure reaches this
            // branch and the listener receives null.
            if (params == null || params.length == 0 || !((BaseResp) params[0]).isOk()) {
                if (mDoctorInfoListener != null) {
                    mDoctorInfoListener.toUserProfileActivity(null);
                }
                return;
            }
            AddDoctorResp respData = (AddDoctorResp) params[0];
            // A missing data block or a status of "abnormal" is also reported to the listener as
            // not found, with null.
            if (respData.getData() == null || respData.getData().getStatus().equals("abnormal")) {
                if (mDoctorInfoListener != null) {
                    mDoctorInfoListener.toUserProfileActivity(null);
                }
                return;
            }
            mDoctorInfoListener.toUserProfileActivity(respData);
        } else if (reqid == REQ_FOR_FULL_FLASH) {
            // Uses only the first item. If any of profileUrl, detailUrl, title or summary is null,
            // it returns without saving the flash time and without requesting coupons; a failed or
            // empty reply goes straight on to the coupon request.
            BaseResp resp = (BaseResp) params[0];
            ProgressUtil.getInstance().cancelLoadingDialog();
            if (resp.isOk()) {
                Consult2Resp consult2Resp = (Consult2Resp) params[0];
                if (consult2Resp.getData() != null && consult2Resp.getData().getData() != null &&
                        consult2Resp.getData().getData().size() >= 1) {
                    if (consult2Resp.getData().getData().get(0).getProfileUrl() == null
                            || consult2Resp.getData().getData().get(0).getDetailUrl() == null
                            || consult2Resp.getData().getData().get(0).getTitle() == null
                            || consult2Resp.getData().getData().get(0).getSummary() == null) {
                        return;
                    }
                    // The time is saved before the image loads, so the promo counts as shown for
                    // today even if the image never arrives.
                    Preferences.saveLastFlashTime(System.currentTimeMillis());
                    // The image loads asynchronously; the dialog is built only in
                    // onLoadingComplete, which is why showFullFlashDialog checks that the activity
                    // still exists.
                    ImageLoader.getInstance().loadImage(consult2Resp.getData().getData().get(0)
                            .getProfileUrl(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            showFullFlashDialog(loadedImage, consult2Resp);
                        }
                    });
                } else {
                    postData();
                }
            } else {
                postData();
            }
        } else if (REQ_FOR_COUPON_LIST == reqid) {
            // The popup appears only for a successful reply with a non-empty list. The total is
            // passed as text, e.g. a total of 5 with the 3 items from postData's page gives "5"
            // and a 3-item list.
            BaseResp resp = (BaseResp) params[0];
            if (resp.isOk()) {
                // Stays true when the data block or its list is null, so those replies show
                // nothing.
                boolean isEmptyList = true;
                CouponDataResp springdResp = (CouponDataResp) resp;
                if (springdResp.getData() != null) {
                    if (springdResp.getData().getData() != null) {
                        if (springdResp.getData().getData().isEmpty()) {
                            //未使用优惠券为空
                            isEmptyList = true;
                        } else {
                            //未使用优惠券非空
                            isEmptyList = false;
                        }
                    }
                }

                if (!isEmptyList) {
                    // Copies the page into a fresh list handed to GuidWindow.
                    ArrayList tmp = new ArrayList<>();
                    tmp.addAll(springdResp.getData().getData());
                    new GuidWindow(this, R.layout.activity_guid_home, springdResp.getData()
                            .getTotal() + "", tmp);
                }
            }
        }
    }

    /**
     * Either button continues the chain with postData, so the coupon popup follows the promo
     * dialog. Sure navigates by detail URL when the item type is "N", and otherwise opens the id,
     * title and content the dialog passes back through onClickItem.
     */
    private void showFullFlashDialog(Bitmap loadedImage, Consult2Resp consult2Resp) {
        if (mHomeActivity == null || mHomeActivity.isDestroyedCompatible()) {
            return;
        }
        ToastUtils.initFullFlashDialog(mHomeActivity, loadedImage, consult2Resp.getData()
                .getData().get(0).getDetailUrl(),
                consult2Resp.getData().getData().get(0).getTitle(), consult2Resp.getData().getData()
                        .get(0).getSummary(), new ToastUtils.FullFlashListener() {
            @Override
            public void clickSure(String id, String title, String content) {
                if ("N".equals(consult2Resp.getData().getData().get(0).getType())) {
                    Navigator.navigatorTo(mHomeActivity, consult2Resp.getData()
                            .getData().get(0).getDetailUrl());
                } else {
                    onClickItem(id, title, content);
                }
                postData();
            }

            @Override
            public void clickCancel() {
                postData();
            }
        });
    }

    /**
     * Shows the update prompt over the downloaded background image. The left button starts the
     * download (after asking for storage permission where needed); the right button declines,
     * which posts EventExit only when isForce is true.
     */
    private void showFullFlashDialog4Update(Bitmap loadedImage) {
        if (mHomeActivity == null || mHomeActivity.isDestroyedCompatible()) {
            return;
        }
        ToastUtils.initFullFlashDialog4update(mHomeActivity, loadedImage, new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog dialog) {
                // Runtime permissions exist only from API 23 (M). Below that, storage
                // access is granted at install time, so the download starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Asks for WRITE_EXTERNAL_STORAGE with tag 10; the download starts only in
                    // onGranted.
                    PermissionManager.with(HomeActivity.this)
                            .tag(10)
                            .permission(PermissionEnum
                                    .WRITE_EXTERNAL_STORAGE).callback(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> granted) {
                            // 权限被授予
                            startDownload(isForce);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> denied) {
                            // Hands the denied permissions to PerUtils; no download starts.
                            PerUtils.PermissionDenied(HomeActivity.this, denied);
                        }
                    }).checkAsk();
                } else {
                    startDownload(isForce);
                    //小于23(Android 6.0)直接判定为有该权限
                }
            }

            @Override
            public void clickRight(AlertDialog dialog) {
                if (isForce) {
                    EventBus.getDefault().post(new EventExit());
                }
            }
        });
    }

    /**
     * Requests the first page of up to 3 unread coupons, but only when logged in; otherwise the
     * startup chain ends here. The reply key "coupon/list-unread" is routed to
     * REQ_FOR_COUPON_LIST.
     */
    private void postData() {
        if (!Global.isLogin()) {
            return;
        }
        CouponReq req = new CouponReq();
        req.setOffset(0);
        req.setPageSize(3);
        BaseReq request = new BaseReq("coupon/list-unread", req);
        ProcessManager.getInstance().addProcess(this, request, this);
    }

    /**
     * EventBus delivers String events here on the main thread; only "LoginCoupon" reacts,
     * re-running the unread-coupon request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String str) {
        if ("LoginCoupon".equals(str)) {
            postData();
        }
    }

    /**
     * 下载apk
     */
    private void startDownload(boolean isForce) {
        DownLoadService downLoadService = new DownLoadService(this, getResources().getString(R
                .string.jyq_err_version_title), checkVersionRespData.getData()
                .getDownloadUrl());
        // The id from DownLoadService is what the download observer tracks.
        long downloadId = downLoadService.getDownloadId();
        showDownloadDialog(downloadId, isForce);
    }


    @Override
    protected boolean callBack(BaseResp resp) {
        if (resp.getKey().equals("appVersion/check")) {
            // The version result reaches call 2000 ms after the reply arrives.
            runCallFunctionInHandlerDelayed(2000, REQ_FOR_CHECK_VERSION, resp);
        } else if (resp.getKey().equals("image/auth/token")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_TOKEN, resp);
            }
        } else if (Service.AddrInerf.DOCTOR_INFODETAIL.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_FIND_DOCOTR_DETAIL, resp);
            }
        } else if (resp.getKey().equals("userelation/doctor/find")) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_FIND_DOCOTR, resp);
            } else {
                // A failed doctor lookup is replaced by an empty BaseResp so call still notifies
                // the listener.
                runCallFunctionInHandler(REQ_FOR_FIND_DOCOTR, new BaseResp());
            }
        } else if (resp.getKey().equals(Service.AddrInerf.QUERYBYCAT.getAddr())) {
            runCallFunctionInHandler(REQ_FOR_FULL_FLASH, resp);
        } else if (Service.AddrInerf.QUERYBYAUTHOR.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_QUERYBYAUTHOR, resp);
            }
        } else if (Service.AddrInerf.USER_GETALL.getAddr().equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_USER_GETALL, resp);
            }
        } else if (Service.AddrInerf.ACTION_CREATE4LOGIN.getAddr().equals(resp.getKey())) {

            runCallFunctionInHandler(REQ_FOR_ACTION_CREATE4LOGIN, resp);
        } else if ("coupon/list-unread".equals(resp.getKey())) {
            runCallFunctionInHandler(REQ_FOR_COUPON_LIST, resp);
        }
        return false;
    }

    private void onInit() {
        showMainFragment();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the new one; addAction is not
        // re-run, so a WEB_URL in the new intent is not acted on here.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole application through Application.exit instead of just finishing this
        // screen.
        Application.get().exit();
    }

    @Override
    public void onDestroy() {
        // Each static hook is cleared only if it still points to this instance, so a newer
        // HomeActivity's registration is not wiped when an older one is destroyed.
        if (MsgViewHolderData.onItemListener == this) {
            MsgViewHolderData.onItemListener = null;
        }
        if (SystemUtil.tokenUtil == this) {
            SystemUtil.tokenUtil = null;
        }
        if (mHomeActivity == this) {
            mHomeActivity = null;
        }
        super.onDestroy();
    }


    private void showMainFragment() {
        // Guards against adding a second main fragment or touching fragments after destruction.
        if (mainFragment == null && !isDestroyedCompatible()) {
            mainFragment = new MainBaseFragment();
            switchFragmentContent(mainFragment);
        }
    }

    /**
     * Clears login state through LogoutHelper, then runs the inherited logOut for this activity.
     */
    private void onLogout() {
        LogoutHelper.logout();
        logOut(this);
    }


    /**
     * Public entry for other screens, forwarding to the inherited shareTo.
     */
    public void appShare(String title, String content, String checkId, String fileType) {
        shareTo(title, content, checkId, fileType);
    }

    /**
     * Stores the listener and requests the doctor's detail by accid; the reply triggers docInfo
     * and then the chained article and action requests.
     */
    public void getDoctorInfo(String accid, DoctorInfoListener mDoctorInfoListener) {
        this.mDoctorInfoListener = mDoctorInfoListener;
        DoctorInfoReq doctorInfoReq = new DoctorInfoReq();
        doctorInfoReq.setAccid(accid);
        BaseReq request = new BaseReq(Service.AddrInerf.DOCTOR_INFODETAIL.getAddr(), doctorInfoReq);
        ProcessManager.getInstance().addProcess(this, request, this, true);
    }

    /**
     * Single slots: each public request method overwrites them, so only the latest caller receives
     * replies.
     */
    DoctorInfoListener mDoctorInfoListener;
    GetInfoListener mGetInfoListener;

    /**
     * Callbacks filled from call: doZl gets author articles, createZan the like result text,
     * toUserProfileActivity the phone lookup (null when not found), docInfo the detail and
     * doAction the user's actions.
     */
    public interface DoctorInfoListener {
        void doZl(List<Consult2Resp.DataBeanX.DataBean> spring);

        void createZan(String str);

        void toUserProfileActivity(AddDoctorResp infoResp);

        void docInfo(DoctorInfoResp infoResp);

        void doAction(UserActionResp.DataBean springH);
    }

    /**
     * Receives the raw version reply when a settings screen asked for it.
     */
    public interface GetInfoListener {
        void updateInfo(CheckVersionRespData data);
    }

    /**
     * Requests the first 3 items by this author in category "yszl"; the reply goes to doZl.
     */
    public void getZlData(Long targetId) {
        Consult2ReqData data = new Consult2ReqData();
        data.setAuthorUid(targetId);
        data.setCatCode("yszl");
        data.setOffset(0);
        data.setPageSize(3);
        BaseReq request = new BaseReq(Service.AddrInerf.QUERYBYAUTHOR.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, request, this, true);
    }

    public void getZlData(Long targetId, DoctorInfoListener listener) {
        this.mDoctorInfoListener = listener;
        getZlData(targetId);
    }

    /**
     * Sends a "like" action from a user of type "m" on a "yszy" target; the reply reaches
     * createZan even on failure, carrying the response message.
     */
    public void createZan(Long targetId, DoctorInfoListener listener) {
        this.mDoctorInfoListener = listener;
        UserActionReqData data = new UserActionReqData();
        data.setTargetId(targetId);
        data.setTargetType("yszy");
        data.setActionType("like");
        data.setUserType("m");
        BaseReq request = new BaseReq(Service.AddrInerf.ACTION_CREATE4LOGIN.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, request, this, true);
    }

    /**
     * Does nothing, and calls back nothing, unless a stored user with a user id exists; the reply
     * is dropped on failure too.
     */
    public void getActionData(Long targetId) {
        if (UserUtil.getUserInfo(this) == null || UserUtil.getUserInfo(this).getUserId() == null) {
            return;
        }
        UserActionReqData data = new UserActionReqData();
        data.setTargetId(targetId);
        data.setTargetType("yszy");
        data.setUserId(Long.valueOf(UserUtil.getUserInfo(this).getUserId()));
        BaseReq request = new BaseReq(Service.AddrInerf.USER_GETALL.getAddr(), data);
        ProcessManager.getInstance().addProcess(this, request, this, true);
    }

    public void getActionData(Long targetId, DoctorInfoListener listener) {
        this.mDoctorInfoListener = listener;
        getActionData(targetId);
    }

    @Override
    public void updateShareToken() {
        getShareToken();
    }

    @Override
    public void onClickItem(String id, String title, String content) {
        if (!StringUtil.isEmpty(id) && id.contains("needLogin")) {
            Navigator.navigatorTo(this, id);
        } else {
            Intent intent = new Intent(this, CordovaWebActivity2.class);
            intent.putExtra("checkId", id);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            startActivity(intent);
        }
    }


    /**
     * Looks up a user of type "d" by phone; the result reaches toUserProfileActivity, with null
     * for failure or an unusable record.
     */
    public void getDoctorByPhoneReq(String phone, DoctorInfoListener listener) {
        this.mDoctorInfoListener = listener;
        AddDoctorReqData data = new AddDoctorReqData();
        data.setPhone(phone);
        data.setUserType("d");
        BaseReq request = new BaseReq("userelation/doctor/find", data);
        ProcessManager.getInstance().addProcess(this, request, this);
    }

    /**
     * 获取type=share的token
     */
    private void getShareToken() {
        // Only asks for a token when a login token id exists; the reply fills shareToken.
        if (Global.getTokenId() != null) {
            GetUpImageTokenReqData getUpImageTokenReqData = new GetUpImageTokenReqData();
            getUpImageTokenReqData.setType("share");
            BaseReq request = new BaseReq("image/auth/token",
                    getUpImageTokenReqData);
            ProcessManager.getInstance().addProcess(this, request, this);
        }
    }

    /**
     * Plain update prompt. For an optional update the buttons are ignore and update; for a forced
     * one they are exit, which posts EventExit, and update. Update cancels the dialog, creates the
     * download and starts watching its progress.
     */
    private void showVersionDialog(final CheckVersionRespData resp) {
        if (resp.getData() == null) {
            return;
        }
        String title = getString(R.string.jyq_update);
        String msg = resp.getData().getDescription();
        String[] listStr;
        if (!resp.getData().isIsForce()) {
            listStr = new String[]{getText(R.string.jyq_ignore).toString(), getText(R.string
                    .jyq_update).toString()};
            ToastUtils.askToast(ActivityManagerUtil.getInstance().getCurrentActivity(), title, msg,
                    new ToastUtils.ToalstListener() {
                        @Override
                        public void clickLeft(AlertDialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void clickRight(AlertDialog dialog) {
                            dialog.cancel();
                            DownLoadService downLoadService = new DownLoadService(HomeActivity
                                    .this, getResources().getString(R.string
                                    .jyq_err_version_title), resp.getData().getDownloadUrl());
                            long downloadId = downLoadService.getDownloadId();
                            showDownloadDialog(downloadId, true);
                        }
                    }, false, listStr);
        } else if (resp.getData().isIsForce()) {
            listStr = new String[]{"退出", getText(R.string.jyq_update).toString()};
            ToastUtils.askToast(ActivityManagerUtil.getInstance().getCurrentActivity(), title, msg,
                    new ToastUtils.ToalstListener() {
                        @Override
                        public void clickLeft(AlertDialog dialog) {
                            dialog.cancel();
                            EventBus.getDefault().post(new EventExit());
                        }

                        @Override
                        public void clickRight(AlertDialog dialog) {
                            dialog.cancel();
                            DownLoadService downLoadService = new DownLoadService(HomeActivity
                                    .this, getResources().getString(R.string
                                    .jyq_err_version_title), resp.getData().getDownloadUrl());
                            long downloadId = downLoadService.getDownloadId();
                            showDownloadDialog(downloadId, false);
                        }
                    }, true, listStr);
        } else {
            ToastUtils.askToastSingle(ActivityManagerUtil.getInstance().getCurrentActivity(), title,
                    msg, new ToastUtils.ToalstSingleListener() {
                @Override
                public void clickSure(AlertDialog dialog) {
                    dialog.cancel();
                    finish();
                }
            });
        }
    }

    private void showVersionDialogByImg() {
        // The update dialog appears only after the background image finishes loading through
        // onLoadingComplete.
        ImageLoader.getInstance().loadImage(checkVersionRespData.getData()
                .getBackUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                showFullFlashDialog4Update(loadedImage);
            }
        });
    }

    public void showDownloadDialog(long downloadId, boolean isForced) {
        try {
            //开始监听下载进度
            ContentResolver resolver = getContentResolver();
            ContentObserver downloadObserver = new DownloadObserver(handler, this, downloadId,
                    isForced);
            resolver.registerContentObserver(Uri.parse("content://downloads/"), true, downloadObserver);
        } catch (Exception e) {
            showToastText("下载失败");
        }
    }

    /**
     * One-button notice that the account logged in elsewhere or the login expired; confirming runs
     * kickOut and then closes the dialog.
     */
    private void showExitDialog(final StatusCode statusCode) {
        ToastUtils.askToastSingle(ActivityManagerUtil.getInstance().getCurrentActivity(), "登录失败",
                "您的账号在另一台设备登录或超过登录时间，请重新登录", false, new ToastUtils.ToalstSingleListener() {
            @Override
            public void clickSure(AlertDialog dialog) {
                kickOut(statusCode);
                dialog.dismiss();
            }
        });
    }


    /**
     * Clears the saved user token first, logs the reason (a toast only for PWD_ERROR), logs out
     * and opens LoginActivity.
     */
    public void kickOut(StatusCode code) {
        Preferences.saveUserToken("");

        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            Toast.makeText(HomeActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        onLogout();
        LoginActivity.start(HomeActivity.this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called after the first-run guide overlay is tapped and removed, to continue the promo chain.
     */
    private interface IGuidekListener {
        void onClick();
    }
}
