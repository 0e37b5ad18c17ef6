/*
 * Tests H5 pages in CordovaWebActivity2 by calling Cordova plugins the way page script does. exec
 * finds the bridge object named _cordovaNative on the web view and invokes its exec method
 * reflectively on the driver's bridge thread. Each test opens a page from the test server,
 * triggers plugin actions, and then checks the resulting screen, toast, title bar, loaded URL or
 * evaluated JavaScript. File inputs are driven through the WebChromeClient's onShowFileChooser and
 * the chooser dialog. Each test gets a fresh AppDriver, stopped in tearDown, and only some tests
 * log in first.
 */
package com.selvador.user.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.PhoneQuestionActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.MulinMallActivity;
import com.selvador.user.business.login.activity.LoginActivity;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedDoctorActivity;
import com.vallalor.common.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * H5 pages in CordovaWebActivity2 calling the plugins of res/xml/config.xml.
 * The page's part (a cordova.exec call, a file input) is done here through the web view's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaWebTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Launches the activity with the page URL as checkId, plus title and content extras, and
     * returns it.
     */
    private CordovaWebActivity2 open(String page) {
        Intent intent = new Intent();
        intent.putExtra("checkId", page);
        intent.putExtra("title", "活动");
        intent.putExtra("content", "活动说明");
        return app.launch(CordovaWebActivity2.class, intent);
    }

    private WebView webView() {
        // Looks the web view up on whichever CordovaWebActivity2 is current at each call, so it
        // follows the activity that is back in front after a login or another screen.
        return (WebView) app.current(CordovaWebActivity2.class).findViewById(R.id.tutorialView);
    }

    /** What the page's cordova.exec(success, fail, service, action, args) hands to the app, on the bridge thread. */
    private void exec(String service, String action, String argsJson) throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface("_cordovaNative");
        // exec takes four strings: service, action, callback id and the JSON argument array.
        // setAccessible lets reflection call it even when its class is not public.
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        // The callback id is the service name plus 0, e.g. UserAuthPlugin0, the id that
        // callbackFromNative names in pageSetsTitleAndAsksForLogin.
        app.onBridgeThread(() -> exec.invoke(bridge, service, action, service + "0", argsJson));
    }

    @Test
    public void pageSetsTitleAndAsksForLogin() throws Exception {
        String page = app.server.baseUrl() + "/files/article-13.html?id=13";
        open(page);
        // Before loading, the activity appends appType, appid and client to the page URL. With no
        // token, no xAuthToken appears.
        assertEquals(page + "&appType=android&appid=1&client=c", shadowOf(webView()).getLastLoadedUrl());

        exec("NavigationBarPlugin", "setNavigationBarTitle", "[\"眼健康套餐\"]");
        assertEquals("眼健康套餐", ((TextView) app.current().findViewById(R.id.title_bar_text)).getText().toString());

        // With no token, getUserAuth is expected to open LoginActivity. After a password login the
        // Cordova page is on top again.
        exec("UserAuthPlugin", "getUserAuth", "[]");
        app.current(LoginActivity.class);
        app.passwordLogin("13800000001", "abc12345");

        app.current(CordovaWebActivity2.class);
        assertNotNull(Global.getTokenId());
        // the login result goes back to the page's callback, and the page reloads signed in
        assertEquals("cordova.callbackFromNative(\"UserAuthPlugin0\",true,{\"xAuthToken\":\"" + Global.getTokenId() + "\"});",
                shadowOf(webView()).getLastEvaluatedJavascript());
        // After login the URL is rebuilt with xAuthToken placed between appType and appid.
        assertEquals(page + "&appType=android&xAuthToken=" + Global.getTokenId() + "&appid=1&client=c",
                shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void doctorPageSignsThroughLatestContract() throws Exception {
        app.logIn();
        open(app.server.baseUrl() + "/files/doctor.html");
        exec("ToDoctorServicePlugin", "toSign", "[\"20002\"]"); // signed and paid already
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToast);
        assertEquals("此医生已经是您的私人医生啦，可在个人中心去发起私人问诊", toast.getText().toString());
        // The Cordova page is still current, so no contract screen opened for a doctor who is
        // already signed.
        app.current(CordovaWebActivity2.class);

        exec("ToDoctorServicePlugin", "toSign", "[\"20001\"]"); // no contract yet
        // For doctor 20001 SignedDoctorActivity opens, with the id in the doctorUid extra.
        assertEquals("20001", app.current(SignedDoctorActivity.class).getIntent().getStringExtra("doctorUid"));
    }

    @Test
    public void doctorPageOpensAskCallAndBooking() throws Exception {
        app.logIn();
        open(app.server.baseUrl() + "/files/doctor.html");
        // Each action passes the doctor id under a different extra: DoctorID with isPay for
        // asking, doctorId for calling, and account for booking.
        exec("ToDoctorServicePlugin", "toAsk", "[\"20001\"]");
        AskQuestionActivity ask = app.current(AskQuestionActivity.class);
        assertEquals("20001", ask.getIntent().getStringExtra("DoctorID"));
        assertTrue(ask.getIntent().getBooleanExtra("isPay", false));
        // Finishing and settling brings the Cordova page back on top, so webView() and the next
        // exec reach it.
        ask.finish();
        app.settle();

        exec("ToDoctorServicePlugin", "toCall", "[\"20001\"]");
        PhoneQuestionActivity call = app.current(PhoneQuestionActivity.class);
        assertEquals("20001", call.getIntent().getStringExtra("doctorId"));
        call.finish();
        app.settle();

        exec("ToDoctorServicePlugin", "toOrder", "[\"20001\"]");
        assertEquals("20001", app.current(GoldDoctorInfoActivity.class).getIntent().getStringExtra("account"));
    }

    @Test
    public void pageOpensMallListByNavigator() throws Exception {
        open(app.server.baseUrl() + "/files/home.html");
        // The single argument is a JSON string that holds another JSON object, hence the doubled
        // escaping. It carries needLogin false, the target activity's class name, and androidparam
        // entries naming the string parameters catCode and title.
        exec("NavigatorToNativePlugin", "toNative", "[\"{\\\"needLogin\\\":false,"
                + "\\\"androidClassName\\\":\\\"com.selvador.user.business.home.activity.MulinMallActivity\\\","
                + "\\\"androidparam\\\":[{\\\"name\\\":\\\"catCode\\\",\\\"type\\\":\\\"string\\\",\\\"value\\\":\\\"mlyh\\\"},"
                + "{\\\"name\\\":\\\"title\\\",\\\"type\\\":\\\"string\\\",\\\"value\\\":\\\"慕林优选\\\"}]}\"]");

        MulinMallActivity mall = app.current(MulinMallActivity.class);
        assertEquals("慕林优选", ((TextView) mall.findViewById(R.id.title_bar_text)).getText().toString());
        ListView list = (ListView) mall.findViewById(R.id.lv_main);
        assertEquals(1, list.getAdapter().getCount()); // the one "mlyh" article, shown as its picture
        // Clicking the only row opens its article in WebActivity, with the article URL as checkId.
        app.click(list.getChildAt(0));
        WebActivity web = app.current(WebActivity.class);
        assertEquals(app.server.baseUrl() + "/files/article-13.html?id=13", web.getIntent().getStringExtra("checkId"));
    }

    @Test
    public void pagePluginsColourToastShareDialAndExit() throws Exception {
        open(app.server.baseUrl() + "/files/home.html");
        exec("NavigationBarPlugin", "setNavigationBarTintColor", "[\"0x3399ff\"]");
        // 0x3399ff carries no alpha, yet the title bar ends up opaque with the colour 0xff3399ff.
        assertEquals(0xff3399ff, ((ColorDrawable) app.current().findViewById(R.id.layout_base_titleBar).getBackground()).getColor());
        exec("Toast", "show", "[\"已收藏\"]");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        exec("SetShareValuePlugin", "setShareTitleValue", "[\"护眼活动\"]");
        app.click(R.id.viewAction); // no share service here: the page hears that sharing failed
        // Sharing fails, and the page is told so through a javascript: URL that calls
        // window.shareHtml with '0'.
        assertEquals("javascript:window.shareHtml('0')", shadowOf(webView()).getLastLoadedUrl());

        exec("DeviceFuncationPlugin", "callService", "[]");
        assertTrue(app.allText(), app.allText().contains("是否拨打客服电话400-123-4567"));
        // Confirming the dialog starts a dial intent whose data is tel: followed by the app's
        // phone_no string.
        app.click(((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = app.lastStarted();
        assertEquals("tel:" + app.current().getString(R.string.phone_no), dial.getDataString());

        // isExitWeb with 1 closes the page, which leaves no current activity.
        exec("ExitWebPlugin", "isExitWeb", "[\"1\"]");
        assertNull(app.current());
    }

    @Test
    public void fileInputGetsPickedPhoto() throws Exception {
        open(app.server.baseUrl() + "/files/upload.html");
        // Holds the URIs the file input receives. It is an array because the anonymous callback
        // can only capture final locals.
        final Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        chrome.onShowFileChooser(webView(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        app.settle();
        // iv_camer_choose in the chooser dialog opens the album picker.
        app.click(app.dialog().findViewById(R.id.iv_camer_choose));

        // the system gallery answers the album picker with one photo
        Activity album = app.current(PickerAlbumActivity.class);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // receiveResult answers the album's ACTION_GET_CONTENT request as if the gallery had
        // returned one file URI.
        shadowOf(album).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/eye.jpg"))));
        app.settle();

        app.current(CordovaWebActivity2.class);
        assertEquals(1, picked[0].length);
        assertEquals("/sdcard/DCIM/eye.jpg", picked[0][0].getPath());
    }

    @Test
    public void fileInputIsAnsweredWhenTheNextChooserIsClosedWithBack() {
        open(app.server.baseUrl() + "/files/upload.html");
        final List<Uri[]> answers = new ArrayList<>();
        // The same callback serves both choosers, so answers counts how many times the input was
        // answered.
        ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        chrome.onShowFileChooser(webView(), input, null);
        app.settle();
        // The first chooser is cancelled with the iv_operate_canser button and the second with
        // back; each must still answer the input.
        app.click(app.dialog().findViewById(R.id.iv_operate_canser));
        chrome.onShowFileChooser(webView(), input, null);
        app.settle();
        app.dialog().onBackPressed();
        app.settle();

        assertEquals(2, answers.size()); // each chooser answered, with no file
    }
}
