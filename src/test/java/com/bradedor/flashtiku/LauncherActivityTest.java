package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.SharedPreferencesConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.dbaction.DbSysdeviceAndroidIdsAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalAppCurrAction;
import com.bradedor.flashtiku.utils.AppSharedPre;
import com.bradedor.flashtiku.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        ServerStandIn.point(ctx);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        File[] files = new File(DbConfigDir.getDB_PATH()).listFiles(); // kept across tests
        // Each test thus starts with no database files, which the refusal test relies on when it
        // checks that syslocal.db is absent.
        if (files != null) for (File f : files) f.delete();
    }

    private LauncherActivity launch(Intent intent) {
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the launcher, which sets up on a worker thread, opens a screen. */
    static Intent started(Activity a) throws InterruptedException {
        // Waits at most 600 rounds of 50 ms (30 s). Idling the main looper each round lets work
        // posted from the worker thread, such as starting the next screen, actually run.
        for (int i = 0; i < 600 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity consumes the intent, unlike the peek above, so a later call sees
        // only a screen started after this one.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the launcher with consent given and returns the screen it opened. */
    private String homeFor(String defaultHome) throws InterruptedException {
        new AppSharedPre(ctx).setString(SharedPreferencesConfig.my_agree, "OK");
        if (defaultHome != null) {
            // commit writes synchronously, so the default_home value is in place before the launch
            // reads it.
            ctx.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                    .putString("default_home", defaultHome).commit();
        }
        LauncherActivity a = launch(null);
        String home = started(a).getComponent().getClassName();
        assertTrue(a.isFinishing());
        return home;
    }

    private void tap(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // Runs whatever the click posted to the main thread before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentRefusedClosesAndStoresNothing() {
        LauncherActivity a = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString()
                .contains("Android ID")); // assets/p9.html
        dialog.onBackPressed(); // only its buttons close it
        assertTrue(dialog.isShowing());

        tap(dialog, R.id.dialogNegativeButton);
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
        // A refusal leaves my_agree empty, so the next launch asks again.
        assertEquals("", new AppSharedPre(ctx).getString(SharedPreferencesConfig.my_agree));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new File(DbConfigDir.getDB_PATH() + "syslocal.db").exists());
    }

    @Test
    public void consentAcceptedSetsUpTheDeviceAndOpensMainActivityThenIsNotAskedAgain() throws Exception {
        // Stores diy as the current module and leaves the set-once flag empty, so the launcher is
        // expected to replace diy with the default module once.
        DbHelper.initDbSyslocal(ctx);     // another module stored, the default not yet marked as set
        new DbSyslocalAppCurrAction().setAppCurrModCode(ctx, AppConfig.model_database_diy);
        new AppSharedPre(ctx).setString(SharedPreferencesConfig.str_set_init_curr_app_mod, "");
        LauncherActivity a = launch(null);
        tap(ShadowDialog.getLatestDialog(), R.id.dialogPositiveButton);
        // Right after the tap, nothing has opened and the launcher is not finishing yet, which
        // shows that the set-up runs off the main thread.
        assertNull(shadowOf(a).peekNextStartedActivity()); // the set-up does not hold the main thread
        assertFalse(a.isFinishing());
        Intent home = started(a);

        assertEquals("OK", new AppSharedPre(ctx).getString(SharedPreferencesConfig.my_agree));
        for (String db : new String[]{"syslocal", "sysconfig", "sysdevice", "fastnote",
                AppConfig.model_database_diy, AppConfig.model_database_default, "personal_notes"}) {
            assertTrue(db, new File(DbConfigDir.getDB_PATH() + db + ".db").exists());
        }

        String uuid = new DbSysdeviceUuidInfoAction().getMyUuid(ctx);
        // A 32-character uuid, the length Common.create_myuuid produces.
        assertEquals(32, uuid.trim().length());
        String androidId = Common.getAndroid_ID(ctx);
        assertTrue(new DbSysdeviceAndroidIdsAction().exits_android_id(ctx, androidId));
        // synced: the server now finds this device's uuid by its android id
        assertEquals(uuid.trim(), Common.getJsonObject(UrlConfig.sys_get_my_uuid_server_url + androidId)
                .getString("my_uuid"));
        assertEquals(AppConfig.model_database_default,
                com.bradedor.flashtiku.bll.Common.getAppCurrModCode(ctx));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Clears the recorded dialogs so that getLatestDialog below sees only one the second
        // launch would show.
        ShadowDialog.reset();
        new DbSyslocalAppCurrAction().setAppCurrModCode(ctx, AppConfig.model_database_diy); // chosen since
        LauncherActivity again = launch(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
        assertEquals(uuid, new DbSysdeviceUuidInfoAction().getMyUuid(ctx));
        // The second launch keeps the diy choice, because the flag set by the first launch stops
        // the default from being applied again.
        assertEquals(AppConfig.model_database_diy, com.bradedor.flashtiku.bll.Common.getAppCurrModCode(ctx)); // set once only
    }

    @Test
    public void defaultHomeChoosesTheFirstScreen() throws Exception {
        assertEquals(MainActivity.class.getName(), homeFor(null));
        // Each homeFor call launches a new launcher with the stored default_home value, so the
        // three calls check three separate choices.
        assertEquals(MiniAppFlashtikuWeb.class.getName(), homeFor("webapptiku"));
        assertEquals(PersonalNotesActivity.class.getName(), homeFor("personal_notes"));
    }

    @Test
    public void theHomeScreensBridgeOpensTheGridAndTheFastnoteScreen() throws Exception {
        new AppSharedPre(ctx).setString(SharedPreferencesConfig.my_agree, "OK");
        Intent home = started(launch(null));
        // MainActivity is built with the intent the launcher used, so it starts as it would after
        // a real launch.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        WebView web = main.get().findViewById(R.id.mywebview1);
        // Takes the object registered under "AndroidJsInterface" and calls its methods directly,
        // as the page's buttons would.
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
        bridge.open_main2_android();        // the page's 小程序 button
        assertEquals(Main2Activity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        bridge.open_fastnote_android();     // the page's 速记笔记 button
        assertEquals(MiniAppFastnote.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.destroy();
    }

    @Test
    public void aLaunchThatOnlyBringsTheTaskForwardClosesAtOnce() {
        // A launch with FLAG_ACTIVITY_BROUGHT_TO_FRONT must finish at once, showing no dialog and
        // opening no screen.
        Intent intent = new Intent(ctx, LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity a = launch(intent);
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
