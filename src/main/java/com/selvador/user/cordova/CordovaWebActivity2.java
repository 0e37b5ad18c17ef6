/*
 * Hosts a Cordova web view that loads a page URL taken from the launching intent, adds app type,
 * auth token and client query parameters to it, and connects the page to native screens. addAction
 * builds the Cordova engine and then installs two clients: a web view client that shows and hides
 * the progress bar, and a chrome client that sends file-input requests to a bottom dialog offering
 * gallery or camera. The pending upload callbacks mUploadMessage and mUploadMessage5 are shared
 * state. The dialog buttons, permission callbacks, onActivityResult and toReceivePic answer them
 * with a file URI or null and then clear them. EventBus subscribers let the page change the title
 * bar colour, title, share button and share values, reload itself, or open ask, phone, booking or
 * signing screens. Signing first queries the doctor relationship through ProcessManager, whose
 * answer comes back through callBack and call.
 */
package com.selvador.user.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.bean.vo.EventFreshCordovaWeb;
import com.vallalor.common.bean.vo.EventNavigationBarTintColor;
import com.vallalor.common.bean.vo.EventNavigationBarTitle;
import com.vallalor.common.bean.vo.EventSetCordovaShareValue;
import com.vallalor.common.bean.vo.EventSetRightBarButtonHidde;
import com.vallalor.common.bean.vo.EventToDoctorService;
import com.vallalor.common.bean.vo.ShareFailEvent;
import com.vallalor.common.bean.vo.ShareSuccesEvent;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Global;
import com.vallalor.common.utils.LogUtils;
import com.vallalor.common.widget.layout.RippleView;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.PhoneQuestionActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.contacts.bean.SrysResp;
import com.selvador.user.business.contacts.bean.TwReq;
import com.selvador.user.common.permissionlib.PerUtils;
import com.selvador.user.common.permissionlib.PerimissionsCallback;
import com.selvador.user.common.permissionlib.PermissionEnum;
import com.selvador.user.common.permissionlib.PermissionManager;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.PhotoUtil;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;
import com.qiniu.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cordova)
public class CordovaWebActivity2 extends BaseActivity {

    /**
     * Created in addAction; onStart, onStop, onDestroy and onActivityResult forward to it and skip
     * the forwarding while it is still null.
     */
    private CordovaWebView cordovaWebView;
    private CordovaInterfaceImpl cordovaInterface;

    private String url;
    /**
     * Set to true when a dialog button has handled the choice itself, so that the cancel listener,
     * which alertDialog.cancel() also fires, does not answer the upload callback a second time;
     * showOperateDialog and onResume reset it.
     */
    private boolean isClicked = false;
    /**
     * Single-URI callback from the openFileChooser overloads; it is answered and cleared by
     * toReceivePic, onActivityResult or answerUploadWithNull.
     */
    private ValueCallback<android.net.Uri> mUploadMessage;
    /**
     * Array callback from onShowFileChooser; it is cleared the same way as mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
    /**
     * Request codes that onActivityResult compares against to answer a file chooser result
     * directly from the returned intent.
     */
    public static final int     FILECHOOSER_RESULTCODE            = 5173;
    public static final int     FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Kept so that onDestroy can destroy the engine after Cordova's own teardown.
     */
    private                   SystemWebViewEngine systemWebViewEngine ;

    @ViewInject(value = R.id.viewBack)
    private RippleView viewBack;
    @ViewInject(value = R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(value = R.id.tutorialView)
    private SystemWebView systemWebView;
    @ViewInject(value = R.id.progressBar_H5)
    private ProgressBar progressBar;
    @ViewInject(value = R.id.layout_base_titleBar)
    private RelativeLayout layout_base_titleBar;


    /**
     * Base URL holding only appType; initLoadUrl rebuilds url from it on every load, so repeated
     * reloads do not pile up token and client parameters.
     */
    private String oldUrl = "";
    /**
     * Doctor id from the last EventToDoctorService; the ask, call, booking and signing paths read
     * it, and call reads it again when the signing query returns.
     */
    private String userId = "";

    //分享内容
    private String shareUrl;
    private String shareTitle;
    private String shareCentent;

    //调用相机或者拍照后返回的图片文件
    private File takefile;
    /**
     * Directory that takefile is created in for camera captures.
     */
    private static final String PATH= Environment.getExternalStorageDirectory()+"/DCIM";
    /**
     * Path of the taken or picked image that toReceivePic turns into a file URI.
     */
    private String displayimg;//要显示的图片
    public String name;
    private static final  int CAMERA_TAKE = 1;//相机拍照
    private static final  int CAMERA_SELECT = 2;//相册选择图片
    public static final int  CALL_FOR_LOGIN = 8888;//跳回登录页面

    /**
     * The post-increment gives this constant the shared counter's current value and then advances
     * the counter, so the next request code taken from it differs.
     */
    private static final int REQ_FOR_GETS = CommonConstants.FIRST_VAL++;//根据doctorUid查询商户与患者关系状态-流程入参

    /**
     * Runs the whole screen setup: back button, title, page and share URLs, share button, Cordova
     * engine, clients, and finally the first page load.
     */
    @Override
    public void addAction() {

        addBackAction();

        String title = getIntent().getStringExtra("title");
        setTitle(title);

        url = getIntent().getStringExtra("checkId")+(String.valueOf(getIntent().getStringExtra("checkId")).contains("?") ? "&" : "?")+"appType=android";
        oldUrl = url;
        LogUtils.debug("CordovaWebActivity2", "url ="+url);

        //分享
        shareTitle = getIntent().getStringExtra("title");
        shareCentent = getIntent().getStringExtra("content");
        shareUrl = url;
        if(!StringUtils.isNullOrEmpty(shareUrl)) {
            if(shareUrl.contains("doctorList")){
                shareUrl="https://node.app.example/native-share/doctorShare";
            }else if(shareUrl.contains("?")){
                shareUrl=shareUrl+"&isShare=true&share_client=c&flag=1";
            }else {
                shareUrl=shareUrl+"?isShare=true&share_client=c&flag=1";
            }
        }
        viewAction.setVisibility(View.VISIBLE);
        viewAction.updateView(2, null, getResources().getDrawable(R.drawable.public_icon_share));
        viewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the share fields when tapped, so values that EventSetCordovaShareValue has
                // replaced since setup are the ones shared.
                shareTo(shareTitle,shareCentent,shareUrl,"");
            }
        });
        // Cordova's parser reads the app's config.xml for the plugin entries and preferences that
        // init needs.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);


        // The engine wraps the injected SystemWebView, and init must run before loading so that
        // plugins and the bridge are registered.
        systemWebViewEngine = new SystemWebViewEngine(systemWebView);
        cordovaWebView = new CordovaWebViewImpl(systemWebViewEngine);
        cordovaInterface = new CordovaInterfaceImpl(this);
        cordovaWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());


        // Installed after init. These subclass the Cordova system clients and call super first, so
        // Cordova's own page handling still runs before the progress bar changes.
        systemWebView.setWebViewClient(new SystemWebViewClient(systemWebViewEngine){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

        });

        systemWebView.setWebChromeClient(new SystemWebChromeClient(systemWebViewEngine){

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                Log.i("lrxc", "onCreate: "+progress);
                // WebView reports progress from 0 to 100, which matches the progress bar's default
                // maximum.
                progressBar.setProgress(progress);
            }

            // These openFileChooser overloads carry no @Override; older WebView versions find and
            // call them for file inputs. Each overload funnels into the three-argument one, which
            // ignores the accept type and capture hint and always offers the same dialog.
            public void openFileChooser(ValueCallback<android.net.Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                showOperateDialog();
            }

            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback that is still pending is answered with null before it is replaced, so
                // the earlier file input is released.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                showOperateDialog();
                // Returning true tells WebView that the app will answer filePathCallback later.
                return true;
            }


        });
        initLoadUrl();
    }

    /**
     * Shows the choice dialog for a pending upload. Every way out of it either starts a picker
     * whose result reaches toReceivePic, or answers the callback with null.
     */
    private void showOperateDialog() {
        isClicked = false;
        View operate_view = LayoutInflater.from(this).inflate(R.layout.dialog_operate, null);
        // Builder.show() creates and shows the dialog before its content is swapped for the custom
        // view; the window is then pinned to the bottom at full width.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).show();
        alertDialog.setContentView(operate_view);
        Window window=alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl=window.getAttributes();
        wl.width= ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        alertDialog.show();
        // Fires for back presses and outside touches, and also for every cancel() call below;
        // isClicked tells these cases apart.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(!isClicked){
                    answerUploadWithNull();
                }
            }
        });


        ImageView operate_canser = (ImageView) operate_view.findViewById(R.id.iv_operate_canser);
        operate_canser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marked as handled before cancel() so the listener stays silent; the null answer
                // is sent explicitly right after.
                isClicked = true;
                alertDialog.cancel();
                answerUploadWithNull();
            }
        });

        ImageView choose_pic = (ImageView) operate_view.findViewById(R.id.iv_camer_choose);
        choose_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClicked = true;
                alertDialog.cancel();
                // From Android M on, camera and storage permissions are requested at runtime even
                // for the gallery choice. On a denial the callback is answered with null so the
                // page's file input is released.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager
                            .with(CordovaWebActivity2.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE)
                            .callback(new PerimissionsCallback() {
                                @Override
                                public void onGranted(ArrayList<PermissionEnum> permissions) {
                                    getPhoto(CAMERA_SELECT);

                                }

                                @Override
                                public void onDenied(ArrayList<PermissionEnum> permissions) {
                                    answerUploadWithNull();
                                    PerUtils.PermissionDenied(CordovaWebActivity2.this, permissions);
                                }
                            }).checkAsk();
                } else {
                    // Below M there are no runtime grants, so the code asks PerUtils whether the
                    // camera can be used before picking.
                    if(PerUtils.cameraIsCanUse()){
                        getPhoto(CAMERA_SELECT);
                    }else{
                        answerUploadWithNull();
                        PerUtils.PermissionDenied(CordovaWebActivity2.this,PermissionEnum.CAMERA);
                    }
                }
            }
        });

        ImageView camer_now = (ImageView) operate_view.findViewById(R.id.iv_camer_now);
        camer_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the gallery button, but a grant starts a camera capture instead.
                isClicked = true;
                alertDialog.cancel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager
                            .with(CordovaWebActivity2.this)
                            .tag(10)
                            .permission(PermissionEnum.CAMERA, PermissionEnum.WRITE_EXTERNAL_STORAGE)
                            .callback(new PerimissionsCallback() {
                                @Override
                                public void onGranted(ArrayList<PermissionEnum> permissions) {
                                    getPhoto(CAMERA_TAKE);
                                }

                                @Override
                                public void onDenied(ArrayList<PermissionEnum> permissions) {
                                    answerUploadWithNull();
                                    PerUtils.PermissionDenied(CordovaWebActivity2.this, permissions);
                                }
                            }).checkAsk();
                } else {
                    if(PerUtils.cameraIsCanUse()){
                        getPhoto(CAMERA_TAKE);
                    }else{
                        answerUploadWithNull();
                        PerUtils.PermissionDenied(CordovaWebActivity2.this,PermissionEnum.CAMERA);
                    }
                }
            }
        });

    }

    /**
     * Answers whichever upload callbacks are pending with null and clears them; with none pending
     * it does nothing.
     */
    private void answerUploadWithNull() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadMessage5 != null) {
            mUploadMessage5.onReceiveValue(null);
            mUploadMessage5 = null;
        }
    }

    /**
     * 调用相机和相册方法
     */

    public void getPhoto(int flag) {
        // CAMERA_TAKE names the file from the current time using the pattern yyyyMMdd_kkmmss,
        // where kk is the hour from 1 to 24. It registers that path in MediaStore so the camera
        // writes its output there, and keeps takefile for onActivityResult. CAMERA_SELECT hands
        // off to PhotoUtil with request code 2. Any other flag does nothing.
        switch (flag) {
            case CAMERA_TAKE:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                name = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                takefile=new File(PATH, name);
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, takefile.getAbsolutePath());
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CAMERA_TAKE);
                break;
            case CAMERA_SELECT:
                PhotoUtil.pickPhoto(this, CAMERA_SELECT);
                break;
        }
    }

    private void initLoadUrl() {
        url = oldUrl;
        if (Global.getTokenId() != null) {
            if (url.contains("?")) {
                url = url +"&xAuthToken=" + Global.getTokenId()+"&appid="+1+"&client="+ "c";
            } else {
                url = url +"?xAuthToken=" + Global.getTokenId()+"&appid="+1+"&client="+ "c";
            }
        }else{
            if(url.contains("?")){
                url=url+"&appid="+1+"&client="+"c";
            }else{
                url=url+"?appid="+1+"&client="+"c";
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, mixed content is blocked, so HTTP resources on an HTTPS page do
            // not load.
            systemWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        systemWebView.loadUrl(url);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag when the screen comes back, for example after a picker or a permission
        // screen.
        isClicked = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lifecycle calls can arrive while cordovaWebView is still null, so forwarding is skipped
        // until addAction has created it.
        if(cordovaWebView == null) {
            return;
        }
        cordovaWebView.handleStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(cordovaWebView == null) {
            return;
        }
        cordovaWebView.handleStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cordova's teardown runs before the engine is destroyed; any exception from either step
        // is discarded.
        try {
            if(cordovaWebView != null) {
                cordovaWebView.handleDestroy();
            }
            if(systemWebViewEngine!=null){
                systemWebViewEngine.destroy();
            }
        }catch (Exception e){
        }
    }

    @Override
    public void call(int thisReqCode, Object... args) {
        if(REQ_FOR_GETS == thisReqCode){
            SrysResp response=(SrysResp)args[0];
            if(response!=null&&response.getData()!=null){
                if(response.getData().getStatus().equals("paid")){
                    this.showToastText("此医生已经是您的私人医生啦，可在个人中心去发起私人问诊");
                }
                else if(response.getData().getStatus().equals("init")){
                    this.showToastText("您已有待支付的此签约订单，可在个人中心去进行支付");
                }else{
                    Intent intent = new Intent(CordovaWebActivity2.this, SignedDoctorActivity.class);
                    intent.putExtra("doctorUid", userId+"");
                    startActivity(intent);
                }
            }else {
                Intent intent = new Intent(CordovaWebActivity2.this, SignedDoctorActivity.class);
                intent.putExtra("doctorUid", userId+"");
                startActivity(intent);
            }
        }
    }

    @Override
    protected boolean callBack(BaseResp resp) {
        // Only the doctor-relationship response is handled here. A success is passed on to call
        // with REQ_FOR_GETS, and a failure just dismisses the loading dialog.
        if(Service.AddrInerf.LATESTDOCTOR4PATIENT.getAddr().equals(resp.getKey())) {
            if(resp.isOk()) {
                this.runCallFunctionInHandler(REQ_FOR_GETS, resp);
            }else {
                cancelLoadingDialog();
            }
            return false;
        }

        return false;
    }

    //======分享成功返回=====================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareSuccesEvent event) {
        if(systemWebView!=null){
            // Calls the page's window.shareHtml function, passing '1' for success and '0' for
            // failure.
            systemWebView.loadUrl("javascript:window.shareHtml('1')");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareFailEvent event) {
        if(systemWebView!=null){
            systemWebView.loadUrl("javascript:window.shareHtml('0')");
        }
    }
    //======设置颜色页面=====================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNavigationBarTintColor msg) {
        LogUtils.debug("CordovaWebActivity2", "onEvent EventNavigationBarTintColor "+msg.getColor());
        // Turns "0xRRGGBB" into "#RRGGBB" for Color.parseColor, so "0xFF8800" becomes "#FF8800";
        // Color.parseColor throws IllegalArgumentException on any string it cannot parse. The
        // title bar and the status bar get the same colour.
        int color = Color.parseColor(msg.getColor().replace("0x","#"));
        layout_base_titleBar.setBackgroundColor(color);
        setWindowStatusBarColor(this,color);

    }
    //======设置页面标题=====================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNavigationBarTitle msg) {
        LogUtils.debug("CordovaWebActivity2", "onEvent EventNavigationBarTitle "+msg.getTitle());
        // An empty title leaves the current one in place.
        if(!TextUtils.isEmpty(msg.getTitle())){
            setTitle(msg.getTitle());
        }
    }
    //======刷新页面=====================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFreshCordovaWeb msg) {
        LogUtils.debug("CordovaWebActivity2", "onEvent EventFreshCordovaWeb ");
        initLoadUrl();
    }
    //======设置右边按钮显示隐藏=====================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSetRightBarButtonHidde msg) {
        LogUtils.debug("CordovaWebActivity2", "onEvent EventSetRightBarButtonHidde "+msg.getTitle());
        // "0" shows the share button and any other non-empty value hides it; INVISIBLE keeps its
        // space in the title bar. An empty value changes nothing.
        if(!TextUtils.isEmpty(msg.getTitle())){
            if("0".equals(msg.getTitle())){
                viewAction.setVisibility(View.VISIBLE);
            }else{
                viewAction.setVisibility(View.INVISIBLE);
            }
        }
    }
    //======设置右边分享参数=====================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSetCordovaShareValue msg) {
        LogUtils.debug("CordovaWebActivity2", "onEvent EventSetCordovaShareValue "+msg.getUrl()+";msg.getTitle() = "+msg.getTitle()+";msg.getContent() = "+msg.getContent());
        // Only non-empty fields replace the current ones. The URL is taken as already complete,
        // and none of the share parameters that addAction appends are added to it.
        if(!TextUtils.isEmpty(msg.getUrl())){//已经拼接好的链接
            shareUrl =msg.getUrl();
        }
        if(!TextUtils.isEmpty(msg.getTitle())){
            shareTitle =msg.getTitle();
        }
        if(!TextUtils.isEmpty(msg.getContent())){
            shareCentent =msg.getContent();
        }
    }
    //======H5页面跳转到咨询服务=====================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventToDoctorService msg) {
        LogUtils.debug("CordovaWebActivity2", "onEvent EventToDoctorService "+msg.getAction()+";msg.getTitle() = "+msg.getUserId());
        // The id is stored before dispatch, so an unknown action only updates userId.
        this.userId = msg.getUserId();
        if("toAsk".equals(msg.getAction())){
            toAsk();
        }else if("toSign".equals(msg.getAction())){
            toSign();
        }else if("toCall".equals(msg.getAction())){
            toCall();
        }else if("toOrder".equals(msg.getAction())){
            toOrder();
        }
    }

    //====医生咨询服务相关==================================================================================
    //问诊
    private void toAsk() {
        Intent intent = new Intent(this, AskQuestionActivity.class);
        intent.putExtra("from", "wz");
        intent.putExtra("DoctorID", this.userId);
        intent.putExtra("isPay", true);
        startActivity(intent);
    }
    //签约
    private void toSign() {
        // Signing does not open a screen directly; it first asks the server for the current
        // relationship status.
        getStatusSrwz();
    }
    //电问
    private void toCall() {
        Intent intent = new Intent(this, PhoneQuestionActivity.class);
        intent.putExtra("doctorId", this.userId);
        startActivity(intent);
    }
    //预约
    private void toOrder() {
        GoldDoctorInfoActivity.start(this, this.userId);
    }

    /**
     * 根据doctorUid查询商户与患者关系状态
     */
    private void getStatusSrwz() {
        // The loading dialog is shown first. If userId is null or not numeric, Long.parseLong
        // throws NumberFormatException, the dialog is dismissed, and no request is sent.
        showProgressDialog(false, 0);
        try{
            TwReq req = new TwReq();
            req.setDoctorUid(Long.parseLong(this.userId));
            ProcessManager.getInstance().addProcess(CordovaWebActivity2.this, new BaseReq(Service.AddrInerf.LATESTDOCTOR4PATIENT.getAddr(), req), CordovaWebActivity2.this,true);
        }catch (NumberFormatException e){
            cancelLoadingDialog();
        }
    }

    //页面改变 顶部背景色
    public void setWindowStatusBarColor(Activity activity, int color) {
        try {
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so the flag is added first; before Lollipop nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cordova gets every result first, so its plugins still receive their own request codes.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CALL_FOR_LOGIN:
                    // The EventFreshCordovaWeb subscriber above answers this by calling
                    // initLoadUrl, which now adds the new token.
                    EventBus.getDefault().post(new EventFreshCordovaWeb());
                    break;
                case CAMERA_TAKE:
                    // Uses the file path prepared in getPhoto, because the capture intent was
                    // given that location as its output.
                    displayimg=takefile.getAbsolutePath();
                    toReceivePic();
                    break;
                case CAMERA_SELECT:
                    ContentResolver resolver=getContentResolver();
                    displayimg=PhotoUtil.getPhotoPath(intent);
                    toReceivePic();
                    break;
                case 100:
                    // This request code carries the image path in its "path" extra.
                    displayimg=intent.getStringExtra("path");
                    toReceivePic();
                    break;
            }
            //使用input型标签
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) return;
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessage5) return;
                // parseResult turns the returned intent into the Uri array that the array callback
                // expects.
                mUploadMessage5.onReceiveValue(
                        WebChromeClient.FileChooserParams
                                .parseResult(resultCode, intent));
                mUploadMessage5 = null;
            }
        } else {
            // Any result other than RESULT_OK answers the pending upload with null.
            answerUploadWithNull();
        }
    }


    /**
     * 发回选中的图片给对方H5
     */
    private void toReceivePic() {

        try {
            // Returns early when no upload is pending, for example when the picker was opened some
            // other way. Otherwise the path is wrapped in a file URI; the single-URI callback
            // takes priority, and the array callback gets a one-element array.
            if (mUploadMessage == null && mUploadMessage5 == null) return;
            Uri result = Uri.fromFile(new File(displayimg));
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                mUploadMessage5.onReceiveValue(new Uri[]{result});
                mUploadMessage5 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
