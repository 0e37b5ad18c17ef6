/*
 * Builds a runtime permission request with chained setters and resolves it in checkAsk. An entry
 * that is already granted, or has no permission name, is settled on the spot, and if nothing is
 * left the callback gets onGranted at once. Otherwise a headless RequestFragment asks the system
 * for the missing names. The fragment is found by FRAGMENT_TAG or added to the activity. When the
 * result arrives it re-checks every listed entry, then calls onGranted with all of them or
 * onDenied with those still refused. The setters must run before checkAsk, because it reads their
 * values.
 */
package com.selvador.user.common.permissionlib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 运行时权限申请：PermissionManager.with(activity).tag(n).permission(...).callback(cb).checkAsk()。
 * 已全部授予时直接回调 onGranted；否则由不可见的 Fragment 申请并接收结果，全部授予回调 onGranted，
 * 否则回调 onDenied（被拒绝的权限）。
 */
public class PermissionManager {

    /**
     * The headless fragment is looked up under this tag, so repeated requests from one activity
     * reuse a single fragment.
     */
    private static final String FRAGMENT_TAG = "selvador_permission_fragment";

    private final Activity activity;
    private int tag;
    /**
     * Starts empty, so checkAsk without permission(...) finds nothing missing and reports
     * onGranted with an empty list.
     */
    private PermissionEnum[] permissions = new PermissionEnum[0];
    private PerimissionsCallback callback;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager tag(int tag) {
        this.tag = tag;
        return this;
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager callback(PerimissionsCallback callback) {
        this.callback = callback;
        return this;
    }

    public void checkAsk() {
        ArrayList<PermissionEnum> granted = new ArrayList<PermissionEnum>();
        ArrayList<PermissionEnum> needed = new ArrayList<PermissionEnum>();
        for (PermissionEnum p : permissions) {
            // Entries with a null permission name, such as NEED_SOME, are put in the granted list
            // without asking the system.
            if (p.getPermission() == null || isGranted(p)) {
                granted.add(p);
            } else {
                needed.add(p);
            }
        }
        // Below Android M isGranted is true for every entry, so this branch is always taken there
        // and the fragment path runs only on M and later.
        if (needed.isEmpty()) {
            if (callback != null) {
                callback.onGranted(granted);
            }
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // Reuses a fragment left by an earlier request. The new request replaces that fragment's
        // pending callback, entries and request code.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add transaction now, so the fragment is attached to the activity before
            // request calls requestPermissions on it.
            fm.executePendingTransactions();
        }
        // Passes the full list, not just the missing entries, because the result handler re-checks
        // every requested entry.
        fragment.request(tag, new ArrayList<PermissionEnum>(Arrays.asList(permissions)), needed, callback);
    }

    private boolean isGranted(PermissionEnum p) {
        // Runtime permissions exist only from Android M. Earlier versions grant them at install
        // time, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(p.getPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 接收权限申请结果的不可见 Fragment
     */
    public static class RequestFragment extends Fragment {
        /**
         * Entries of the pending request. This is cleared once its result is handled, so a later
         * result for the same code is ignored.
         */
        private ArrayList<PermissionEnum> asked;
        private PerimissionsCallback pending;
        private int requestCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this instance across configuration changes, so the pending callback and
            // entries survive a rotation while the system dialog is open.
            setRetainInstance(true);
        }

        @TargetApi(Build.VERSION_CODES.M)
        void request(int tag, ArrayList<PermissionEnum> all, ArrayList<PermissionEnum> needed,
                     PerimissionsCallback callback) {
            this.asked = all;
            this.pending = callback;
            // Keeps only the low 8 bits of the tag, for example tag 257 gives request code 1. The
            // result handler compares against this masked value.
            this.requestCode = tag & 0xff;
            String[] names = new String[needed.size()];
            for (int i = 0; i < needed.size(); i++) {
                names[i] = needed.get(i).getPermission();
            }
            requestPermissions(names, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] names, int[] results) {
            // Ignores results for another request code, and results that arrive when no request is
            // pending.
            if (code != requestCode || asked == null) {
                return;
            }
            ArrayList<PermissionEnum> granted = new ArrayList<PermissionEnum>();
            ArrayList<PermissionEnum> denied = new ArrayList<PermissionEnum>();
            // Reads the current grant state of each requested entry rather than the results array.
            // Entries that were granted before the request therefore count as granted too.
            for (PermissionEnum p : asked) {
                if (p.getPermission() == null
                        || getActivity().checkSelfPermission(p.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            // Clears the pending state before invoking the callback, so a callback that starts a
            // new request through this fragment is not wiped afterwards.
            PerimissionsCallback callback = pending;
            pending = null;
            asked = null;
            if (callback == null) {
                return;
            }
            // A single refusal leads to onDenied with only the refused entries, and the granted
            // ones are not reported in that case.
            if (denied.isEmpty()) {
                callback.onGranted(granted);
            } else {
                callback.onDenied(denied);
            }
        }
    }
}
