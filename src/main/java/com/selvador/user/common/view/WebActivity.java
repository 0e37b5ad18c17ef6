/*
 * Hosts a WebView page with a share button, a JavaScript bridge, pull-to-refresh and an optional
 * comment bar under the page. Content comes from in-app extras (url, bodyView or body) or from
 * ACTION_VIEW intents whose "type" query asks to share, close, link or refresh. Those intents pass
 * through a FIFO queue, and getIntent() always points at the one being handled. Page loads and
 * network replies are posted through runCallFunctionInHandler and dispatched by code in call, and
 * starting a load empties that queue. When newsId is 0 or more, comments are requested through
 * ProcessManager, answered in callBack, and shown as a count badge plus a scrolling marquee.
 */
package com.selvador.user.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.server.TextMessageProcess;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.utils.Utils;
import com.vallalor.common.widget.BadgeButton;
import com.vallalor.common.widget.WebView;
import com.selvador.user.R;
import com.selvador.user.application.Application;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.common.listener.KeyboardChangeListener;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.view.share.CommentListResp;
import com.selvador.user.common.view.share.CreateCommentReq;
import com.selvador.user.common.view.share.GetCommentListReq;
import com.selvador.user.common.view.share.NewsCommentActivity;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.contact.Bean.DoctorInfoResp;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorListActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 介绍：WebView容器
 */
@ContentView(R.layout.hisun_activity_web)
public class WebActivity extends BaseActivity implements WebView.onWebViewClient, SwipeRefreshLayout.OnRefreshListener, HomeActivity.DoctorInfoListener, KeyboardChangeListener.KeyBoardListener, TextWatcher {
    /**
     * Each code takes the next value of the shared CommonConstants.FIRST_VAL counter when the
     * class loads, so the codes differ from each other; they are posted with
     * runCallFunctionInHandler and matched in call.
     */
    private final static int REQ_FOR_REFERRAL = CommonConstants.FIRST_VAL++;
    private final static int CALL_LOAD_URL = CommonConstants.FIRST_VAL++;
    private final static int CALL_REFRESH = CommonConstants.FIRST_VAL++;
    private final static int CALL_PROGRESS_CLOSE = CommonConstants.FIRST_VAL++;
    private final static int CALL_COMMENT_CREATE = CommonConstants.FIRST_VAL++;
    private final static int CALL_COMMENT_LIST = CommonConstants.FIRST_VAL++;
    private final static int CALL_COMMENT_LIST_UPDATE = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.btnConfrimRef)
    private Button btnConfrimRef;
    @ViewInject(R.id.linearButton)
    private LinearLayout linearButton;
    @ViewInject(R.id.layout_bottom_comment)
    private RelativeLayout layout_bottom_comment;
    @ViewInject(R.id.tv_bottom_comment)//滚动评论
    private MarqueeView tv_bottom_comment;
    @ViewInject(R.id.tv_bottom_comment_more)
    private BadgeButton tv_bottom_comment_more;
    @ViewInject(R.id.tv_bottom_comment_input)
    private TextView tv_bottom_comment_input;

    @ViewInject(R.id.layout_bottom_comment_input)
    private RelativeLayout layout_bottom_comment_input;
    @ViewInject(R.id.et_bottom_comment_input)
    private EditText et_bottom_comment_input;
    @ViewInject(R.id.tv_bottom_comment_send)
    private TextView tv_bottom_comment_send;

    /**
     * url holds the address being loaded; checkId is the address loaded during setup and the base
     * of the shared link; status "pending" shows the button row.
     */
    private String url, checkId, id, status,mTitle;
    /**
     * From the "isshow" extra, default true; when false no share button is added to the title bar.
     */
    private boolean isshow;


    /**
     * Payment mode: back leaves the activity instead of walking web history, the page header is
     * hidden after each load, and reaching the payment-submit address finishes the activity.
     */
    private boolean isPay =false;
    private String bodyView;
    private String body;
    private boolean showHead;

    //评论相关
    private int newsId = -1;//不合法参数
    private TextMessageProcess processQuery;
    private int commentCount = 0;
    private KeyboardChangeListener mKeyboardChangeListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsId = getIntent().getIntExtra("newsId",-1);//初始化评论模块
        LogUtils.debug("uzinfo", "初始化了。。。");
        isshow = getIntent().getBooleanExtra("isshow", true);
        this.mTitle = getIntent().getStringExtra("title");
        // Sets up the title bar, the JS bridge, the view listeners and the first load of checkId
        // before any intent content is handled.
        addAction();

        mIntents = new LinkedList<>();
        // 由 url/body/bodyView 启动时（如 BaseActivity.openWebView）与 onNewIntent 一样处理
        if (getIntent().hasExtra("url") || getIntent().hasExtra("body") || getIntent().hasExtra("bodyView")) {
            // The launch intent becomes the queue head, so the later goNextIntent finds it equal
            // to getIntent() and removes it.
            mIntents.add(getIntent());
            processExtraData();
        }
        this.setDefaultOnRefreshListener();

        // Keyboard show and hide events come back in onKeyboardChange, which restores the comment
        // bar after the input row closes.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 强制隐藏键盘
        if(getCurrentFocus()!=null){
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


        // Runs on every resume, so returning from the full comment list fetches the count and
        // marquee again.
        if (newsId>=0){//加载评论
            reqGetCommentList();//初始化评论布局
        }

    }


    /**
     * A pull calls onRefresh, which reloads the page and drops any queued intents.
     */
    public void setDefaultOnRefreshListener() {
        this.mSwipeRefreshLayout.setEnabled(true);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /***
     * 处理页面跳转队列
     */
    private Queue<Intent> mIntents;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("收到(" + mIntents.size() + ")" + intent.toString());
        // Processing starts only when the queue was empty, so one intent is handled at a time.
        // Example: while a share intent is in progress, an arriving link intent makes the size 2
        // and just waits for goNextIntent.
        mIntents.add(intent);
        if (mIntents.size() == 1) {
            goNextIntent();
        }
    }

    /**
     * processExtraData and its helpers read getIntent(), so setting it here selects which queued
     * intent is handled next.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
    }

    /**
     * 根据来源处理当前Intent
     */
    private void processExtraData() {
        // The dialog stays up until goNextIntent finds the queue empty, clearIntent runs, or a
        // page finishes loading.
        showProgressDialog(false, 0);
        LogUtils.debug("正在处理完成(" + mIntents.size() + ")" + getIntent().toString());
        // An ACTION_VIEW with data is a command from a page, such as one routed from
        // shouldOverrideUrlLoading; anything else is read as in-app extras.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
            processFromWeb();
        } else {
            processFromApp();
        }
    }

    private void goNextIntent() {
        // Intent does not override equals, so this is an identity check. Called from onNewIntent,
        // getIntent() is still the previous intent and the new head stays; once that head has been
        // processed, the next call finds it current and polls it.
        if (getIntent().equals(mIntents.peek())) {
            LogUtils.debug("处理完成(" + mIntents.size() + ")" + getIntent().toString());
            mIntents.poll();
        }
        // An empty queue closes the dialog; otherwise the head becomes the current intent and is
        // processed.
        if (mIntents.isEmpty()) {
            cancelLoadingDialog();
        } else {
            setIntent(mIntents.peek());
            processExtraData();
        }
    }

    /**
     * Called whenever a load or reload starts, so queued commands are discarded at that point.
     */
    private void clearIntent() {
        cancelLoadingDialog();
        mIntents.clear();
    }

    /**
     * 来自外部JS的调用
     */
    private void processFromWeb() {
        Uri data = getIntent().getData();
        // The "type" query parameter selects the command: share, close, link or refresh.
        String type = data.getQueryParameter("type");
        if ("share".equals(type)) {
            cancelLoadingDialog();
            String title = data.getQueryParameter("title");
            String memo = data.getQueryParameter("content");
            String targetUrl = data.getQueryParameter("url");
            String imageUrl = data.getQueryParameter("picUrl");
            String channel = data.getQueryParameter("channel");
            // Sharing is skipped when channel is "wx"; the queue advances in both cases.
            if (!"wx".equals(channel)) {
                shareTo(title, memo, targetUrl, imageUrl);
            }
            goNextIntent();
        } else if ("close".equals(type)) {
            cancelLoadingDialog();
            finish();
        } else if ("link".equals(type)) {
            this.url = data.getQueryParameter("url");
            if (this.url.toLowerCase().startsWith("www.")) {
                this.url = "http://" + this.url;
            }
            loadUrl(this.url);
            goNextIntent();
        } else if ("refresh".equals(type)) {
            this.onRefresh();
            goNextIntent();
        }
    }

    @Override
    public void finish() {
        super.finish();
        setResult(RESULT_OK);
        layout_bottom_comment.setVisibility(View.GONE);//隐藏评论栏
    }

    /**
     * 来自app内部,判断是URL或者是代码块
     */
    private void processFromApp() {
        // These extras are read again for every processed intent; a false showHead (default true)
        // hides the base title bar.
        this.url = this.getIntent().getStringExtra("url");
        this.isPay = this.getIntent().getBooleanExtra("isPay",false);

        this.bodyView = this.getIntent().getStringExtra("bodyView");
        this.body = this.getIntent().getStringExtra("body");
        this.showHead = this.getIntent().getBooleanExtra("showHead",true);
        if(!this.showHead){
            this.findViewById(R.id.layout_base_titleBar).setVisibility(View.GONE);
        }

        // Precedence is url, then bodyView, then body; when none is non-empty the activity
        // finishes.
        if (!TextUtils.isEmpty(this.url)) {
            if (this.url.toLowerCase().startsWith("www.")) {//修正WEB地址
                this.url = "http://" + this.url;
            }
            loadUrl(this.url);
        } else if (!TextUtils.isEmpty(this.bodyView)) {
            this.mWebView.openView(this.bodyView);
        } else if (!TextUtils.isEmpty(this.body)) {
            this.mWebView.openView(this.body);
        } else {//没有内容,结束页面
            finish();
        }
    }

    /**
     * 加载页面,可运行在任意线程
     */
    public void loadUrl(String url) {
        // Posts the load as CALL_LOAD_URL so the WebView is driven from call; javascript: snippets
        // use the same path.
        runCallFunctionInHandler(CALL_LOAD_URL, url);
    }

    @Override
    public void call(int type, Object... args) {
        if (type == CALL_LOAD_URL) {
            if (args.length > 0) {
                // Every load first empties the intent queue and closes the progress dialog.
                clearIntent();
                this.mWebView.loadUrl(String.valueOf(args[0]));
            }
        } else if (type == CALL_PROGRESS_CLOSE) {
            cancelLoadingDialog();
        } else if (type == CALL_REFRESH) {
            this.onRefresh();
        } else if (type == REQ_FOR_REFERRAL) {
            showToastText("转诊成功");
            finish();
        }else if (type == CALL_COMMENT_CREATE){//评论后返回
            // On success the list is fetched again so the badge and marquee include the new
            // comment, the input is cleared and the keyboard hidden; otherwise the server's rspInf
            // text is shown.
            BaseResp resp = (BaseResp) args[0];
            if (resp != null && resp.isOk()) {//评论成功
                showToastText("评论成功");
                reqGetCommentList(); //添加后刷新列表
                et_bottom_comment_input.setText("");
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }else {
                showToastText(resp.getRspInf());
            }
        }else if (type == CALL_COMMENT_LIST){//评论
            BaseResp resp = (BaseResp) args[0];
            if (resp != null && resp.isOk()) {
                // Same object as resp, cast to its concrete list type.
                CommentListResp commentListResp = (CommentListResp) args[0];
                if (commentListResp.getData() == null) return;
                tv_bottom_comment_more.setVisibility(View.GONE);
                // The badge shows the server's total, while the marquee only gets the fetched
                // page, at most 10 comments from reqGetCommentList. Example: a total of 37 shows
                // "37" and up to 10 scrolling comments.
                tv_bottom_comment_more.setBadgeText(commentListResp.getData().getTotalRecords() + "");//有多少个评论，就显示多少
                tv_bottom_comment_more.setVisibility(View.VISIBLE);
                // A total of 0 leaves the marquee untouched.
                if (commentListResp.getData().getTotalRecords()>0){
                    List<String> commentList = new ArrayList<>();
                    for (int i = 0; i < commentListResp.getData().getData().size(); i++) {
                        commentList.add(commentListResp.getData().getData().get(i).getComment());
                    }
                    if (commentList.size() > 0) {
                        startMarquee(commentList);
                    }
                }
            }
        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void addAction() {
        addBackAction();
        if (this.isshow) {
            initRightView(2, null, getResources().getDrawable(R.drawable.public_icon_share), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds the share link from checkId: null becomes empty, and a value without
                    // "?" gets "?" appended to the field itself, so later clicks add no second
                    // one. Example: checkId "page?id=5" with USER_ID 42 shares
                    // "page?id=5&isShare=true&flag=1&share_client=c&share_id=mulin_42"; with no
                    // user id the share_id part is left out.
                    String shareUserId = "";
                    if (!Utils.isEmpty(Global.USER_ID)) {
                        shareUserId = "&share_id=mulin_"+Global.USER_ID;
                    }

                    if(checkId == null){
                        checkId = "";
                    }else{
                        if(!checkId.contains("?")){
                            checkId = checkId + "?";
                        }
                    }
                    shareTo(mTitle, getIntent().getStringExtra("content"), checkId+"&isShare=true&flag=1"+"&share_client=c"+shareUserId, "");
                }
            });
        }
        // Page scripts reach JavascriptInterface as window.imagelistner; addImageClickListner
        // wires image clicks to it.
        this.mWebView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        this.mWebView.setOnWebViewClient(this);
        id = getIntent().getStringExtra("id");
        checkId = getIntent().getStringExtra("checkId");
        status = getIntent().getStringExtra("status");
        if ("pending".equals(status)) {
            linearButton.setVisibility(View.VISIBLE);
        } else {
            linearButton.setVisibility(View.GONE);
        }
        loadUrl(checkId);
        addImageClickListner();
        btnConfrimRef.setOnClickListener(this);
        tv_bottom_comment_input.setOnClickListener(this);
        tv_bottom_comment_more.setOnClickListener(this);
        tv_bottom_comment_send.setOnClickListener(this);
        // The send button's enabled state follows the input text in afterTextChanged.
        et_bottom_comment_input.addTextChangedListener(this);
    }

    /**
     * Methods marked with the annotation are callable from page JavaScript; such calls do not
     * arrive on the main thread, so openImage posts its dialog with runOnUiThread.
     */
    public class JavascriptInterface {
        private Context context;
        private String mImgUrl;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String url) {
            // Only records the address; the dialog asks whether to turn on large-image loading,
            // and "continue" just sets the CommonConfig flag. Once the flag is on, this method
            // shows nothing.
            mImgUrl = url;
            if (!CommonConfig.isLoadLargeImg()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MaterialDialog.Builder(context).title(R.string.dialog_loading_title_str).content(R.string.dialog_loading_msg_str).
                                negativeText(getResources().getString(R.string.btn_cancel_str)).
                                positiveText(getResources().getString(R.string.btn_continue_str))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        CommonConfig.setIsLoadLargeImg(true);
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void toDoctor(String phone) {//联系医生
            // A non-null token counts as logged in; the lookup reports back through
            // toUserProfileActivity because this activity is passed as the listener.
            if (Global.getTokenId() != null) {
                HomeActivity.getInstance().getDoctorByPhoneReq(phone, WebActivity.this);
            } else {
                LoginActivity.start(WebActivity.this);

            }
        }

        /**
         * 免费提问
         */
        @android.webkit.JavascriptInterface
        public void toAskQuestion() {
            if (Global.getTokenId() != null) {
                Intent intent = new Intent(WebActivity.this, AskQuestionActivity.class);
                intent.putExtra("from","wz");
                startActivity(intent);
            } else {
                LoginActivity.start(WebActivity.this);
            }
        }

        /**
         * 付费提问
         */
        @android.webkit.JavascriptInterface
        public void toAskDoctor() {
            // Unlike the other bridge entries, this one does no login check.
            startActivity(new Intent(WebActivity.this, PrivateDoctorListActivity.class));
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {//评论
        // Replies to the comment requests arrive here; the loading dialog is closed first, then
        // the reply is passed to call by its request key, and other keys are ignored.
        cancelLoadingDialog();
        if (resp.getKey().equals("content/comment/create")) {//创建评论返回
            runCallFunctionInHandler(CALL_COMMENT_CREATE, resp);
        }else if (resp.getKey().equals("content/comment/list")){//评论列表
            runCallFunctionInHandler(CALL_COMMENT_LIST, resp);
        }
        return false;
    }

    @Override
    public void onClick(View v) {//跳转
        if (v == btnConfrimRef) {
            // 确认按钮在此不做处理
        } else if (v == tv_bottom_comment_input) {// 输入评论
            // INVISIBLE keeps the bar's space in the layout; onKeyboardChange swaps it back when
            // the keyboard hides.
            layout_bottom_comment.setVisibility(View.INVISIBLE);//隐藏
            layout_bottom_comment_input.setVisibility(View.VISIBLE);
            showInputMethod(et_bottom_comment_input);//弹出键盘

        }else if (v == tv_bottom_comment_more) {//显示全部评论
            NewsCommentActivity.start(this,newsId);
        }else if (v==tv_bottom_comment_send){//发表
            // Application.isCanSend rate-limits posting; when it refuses, a toast is shown and no
            // request is sent.
            if (Application.get().isCanSend()){//可以发送
                reqCreateComment();//发表
            }else {//提交过快
                ToastUtils.askToastSingle(this, "您提交过快，请休息一下吧");
            }

        }
    }

    private void showInputMethod(EditText et_bottom_comment_input) {
        et_bottom_comment_input.requestFocus();
        // Places the cursor after any existing draft.
        if (et_bottom_comment_input != null && et_bottom_comment_input.getText().length() > 0) {
            et_bottom_comment_input.setSelection(et_bottom_comment_input.getText().length());
        }
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_bottom_comment_input, 0);
    }

    @Override
    public void onBackPressed() {
        // In payment mode web history is ignored and back leaves at once; otherwise back steps
        // through visited pages first.
        if (!this.isPay && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            if(layout_bottom_comment!=null&&layout_bottom_comment.getVisibility()==View.VISIBLE){
                layout_bottom_comment.setVisibility(View.GONE);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mWebView.setVisibility(View.GONE);
        this.mWebView.destroy();
    }

    @Override
    public void onReceivedTitle(String title) {
        this.setTitle(title);
        // mTitle keeps the "title" extra, or else the first page title received; later titles only
        // change the title bar. mTitle is used as the share title.
        if (TextUtils.isEmpty(this.mTitle)) {
            this.mTitle = title;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (url == null) return false;
        // Reaching the payment-submit address finishes the activity, but the scheme checks below
        // still run and decide the return value.
        if(isPay){
            if(!TextUtils.isEmpty(url) && url.contains("clientjsp/paySubmit.jsp?ordState=")){
                this.finish();
            }
        }

        Uri parse = Uri.parse(url);
        if (parse != null) {
            // For this custom scheme, host "web" is fed to onNewIntent and handled as a queued
            // page command; other hosts start an outside activity, a failure such as no matching
            // app is only logged, and true keeps the WebView from loading it.
            if ("openapp.jdmobile".equals(parse.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                    if ("web".equals(parse.getHost())) {//打开APP内页面
                        onNewIntent(intent);
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtils.debug(this, e.getMessage());
                }
                return true;
            }
            // tel links open the dialer through ACTION_VIEW instead of loading in the page.
            if ("tel".equals(parse.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                startActivity(intent);
                return true;
            }
        }
        // false lets the WebView load the address itself.
        return false;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    @android.webkit.JavascriptInterface
    public void onPageFinished(String url) {
        if(isPay){//去除支付界面的头部
            // After a 100 ms delay, hides the first element with class "header" through the
            // CALL_LOAD_URL path, which also clears the intent queue.
            runCallFunctionInHandlerDelayed(100,CALL_LOAD_URL,"javascript:(function(){document.getElementsByClassName('header')[0].style.display='none';})()");
        }
        mSwipeRefreshLayout.setRefreshing(false);
        cancelLoadingDialog();
        // Image handlers are attached again after every load, because a new document has none.
        addImageClickListner();
        // The comment bar appears only after a page has loaded.
        if (newsId >= 0) {//控制布局
            layout_bottom_comment.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onJsAlert(String url, String message, JsResult result) {
        // The alert text is shown as a toast-style message and confirmed at once; returning true
        // stops the WebView's own dialog.
        ToastUtils.askToastSingle(this, message, false);
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(String url, String message, final JsResult result) {
        // The left button cancels the page's confirm and the right one accepts it; the dialog
        // closes either way.
        ToastUtils.askToast(WebActivity.this, "温馨提示", message, new ToastUtils.ToalstListener() {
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

    @Override
    public void onRefresh() {
        // A manual or pulled refresh also drops queued intents.
        this.mWebView.reload();
        this.clearIntent();
    }

    private void addImageClickListner() {
        // Gives every element with class "org-img" a click handler that passes its data-url
        // attribute to openImage.
        url = "javascript:(function(){" +
                "var imgs = document.getElementsByClassName('org-img');" +
                " for(var i=0;i<imgs.length;i++)  " +
                "{    imgs[i].onclick=function()     " +
                " {" +
                "          window.imagelistner.openImage(this.getAttribute('data-url'));" +
                "      }  }" +
                "})()";
        runCallFunctionInHandler(CALL_LOAD_URL, url);
    }


    @Override
    public void toUserProfileActivity(AddDoctorResp addDoctorResp) {
        // A null reply means the doctor cannot serve; levelCode "skilled" opens the gold profile
        // by userId, and any other level opens the normal profile with the whole response.
        if (addDoctorResp == null) {
            ToastUtils.askToastSingle(WebActivity.this, this.getString(R.string.user_not_exsit), "此医生被禁用，暂时无法提供服务", false, null);
        } else {
            if ("skilled".equals(addDoctorResp.getData().getLevelCode())) {
                GoldDoctorInfoActivity.start(WebActivity.this, addDoctorResp.getData().getUserId() + "");
            } else {
                DoctorInfoActivity.start(WebActivity.this, addDoctorResp);
            }
        }
    }

    @Override
    public void onKeyboardChange( boolean isShow, int keyboardHeight) {//软键盘弹出时的监听
        LogUtils.debug("软键盘监听",
                "onKeyboardChange() called with: " + "isShow = [" + isShow + "], " +
                        "keyboardHeight = [" + keyboardHeight + "]");
        // Only the hide event matters: the input row closes and the comment bar returns.
        if (!isShow) {//隐藏时。
            layout_bottom_comment.setVisibility(View.VISIBLE);//显示
            layout_bottom_comment_input.setVisibility(View.GONE);
        }
    }


    /**
     * 开启弹幕评论
     */
    private void startMarquee(List<String> commentList) {
        // Same view as the tv_bottom_comment field; startWithList sets the comments it scrolls.
        MarqueeView marqueeView = (MarqueeView) findViewById(R.id.tv_bottom_comment);
        marqueeView.startWithList(commentList);
    }

    public void reqCreateComment() {
        showProgressDialog(false, 0);
        CreateCommentReq req = new CreateCommentReq();
        // userType is "m"; the comment is sent as typed, with no trim or length check here, and
        // the reply comes back to callBack under its key.
        req.setContentId(newsId);
        req.setUserType("m");
        req.setComment(et_bottom_comment_input.getText().toString());
        BaseReq baseReq = new BaseReq("content/comment/create", req);//发表评论
        ProcessManager.getInstance().addProcess(this, baseReq, this, false);
    }


    public void reqGetCommentList() {
        showProgressDialog(false, 0);
        GetCommentListReq req = new GetCommentListReq();
        req.setContentId(newsId);
        // Always the first page of 10 comments.
        req.setOffset(0);
        req.setPageSize(10);
        BaseReq baseReq = new BaseReq("content/comment/list", req);//获取评论列表
        ProcessManager.getInstance().addProcess(this, baseReq, this, false);
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Sending is enabled only while text exists; from 200 characters on, each change shows a
        // warning, but the text itself is not cut here.
        if (s.length() > 0) {
            tv_bottom_comment_send.setEnabled(true);
            if (s.length() >= 200) {
                ToastUtils.askToastSingle(this, "最多只能输入200字符！");
            }
        } else {
            tv_bottom_comment_send.setEnabled(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * These listener callbacks have no behavior in this activity.
     */
    @Override
    public void createZan(String s) {

    }

    @Override
    public void doAction(UserActionResp.DataBean bean) {

    }

    @Override
    public void doZl(List<Consult2Resp.DataBeanX.DataBean> list) {

    }

    @Override
    public void docInfo(DoctorInfoResp resp) {

    }
}
