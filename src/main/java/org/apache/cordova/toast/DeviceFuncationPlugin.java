/*
 * Handles any call from the web page by reporting success at once and then asking the user, in a
 * native dialog, whether to phone customer service. The action name is only logged, so every
 * action leads to the same dialog. Confirming opens the dialer with the number taken from the
 * string resources.
 */
package org.apache.cordova.toast;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.vallalor.common.utils.LogUtils;
import com.selvador.user.R;
import com.selvador.user.common.utils.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DeviceFuncationPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtils.debug("DeviceFuncationPlugin", " action = " + action);
        // Success is sent before the dialog is shown, so the page never learns whether the user
        // dialed.
        callbackContext.success();
        dialTel();
        return true;
    }

    private void dialTel() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.askToast(cordova.getActivity(), "是否拨打客服电话400-123-4567", new ToastUtils.ToalstListener() {
                    @Override
                    public void clickLeft(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void clickRight(AlertDialog dialog) {
                        dialog.dismiss();
                        // ACTION_DIAL only fills in the dialer; the user still has to place the
                        // call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + cordova.getActivity().getResources().getString(R.string.phone_no));
                        intent.setData(data);
                        cordova.getActivity().startActivity(intent);
                    }
                }, false);
            }
        });
    }


}
