/*
 * Logging out clears the NimUIKit cache, then DemoCache, then resets the
 * LoginSyncDataStatusObserver singleton, all through one static call.
 */
package com.selvador.user.business.login.activity;

import com.selvador.user.common.utils.DemoCache;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;

/**
 * 注销帮助类
 */
public class LogoutHelper {
    /**
     * 注销
     */
    public static void logout() {
        // 清理缓存&清除状态
        NimUIKit.clearCache();
        DemoCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
    }
}
