package com.selvador.user.contact.session;

import android.content.Context;
import android.widget.Toast;

/**
 * 云信会话入口。这里没有云信服务，点对点聊天打不开，告知用户
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        Toast.makeText(context, "暂不支持在线聊天，请通过图文问诊联系医生", Toast.LENGTH_SHORT).show();
    }
}
