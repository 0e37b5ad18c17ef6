/*
 * Shows a scrollable text list of runtime configuration: server base URL, app version, channel,
 * push ID, user ID, and the device manufacturer, model and Android release. The values are read
 * from CommonConfig, Global and Build, and the view is built in code with a padded TextView inside
 * a ScrollView instead of a layout resource.
 */
package com.selvador.user.common.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.Global;

/**
 * 配置信息（登录页连点logo进入）：服务器地址、版本、渠道、推送id、设备
 */
public class ConfigInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("配置信息");
        StringBuilder info = new StringBuilder();
        info.append("服务器：").append(CommonConfig.getBASE_URL()).append('\n');
        info.append("版本：").append(CommonConfig.getAppVersion(this)).append('\n');
        info.append("渠道：").append(CommonConfig.getUmengChannel(this)).append('\n');
        info.append("推送ID：").append(CommonConfig.PUSH_ID).append('\n');
        info.append("用户ID：").append(Global.USER_ID).append('\n');
        info.append("设备：").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE).append('\n');
        // Converts 16dp to pixels for the text padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(pad, pad, pad, pad);
        text.setText(info);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
