/*
 * Shows the introduction page of one service, passed in as the serialized bean extra, and lets the
 * user share it. The page address is the introUrl entry of the bean's params, loaded with
 * JavaScript enabled. The share button in the action view builds a link from that address and,
 * when the user has a card number, tags the link with it.
 */
package com.selvador.user.business.explorer.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_service_detail)
public class ServiceDetailActivity extends BaseActivity {
    @ViewInject(R.id.wv_main)
    private WebView wv_main;
    @ViewInject(R.id.viewAction)
    ActionView mActionView;
    private String url;
    private ServiceResp.DataBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (ServiceResp.DataBean) getIntent().getSerializableExtra("bean");

        // params is read as a HashMap; introUrl is loaded here and reused later as the base of the
        // shared link.
        url = (String) ((HashMap) bean.getParams()).get("introUrl");
        wv_main.getSettings().setJavaScriptEnabled(true);
        wv_main.loadUrl(url);

        mActionView.setVisibility(View.VISIBLE);
        mActionView.updateView(2, "", getResources().getDrawable(R.drawable.public_icon_share2));
        mActionView.setOnClickListener(this);

        addAction();
        setTitle(bean.getResourceName());
    }

    @Override
    public void call(int key, Object... data) {
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewAction) {
            String userType = "";
            // Example: url U and card number 42 give U?flag=1&share_client=c&share_id=42; with no
            // user or no card number the share_id part is left off.
            if (UserUtil.getUserInfo(this) != null && !StringUtil.isEmpty(UserUtil.getUserInfo(this).getCardNo())) {
                userType = "&share_id=" + UserUtil.getUserInfo(this).getCardNo();
            }
            String msg = url + "?flag=1&share_client=c" + userType;
            // The introduction is HTML, so its tags are stripped to plain text for the share
            // content.
            shareTo(bean.getResourceName(), Html.fromHtml(bean.getIntroduction()).toString(), msg, "");
        }
    }
}
