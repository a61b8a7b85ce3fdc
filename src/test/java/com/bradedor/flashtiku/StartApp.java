package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bradedor.flashtiku.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): the app started as a user starts it,
 * against the server stand-in on 127.0.0.1, with the consent dialog accepted. Prints the screen
 * reached and the URL its WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // This runs before any activity is built, so the saved host settings and the rewritten
        // UrlConfig addresses are already in place when the app reads them.
        AppServer server = ServerStandIn.point(ctx);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ctx, LauncherActivity.class);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Clicking the consent dialog's positive button accepts it; idling the main looper then
        // runs the work that the click posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = LauncherActivityTest.started(launcher);
        // The next screen's class is looked up from the name in the started intent and built with
        // that same intent.
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        String url = shadowOf((WebView) home.findViewById(R.id.mywebview1)).getLastLoadedUrl();
        System.out.println("Server stand-in:  http://" + server.host());
        System.out.println("Screen reached:   " + home.getClass().getSimpleName());
        System.out.println("WebView loaded:   " + url);
        assertEquals(UrlConfig.index_url, url);
    }
}
