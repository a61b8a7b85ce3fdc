/*
 * Checks the WebViewClient each screen installs, by calling its callbacks directly instead of
 * loading pages. A loading spinner must show on page start and go away on finish. An mqqwpa
 * address must be handed to another app, and a mypageclose address must finish the screen without
 * showing a spinner. The Tongyi screen must show its notice only once. Every screen opened is kept
 * in a list and destroyed after the test.
 */
package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradedor.flashtiku.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The webview/ clients as the screens set them: spinner, mqqwpa hand-off, mypageclose, notice. */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientsTest {
    private Activity a;
    private WebView web;
    private WebViewClient client;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        WebTestData.prepare("m_207");
    }

    private void open(Class<? extends Activity> cls) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("page", UrlConfig.index_url);
        opened.add(Robolectric.buildActivity(cls, it).setup());
        a = opened.get(opened.size() - 1).get();
        web = a.findViewById(R.id.mywebview1);
        // The client the screen installed during setup, taken from the WebView's shadow.
        client = shadowOf(web).getWebViewClient();
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : opened) c.destroy();
    }

    private void loads(String url) {
        // Calls onPageStarted directly: nothing is fetched, only how the client reacts is checked.
        client.onPageStarted(web, url, null);
    }

    @Test
    public void spinnerShowsWhileAPageLoads() {
        for (Class<? extends Activity> cls : new Class[] {MiniAppFlashtikuWeb.class, MainActivity.class}) {
            open(cls);
            loads(UrlConfig.index_url);
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // The same dialog object must be hidden by the finish callback.
            client.onPageFinished(web, UrlConfig.index_url);
            assertFalse(spinner.isShowing());
        }
    }

    @Test
    public void mqqwpaLinksGoToAnotherApp() {
        open(MiniAppFlashtikuWeb.class);
        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=10000000";
        loads(qq);
        Intent it = shadowOf(a).getNextStartedActivity();
        // The screen passes the address on as an ACTION_VIEW intent with the address as its data.
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals(Uri.parse(qq), it.getData());

        open(MainActivity.class); // the home page's client keeps them out of its WebView
        // True means the WebView does not load the address itself.
        assertTrue(client.shouldOverrideUrlLoading(web, qq));
    }

    @Test
    public void mypagecloseFinishesTheScreenWithNoSpinnerLeft() {
        for (Class<? extends Activity> cls : new Class[] {MiniAppClassroom.class, WebviewFastnoteVipOrder.class,
                WebviewMediashow.class, WebviewWebtikuFilter.class}) {
            open(cls);
            // Clears the dialogs left by earlier screens and by setup, so a null latest dialog
            // proves this load showed none.
            ShadowDialog.reset();
            loads("mypageclose://");
            assertTrue(a.isFinishing());
            assertNull(cls.getSimpleName(), ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void tongyiNoticeShowsOnceOnTheExternalSite() {
        open(MiniAppWebviewTongyi.class);
        client.onPageFinished(web, UrlConfig.sys2_qianwen_url);
        client.onPageFinished(web, UrlConfig.sys2_qianwen_url);
        // Two finishes of the same external page must give a single toast, not one per finish.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
