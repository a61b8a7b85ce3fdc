/*
 * Checks MainActivity's WebView home screen. The tests cover which URL it loads for the default
 * and the diy module, and how the WebView stays hidden behind an image until the page finishes.
 * They also cover the restart into LauncherActivity when the stored config version is 0, and how
 * the back key and a resume are handed to page scripts. Every controller a test opens is kept and
 * destroyed after that test.
 */
package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.dbaction.DbSysconfigVersionAction;
import com.bradedor.flashtiku.entities.SysconfigTbVersion;
import com.bradedor.flashtiku.utils.AppSharedPre;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Controllers opened in the current test; a test may open more than one, as the first test
     * does.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    private ActivityController<MainActivity> open() {
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        return opened.get(opened.size() - 1);
    }

    @After
    public void destroy() {
        for (ActivityController<MainActivity> c : opened) c.destroy();
    }

    private static ShadowWebView webOf(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.mywebview1));
    }

    @Test
    public void loadsIndexOrTheDiyDefaultPage() throws Exception {
        WebTestData.prepare(AppConfig.model_database_default);
        MainActivity a = open().get();
        // With the default module's data the screen loads index_url.
        assertEquals(UrlConfig.index_url, webOf(a).getLastLoadedUrl());

        WebTestData.prepare(AppConfig.model_database_diy);
        a = open().get();
        // Preparing the diy module's data before the second open makes it load default_url
        // instead.
        assertEquals(UrlConfig.default_url, webOf(a).getLastLoadedUrl());
    }

    @Test
    public void showsTheWebViewWithItsBridgeOnceThePageHasFinished() throws Exception {
        WebTestData.prepare(AppConfig.model_database_default);
        MainActivity a = open().get();
        WebView web = a.findViewById(R.id.mywebview1);
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidJsInterface") instanceof JsInterface);
        // Until the page finishes, the WebView is invisible and the image view is shown.
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.myimg).getVisibility());

        // Calls the page-finished callback directly, as the end of a real load would.
        shadowOf(web).getWebViewClient().onPageFinished(web, UrlConfig.index_url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity()); // config version > 0: no restart
        // Finishing the page also stores "true" under swiper_mod.
        assertEquals("true", new AppSharedPre(a).getString("swiper_mod"));
    }

    @Test
    public void restartsTheAppWhenTheConfigVersionIsZero() throws Exception {
        Context ctx = WebTestData.prepare(AppConfig.model_database_default);
        DbSysconfigVersionAction versions = new DbSysconfigVersionAction();
        SysconfigTbVersion v = versions.getModfirst(ctx);
        // Sets the first version row's ver_num to 0 before the activity opens.
        v.setVer_num(0);
        versions.Update(ctx, v);

        MainActivity a = open().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.bradedor.flashtiku.LauncherActivity", next.getComponent().getClassName());
        // CLEAR_TASK makes the launcher start in a fresh task, replacing the current screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The OnKeyListener a screen set on its WebView. */
    static View.OnKeyListener keyListener(WebView web) {
        // View keeps its listeners in a private holder with no public getter, so reflection reads
        // mListenerInfo and then its mOnKeyListener.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
    }

    @Test
    public void backKeyAndResumeHandOverToThePageScripts() throws Exception {
        WebTestData.prepare(AppConfig.model_database_default);
        ActivityController<MainActivity> c = open();
        WebView web = c.get().findViewById(R.id.mywebview1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        View.OnKeyListener keys = keyListener(web);

        web.loadUrl(UrlConfig.treetiku_url);
        // On the treetiku page, a pause followed by a resume makes the screen run the page's check
        // script.
        c.pause().resume();
        assertEquals("javascript:check_treetiku_ud_back()", shadowOf(web).getLastLoadedUrl());
        web.loadUrl(UrlConfig.treetiku_url);
        shadowOf(web).setCanGoBack(true);
        // On the treetiku page back goes to the page's my_key_back script even when history
        // exists, and the key counts as handled.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals("javascript: my_key_back()", shadowOf(web).getLastLoadedUrl());

        web.loadUrl(UrlConfig.comment_url);
        // On other pages with history, back calls goBack once and is handled.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Keys other than back are not handled by the listener.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        shadowOf(web).setCanGoBack(false);  // with no history, back leaves the app
        // Without history the listener returns false, leaving back to the activity, and goBack is
        // not called again.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
