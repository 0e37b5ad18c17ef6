// Stand-in for Apache Cordova: what a plugin may ask of the screen that hosts it.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
    Activity getActivity();

    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);

    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
}
