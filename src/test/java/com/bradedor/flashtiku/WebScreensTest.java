package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.HttpApiConfig;
import com.bradedor.flashtiku.config.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each mini-app and Webview screen: the page it loads, and where its close button leads. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Set as the current module in setUp, so screens that add a module to their address must show
     * this value.
     */
    private static final String MOD = "m_207";
    /**
     * Read back from the device database after prepare, so expectations use the value the app
     * itself will read, not the one written.
     */
    private String uuid;

    @Before
    public void setUp() throws Exception {
        WebTestData.prepare(MOD);
        uuid = WebTestData.uuid;
    }

    /**
     * setup() runs onCreate through onResume, so the first page has already been requested; the
     * "page" extra is only put when page is non-null, so null and "" reach the screen differently.
     */
    private static <T extends Activity> T start(Class<T> cls, String page) {
        Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (page != null) it.putExtra("page", page);
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /**
     * The last address handed to the WebView with id mywebview1, as Robolectric records it.
     */
    private static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.mywebview1)).getLastLoadedUrl();
    }

    /** clicks closeButton: the screen finishes, and MainActivity starts if toMain */
    private static void close(Activity a, boolean toMain) {
        a.findViewById(R.id.closeButton).performClick();
        assertTrue(a.isFinishing());
        // Null when the click started nothing, which is what the false case asserts.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (toMain) assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        else assertNull(next);
    }

    @Test
    public void classroomAddsUuidAndModuleAsQuery() {
        MiniAppClassroom a = start(MiniAppClassroom.class, null);
        // Here the uuid and module come as a query string, unlike the path-style /my_uuid/
        // addresses the other screens use.
        assertEquals(HttpApiConfig.get_classroom_web() + "?my_uuid=" + uuid + "&mod_code=" + MOD, url(a));
        close(a, true);
    }

    @Test
    public void myWenwenLoadsTheUsersPageAndCloseOnlyFinishes() {
        MiniAppFlashtikuMyWenwen a = start(MiniAppFlashtikuMyWenwen.class, null);
        assertEquals(UrlConfig.sys_my_wenwen_url + "/my_uuid/" + uuid, url(a));
        close(a, false);
    }

    @Test
    public void searchLoadsWithUuidAndModule() {
        MiniAppFlashtikuSearch a = start(MiniAppFlashtikuSearch.class, null);
        assertEquals(UrlConfig.sys_timuindex_search_android_url + "/my_uuid/" + uuid + "/mod_code/" + MOD, url(a));
        close(a, true);
    }

    @Test
    public void flashtikuWebLoadsTheWebApp() {
        MiniAppFlashtikuWeb a = start(MiniAppFlashtikuWeb.class, null);
        assertEquals(UrlConfig.sys_flashtikuweb_url, url(a));
        close(a, true);
    }

    @Test
    public void wekaoshiLoadsWithUuidAndModule() {
        MiniAppFlashtikuWekaoshi a = start(MiniAppFlashtikuWekaoshi.class, null);
        assertEquals(UrlConfig.sys_wekaoshi_show_url + "/my_uuid/" + uuid + "/mod_code/" + MOD, url(a));
        close(a, true);
    }

    @Test
    public void zhuanlanLoadsTheBlog() {
        MiniAppFlashtikuZhuanlan a = start(MiniAppFlashtikuZhuanlan.class, null);
        assertEquals(HttpApiConfig.get_zhuanlan_web(), url(a));
        close(a, true);
    }

    @Test
    public void mytoolsLoadsToolsAndHomeReloadsThem() {
        MiniAppMytools a = start(MiniAppMytools.class, null);
        assertEquals(HttpApiConfig.get_mytools_web(), url(a));
        ((WebView) a.findViewById(R.id.mywebview1)).loadUrl("about:blank");
        // The blank page loaded first means the mytools address seen after the click comes from
        // the home button, not from the first load.
        a.findViewById(R.id.homeButton).performClick();
        assertEquals(HttpApiConfig.get_mytools_web(), url(a));
        close(a, true);
    }

    @Test
    public void tongyiLoadsTheQianwenSite() {
        MiniAppWebviewTongyi a = start(MiniAppWebviewTongyi.class, null);
        assertEquals(UrlConfig.sys2_qianwen_url, url(a));
        close(a, true);
    }

    @Test
    public void flashnote2LoadsSearchReloadsOnDoubleTapAndLongPressGoesHome() {
        MiniAppWebviewFlashnote2 a = start(MiniAppWebviewFlashnote2.class, null);
        String search = UrlConfig.sys_web_benshennote_search_url + "/mod_code/" + MOD + "/my_uuid/" + uuid;
        assertEquals(search, url(a));

        WebView web = a.findViewById(R.id.mywebview1);
        web.loadUrl("about:blank");
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs at the same point, 50 ms apart with each up 10 ms after its down, make
        // a double tap.
        for (long dt : new long[] {0, 50}) {
            web.dispatchTouchEvent(MotionEvent.obtain(t + dt, t + dt, MotionEvent.ACTION_DOWN, 10, 10, 0));
            web.dispatchTouchEvent(MotionEvent.obtain(t + dt, t + dt + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // The search address is back only if the double tap reloaded it over the blank page.
        assertEquals(search, url(a));

        // The long-click listener is called straight from the shadow instead of through a held
        // touch.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webviewActivity2LoadsTheNamedLocalPageOrComment() {
        // A page name is appended to base_url; an empty name makes the screen load comment_url
        // instead.
        assertEquals(UrlConfig.base_url + "treetiku_ud.html", url(start(WebviewActivity2.class, "treetiku_ud.html")));
        assertEquals(UrlConfig.comment_url, url(start(WebviewActivity2.class, "")));
    }

    @Test
    public void pageScreensLoadTheUrlTheyAreGiven() {
        // Each of these screens must load its page extra unchanged, whatever the address.
        String page = UrlConfig.sys_flashtikuweb_url + "/p";
        assertEquals(page, url(start(WebviewActivity3.class, page)));
        assertEquals(page, url(start(WebviewFlashnote2.class, page)));
        assertEquals(page, url(start(WebviewMediashow.class, page)));
        assertEquals(page, url(start(WebviewWebtikuFilter.class, page)));
        assertEquals(page, url(start(WebviewWekaoshi.class, page)));
    }

    @Test
    public void typingReachesThePageAndBackWithNoHistoryLeaves() {
        KeyEvent a = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        for (Class<? extends Activity> cls : new Class[] {MiniAppClassroom.class, MiniAppFlashtikuMyWenwen.class,
                MiniAppFlashtikuSearch.class, MiniAppFlashtikuWeb.class, MiniAppFlashtikuWekaoshi.class,
                MiniAppFlashtikuZhuanlan.class, MiniAppMytools.class, MiniAppWebviewFlashnote2.class,
                WebviewActivity2.class, WebviewActivity3.class, WebviewFlashnote2.class, WebviewMediashow.class,
                WebviewWebtikuFilter.class, WebviewFastnoteVipOrder.class}) {
            Activity screen = start(cls, UrlConfig.sys_flashtikuweb_url + "/p");
            WebView web = screen.findViewById(R.id.mywebview1);
            // The listener MainActivityTest.keyListener returns for this WebView, which the checks
            // below call directly.
            View.OnKeyListener keys = MainActivityTest.keyListener(web);
            shadowOf(web).setCanGoBack(true);
            // With history present, a letter key must return false so it goes on to the page, and
            // must neither close the screen nor step back.
            assertFalse(cls.getSimpleName(), keys.onKey(web, KeyEvent.KEYCODE_A, a));
            assertFalse(cls.getSimpleName(), screen.isFinishing());
            assertEquals(cls.getSimpleName(), 0, shadowOf(web).getGoBackInvocations());
            shadowOf(web).setCanGoBack(false);
            // With no history, false from onKey leaves the back key unconsumed, so the activity's
            // own back handling takes it.
            assertFalse(cls.getSimpleName(), keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        }
    }

    @Test
    public void fastnoteVipOrderOpensFromTheBridgeWithUuidAndTimestamp() {
        // Built with get() and no setup(): the home screen only serves as the Context the bridge
        // starts activities from.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        // The bridge call is expected to start the vip order screen; the intent it started is then
        // used to build that screen.
        new JsInterface(home).open_fastnote_android_order();
        Intent it = shadowOf(home).getNextStartedActivity();
        WebviewFastnoteVipOrder a = Robolectric.buildActivity(WebviewFastnoteVipOrder.class, it).setup().get();
        // Pattern.quote keeps the address's dots and slashes literal; only the trailing tt value
        // is matched loosely, as one or more digits.
        assertTrue(url(a).matches(java.util.regex.Pattern.quote(
                UrlConfig.sys_fastnote_vip_order_url + "/my_uuid/" + uuid + "/tt/") + "\\d+"));
        close(a, false);
    }
}
