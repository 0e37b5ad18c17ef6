// Stand-in for the Youzan mall SDK: the signed-in mall user is kept as web cookies; logout clears them.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

public class YouzanSDK {
    public static void userLogout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
