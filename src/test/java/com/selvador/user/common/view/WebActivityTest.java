/*
 * Checks WebActivity showing an article from the test server. It covers the JavaScript bridge, the
 * URL interception for share, link and close, the large-image prompt, and the comment bar. setUp
 * logs the app in before each test and tearDown stops the driver. open launches the activity with
 * the article URL, title, summary and news id, reports the page as finished through its
 * WebViewClient and then settles. Helper methods fetch the bridge registered as imagelistner and
 * read the texts in the comment marquee.
 */
package com.selvador.user.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvador.user.AppDriver;
import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.vallalor.common.utils.CommonConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** An article page in WebActivity, its JS bridge, share and comments. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        app.logIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private WebActivity open(int newsId) {
        Intent intent = new Intent();
        // checkId carries the page URL, and both the file name and the id query follow newsId: 6
        // gives /files/article-6.html?id=6.
        intent.putExtra("checkId", app.server.baseUrl() + "/files/article-" + newsId + ".html?id=" + newsId);
        intent.putExtra("title", "夏季护眼指南");
        intent.putExtra("content", "防晒、防干、防感染。");
        intent.putExtra("newsId", newsId);
        WebActivity web = app.launch(WebActivity.class, intent);
        // the web view's part: the page has loaded
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webView);
        // onPageFinished is called by hand with the same URL, and settle then lets the work it
        // triggers finish before the test continues.
        shadowOf(view).getWebViewClient().onPageFinished(view, intent.getStringExtra("checkId"));
        app.settle();
        return web;
    }

    private Object pageBridge(WebActivity web) {
        // Returns the object the activity registered under the name imagelistner. Tests cast it to
        // WebActivity.JavascriptInterface and call its methods as page script would.
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getJavascriptInterface("imagelistner");
    }

    /**
     * Reads each child of the tv_bottom_comment group as a TextView, in child order, so index 0 is
     * the first comment shown.
     */
    private static List<String> marquee(WebActivity web) {
        ViewGroup marquee = (ViewGroup) web.findViewById(R.id.tv_bottom_comment);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < marquee.getChildCount(); i++) {
            texts.add(((TextView) marquee.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void articlePageOpensDoctorAndShares() throws Exception {
        app.launch(HomeActivity.class, new Intent()); // the shell, whose doctor look-up the page uses
        WebActivity web = open(6);

        ((WebActivity.JavascriptInterface) pageBridge(web)).toDoctor("13900000004"); // a disabled doctor
        app.settle();
        // All on-screen text is passed as the assertion message, so a failure prints what was
        // actually shown.
        assertTrue(app.allText(), app.allText().contains("此医生被禁用，暂时无法提供服务"));
        app.dialog().dismiss();

        // a doctor in service: the profile screen (another area's) is asked for
        ((WebActivity.JavascriptInterface) pageBridge(web)).toDoctor("13900000002");
        // Opening a doctor who is in service starts the profile only after background work. The
        // loop polls up to 500 times with a 20 ms sleep each round, about ten seconds, idling the
        // main looper until a started activity appears.
        Intent profile = null;
        for (int i = 0; i < 500 && profile == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());

        app.click(R.id.viewAction);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // no share service here

        // Passes a URL whose type is close to shouldOverrideUrlLoading, and the activity is
        // expected to finish.
        shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getWebViewClient()
                .shouldOverrideUrlLoading((android.webkit.WebView) web.findViewById(R.id.webView), "openapp.jdmobile://web?type=close");
        app.settle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageLinkAfterAPageShareIsOpened() {
        WebActivity web = open(6);
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webView);
        // The share URL carries a percent-encoded title. Sharing fails here, and the link that
        // follows must still be handled.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "openapp.jdmobile://web?type=share&title=%E6%8A%A4%E7%9C%BC");
        app.settle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // no share service here

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "openapp.jdmobile://web?type=link&url=www.selvador.com/eye");
        app.settle();
        assertEquals("http://www.selvador.com/eye", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void anImageTapAsksToLoadLargeImages() throws Exception {
        WebActivity web = open(6);
        // openImage is called on the driver's bridge thread, because JavaScript interface calls
        // arrive off the main thread. The expected result is a prompt whose continue choice turns
        // on large-image loading.
        app.onBridgeThread(() -> {
            ((WebActivity.JavascriptInterface) pageBridge(web)).openImage(app.server.baseUrl() + "/files/eye.png");
            return null;
        });
        assertTrue(app.allText(), app.allText().contains("继续"));
        app.clickText("继续");
        assertTrue(CommonConfig.isLoadLargeImg());
    }

    @Test
    public void readAndPostComments() {
        WebActivity web = open(6);
        // Right after open, the comment bar is visible and the first comment in the marquee is the
        // article's first stored comment.
        assertEquals(View.VISIBLE, web.findViewById(R.id.layout_bottom_comment).getVisibility());
        assertEquals("吹空调也容易干眼，记得多眨眼。", marquee(web).get(0));

        app.click(R.id.tv_bottom_comment_input);
        // A click under Robolectric does not move the window's focus, so the input is focused by
        // hand before typing.
        shadowOf(web).setCurrentFocus(web.findViewById(R.id.et_bottom_comment_input)); // the window's focus
        app.type(R.id.et_bottom_comment_input, "戴墨镜有用吗？");
        app.click(R.id.tv_bottom_comment_send);
        // The success toast uses a custom view, so its text is read from textViewToast.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textViewToast);
        assertEquals("评论成功", toast.getText().toString());
        assertEquals("戴墨镜有用吗？", marquee(web).get(0));
        // The posted comment goes to the front of the marquee, which then holds 3 entries.
        assertEquals(3, marquee(web).size());

        // Posting a second comment straight after the first is expected to be refused with the
        // too-fast message on screen.
        app.type(R.id.et_bottom_comment_input, "再问一句");
        app.click(R.id.tv_bottom_comment_send);
        assertTrue(app.allText(), app.allText().contains("您提交过快，请休息一下吧"));
    }
}
