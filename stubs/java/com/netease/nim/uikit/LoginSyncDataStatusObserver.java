// Stand-in for the NetEase IM UI kit: whether the data sync after an IM login has finished.
package com.netease.nim.uikit;

public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    private boolean syncCompleted = false;

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    public void reset() {
        syncCompleted = false;
    }
}
