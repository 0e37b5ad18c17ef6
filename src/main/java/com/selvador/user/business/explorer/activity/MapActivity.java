/*
 * Hosts a web page in an in-app WebView and lets the page drive the app. It first loads the page
 * named by the starting intent's checkId extra. Later intents are queued and handled one at a
 * time. View intents carrying a URI act as share, close, link or refresh commands, and other
 * intents supply url, bodyView or body extras. Each page load runs through the base activity's
 * handler as CALL_LOAD_URL and empties the pending queue. After each page finishes, a script
 * routes image taps to the JavascriptInterface bridge, which can also start a doctor lookup whose
 * answer returns through toUserProfileActivity.
 */
package com.selvador.user.business.explorer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.TextMessageProcess;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.widget.WebView;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.hisun_activity_web_map)
public class MapActivity extends BaseActivity implements WebView.onWebViewClient, HomeActivity.DoctorInfoListener {
    @ViewInject(R.id.webView)
    private WebView mWebView;

    @ViewInject(R.id.btnConfrimRef)
    private Button btnConfrimRef;
    @ViewInject(R.id.linearButton)
    private LinearLayout linearButton;
    /**
     * Intents waiting to be handled, head first; the head is being processed once it is also the
     * current intent, and goNextIntent removes it only in that case.
     */
    private Queue<Intent> mIntents;
    /**
     * Each key takes the next value of a shared counter when the class initializes, so these four
     * differ from each other and from every other key drawn from that counter; call() tells them
     * apart only by equality.
     */
    private static final int REQ_FOR_REFERRAL = CommonConstants.FIRST_VAL++;

    private static final int CALL_LOAD_URL = CommonConstants.FIRST_VAL++;

    private static final int CALL_REFRESH = CommonConstants.FIRST_VAL++;

    private static final int CALL_PROGRESS_CLOSE = CommonConstants.FIRST_VAL++;

    /**
     * Page address of the last link or app intent; addImageClickListner overwrites it with its
     * injection script.
     */
    private String url;
    private TextMessageProcess processQuery;
    private String id;
    /**
     * Read in addAction and used both as the first page to load and as the base of the shared
     * link.
     */
    private String checkId;
    private String status;
    private String bodyView;
    private String body;
    private boolean isshow;
    private boolean showHead;
    private String mTitle;
    /**
     * Pay mode, set from an app intent's isPay extra: back skips web history, the page header is
     * hidden after each load, and requesting the payment-submit page closes the screen.
     */
    private boolean isPay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before addAction, which decides from it whether to add the share button.
        isshow = getIntent().getBooleanExtra("isshow", true);
        mTitle = getIntent().getStringExtra("title");
        setTitle(mTitle);
        // addAction also reads id, checkId and status and starts loading checkId, so the first
        // page is requested here.
        addAction();
        mIntents = new LinkedList<>();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents are queued rather than handled at once; processing starts only when this one is
        // alone in the queue, and the rest wait until goNextIntent runs after the current one.
        // Links with host web from shouldOverrideUrlLoading also arrive here.
        mIntents.add(intent);
        if (mIntents.size() == 1) {
            goNextIntent();
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
    }

    private void processExtraData() {
        // This loading dialog is dismissed by the command branches, by a finished page or by an
        // empty queue in goNextIntent.
        showProgressDialog(false, 0);
        // A view intent with a URI is a command sent from a page; anything else carries extras set
        // by another screen.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().getData() != null) {
            processFromWeb();
        } else {
            processFromApp();
        }
    }

    private void goNextIntent() {
        // The head is removed only when it is the current intent, meaning it was already
        // processed. Example: queue [A], current X: A is not removed, becomes current and is
        // processed; the next call finds current A equal to the head, removes it, and the now
        // empty queue stops with the dialog dismissed.
        if (getIntent().equals(mIntents.peek())) {
            mIntents.poll();
        }
        if (mIntents.isEmpty()) {
            cancelLoadingDialog();
            return;
        }
        setIntent(mIntents.peek());
        processExtraData();
    }

    private void clearIntent() {
        // Dismisses loading and drops every pending intent; runs each time a page load is
        // executed.
        cancelLoadingDialog();
        mIntents.clear();
    }

    private void processFromWeb() {
        Uri data = getIntent().getData();
        // The type query parameter picks the command; a type other than share, close, link or
        // refresh takes no branch.
        String type = data.getQueryParameter("type");
        if ("share".equals(type)) {
            cancelLoadingDialog();
            String title = data.getQueryParameter("title");
            String content = data.getQueryParameter("content");
            String url = data.getQueryParameter("url");
            String picUrl = data.getQueryParameter("picUrl");
            String channel = data.getQueryParameter("channel");
            // Sharing is skipped when channel is wx; the share and close branches do not advance
            // the queue.
            if (!"wx".equals(channel)) {
                shareTo(title, content, url, picUrl);
            }
        } else if ("close".equals(type)) {
            cancelLoadingDialog();
            finish();
        } else if ("link".equals(type)) {
            url = data.getQueryParameter("url");
            if (url.toLowerCase().startsWith("www.")) {
                url = "http://" + url;
            }
            //url支持加载
            loadUrl(url);
            // The load is posted to the handler, so this advance runs first; when the posted load
            // runs, it clears whatever is still queued.
            goNextIntent();
        } else if ("refresh".equals(type)) {
            goNextIntent();
        }
    }

    @Override
    public void finish() {
        // Every exit, including close commands and back, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    private void processFromApp() {
        url = getIntent().getStringExtra("url");
        isPay = getIntent().getBooleanExtra("isPay", false);

        bodyView=getIntent().getStringExtra("bodyView");
        body=getIntent().getStringExtra("body");

        showHead = getIntent().getBooleanExtra("showHead", true);
        if (!showHead) {
            findViewById(R.id.layout_base_titleBar).setVisibility(View.GONE);
        }
        // Source precedence is url, then bodyView, then body, the last two opened through the
        // WebView's openView; with none of them the screen closes.
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("www.")) {
                url = "http://" + url;
            }
            loadUrl(url);
        }else if(!TextUtils.isEmpty(bodyView)){
            mWebView.openView(bodyView);
        }else if(!TextUtils.isEmpty(body)){
            mWebView.openView(body);
        }else{
            finish();
        }

    }


    public void loadUrl(String url) {
        // Runs the load through the base activity's handler; the CALL_LOAD_URL branch of call()
        // then empties the intent queue.
        runCallFunctionInHandler(CALL_LOAD_URL, url);
    }

    @Override
    public void call(int key, Object... data) {
        if (key == CALL_LOAD_URL) {
            if (data.length > 0) {
                // Every load, including the javascript: injections from addImageClickListner and
                // onPageFinished, empties the pending intent queue first.
                clearIntent();
                mWebView.loadUrl(String.valueOf(data[0]));
            }
        } else if (key == CALL_PROGRESS_CLOSE) {
            cancelLoadingDialog();
        } else if (key == CALL_REFRESH) {
            // refresh needs no action
        } else if (key == REQ_FOR_REFERRAL) {
            showToastText("转诊成功");
            finish();
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void addAction() {
        addBackAction();
        if (isshow) {

            this.initRightView(2, null, getResources().getDrawable(R.drawable.public_icon_share), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared link is checkId with &isShare=true appended, sent with the title,
                    // the content extra and an empty picture address.
                    shareTo(mTitle, getIntent().getStringExtra("content"), checkId + "&isShare=true", "");
                }
            });
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);

        // The name imagelistner must match window.imagelistner in the script built by
        // addImageClickListner.
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Asks the user on each request: OK grants with retain false so the grant is not
                // remembered, while Cancel or dismissing the dialog denies, so the callback is
                // answered on every path.
                new AlertDialog.Builder(MapActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        mWebView.setOnWebViewClient(this);
        id = getIntent().getStringExtra("id");
        checkId = getIntent().getStringExtra("checkId");
        status = getIntent().getStringExtra("status");
        // The button bar holding btnConfrimRef is shown only for status pending.
        if ("pending".equals(status)) {
            linearButton.setVisibility(View.VISIBLE);
        } else {
            linearButton.setVisibility(View.GONE);
        }
        loadUrl(checkId);
        // Queues the image-click script right behind the first load; onPageFinished injects it
        // again once a page has loaded.
        addImageClickListner();
        btnConfrimRef.setOnClickListener(this);
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        cancelLoadingDialog();
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Bridge object exposed to page scripts as imagelistner; only its methods annotated with
     * JavascriptInterface can be called from JavaScript.
     */
    public class JavascriptInterface {
        private Context context;
        private String mImgUrl;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // The tapped image's data-url is kept in mImgUrl; while large-image loading is off the
            // user is asked, and Continue turns it on for later taps.
            mImgUrl = img;
            if (!CommonConfig.isLoadLargeImg()) {
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_loading_title_str)
                        .content(R.string.dialog_loading_msg_str)
                        .negativeText(getResources().getString(R.string.btn_cancel_str))
                        .positiveText(getResources().getString(R.string.btn_continue_str))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                CommonConfig.setIsLoadLargeImg(true);
                                dialog.dismiss();
                            }
                        }).show();
            }

        }

        @android.webkit.JavascriptInterface
        public void toDoctor(String docPhone) {
            // The lookup goes through HomeActivity's single instance with this activity as
            // listener, so the answer arrives in toUserProfileActivity.
            HomeActivity.getInstance().getDoctorByPhoneReq(docPhone, MapActivity.this);
        }
    }


    @Override
    public void onBackPressed() {
        // Outside pay mode, back walks the WebView history first; in pay mode, or with no history
        // left, the activity closes.
        if (!isPay && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {

        // In pay mode, a request for the paySubmit page with an ordState parameter closes the
        // screen; the URL still goes through the scheme checks below.
        if (isPay && !TextUtils.isEmpty(url)) {
            if (url != null && url.contains("clientjsp/paySubmit.jsp?ordState=")) {
                finish();
            }
        }
        boolean flag = false;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            // Custom-scheme links become view intents restricted to this package: host web is
            // routed into this activity's own queue, other hosts start another screen, and a
            // failure to start is only logged. Returning true keeps the WebView from loading them.
            if ("symdata.juyouqian".equals(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage(getPackageName());
                    String host = uri.getHost();
                    if ("web".equals(host)) {
                        onNewIntent(intent);
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtils.debug(this, e.getMessage());
                }
                flag = true;
            } else if ("tel".equals(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                flag = true;
            }
        }
        // false lets the WebView load every other URL itself, tel links excepted.
        return flag;

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    @android.webkit.JavascriptInterface
    public void onPageFinished(String url) {
        // In pay mode a script posted 100 ms later hides the page's first header element; being a
        // CALL_LOAD_URL, it also clears the intent queue.
        if (isPay) {
            runCallFunctionInHandlerDelayed(100,
                    CALL_LOAD_URL,
                    "javascript:(function(){document.getElementsByClassName('header')[0].style.display='none';})()");

        }
        cancelLoadingDialog();
        // A new page brings new DOM nodes, so the click handlers are attached again after each
        // load.
        addImageClickListner();
    }

    @Override
    public boolean onJsAlert(String url, String message, final JsResult result) {
        // The alert is shown as a single-button notice and confirmed at once, so the page's script
        // does not wait; returning true marks the alert as handled.
        ToastUtils.askToastSingle(this, message, false);
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(String url, String message, final JsResult result) {
        // The left button answers the page's confirm() with false and the right one with true;
        // either closes the dialog.
        ToastUtils.askToast(this, "温馨提示", message, new ToastUtils.ToalstListener() {
            @Override
            public void clickLeft(AlertDialog dialog) {
                result.cancel();
                dialog.cancel();
            }

            @Override
            public void clickRight(AlertDialog dialog) {
                result.confirm();
                dialog.cancel();
            }
        }, false);
        return true;
    }

    private void addImageClickListner() {
        // Sets an onclick on every element with class org-img that passes its data-url to the
        // bridge's openImage; storing it in url replaces the page address held there.
        url = "javascript:(function(){" +
                "var imgs = document.getElementsByClassName('org-img'); " +
                "for(var i=0;i<imgs.length;i++)  " +
                "{  " +
                "  imgs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.getAttribute('data-url'));  " +
                "    }  " +
                "}})()";


        runCallFunctionInHandler(CALL_LOAD_URL, url);
    }

    @Override
    public void toUserProfileActivity(AddDoctorResp mdoctorResp) {
        // A null response shows a notice that the user does not exist; otherwise level code
        // skilled opens the gold profile by user id, and any other level opens the regular profile
        // with the whole response.
        if (mdoctorResp == null) {
            ToastUtils.askToastSingle(this, getString(R.string.user_not_exsit),
                    getString(R.string.user_tips), false, null);
        } else {
            if ("skilled".equals(mdoctorResp.getData().getLevelCode())) {
                GoldDoctorInfoActivity.start(this, mdoctorResp.getData().getUserId());
            } else {
                DoctorInfoActivity.start(this, mdoctorResp);
            }
        }
    }

    @Override
    public void docInfo(DoctorInfoResp data) {

    }

    @Override
    public void doAction(UserActionResp.DataBean dataBean) {

    }
    @Override
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> data) {

    }

    @Override
    public void createZan(String id) {

    }
}
