package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.dbaction.DbSysconfigVersionAction;
import com.bradedor.flashtiku.entities.SysconfigTbVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ShadowWebView webOf(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.mywebview1));
    }

    @Test
    public void loadsIndexOrTheDiyDefaultPage() throws Exception {
        WebTestData.prepare(AppConfig.model_database_default);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(UrlConfig.index_url, webOf(a).getLastLoadedUrl());

        WebTestData.prepare(AppConfig.model_database_diy);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(UrlConfig.default_url, webOf(a).getLastLoadedUrl());
    }

    @Test
    public void showsTheWebViewWithItsBridgeOnceThePageHasFinished() throws Exception {
        WebTestData.prepare(AppConfig.model_database_default);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = a.findViewById(R.id.mywebview1);
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidJsInterface") instanceof JsInterface);
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.myimg).getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, UrlConfig.index_url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity()); // config version > 0: no restart
    }

    @Test
    public void restartsTheAppWhenTheConfigVersionIsZero() throws Exception {
        android.content.Context ctx = WebTestData.prepare(AppConfig.model_database_default);
        DbSysconfigVersionAction versions = new DbSysconfigVersionAction();
        SysconfigTbVersion v = versions.getModfirst(ctx);
        v.setVer_num(0);
        versions.Update(ctx, v);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.bradedor.flashtiku.LauncherActivity", next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
