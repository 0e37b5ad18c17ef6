/*
 * Base activity whose lifecycle ties each screen to the default EventBus. The screen registers in
 * onCreate, marks itself as the current activity on every resume, and unregisters in onDestroy.
 * Posting one EventExit therefore finishes every live screen built on this class. The share helper
 * sends its outcome back through the same bus as success or failure events. Subclasses must supply
 * getLogoRes for shares that have no image.
 */
package com.vallalor.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.selvador.user.common.utils.ActivityManagerUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vallalor.common.R;
import com.vallalor.common.bean.vo.EventExit;
import com.vallalor.common.bean.vo.ShareFailEvent;
import com.vallalor.common.bean.vo.ShareSuccesEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen: EventBus subscription for the screen's lifetime (EventExit closes it),
 * current-activity tracking, keyboard, text, share, sign-in buttons, dial and screen size.
 */
public abstract class CommonBaseActivity extends AppCompatActivity {

    /**
     * 分享时没有图片使用的图标
     */
    public abstract int getLogoRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids the exception EventBus throws when a subscriber registers
        // twice; onEventExit gives this class the @Subscribe method that register requires.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not only on creation, so the tracked activity follows whichever
        // screen comes back to the front.
        ActivityManagerUtil.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a destroyed screen from receiving later
        // events such as EventExit.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 退出应用：关闭所有页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventExit(EventExit event) {
        // Delivered on the main thread, where finish belongs; each registered screen gets the same
        // event and finishes itself.
        finish();
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies this window to the
        // input method manager.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The trimmed text of an EditText.
     */
    public String getTextFromEditText(EditText editText) {
        // A null editText throws NullPointerException, and input that is only whitespace yields an
        // empty string.
        return editText.getText().toString().trim();
    }

    /**
     * Shares a link (title, text, image URL; the logo when there is no image). The result is
     * posted as ShareSuccesEvent or ShareFailEvent; a failure is also shown.
     */
    public void shareTo(String title, String content, String url, String image) {
        ShareAction action = new ShareAction(this)
                .withTitle(title)
                .withText(content)
                .withTargetUrl(url);
        // A null or empty image falls back to the subclass's logo resource, so a share always
        // carries a picture.
        if (image == null || image.length() == 0) {
            action.withImage(getLogoRes());
        } else {
            action.withImage(image);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
                EventBus.getDefault().post(new ShareSuccesEvent());
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable error) {
                // Only an error shows this toast; a cancel posts the same ShareFailEvent with no
                // message, so listeners cannot tell the two apart.
                Toast.makeText(CommonBaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ShareFailEvent());
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                EventBus.getDefault().post(new ShareFailEvent());
            }
        }).open();
    }

    /**
     * Hands the WeChat, QQ and Weibo sign-in buttons of this screen to its click handler.
     */
    public void initPlatform() {
        // Nothing is wired unless the subclass itself implements View.OnClickListener; buttons
        // missing from the layout are skipped, so a screen may show any subset of them.
        if (!(this instanceof View.OnClickListener)) {
            return;
        }
        int[] ids = {R.id.login_weixin, R.id.login_qq, R.id.login_weibo};
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener((View.OnClickListener) this);
            }
        }
    }

    /**
     * 拨打电话：打开拨号界面
     */
    public void call(String phone) {
        // ACTION_DIAL only fills in the number on the dialer and the user still has to press call,
        // so no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public int getWidthPixels() {
        return getDisplayMetrics().widthPixels;
    }

    public int getHeightPixels() {
        return getDisplayMetrics().heightPixels;
    }

    public float getDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * Read from the resources on each call rather than cached.
     */
    private DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
