/*
 * Gives the web page the user's auth token, sending the user to the login screen first when none
 * is stored. The callback from execute is kept in a field so that the result of the login
 * activity, routed back through onActivityResult by request code 8888, can still answer the
 * original call. After a successful login the token is returned and a web refresh event is posted.
 */
package org.apache.cordova.toast;

import android.app.Activity;
import android.content.Intent;

import com.vallalor.common.bean.vo.EventFreshCordovaWeb;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LogUtils;
import com.selvador.user.business.login.activity.LoginActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthPlugin extends CordovaPlugin {

    private CallbackContext mCallbackContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Stored before callBack, which reads the field; a later call replaces it.
        this.mCallbackContext = callbackContext;
        callBack();
        LogUtils.debug("UserAuthPlugin", "UserAuthPlugin action = " + action);

        return true;
    }

    private void callBack() throws JSONException {
        if (Global.getTokenId() == null || mCallbackContext == null) {

            gotoLogin();

        } else {

            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("xAuthToken", Global.getTokenId());
            mCallbackContext.success(mJSONObject);
        }
    }

    private void gotoLogin() {
        Intent mIntent = new Intent(cordova.getActivity(), LoginActivity.class);
        // Passing this plugin makes Cordova deliver the login result to its onActivityResult.
        cordova.startActivityForResult(this, mIntent, 8888);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 8888 && resultCode == Activity.RESULT_OK) {

            try {
                // If the token is still missing, this opens the login screen again.
                callBack();
                //登录成功后刷新cordova web
                EventBus.getDefault().post(new EventFreshCordovaWeb());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 8888 && mCallbackContext != null) {
            mCallbackContext.error("login cancelled");
        }

    }


}
