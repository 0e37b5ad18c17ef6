// Stand-in for Apache Cordova: the hosting activity; remembers which plugin started an activity for a
// result so the host can hand the result back through onActivityResult.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public class CordovaInterfaceImpl implements CordovaInterface {
    private final Activity activity;
    private CordovaPlugin resultPlugin;
    private int resultRequestCode;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        resultPlugin = plugin;
        resultRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin plugin = resultPlugin;
        if (plugin == null || requestCode != resultRequestCode) {
            return false;
        }
        resultPlugin = null;
        plugin.onActivityResult(requestCode, resultCode, intent);
        return true;
    }
}
