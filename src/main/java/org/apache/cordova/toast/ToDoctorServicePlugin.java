/*
 * Relays any action from the web page, together with its non-empty first argument, as one
 * EventToDoctorService on the default EventBus.
 */
package org.apache.cordova.toast;

import android.text.TextUtils;

import com.vallalor.common.bean.vo.EventToDoctorService;
import com.vallalor.common.utils.LogUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class ToDoctorServicePlugin extends CordovaPlugin {
    private CallbackContext mCallbackContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtils.debug("ToDoctorServicePlugin", "UserAuthPlugin action = " + action);

        if (!TextUtils.isEmpty(args.getString(0))) {

            // The action name travels inside the event, so subscribers, not this plugin, tell the
            // actions apart.
            EventBus.getDefault().post(new EventToDoctorService(action, args.getString(0)));

        }

        return true;
    }


}
