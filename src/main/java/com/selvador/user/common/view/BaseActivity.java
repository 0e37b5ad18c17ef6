/*
 * Gives the app's screens a common base that sends network replies, loading and empty or error
 * overlays, toasts and callback ids through one Handler. Each show method stores its cancel and
 * retry callback ids and flags, then posts a message; the Handler finds the overlay views by id
 * and switches their visibility. cancelLoadingDialog clears that state and posts the hide message,
 * and subclasses receive retry, cancel and delayed work through call(int, Object...). Replies
 * reach onDone, which turns authorization failures into a logout dialog and passes every other
 * reply to callBack. The setContentView overrides set up the title bar and status bar colour, and
 * the class also has fragment helpers, keyboard hiding on outside taps, and a share flow that
 * renders a page in a hidden WebView, uploads its HTML and then calls shareTo.
 */
package com.selvador.user.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.vallalor.common.activity.CommonBaseActivity;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventFinishActivity;
import com.vallalor.common.bean.vo.EventSignOut;
import com.vallalor.common.server.ProcessListener;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.server.TextMessageProcess;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LollipopUtils;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.WebView;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.home.activity.YouzanActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.config.preference.Preferences;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PerimissionsCallback;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.permissionlib.PermissionManager;
import com.selvador.user.common.utils.ActivityManagerUtil;
import com.selvador.user.common.utils.BadgerUtil;
import com.selvador.user.common.utils.DataKeeper;
import com.selvador.user.common.utils.RefreshDetailEvent;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.utils.UserUtil;
import com.selvador.user.message.vo.PushMsg;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.youzan.androidsdk.YouzanSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 类说明：基础Activity
 */
public abstract class BaseActivity extends CommonBaseActivity implements OnClickListener, ProcessListener {


    /**
     * Title bar views, found by setTitleSize when a content view is set; they stay null until
     * then, so title helpers that use them without a check need setContentView to run first.
     */
    private TextView tvTitle;
    private RelativeLayout titleLayout, layout_include_commontitle;
    private ImageView vBackIco;

    /**
     * Overlay views used by the loading, error and empty states; confirmFindView looks them up
     * again before every show, so a layout that lacks them makes each show method return without
     * doing anything.
     */
    private View linearShowLoading;
    private View linearFullLoading;
    private ImageView spaceshipImage;
    private ImageView spaceshipImage1;
    /**
     * Callback id sent to call() when a cancelable loading state is dismissed with the back key; 0
     * after cancelLoadingDialog resets it.
     */
    public int CALL_CANCEL_PROGRESS = 0;
    /**
     * Callback id sent to call() when the user taps the retry area of an error or empty state; the
     * click listeners read this field at tap time, so they see its current value, not the value it
     * had when the state was shown.
     */
    public int CALL_ONCLICK_PROGRESS = 0;
    public String errorPageMsg = null;
    /**
     * Whether the back key may cancel the current loading state; dispatchKeyEvent checks it only
     * while isShowLoading is true.
     */
    private boolean isCanCancel = false;
    /**
     * Set only by the two loading states, so the back key is held back during a spinner but not
     * while an error or empty page is shown.
     */
    private boolean isShowLoading = false;
    /**
     * True from any show call until cancelLoadingDialog runs; it guards cancelLoadingDialog, so
     * the hide message is posted only when some overlay was asked for.
     */
    private boolean isShowDialog = false;
    /**
     * True from onResume until onPause, and false after onDestroy; it starts as true before the
     * first resume.
     */
    private boolean isShowing = true;

    /**
     * Each message code takes the next value of the shared CommonConstants.FIRST_VAL counter when
     * the class loads, so the codes in this class get distinct values in declaration order and the
     * Handler can tell them apart.
     */
    private final static int WHAT_SHOW_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_SHOW_FULL_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_NET_ERROR_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_ERROR_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_NODATA_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_NOSYSDATA_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_NOORDERDATA_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_NOHISTORYDATA_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    private final static int WHAT_CANCEL_DIALOG = CommonConstants.FIRST_VAL++;
    private LinearLayout linearErrorData;
    private TextView textViewErrorData;
    /**
     * One Toast kept for the activity and reused, so fast repeated messages update a single
     * toast's text instead of stacking new ones.
     */
    private Toast mToast;
    private ExitPopWindow exitPopWindow;
    private LinearLayout layoutArchiveFooter;
    /**
     * These public ids come from the same counter; REQUEST_WEB is the request code used by
     * openWebViewForResult, and CALL_AUTHORIZE_FAILL is used as a Handler message code rather than
     * a call() id.
     */
    public static final int REQUEST_WEB = CommonConstants.FIRST_VAL++;
    public final static int WHAT_NOARCHIVE_PROGRESS_DIALOG = CommonConstants.FIRST_VAL++;
    public final static int CALL_AUTHORIZE_FAILL = CommonConstants.FIRST_VAL++;
    public final static int CALL_LOAD_FAIL = CommonConstants.FIRST_VAL++;

    private ImageView errorDataImg;

    private String currentActivity;


    /**
     * 实例化控件
     */
    public void findViews() {
    }

    /**
     * 设置控件尺寸
     */
    public void setViewSize() {
    }

    /**
     * 添加动作
     */
    public abstract void addAction();

    /**
     * Sends the user/extra/update request only when the request data holds a non-empty device id
     * and a non-null token id; the reply comes back through onDone and then callBack, because this
     * activity is passed as the listener.
     */
    public void updateDeviceId() {
        BaseReqData reqData = new BaseReqData();
        if ((!Utils.isEmpty(reqData.getDeviceId()))
                && reqData.getTokenId() != null) {
            BaseReq baseReq = new BaseReq("user/extra/update");
            baseReq.setReqData(reqData);
            ProcessManager.getInstance().addProcess(this, baseReq, this, false);
        }

    }

    /**
     * 回调处理
     *
     * @param resp 返回数据
     */
    protected abstract boolean callBack(BaseResp resp);

    //加载框显示
    public void showProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS) {
        // Stores the flags and callback id at once but changes the views later, when the Handler
        // processes the message; a cancelLoadingDialog called right afterwards is queued behind
        // this message, so the overlay ends hidden.
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        isShowDialog = true;
        isShowLoading = true;
        sendMessageToHanler(WHAT_SHOW_PROGRESS_DIALOG);
    }

    //全屏加载框显示
    public void showFullProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS) {
        // Same as showProgressDialog except the Handler shows the full-screen loading view and
        // animates spaceshipImage1.
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        isShowDialog = true;
        isShowLoading = true;
        sendMessageToHanler(WHAT_SHOW_FULL_PROGRESS_DIALOG);
    }

    //网络错误页显示
    public void showNetErrorProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
        // Error and empty states leave isShowLoading false, so the back key works as usual while
        // they are visible; the tap callback id is stored for the retry listener.
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
        isShowDialog = true;
        sendMessageToHanler(WHAT_NET_ERROR_PROGRESS_DIALOG);
    }

    //错误页显示
    public void showErrorProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS, String errorPageMsg) {
        // errorPageMsg is read by showErrorConfirm when the message is handled, so a second call
        // before then replaces the text both calls would show.
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
        this.errorPageMsg = errorPageMsg;
        isShowDialog = true;
        sendMessageToHanler(WHAT_ERROR_PROGRESS_DIALOG);
    }

    //无数据页显示
    public void showNoDataProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
        isShowDialog = true;
        sendMessageToHanler(WHAT_NODATA_PROGRESS_DIALOG);
    }

    public void showNoOrderDataProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
        isShowDialog = true;
        sendMessageToHanler(WHAT_NOORDERDATA_PROGRESS_DIALOG);
    }

    //无档案页显示
    public void showNoArchiveDataProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
        // Unlike the other empty states, this one also shows the archive footer, and the retry
        // listener goes on that footer.
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
        isShowDialog = true;
        sendMessageToHanler(WHAT_NOARCHIVE_PROGRESS_DIALOG);
    }

    public void showNoHistoryDataProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
        isShowDialog = true;
        sendMessageToHanler(WHAT_NOHISTORYDATA_PROGRESS_DIALOG);
    }

    public void showNoSysDataProgressDialog(boolean isCanCancel, int CALL_CANCEL_PROGRESS, int CALL_ONCLICK_PROGRESS) {
        this.isCanCancel = isCanCancel;
        this.CALL_CANCEL_PROGRESS = CALL_CANCEL_PROGRESS;
        this.CALL_ONCLICK_PROGRESS = CALL_ONCLICK_PROGRESS;
        isShowDialog = true;
        sendMessageToHanler(WHAT_NOSYSDATA_PROGRESS_DIALOG);
    }

    public void showBottmPushDialog() {
        // A new bottom pop-up is built only when none exists or the previous one has been
        // dismissed, so repeated calls while it is open do nothing.
        if (exitPopWindow == null || !exitPopWindow.isShowing()) {
            exitPopWindow = new ExitPopWindow(this, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitPopWindow.dismiss();
                    Application.get().exitDirect();
                }
            });
            // Anchored to the bottom of the root content view, with the status bar height as the y
            // offset.
            exitPopWindow.showAtLocation(this.getRootView(), Gravity.BOTTOM, 0, UIUtils.getStatusBarHeight(this));
        }
    }

    //取消加载框
    public void cancelLoadingDialog() {

        // Does nothing when no overlay was requested; otherwise it resets every flag and callback
        // id before posting the hide message, so a back press or tap that races the hide finds
        // callback id 0.
        if (isShowDialog) {
            isShowLoading = false;
            isShowDialog = false;
            isCanCancel = false;
            CALL_CANCEL_PROGRESS = 0;
            CALL_ONCLICK_PROGRESS = 0;
            errorPageMsg = null;
            sendMessageToHanler(WHAT_CANCEL_DIALOG);
        }
    }

    /**
     * Runs on the Handler thread: shows the small loading view, hides the other overlay parts and
     * starts the loading animation on spaceshipImage.
     */
    private void showLoadConfirm() {
        confirmFindView();
        // If any required overlay view is missing from the current layout, the state is skipped
        // without error.
        if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.VISIBLE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.GONE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        spaceshipImage.startAnimation(operatingAnim);
        // The empty listener makes the overlay clickable so it takes taps and stops them from
        // reaching the views underneath while loading.
        linearShowLoading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * Full-screen version of showLoadConfirm; it also needs spaceshipImage1, which it animates
     * instead of spaceshipImage.
     */
    private void showFullLoadConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || spaceshipImage1 == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.VISIBLE);
        linearErrorData.setVisibility(View.GONE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        spaceshipImage1.startAnimation(operatingAnim);
        linearFullLoading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * Shows the shared error area with the network-error string; a tap anywhere on the error area
     * sends CALL_ONCLICK_PROGRESS to call() through the Handler.
     */
    private void showNetErrorConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        textViewErrorData.setText(R.string.xfq_err_net_error);
        linearErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    /**
     * Shows errorPageMsg as given; a null message leaves the text view empty.
     */
    private void showErrorConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        this.textViewErrorData.setText(errorPageMsg);
        linearErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    /**
     * The image stays at the default set by confirmFindView; here the retry listener is on the
     * text view, not on the whole error area.
     */
    private void showNoDataConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        textViewErrorData.setText(R.string.xfq_err_no_data);
        textViewErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    /**
     * Each empty state below follows this pattern: find the views, hide the loading parts and the
     * footer, show the error area with its own text, and make the text view trigger the retry
     * callback.
     */
    private void showNoOrderDataConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        textViewErrorData.setText(R.string.xfq_err_no_orderdata);
        textViewErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    /**
     * The only state that makes layoutArchiveFooter visible; every other state hides it again.
     */
    private void showNoArchiveDataConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null || layoutArchiveFooter == null) {
            return;
        }
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        layoutArchiveFooter.setVisibility(View.VISIBLE);
        errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        textViewErrorData.setText(R.string.xfq_err_no_archive);
        layoutArchiveFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    /**
     * Literal text is set here instead of a string resource, but visibility and retry handling
     * match the other empty states.
     */
    private void showNoHistoryDataConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        textViewErrorData.setText("暂无此私人医生服务下的问诊记录");
        textViewErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    /**
     * Public and called directly, not through the Handler, so it must run on the UI thread;
     * showNoCouponDataConfirm below follows the same rule.
     */
    public void showNoPayDataConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        textViewErrorData.setText("暂无购买记录");
        textViewErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    public void showNoCouponDataConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        textViewErrorData.setText("暂无优惠券可用");
        textViewErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    private void showNoSysDataConfirm() {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        textViewErrorData.setText(R.string.xfq_err_no_sysdata);
        textViewErrorData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                runCallFunctionInHandler(CALL_ONCLICK_PROGRESS);
            }
        });
    }

    /**
     * Hides every overlay part and stops both loading animations; it does not call
     * confirmFindView, so it works on the views found by the last show.
     */
    private void cancelLoadingConfirm() {
        if (linearShowLoading == null || linearFullLoading == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.GONE);
        spaceshipImage.clearAnimation();
        // spaceshipImage1 is optional here, because layouts without the full-screen loader still
        // need to be hidden.
        if (spaceshipImage1 != null) {
            spaceshipImage1.clearAnimation();
        }
    }

    /**
     * Built without a Looper argument in a field initializer, so it is tied to the thread that
     * creates the activity, which on Android is the main thread. Every overlay change, toast and
     * call() dispatch therefore runs there, whatever thread posted it.
     */
    protected final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Forwards a call id to the subclass; runCallFunctionInHandler always passes its
            // varargs array, which is empty but not null when no extras are given, so that path
            // reaches the else branch.
            if (msg.what == CommonConstants.WHAT_CALL_FUNCTION) {
                if (msg.obj == null) {
                    call(msg.arg1);
                } else {
                    call(msg.arg1, (Object[]) msg.obj);
                }
                return true;
            } else if (msg.what == WHAT_SHOW_PROGRESS_DIALOG) {
                showLoadConfirm();
                return true;
            } else if (msg.what == WHAT_SHOW_FULL_PROGRESS_DIALOG) {
                showFullLoadConfirm();
                return true;
            } else if (msg.what == WHAT_NET_ERROR_PROGRESS_DIALOG) {
                showNetErrorConfirm();
                return true;
            } else if (msg.what == WHAT_ERROR_PROGRESS_DIALOG) {
                showErrorConfirm();
                return true;
            } else if (msg.what == WHAT_NODATA_PROGRESS_DIALOG) {
                showNoDataConfirm();
                return true;
            } else if (msg.what == WHAT_NOARCHIVE_PROGRESS_DIALOG) {
                showNoArchiveDataConfirm();
                return true;
            } else if (msg.what == WHAT_NOORDERDATA_PROGRESS_DIALOG) {
                showNoOrderDataConfirm();
                return true;
            } else if (msg.what == WHAT_NOHISTORYDATA_PROGRESS_DIALOG) {
                showNoHistoryDataConfirm();
                return true;
            } else if (msg.what == WHAT_NOSYSDATA_PROGRESS_DIALOG) {
                showNoSysDataConfirm();
                return true;
            } else if (msg.what == WHAT_CANCEL_DIALOG) {
                cancelLoadingConfirm();
                return true;
            } else if (msg.what == CommonConstants.WHAT_SHOW_TOAST_TEXT) {
                // The toast text is always a String because showToastText turns its argument into
                // one by string concatenation.
                String str = (String) msg.obj;

                // The first toast inflates the custom layout once; later toasts only replace the
                // text in the same view and show it again.
                if (mToast == null) {
                    mToast = new Toast(BaseActivity.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.hisun_common_toast_item, null);
                    ((TextView) (view.findViewById(R.id.textViewToast))).setText(str);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.setView(view);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    View dialog = mToast.getView();
                    TextView tv = (TextView) dialog.findViewById(R.id.textViewToast);
                    tv.setText(str);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.show();

                return true;
            } else if (msg.what == CALL_AUTHORIZE_FAILL) {

                // Labels for the two buttons of the authorization dialog; both buttons log the
                // user out, and they differ only in the next screen opened.
                String listString[] = {getText(R.string.err_user_authorize_no).toString(), getText(R.string.err_user_authorize_yes).toString()};
                // The dialog is anchored to the activity that ActivityManagerUtil reports as
                // current, which may differ from the one that got the failing reply.
                ToastUtils.askToast(ActivityManagerUtil.getInstance().getCurrentActivity(), getText(R.string.err_user_authorize_title).toString(), getText(R.string.err_user_authorize_info).toString(), new ToastUtils.ToalstListener() {

                    @Override
                    public void clickRight(AlertDialog dialog) {
                        dialog.dismiss();
                        logOut(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        BaseActivity.this.startActivity(intent);

                    }

                    @Override
                    public void clickLeft(AlertDialog dialog) {
                        dialog.dismiss();
                        logOut(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
                        BaseActivity.this.startActivity(intent);
                    }
                }, false, listString);
                return true;
            }
            // Unknown message codes return false, so the Handler's own handleMessage may still
            // process them.
            return false;
        }
    });

    /**
     * Looks up every overlay view again on each call, so overlays still work when the layout is
     * replaced after the activity is created.
     */
    public void confirmFindView() {
        linearShowLoading = findViewById(R.id.linearShowLoading);
        linearFullLoading = findViewById(R.id.linearFullLoading);
        linearErrorData = (LinearLayout) findViewById(R.id.linearErrorData);
        spaceshipImage = (ImageView) findViewById(R.id.spaceshipImage);
        spaceshipImage1 = (ImageView) findViewById(R.id.spaceshipImage1);
        errorDataImg = (ImageView) findViewById(R.id.img_errordata);
        textViewErrorData = (TextView) findViewById(R.id.textViewErrorData);
        layoutArchiveFooter = (LinearLayout) findViewById(R.id.layoutArchiveFooter);
        // Puts back the default picture before each state, so an image set by an earlier state
        // does not carry over to states that do not set their own.
        if (errorDataImg != null) {
            errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        }
    }


    /**
     * Public and not routed through the Handler, so it must run on the UI thread; it shows the
     * message as plain text and turns off clicks on the text view, so a retry listener from an
     * earlier state does not fire.
     */
    public void showNoSummaryData(String message) {
        confirmFindView();
        if (linearShowLoading == null || linearFullLoading == null || textViewErrorData == null || linearErrorData == null || spaceshipImage == null || layoutArchiveFooter == null || textViewErrorData == null) {
            return;
        }
        layoutArchiveFooter.setVisibility(View.GONE);
        linearShowLoading.setVisibility(View.GONE);
        linearFullLoading.setVisibility(View.GONE);
        linearErrorData.setVisibility(View.VISIBLE);
        errorDataImg.setImageResource(R.drawable.personal_bg_nurse);
        textViewErrorData.setText(message);
        textViewErrorData.setClickable(false);
    }

    /**
     * The conditional gives null in both branches, so the superclass always starts fresh; after
     * that, xUtils injection runs before setViewSize and addAction, so subclass hooks see the
     * injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复保存的状态
        super.onCreate(savedInstanceState != null ? null : savedInstanceState);
        x.view().inject(this);
        setViewSize();
        addAction();
        UIUtils.getInstance(this).getScreenInfo();
        closeKeyboard(this);
    }

    /**
     * While a loading state is showing, every back key event is held back here; the cancel
     * callback is sent only on key-up and only if the state was cancelable, so one press sends it
     * once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (isShowLoading) {
                if (isCanCancel) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        runCallFunctionInHandler(CALL_CANCEL_PROGRESS);
                    }
                }
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private boolean destroyed = false;

    /**
     * Hides any overlay, destroys the share WebView if one exists, and marks the activity
     * destroyed for isDestroyedCompatible.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoadingDialog();
        if (shareWebView != null) {
            shareWebView.destroy();
            shareWebView = null;
        }
        destroyed = true;
        isShowing = false;
    }

    /**
     * Accepts any object and turns it into text, so null becomes the string "null"; the toast is
     * shown later on the Handler thread, so this can be called from any thread.
     */
    public void showToastText(Object str) {
        sendMessageToHanler(CommonConstants.WHAT_SHOW_TOAST_TEXT, "" + str);
    }

    /**
     * Lets background code ask for call(callId, obj) on the Handler's thread; the varargs array
     * travels in msg.obj and the id in arg1.
     */
    public void runCallFunctionInHandler(int callId, Object... obj) {
        sendMessageToHanler(CommonConstants.WHAT_CALL_FUNCTION, obj, callId);
    }

    /**
     * Same as runCallFunctionInHandler but delayed by delayMillis; for example 500 sends
     * call(callId, obj) about half a second later.
     */
    public void runCallFunctionInHandlerDelayed(int delayMillis, int callId,
                                                Object... obj) {
        sendMessageToHanlerDelayed(delayMillis,
                CommonConstants.WHAT_CALL_FUNCTION, obj, callId);
    }

    /**
     * The sendMessageToHanler overloads take a pooled Message from the handler, so the target is
     * already set and sendToTarget delivers it to this activity's Handler.
     */
    public void sendMessageToHanler(int what, int arg1) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.sendToTarget();
    }

    public void sendMessageToHanler(int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.sendToTarget();
    }

    public void sendMessageToHanler(int what, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    public void sendMessageToHanler(int what, Object obj, int arg1) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg1;
        message.sendToTarget();
    }

    public void sendMessageToHanlerDelayed(int delayMillis, int what,
                                           Object obj, int arg1) {
        // A new Message is used here; sendMessageDelayed sets this handler as its target before
        // queuing it.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg1;
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Subclasses pick the action by callId; the ids stored for cancel, retry and delayed calls all
     * arrive here on the Handler thread.
     */
    public abstract void call(int callId, Object... obj);

    /**
     * Null is accepted and ignored.
     */
    public void cancelProcess(TextMessageProcess process) {
        if (process != null)
            process.cancel();
    }

    /**
     * 界面暂停时调用的方法
     */
    @Override
    protected void onPause() {
        // Marks the screen hidden and reports the pause to the analytics and push SDKs, matching
        // the calls made in onResume.
        super.onPause();
        isShowing = false;
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    /**
     * 当界面调用时调用的方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this.getClass().getSimpleName();
        isShowing = true;
        // Data is reloaded through DataKeeper only while its last recovery has not succeeded, so
        // later resumes skip the work.
        if (!DataKeeper.isRecoverSuccess) {
            DataKeeper.recover(this);
        }
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Clears the launcher badge each time any screen returns to the foreground.
        BadgerUtil.removeBadger(this);
    }

    /**
     * The first child of the content frame is the layout passed to setContentView; it is used as
     * the anchor for pop-ups and status bar colouring.
     */
    public View getRootView() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The three setContentView overrides set up the blue title bar right after the layout is
     * attached; the setSuperContentView methods below attach a layout without that setup.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initHeadBlue();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initHeadBlue();
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        initHeadBlue();
    }

    public void setSuperContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setSuperContentView(View view) {
        super.setContentView(view);
    }

    public void setSuperContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * Finds the title views, copies the activity title into the title text, and colours the status
     * bar to match.
     */
    protected void initHeadBlue() {
        setTitleSize();
        setTitle(getTitle());
        LollipopUtils.setStatusbarColor(this, getRootView(), getResources().getColor(R.color.b4));
    }

    /**
     * Needs a layout_base_titleBar in the layout, because titleLayout is used without a null
     * check.
     */
    protected void initHeadBlack() {
        setTitleSize();
        titleLayout.setBackgroundResource(R.color.xfq_main_color_black);
        LollipopUtils.setStatusbarColor(this, getRootView(), getResources().getColor(R.color.bg_titlebar_black));
    }

    /**
     * color must be a color resource id: it is used both as a background resource and for getColor
     * on the status bar.
     */
    protected void initHeadColor(int color) {
        setTitleSize();
        titleLayout.setBackgroundResource(color);
        LollipopUtils.setStatusbarColor(this, getRootView(), getResources().getColor(color));
    }

    /**
     * Refreshes the title view references from the current layout; the other title helpers use
     * these fields.
     */
    private void setTitleSize() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_base_titleBar);
        tvTitle = (TextView) findViewById(R.id.title_bar_text);
        vBackIco = (ImageView) findViewById(R.id.viewBackIco);
    }

    @Override
    public int getLogoRes() {
        return R.drawable.share_icon;
    }

    /**
     * Keeps the custom title text in step with the activity title, once setTitleSize has found the
     * title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setTitleColorAndSize(int color, int size) {
        if (tvTitle != null) {
            // size is a dimension resource; its pixel value is applied with the pixel unit, so it
            // is not scaled a second time.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(size));
            tvTitle.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * Needs the layout to contain viewBack, because the view found is used without a null check.
     */
    protected void hiddenBackButton() {
        View backView = findViewById(R.id.viewBack);

        backView.setVisibility(View.INVISIBLE);

    }

    /**
     * Needs tvTitle to be set, which happens only once a content view has been set through this
     * class.
     */
    protected void hiddenTitleContent() {
        hiddenBackButton();

        tvTitle.setVisibility(View.INVISIBLE);

    }

    protected void showTitleContent() {
        View backView = findViewById(R.id.viewBack);
        backView.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the action view on the right of the title bar with the given layout, text and icon;
     * layouts without viewAction are skipped.
     */
    public void initRightView(int viewLayoutId, String str, Drawable drawable,
                              OnClickListener listener) {
        ActionView menuView = (ActionView) findViewById(R.id.viewAction);
        if (menuView == null) {
            return;
        }
        menuView.setVisibility(View.VISIBLE);
        menuView.updateView(viewLayoutId, str, drawable);
        menuView.setOnClickListener(listener);
    }

    public void hidenRightView() {

        ActionView menuView = (ActionView) findViewById(R.id.viewAction);
        if (menuView == null) {
            return;
        }
        menuView.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the back icon visible and sends taps on the back area to onBackPressed; vBackIco must
     * already be found, which setContentView takes care of.
     */
    public void addBackAction() {
        View backView = findViewById(R.id.viewBack);
        if (backView == null) {
            return;
        }
        vBackIco.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Same as addBackAction but with a listener chosen by the caller, for screens that handle back
     * taps themselves.
     */
    public void addBackAction(OnClickListener listener) {
        View backView = findViewById(R.id.viewBack);
        if (backView == null) {
            return;
        }
        vBackIco.setVisibility(View.VISIBLE);
        backView.setOnClickListener(listener);
    }

    /*
     * base onClick
     */
    @Override
    public void onClick(View v) {
        // Returns early when the application's click filter returns true; this base method does
        // nothing else either way.
        if (Application.get().isNormalClick(v))
            return;
    }

    /**
     * Static so it can run from the authorization dialog or any other caller; context must be an
     * Activity, because it is cast before UserUtil.saveInfo.
     */
    public static void logOut(Context context) {
        // EventSignOut is posted first, before the stored user data is cleared and saved.
        EventBus.getDefault().post(new EventSignOut());
        Global.clear();
        Global.UNREAD = 0;
        DataKeeper.saveIndexUserInfoResp(context);
        DataKeeper.saveUserInfoResp(context);
        DataKeeper.clear(context);
        // Clears the stored user info, then resets the cached score and list on the application
        // object, logs out of the Youzan SDK and drops its token.
        UserUtil.saveInfo((Activity) context, "");
        Application.get().eye_scroe = -1;
        Application.get().mQItems.clear();
        //logout youzan
        YouzanSDK.userLogout(context);
        YouzanActivity.mYouzanToken = null;
        Preferences.saveUserId(null);
        Preferences.saveCardNo(null);

        // Subscribers get a refresh event with the unread-count type after the unread total has
        // been set to 0, and then an event asking activities to finish.
        PushMsg pushMsg = new PushMsg();
        pushMsg.setInfoType("UNREAD_COUNT");
        EventBus.getDefault().post(new RefreshDetailEvent(pushMsg));
        EventBus.getDefault().post(new EventFinishActivity());
    }

    /**
     * A null or empty URL does nothing; a request code of 0 starts WebActivity normally, and any
     * other code starts it for a result.
     */
    public void openWebView(String str, boolean isShowHead, int requestCode) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        try {

            Intent intent = new Intent(this, WebActivity.class)
                    .putExtra("url", str).putExtra("showHead", isShowHead);
            if (requestCode == 0) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the reply signals an authorization failure, after the overlay is hidden
     * and the logout dialog is queued; otherwise it passes the reply to callBack and returns true,
     * whatever callBack returns.
     */
    @Override
    public boolean onDone(BaseResp resp) {
        if (authorize(resp.getRspCd())) {
            cancelLoadingDialog();
            return false;
        }
        callBack(resp);
        return true;
    }

    /**
     * Only these three status codes count as authorization failures; any other code, including
     * null, returns false.
     */
    public boolean authorize(String statusCode) {
        if ("unauthorized".equals(statusCode)
                || "U0013".equals(statusCode)
                || "U0007".equals(statusCode)) {
            handler.sendEmptyMessage(CALL_AUTHORIZE_FAILL);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts WebActivity for a result with REQUEST_WEB, so the reply reaches onActivityResult
     * under that code.
     */
    public void openWebViewForResult(String url) {
        openWebView(url, true, REQUEST_WEB);
    }

    public void openWebView(String url) {
        openWebView(url, true, 0);
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Replaces whatever is in the fragment's container; commitAllowingStateLoss lets the commit go
     * ahead after the state is saved instead of throwing, and any exception that still occurs is
     * printed and ignored.
     */
    protected void switchFragmentContent(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(fragment.getContainerId(), fragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the running API level with the one given; for example, 23 on a device running API
     * 21 returns false.
     */
    protected boolean isCompatible(int apiLevel) {
        return android.os.Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * True once onDestroy has run, or as soon as the activity is finishing.
     */
    public boolean isDestroyedCompatible() {
        return destroyed || super.isFinishing();
    }


    /**
     * Wraps one fragment in a list and returns the single result, which may be a fragment already
     * in its container rather than cf.
     */
    public TFragment addFragment(TFragment cf) {
        List<TFragment> cfl = new ArrayList<TFragment>(1);
        cfl.add(cf);
        return addFragments(cfl).get(0);
    }


    /**
     * Returns one fragment per input, in input order: a new fragment is added only when its
     * container is empty, and otherwise the existing one takes its place in the result. With two
     * inputs where only the second container is filled, the result is the first input and the
     * existing fragment.
     */
    public List<TFragment> addFragments(List<TFragment> cfl) {
        List<TFragment> result = new ArrayList<TFragment>(cfl.size());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        boolean add = false;
        for (int i = 0; i < cfl.size(); i++) {
            TFragment cf = cfl.get(i);
            int id = cf.getContainerId();
            TFragment fragment = (TFragment) fm.findFragmentById(id);
            if (fragment == null) {
                ft.add(id, cf);
                add = true;
            } else {
                cf = fragment;
            }
            result.add(i, cf);
        }
        // The transaction is committed only when at least one fragment was added, and commit
        // errors are ignored.
        if (add) {
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public TFragment switchContent(TFragment fragment) {
        return switchContent(fragment, false);
    }

    /**
     * Replaces the container's content with fragment and, if asked, records the change on the back
     * stack so the back key undoes it; the given fragment is returned even if the commit fails.
     */
    protected TFragment switchContent(TFragment fragment, boolean addToBack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(fragment.getContainerId(), fragment);
        if (addToBack) {
            ft.addToBackStack(null);
        }
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {

        }
        return fragment;
    }

    private String shareContent;
    private String shareTitle;
    private WebView shareWebView;

    /**
     * Loads url in a WebView that is not shown, then hands the rendered HTML to postToServer
     * through the local_obj bridge; it does not set the share title or content, so postToServer
     * uses the values last stored by gotoShare.
     */
    protected void initShare(final String url, final String dataContent) {
        WebView mWebview = new WebView(this);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(
                    android.webkit.WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // dataContent is put straight into the script text, so it must already be a valid
                // JavaScript expression such as a JSON object.
                view.loadUrl("javascript:initData(" + dataContent + ")");
                view.loadUrl("javascript:window.local_obj.showSource('"
                        + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> "
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            // Here even a failed load sends the current page HTML back through the bridge.
            @Override
            public void onReceivedError(android.webkit.WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                view.loadUrl("javascript:window.local_obj.showSource('"
                        + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> "
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.addJavascriptInterface(new JavaScriptInterface(), "local_obj");
        mWebview.loadUrl(url);
    }

    /**
     * On Android 6 and later, camera and storage permissions are requested first and sharing goes
     * ahead only if they are granted; on older versions it starts at once.
     */
    public void begainShare(final String url, final String dataContent, final String shareTitle, final String shareContent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.with(this)
                    .tag(10)
                    .permission(PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE)
                    .callback(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> grantedList) {
                            gotoShare(url, dataContent, shareTitle, shareContent);
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedList) {
                            PerUtils.PermissionDenied(BaseActivity.this, deniedList);
                        }
                    })
                    .checkAsk();
        } else {
            gotoShare(url, dataContent, shareTitle, shareContent);
        }
    }

    /**
     * Logs a share event, shows a non-cancelable spinner, stores the title and content for
     * postToServer, and renders url in a new WebView that is kept so onDestroy can destroy it.
     */
    private void gotoShare(final String url, final String dataContent, final String shareTitle, final String shareContent) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sharename", shareTitle);
        MobclickAgent.onEvent(this, "share", map);
        showProgressDialog(false, 0);
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        // A WebView left from an earlier share is destroyed before the new one replaces it.
        if (shareWebView != null) {
            shareWebView.destroy();
        }
        WebView mWebview = new WebView(this);
        shareWebView = mWebview;
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(
                    android.webkit.WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:initData(" + dataContent + ")");
                view.loadUrl("javascript:window.local_obj.showSource('"
                        + "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> "
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            @Override
            public void onReceivedError(android.webkit.WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main page hides the spinner; a failed sub-resource still
                // lets the page finish and the upload go ahead.
                if (request.isForMainFrame()) {
                    cancelLoadingDialog();
                }
            }
        });
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.addJavascriptInterface(new JavaScriptInterface(), "local_obj");
        mWebview.loadUrl(url);
    }

    protected String webcontent;

    /**
     * Bridge object registered as local_obj; the injected script calls showSource with the full
     * page HTML.
     */
    final class JavaScriptInterface {
        @JavascriptInterface
        public void showSource(String content) {
            // Stores the HTML where postToServer reads it; this runs on the WebView's bridge
            // thread, not the UI thread, and postToServer moves the checks onto the Handler's
            // thread.
            webcontent = content;
            postToServer(shareTitle, shareContent);
        }

    }

    /**
     * Needs a logged-in token and captured HTML before uploading; each failure path hides the
     * spinner and shows a single-button notice.
     */
    public void postToServer(final String title, final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Global.getTokenId() != null) {
                    if (webcontent != null) {
                        // The upload runs on a new thread so the Handler's thread is not blocked.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UploadManager uploadManager = new UploadManager();
                                // The object key is the current time in milliseconds followed by
                                // share.html, for example 1234share.html, so shares made in
                                // different milliseconds get different keys.
                                String key = System.currentTimeMillis() + "share.html";
                                uploadManager.put(webcontent.getBytes(), key, HomeActivity.shareToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        // A successful upload shares a link built from the
                                        // uploaded key; a failed one shows a retry toast, and both
                                        // paths then hide the spinner.
                                        if (info.isOK()) {
                                            shareTo(title, content, "http://app-share.example/" + key + "?flag=1&share_client=m", "");
                                        } else {
                                            showToastText("分享失败，请重试");
                                        }
                                        cancelLoadingDialog();
                                    }
                                }, null);
                            }
                        }).start();
                    } else {
                        cancelLoadingDialog();
                        ToastUtils.askToastSingle(BaseActivity.this, "分享数据加载中……");
                    }
                } else {
                    cancelLoadingDialog();
                    ToastUtils.askToastSingle(BaseActivity.this, "请登录！");
                }
            }
        });

    }

    /**
     * Checks every touch-down before normal dispatch and hides the keyboard when the focused
     * EditText lies outside the touch; the event is still passed on either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The test uses strict inequalities: with an EditText at left 100, top 200 and size
            // 300 by 50, a touch at (150, 220) keeps the keyboard, while (50, 220) or a touch
            // exactly on an edge such as x = 100 hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null window token does nothing; HIDE_NOT_ALWAYS leaves a keyboard the user opened
        // explicitly on screen.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
