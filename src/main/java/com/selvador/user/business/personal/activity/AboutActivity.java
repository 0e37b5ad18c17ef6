/*
 * Shows the app version on an about screen and, after ten taps on the icon, swaps the version info
 * for a diagnostic block. The block lists the channel, device identifiers, server address, push ID
 * and screen size, then checks whether this build matches the production settings. onCreate resets
 * the tap counter, findViews fills in the version and hides the diagnostic view, and addAction
 * wires up the icon click. onPause resets the counter and restores the version view, so the block
 * must be reopened with ten fresh taps. The network callbacks do nothing because this screen sends
 * no requests.
 */
package com.selvador.user.business.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    /**
     * Each FIRST_VAL++ hands out the shared counter's current value and advances it, so these two
     * ids come out consecutive when the class loads.
     */
    public static final int MID = CommonConstants.FIRST_VAL++;

    public static final int REQ_TO_HOME = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.textViewVer)
    private TextView textViewVer;

    @ViewInject(R.id.textViewMobile)
    private TextView textViewMobile;

    @ViewInject(R.id.textSysInfo)
    private TextView textSysInfo;

    @ViewInject(R.id.imageViewIcon)
    private ImageView imageViewIcon;

    /**
     * Counts icon taps since the screen was created or last paused; reaching 10 opens the
     * diagnostic block.
     */
    private int num = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        num = 0;
        findViews();
        addAction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every tap from the tenth onward calls show() again and rebuilds the text, because num
        // keeps growing until onPause resets it.
        if(v == imageViewIcon){
            num += 1;
            if(num >= 10)show();
        }
    }

    @Override
    public void call(int callId, Object... ps) {

    }

    @Override
    public boolean callBack(BaseResp br) {
        return false;
    }

    @Override
    public void findViews() {
        textViewVer.setText(CommonConfig.getAppVersion(this));
        // The diagnostic text starts hidden and only show() makes it visible.
        textSysInfo.setVisibility(View.GONE);
    }

    @Override
    public void addAction() {
        addBackAction();
        imageViewIcon.setOnClickListener(this);
    }

    public void show(){
        findViewById(R.id.textViewVerInfo).setVisibility(View.GONE);
        textSysInfo.setVisibility(View.VISIBLE);
        StringBuffer sb = new StringBuffer();
        sb.append("渠道号: ");
        sb.append(CommonConfig.getUmengChannel(this));
        sb.append("\n");

        sb.append("IMEI: ");
        sb.append(CommonConfig.getIMEI(this));
        sb.append("\n");

        sb.append("MAC地址: ");
        sb.append(CommonConfig.getMAC_ADDRESS());
        sb.append("\n");

        sb.append("服务器: ");
        sb.append(CommonConfig.getBASE_URL());
        sb.append("\n");

        sb.append("混淆标志: ");
        sb.append(CommonConfig.isMutil()?"已混淆":"未混淆");
        sb.append("\n");

        sb.append("极光ID: ");
        sb.append(CommonConfig.PUSH_ID);
        sb.append("\n");

        sb.append("日志开关: ");
        // The log switch line is fixed to the "off" text and not read from any setting.
        sb.append("关");
        sb.append("\n");

        sb.append("屏幕信息: ");
        // Height comes before width, so a 1920 by 1080 screen reads 1920x1080 followed by the
        // density in parentheses.
        sb.append(getHeightPixels()+"x"+getWidthPixels()+"("+getDensity()+")");
        sb.append("\n\n");

        //环境判断
        boolean isOnLine = true;//是否在线上环境
        String errorInfo = Utils.getSignInfo(this);//当前签名证书MD5
        StringBuffer sError = new StringBuffer("");
        int failTime = 0;
        //极光KEY
        if(!CommonConfig.getJPushCode(this).equals(CommonConfig.getONLINE_JPUSH_KEY())){
            failTime += 1;
            sError.append(failTime+". 极光推送KEY错误\n");
            isOnLine = false;
        }
        //友盟KEY
        if(!CommonConfig.getUMengKey(this).equals(CommonConfig.getONLINE_UMENG_KEY())){
            failTime += 1;
            sError.append(failTime+". 友盟KEY错误\n");
            isOnLine = false;
        }
        //包名
        if(!CommonConfig.getAppPackageName(this).equals(CommonConfig.getONLINE_PACKAGE_NAME())){
            failTime += 1;
            sError.append(failTime+". 包名错误\n");
            isOnLine = false;
        }
        //混淆标志
        if(!CommonConfig.isMutil()){
            failTime += 1;
            isOnLine = false;
            sError.append(failTime+". 代码未混淆\n");
        }
        //签名证书MD5
        if(!CommonConfig.getONLINE_SIGN_MD5().equals(errorInfo)){
            failTime += 1;
            isOnLine = false;
            sError.append(failTime+". 与生产证书不符\n");
        }


        // Either the production line is appended, or the warning followed by the numbered failure
        // list.
        if(isOnLine){
            sb.append("这是一个生产版本");
            sb.append("\n");
        }else{
            sb.append("警告:测试版本\n");
            sb.append(sError.toString());
        }
        textSysInfo.setText(sb);
    }

    @Override
    public int getWidthPixels() {
        return super.getWidthPixels();
    }

    @Override
    protected void onPause() {
        super.onPause();
        num = 0;
        // Hiding the block and showing textViewVerInfo again means a return to this screen starts
        // from the plain version view.
        textSysInfo.setVisibility(View.GONE);
        findViewById(R.id.textViewVerInfo).setVisibility(View.VISIBLE);
    }
}
