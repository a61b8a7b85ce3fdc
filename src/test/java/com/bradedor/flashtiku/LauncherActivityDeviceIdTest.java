package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.config.SharedPreferencesConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.dbaction.DbSysdeviceAndroidIdsAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.entities.SysdeviceTbAndroidIds;
import com.bradedor.flashtiku.utils.AppSharedPre;
import com.bradedor.flashtiku.utils.Common;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/** The device id at start (LauncherActivity.sysdevice_checking) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityDeviceIdTest {
    private Context ctx;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = ServerStandIn.point(ctx);
        ServerStandIn.freshDatabases();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-now");
        // With consent stored as "OK", no consent dialog stands between the launch and the set-up.
        new AppSharedPre(ctx).setString(SharedPreferencesConfig.my_agree, "OK");
        // an android id this device had before
        DbHelper.initDbSysdevice(ctx);
        SysdeviceTbAndroidIds old = new SysdeviceTbAndroidIds();
        old.setAndroid_id("aid-before");
        new DbSysdeviceAndroidIdsAction().add(ctx, old);
    }

    private String start() throws Exception {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), LauncherActivityTest.started(a).getComponent().getClassName());
        return new DbSysdeviceUuidInfoAction().getMyUuid(ctx);
    }

    private String serverUuidFor(String androidId) throws Exception {
        // getJsonObject returns null on any failure, so a missing answer ends the test with a
        // NullPointerException rather than a wrong value.
        return Common.getJsonObject(UrlConfig.sys_get_my_uuid_server_url + androidId).getString("my_uuid");
    }

    @After
    public void tearDown() {
        ServerStandIn.freshDatabases();     // no rows of this test left for the next
    }

    @Test
    public void aUuidTheServerKnowsForThisDeviceIsTakenAndEveryAndroidIdSent() throws Exception {
        // The server already maps aid-now to known-uuid, so the launcher is expected to take that
        // uuid rather than create one.
        server.seed("member", "known-uuid", "aid-now");
        assertEquals("known-uuid", start());
        // aid-before was only in the local table, so the server mapping it to known-uuid shows the
        // launcher sent every stored android id, not only the current one.
        assertEquals("known-uuid", serverUuidFor("aid-before"));
    }

    @Test
    public void withNoServerTheAppStillStarts() throws Exception {
        // With the server stopped, start() still requires MainActivity to open; the stored uuid is
        // not checked here.
        server.stop();
        start();
    }
}
