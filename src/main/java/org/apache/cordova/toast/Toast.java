/*
 * Shows the first argument from the web page as a short native toast, for any action name.
 */
package org.apache.cordova.toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Toast extends CordovaPlugin {

    CallbackContext mCallbackContext;

    private void showToast(final String content, final int duration) {
        // Toasts must be created on a thread with a Looper, so the call is posted to the UI
        // thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(cordova.getActivity(),
                        content, duration).show();
            }
        });
    }

    /**
     * Null means no opinion, leaving the decision to other plugins and Cordova's defaults.
     */
    @Override
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        showToast(args.getString(0), android.widget.Toast.LENGTH_SHORT);
        return true;
    }


}
