/*
 * Forwards navigation bar changes requested by the web page to native code: each of three action
 * names maps to its own event type, posted on the default EventBus with the first argument as a
 * string. Whoever subscribes to those events applies the change, and unknown actions are ignored.
 */
package org.apache.cordova.toast;

import com.vallalor.common.bean.vo.EventNavigationBarTintColor;
import com.vallalor.common.bean.vo.EventNavigationBarTitle;
import com.vallalor.common.bean.vo.EventSetRightBarButtonHidde;
import com.vallalor.common.utils.LogUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class NavigationBarPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        LogUtils.debug("NavigationBarPlugin", "NavigationBarPlugin action = " + action + ";args = " + args.toString());

        if("setNavigationBarTintColor".equals(action)){
            EventBus.getDefault().post(new EventNavigationBarTintColor(args.getString(0)));
        }else if("setNavigationBarTitle".equals(action)){
            EventBus.getDefault().post(new EventNavigationBarTitle(args.getString(0)));
        }else if("setRightBarButtonHidde".equals(action)){
            EventBus.getDefault().post(new EventSetRightBarButtonHidde(args.getString(0)));
        }

        // True even for unknown actions, so Cordova never reports them as invalid.
        return true;
    }


}
