package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.SharedPreferencesConfig;
import com.bradedor.flashtiku.utils.AppSharedPre;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** MainActivity's message check every 10 s (bll.Common.select_msg_info_n2) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMessageCheckTest {
    private AppServer server;
    private ActivityController<MainActivity> home;
    private AppSharedPre prefs;
    /**
     * Shadows of the players created during a test, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context ctx = WebTestData.prepare(AppConfig.model_database_default);
        server = WebTestData.server;
        prefs = new AppSharedPre(ctx);
        // Gives any data source a 100 ms duration so players can be prepared and started under the
        // shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players.add(s));
        server.seed("message", WebTestData.uuid, "100", "hello");
        server.seed("message", WebTestData.uuid, "200", "again");
        // Two messages are for this device's uuid and one is for another, and the first check is
        // expected to store 2.
        server.seed("message", "someone-else", "200", "not mine");
        // Built after seeding, so the first check already finds the rows.
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Ten seconds on, then the answer, which comes back on the main thread. */
    private void nextCheck() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(10));
        // While the main queue stays empty, sleeps in 10 ms steps up to 1000 times, ten seconds in
        // all, until the request's thread posts its result.
        for (int i = 0; i < 1000 && main.isIdle(); i++) Thread.sleep(10);
        // Runs the posted result on the main thread.
        main.idle();
    }

    @After
    public void tearDown() {
        home.destroy();
        ServerStandIn.freshDatabases();     // no rows of this test left for the next
    }

    @Test
    public void aCountAboveTheStoredOnePlaysTheSoundAndIsStoredAnEqualOrLowerOneDoesNothing() throws Exception {
        nextCheck();
        // Nothing was stored before, so the fetched 2 is higher: it is stored and one player is
        // started.
        assertEquals("2", prefs.getString(SharedPreferencesConfig.msg_n));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // The same count 2 again starts no player.
        nextCheck();                                        // equal
        prefs.setString(SharedPreferencesConfig.msg_n, "5");
        nextCheck();                                        // lower
        // A fetched 2 below the stored 5 leaves 5 in place and starts nothing.
        assertEquals("5", prefs.getString(SharedPreferencesConfig.msg_n));
        assertEquals(1, players.size());
    }

    @Test
    public void noServerDoesNothing() throws Exception {
        server.stop();
        nextCheck();
        // An empty string is what the preference reads as when it was never written.
        assertEquals("", prefs.getString(SharedPreferencesConfig.msg_n));
        assertEquals(0, players.size());
    }
}
