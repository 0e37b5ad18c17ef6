/*
 * Shows a switch that stops or resumes JPush notifications for new questions, plus a clear button
 * whose confirmation dialog just closes on either choice. addAction reads the push state once to
 * set isopen and the icon. Each switch tap calls JPush according to isopen, sets the matching icon
 * and toast, then flips isopen.
 */
package com.selvador.user.ask.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.vallalor.common.bean.resp.BaseResp;
import com.selvador.user.R;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ask_setting)
public class AskSettingActivity extends BaseActivity {
    @ViewInject(R.id.iv_switch)
    private ImageView iv_switch;

    /**
     * Decides what the next tap on the switch does: false resumes push, true stops it. It starts
     * from the push state and flips after every tap.
     */
    private boolean isopen = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线答疑设置");
        // addAction runs here after the title is set, so the push state is read when the screen is
        // created.
        addAction();
    }

    @Override
    public void addAction() {
        addBackAction();
        //设置开关的初始值
        isopen = !JPushInterface.isPushStopped(getApplicationContext());
        // The on icon marks blocking as active, that is push stopped, which is the same icon the
        // stop branch below sets.
        iv_switch.setImageResource(JPushInterface.isPushStopped(getApplicationContext()) ? R.drawable.home_icon_on : R.drawable.home_icon_off);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_clean) {
            // Both dialog buttons only log and cancel, so no message is cleared.
            ToastUtils.askToast(AskSettingActivity.this, "注意！", "您确定要清空该消息？", new ToastUtils.ToalstListener() {
                @Override
                public void clickLeft(AlertDialog dialog) {
                    Log.d("tag", "点击左边");
                    dialog.cancel();
                }

                @Override
                public void clickRight(AlertDialog dialog) {
                    Log.d("tag", "点击右边");
                    dialog.cancel();
                }
            });
        } else if (id == R.id.iv_switch) {
            // Example: if push is running at launch, isopen is true, so the first tap stops push
            // and shows the on icon, and the second tap resumes it.
            if (isopen){
                   //调用极光的接口
                iv_switch.setImageResource(R.drawable.home_icon_on);
                JPushInterface.stopPush(getApplicationContext());
                showToastText("屏蔽设置已开，您将不在收到问题推送");
            }else {
                //执行打开推送的功能
                iv_switch.setImageResource(R.drawable.home_icon_off);
                JPushInterface.resumePush(getApplicationContext());
                showToastText("屏蔽设置已关，您将收到新问题推送");
            }
            //切换之后取反
            isopen = !isopen;
        }
    }

    @Override
    public void call(int what, Object... params) {

    }

    @Override
    protected boolean callBack(BaseResp response) {
        return false;
    }
}
