/*
 * Lets the page ask the app to leave the web view by posting an exit event on the default
 * EventBus, only for action isExitWeb with first argument "1".
 */
package org.apache.cordova.toast;

import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.utils.LogUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class ExitWebPlugin extends CordovaPlugin {


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtils.debug("DeviceFuncationPlugin", " action = " + action);

        // For other actions args is never read.
        if("isExitWeb".equals(action)
                && "1".equals(args.getString(0))){
            EventBus.getDefault().post(new EventExit());
        }

        return true;
    }


}
