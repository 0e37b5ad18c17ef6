/*
 * Shows a store web page in a YouzanBrowser loaded from the "url" extra and fetches an access
 * token from the app backend so the browser can be synced with it. Users with a non-empty Global
 * token id request "mall/user/login", which returns an access token plus cookie key and value;
 * others request "mall/user/initToken", which returns only an access token. Successful responses
 * reach callBack, are passed on with an id to call, and call builds a YouzanToken and syncs it
 * into the browser. Both token fields are static, so a token obtained once is reused by later
 * instances and suppresses repeat requests. Auth events from the page can open LoginActivity, and
 * a successful return fetches the logged-in token.
 */
package com.selvador.user.business.home.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.req.BaseReqData;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.business.home.bean.YouzanMallInitResp;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.view.BaseActivity;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import org.xutils.view.annotation.ContentView;

/**
 * 有赞商城
 */
@ContentView(R.layout.activity_youzan)
public class YouzanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra holding the page to open; without a non-empty value the activity finishes at
     * once.
     */
    public final static String KEY_URL = "url";
    /**
     * Set only by the logged-in path, so null means no logged-in token yet; that decides both
     * whether addAction requests one and whether a silent auth event opens login.
     */
    public static YouzanToken mYouzanToken;
    /**
     * Set by both token paths, so non-null means some token was already obtained and the guest
     * token is not requested again.
     */
    private static String mAccessToken;
    /**
     * Each id is drawn from a shared counter at class load, so it differs from ids other classes
     * take from the same counter.
     */
    private static final int GET_YOUZAN_TOKEN = CommonConstants.FIRST_VAL++;
    private static final int GET_YOUZAN_TOKEN_INIT = CommonConstants.FIRST_VAL++;
    private YouzanBrowser mView;
    private SwipeRefreshLayout refreshLayout;
    private static final int CALL_FOR_LOGIN = CommonConstants.FIRST_VAL++;


    /**
     * It's be used in BaseActivity initView()之后 销毁之前；设置后onBackPressed()才能生效
     */
    @Override
    public void addAction() {
        addBackAction();
        setTitle("");
        // Must run before setupYouzan, which subscribes on mView and touches refreshLayout in its
        // page-finished handler.
        setupViews();
        setupYouzan();
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            // The page starts loading before any token arrives; the token is applied later through
            // sync.
            mView.loadUrl(url);
            // Example: a logged-in user with a token from an earlier visit makes no request, and a
            // guest whose access token is already set makes none either.
            if (!Utils.isEmpty(Global.getTokenId()) && mYouzanToken == null) {
                getYouzanMallToken();
            } else {
                if (mAccessToken == null) {
                    getYouzanMallTokenInit();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * 获取登录用户的商城token
     */
    private void getYouzanMallToken() {
        BaseReqData baseReqData = new BaseReqData();
        // The address string also serves as the response key that callBack matches on.
        BaseReq baseReq = new BaseReq("mall/user/login", baseReqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * 获取未登录用户的商城token
     */
    private void getYouzanMallTokenInit() {
        BaseReqData baseReqData = new BaseReqData();
        BaseReq baseReq = new BaseReq("mall/user/initToken", baseReqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }


    /**
     * 所有静默请求数据在callBack之后（异步）。
     *
     * @param what      回调标识
     * @param responses 参数
     */
    @Override
    public void call(int what, Object... responses) {
        if (GET_YOUZAN_TOKEN == what) {
            YouzanMallInitResp resp = (YouzanMallInitResp) responses[0];
            if (resp != null && resp.getData() != null) {
                mYouzanToken = new YouzanToken();
                mAccessToken = resp.getData().getAccess_token();
                mYouzanToken.setAccessToken(resp.getData().getAccess_token());
                mYouzanToken.setCookieKey(resp.getData().getCookie_key());
                mYouzanToken.setCookieValue(resp.getData().getCookie_value());
                // The token object is kept in the static field, so later instances skip this
                // request.
                mView.sync(mYouzanToken);
            }
        } else if (what == GET_YOUZAN_TOKEN_INIT) {
            YouzanMallInitResp resp = (YouzanMallInitResp) responses[0];
            if (resp != null && resp.getData() != null) {
                // A local token is used here, leaving mYouzanToken null, so a later silent auth
                // event still sends the user to login.
                YouzanToken youzanToken = new YouzanToken();
                mAccessToken = resp.getData().getAccess_token();
                youzanToken.setAccessToken(mAccessToken);
                mView.sync(youzanToken);
            }
        }
    }

    /**
     * 所有网络请求回调的内容（同步）。如果不想走网络请求后走call请return false，
     * 如果想请求回调能返回该请求，即分发不需要的请求，请return true
     *
     * @param baseResp 带有返回内容的类
     * @return 判断该baseResp是否已经处理或属于其它回调，是则处理并返回true，否则返回false。
     */
    @Override
    protected boolean callBack(BaseResp baseResp) {
        // Runs for every response, including keys this activity does not handle.
        cancelLoadingDialog();
        if ("mall/user/login".equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(GET_YOUZAN_TOKEN, baseResp);
            } else {
                // On failure the server message is toasted and the token fields stay unchanged;
                // nothing retries the request.
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    String str = baseResp.getRspInf();
                    showToastText(str);
                } else {
                    String message = baseResp.getRspInf();
                    showToastText(message);
                }
            }
        } else if ("mall/user/initToken".equals(baseResp.getKey())) {
            if (baseResp.isOk()) {
                runCallFunctionInHandler(GET_YOUZAN_TOKEN_INIT, baseResp);
            } else {
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    String str = baseResp.getRspInf();
                    showToastText(str);
                } else {
                    String message = baseResp.getRspInf();
                    showToastText(message);
                }
            }
        }
        // Returned for every key, so no response is marked as handled here.
        return false;
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The request code lets onActivityResult tell the login result apart from file chooser
        // results.
        startActivityForResult(intent, CALL_FOR_LOGIN);
    }

    private void setupViews() {
        mView = (YouzanBrowser) findViewById(R.id.view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.RED);
        // Pull-to-refresh stays off until the first page finishes loading.
        refreshLayout.setEnabled(false);
    }

    private void setupYouzan() {
        mView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean silent) {
                // 静默模式且尚无登录用户的商城token时跳转登录，否则确保已获取未登录用户的token
                if (silent && mYouzanToken == null) {
                    gotoLogin();
                } else {
                    if (mAccessToken == null) {
                        getYouzanMallTokenInit();
                    }
                }
            }
        });

        mView.subscribe(new AbsChooserEvent() {
            // The chooser result comes back through the else branch of onActivityResult, which
            // hands it to receiveFile with the same request code.
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                /**
                 * 打开拍照上传的页面
                 */
                startActivityForResult(intent, requestCode);
            }
        });


        // 页面加载完成后更新标题与刷新状态
        mView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title comes from the loaded page; addAction cleared it, so it stays blank
                // until the first page finishes.
                setTitle(mView.getTitle());
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
            }
        });

        //分享事件
        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel model) {
                // Description and link are joined directly with no separator between them.
                String shareContent = model.getDesc() + model.getLink();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // pageGoBack returns false when the web view has no page to go back to, and only then does
        // back leave the activity.
        if (!mView.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner started by the pull is stopped in onPageFinished.
        mView.reload();
    }

    @Override
    public void onActivityResult(int rquestCode, int resultCode, Intent intent) {
        super.onActivityResult(rquestCode, resultCode, intent);
        //登录成功 返回当前页面
        if (rquestCode == CALL_FOR_LOGIN) {
            // -1 is Activity.RESULT_OK; after a successful login the logged-in token is fetched
            // and the result is also passed to the browser.
            if (resultCode == -1) {
                getYouzanMallToken();
                mView.receiveFile(rquestCode, intent);
            } else if (Utils.isEmpty(Global.getTokenId())) {
                onBackPressed();
            }
        } else {
            // Any other request code, such as one from the chooser, is treated as a file result
            // for the browser.
            mView.receiveFile(rquestCode, intent);
        }
    }


}
