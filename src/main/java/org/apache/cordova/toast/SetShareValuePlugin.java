/*
 * Collects share data from the web page: each of three actions sets one field, title, content or
 * URL, on a new event that is posted on the default EventBus.
 */
package org.apache.cordova.toast;

import android.text.TextUtils;

import com.vallalor.common.bean.vo.EventSetCordovaShareValue;
import com.vallalor.common.utils.LogUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class SetShareValuePlugin extends CordovaPlugin {


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtils.debug("SetShareValuePlugin", " action = " + action);

        // An empty first argument posts nothing, whatever the action.
        if (!TextUtils.isEmpty(args.getString(0))) {

            // A fresh event is made on each call and only one field is set, so the other two
            // fields stay at their defaults in each posted event.
            EventSetCordovaShareValue shareValue = new EventSetCordovaShareValue();

            if ("setShareTitleValue".equals(action)) {

                shareValue.setTitle(args.getString(0));

                EventBus.getDefault().post(shareValue);
            } else if ("setShareCententValue".equals(action)) {

                shareValue.setContent(args.getString(0));

                EventBus.getDefault().post(shareValue);
            } else if ("setShareUrlValue".equals(action)) {

                shareValue.setUrl(args.getString(0));

                EventBus.getDefault().post(shareValue);

            }

        }

        return true;
    }


}
