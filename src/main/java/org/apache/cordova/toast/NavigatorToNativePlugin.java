/*
 * Passes a target string from the web page to Navigator, together with the current activity, for
 * the toNative action with a non-empty first argument.
 */
package org.apache.cordova.toast;

import android.text.TextUtils;

import com.vallalor.common.utils.LogUtils;
import com.selvador.user.common.utils.Navigator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NavigatorToNativePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The log reads args at index 0 before the action check, so an empty array throws
        // JSONException for every action.
        LogUtils.debug("NavigatorToNativePlugin", " action = " + action + ";args.getString(0) =" + args.getString(0));

        if ("toNative".equals(action)
                && !TextUtils.isEmpty(args.getString(0))) {

            //交给Navigator处理跳转
            Navigator.navigatorTo(cordova.getActivity(), args.getString(0));

        }


        return true;
    }


}
