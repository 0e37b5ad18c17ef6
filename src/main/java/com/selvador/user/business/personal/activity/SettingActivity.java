/*
 * Shows the settings screen. The rows for about, notifications, rating, password change, privacy
 * and logout each open another screen or run an action, and most log an analytics event named
 * after the row. The version check goes through HomeActivity, which calls back updateInfo;
 * updateInfo stores the response and the force flag in fields, then offers an update dialog.
 * Accepting the dialog asks for storage write permission on API 23 and above. Then startDownload
 * reads the URL from the stored response, starts DownLoadService and registers a DownloadObserver
 * on the downloads content URI. Logout clears the saved token and leaves through
 * BaseActivity.logOut.
 */
package com.selvador.user.business.personal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.login.activity.ForgetActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PerimissionsCallback;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.permissionlib.PermissionManager;
import com.selvador.user.common.service.download.DownLoadService;
import com.selvador.user.common.service.download.DownloadObserver;
import com.selvador.user.common.service.update.CheckVersionRespData;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.common.view.WebActivity;
import com.netease.nim.uikit.common.ui.progressview.ProgressUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements HomeActivity.GetInfoListener {

    @ViewInject(R.id.fl_score)
    private FrameLayout fl_score;
    @ViewInject(R.id.fl_set_msg)
    private FrameLayout fl_set_msg;    //消息通知
    @ViewInject(R.id.fl_set_about)
    private FrameLayout fl_set_about;    //关于
    @ViewInject(R.id.textViewAppVersion)
    private TextView textViewAppVersion;    //APPversion
    @ViewInject(R.id.textViewLogout)
    private TextView textViewLogout;    //登出Button

    /**
     * Holds the last update response that had data. startDownload reads the download URL from it,
     * so updateInfo must set it before any download starts; addAction resets it to null.
     */
    private CheckVersionRespData checkVersionRespData;
    /**
     * Copied from the update response. When true, cancelling the update dialog posts EventExit,
     * and the flag is passed on to the download observer.
     */
    private boolean isForce;

    @Override
    public void addAction() {
        checkVersionRespData = null;
        addBackAction();
        setTitle("设置与帮助");
        fl_set_about.setOnClickListener(this);
        fl_set_msg.setOnClickListener(this);
        fl_score.setOnClickListener(this);
        textViewLogout.setOnClickListener(this);
        // The logout button is shown only when a token id is present, and stays hidden otherwise.
        if (Utils.isEmpty(Global.getTokenId())) {
            textViewLogout.setVisibility(View.GONE);
        } else {
            textViewLogout.setVisibility(View.VISIBLE);
        }
        textViewAppVersion.setText("v" + CommonConfig.getVERSION());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new map is made for each click. Each tracked branch puts a single setitem entry and
        // sends it under the sysset event id.
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.fl_set_about:// 关于
                map.put("setitem", "关于");
                MobclickAgent.onEvent(SettingActivity.this, "sysset", map);
                // Opens the fixed about page in WebActivity, passing the address under the checkId
                // extra with isshow set to false.
                Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                intent.putExtra("isshow", false);
                intent.putExtra("checkId", "https://app.example/share/about/index.html");
                startActivity(intent);
                break;
            case R.id.fl_set_update:// 检测新版本
                // The progress dialog opened here is closed in updateInfo once HomeActivity
                // reports back.
                ProgressUtil.getInstance().showProgressDialog(this);
                HomeActivity.getInstance().checkVersionForSetting(this);
                break;
            case R.id.fl_score: //打分
                map.put("setitem", "为APP打分");
                MobclickAgent.onEvent(SettingActivity.this, "sysset", map);
                Application.get().market();
                break;
            case R.id.textViewLogout: //退出登录
                map.put("setitem", "退出登录");
                MobclickAgent.onEvent(SettingActivity.this, "sysset", map);
                // Confirmation dialog: the right button logs out and closes it, the left button
                // only closes it.
                ToastUtils.askToast(SettingActivity.this, "您将退出当前账号？", new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void clickRight(AlertDialog dialog) {
                        logout();
                        dialog.cancel();
                    }
                });
                break;
            case R.id.fl_set_msg:// 消息通知
                map.put("setitem", "消息设置");
                MobclickAgent.onEvent(SettingActivity.this, "sysset", map);
                startActivity(new Intent(SettingActivity.this, SettingMsgActivity.class));
                break;
            case R.id.textViewAppVersion: // 版本信息
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.fl_set_private: // 隐私设置
                startActivity(new Intent(SettingActivity.this, SettingPrivateActivity.class));
                break;
            case R.id.fl_modify_password: //修改密码
                map.put("setitem", "密码修改");
                MobclickAgent.onEvent(SettingActivity.this, "sysset", map);
                // Reuses ForgetActivity, with the IS_MODIFY_PASSWORD extra set to true.
                intent = new Intent(SettingActivity.this, ForgetActivity.class);
                intent.putExtra("IS_MODIFY_PASSWORD", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Order: the exit event is logged, the stored token is cleared, BaseActivity.logOut runs,
        // and then this screen finishes.
        MobclickAgent.onEvent(SettingActivity.this, "exit");
        removeLoginState();
        BaseActivity.logOut(this);
        finish();
    }

    /**
     * 删除登录信息
     */
    private void removeLoginState() {
        // Clears the stored user token by saving it as an empty value.
        Preferences.saveUserToken("");
    }


    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Returns false for every response; nothing in this screen queues requests through the
        // base callback.
        return false;
    }

    @Override
    public void call(int i, Object... objects) {

    }

    @Override
    public void updateInfo(CheckVersionRespData updateInfo) {
        ProgressUtil.getInstance().cancelLoadingDialog();
        if (updateInfo != null && updateInfo.getData() != null) {
            isForce = updateInfo.getData().isIsForce();
            checkVersionRespData = updateInfo;
            showVersionDialog(updateInfo);
        } else {
            showToastText("您使用的已经是最新版本");
        }
    }

    /**
     * 个人中心检测版本
     *
     * @param info 版本信息
     */
    private void showVersionDialog(final CheckVersionRespData info) {
        // The dialog is built only while isShowing() returns true; otherwise the response is kept
        // but nothing is shown.
        if (isShowing()) {
            if (info.getData() != null) {
                ToastUtils.askToast(this, getString(R.string.jyq_update), info.getData().getDescription(), new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog dialog) { // 取消
                        dialog.cancel();
                        // For a forced update, declining posts EventExit on the EventBus for its
                        // subscribers.
                        if (isForce) {
                            EventBus.getDefault().post(new EventExit());
                        }
                    }

                    @Override
                    public void clickRight(AlertDialog dialog) { // 确定下载更新
                        dialog.cancel();
                        // 6.0获取内置SD卡的读写权限
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Tag 10 marks this request. If permission is granted, the download
                            // starts; if it is denied, PerUtils.PermissionDenied receives the
                            // denied list and no download begins.
                            PermissionManager.with(SettingActivity.this).tag(10)
                                    .permission(PermissionEnum.WRITE_EXTERNAL_STORAGE)
                                    .callback(new PerimissionsCallback() {
                                        @Override
                                        public void onGranted(ArrayList<PermissionEnum> permissionEnums) {
                                            startDownload(isForce);
                                        }

                                        @Override
                                        public void onDenied(ArrayList<PermissionEnum> deniedPermissions) {
                                            PerUtils.PermissionDenied(SettingActivity.this, deniedPermissions);
                                        }
                                    }).checkAsk();
                        } else {
                            // Below API 23, storage permission is granted at install time, so the
                            // download starts at once.
                            startDownload(isForce);
                        }
                    }
                });
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, and callers pass the field. The URL comes
     * from checkVersionRespData, so updateInfo must have run first. The download id from
     * DownLoadService is handed on so that one download can be tracked.
     */
    private void startDownload(boolean isForce) {
        String mdownloadUrl = checkVersionRespData.getData().getDownloadUrl();
        DownLoadService downLoadService = new DownLoadService(this, getResources().getString(R.string.jyq_err_version_title), mdownloadUrl);
        long downloadId = downLoadService.getDownloadId();
        showDownloadDialog(downloadId, isForce);
    }

    private void showDownloadDialog(long downloadId, boolean force) {
        getContentResolver().registerContentObserver(Uri.parse(
                "content://downloads/"), true,
                new DownloadObserver(handler, this,
                        downloadId, force));
    }
}
