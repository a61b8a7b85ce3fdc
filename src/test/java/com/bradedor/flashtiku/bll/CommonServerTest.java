package com.bradedor.flashtiku.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.bradedor.flashtiku.ServerStandIn;
import com.bradedor.flashtiku.config.SharedPreferencesConfig;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentTagAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteRuntimeAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteTagAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.entities.FastnoteDocument;
import com.bradedor.flashtiku.entities.FastnoteDocumentTag;
import com.bradedor.flashtiku.entities.FastnoteTag;
import com.bradedor.flashtiku.entities.SysdeviceTbUuidInfo;
import com.bradedor.flashtiku.utils.AppSharedPre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;

/** The server jobs bll.Common does for the screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonServerTest {
    private Context ctx;
    private AppServer server;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = ServerStandIn.point(ctx);
        ServerStandIn.freshDatabases();
        DbHelper.initDbSysdevice(ctx);
        DbHelper.intDbFastnoteDb(ctx);
        uuid = com.bradedor.flashtiku.utils.Common.create_myuuid();
        SysdeviceTbUuidInfo info = new SysdeviceTbUuidInfo();
        info.setMy_uuid(uuid);
        new DbSysdeviceUuidInfoAction().add(ctx, info);
        server.seed("member", uuid);
    }

    private void homeSync() {
        Common.do_fastnote_document_update_for_fastnote(ctx);
        Common.do_fastnote_tag_update_for_fastnote(ctx);
        Common.do_fastnote_document_tag_update_for_fastnote(ctx);
    }

    private void pageSync() {
        Common.syncFastnoteDocumentsFromServerByPage(ctx);
        Common.syncFastnoteTagsFromServerByPage(ctx);
        Common.syncFastnoteDocumentTagsFromServerByPage(ctx);
    }

    private void seedNotes(String time, String text, int docs) throws Exception {
        for (int i = 1; i <= docs; i++) {
            server.seed("document", uuid, "d" + i, time, "title " + text + i, "content " + text + i);
            server.seed("tag", uuid, "r" + i, time, "t" + i, "tag " + text + i);
            server.seed("doctag", uuid, "x" + i, time, "d" + i, "t" + i, String.valueOf(i % 2));
        }
    }

    /** The three tables' rows as "key=value", sorted (a table never written reads as null). */
    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        List<FastnoteDocument> docs = new DbFastnoteDocumentAction().getALLList(ctx);
        List<FastnoteTag> tags = new DbFastnoteTagAction().getAllList(ctx);
        List<FastnoteDocumentTag> links = new DbFastnoteDocumentTagAction().getAllList(ctx);
        if (docs != null) for (FastnoteDocument d : docs) rows.add(d.getDoc_uuid() + "=" + d.getContent());
        if (tags != null) for (FastnoteTag t : tags) rows.add(t.getRes_uuid() + "=" + t.getTag_name());
        if (links != null) for (FastnoteDocumentTag x : links) rows.add(x.getRes_uuid() + "=" + x.getDisplay());
        Collections.sort(rows);
        return rows;
    }

    private static List<String> expected(String text, int docs) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= docs; i++) rows.add("d" + i + "=content " + text + i);
        for (int i = 1; i <= docs; i++) rows.add("r" + i + "=tag " + text + i);
        for (int i = 1; i <= docs; i++) rows.add("x" + i + "=" + i % 2);
        return rows;
    }

    @Test
    public void homeSyncStoresTheServerRowsAndReplacesUpdatedOnes() throws Exception {
        seedNotes("100", "a", 3);
        homeSync();
        assertEquals(expected("a", 3), stored());
        seedNotes("200", "b", 3);
        homeSync();
        assertEquals(expected("b", 3), stored());
    }

    @Test
    public void pageSyncFetchesEveryPageAndReplacesUpdatedRows() throws Exception {
        server.pageSize = 2;
        seedNotes("100", "a", 3);
        server.seed("document", uuid, "d3", "150", "title a3", "content a3");
        pageSync();
        assertEquals(expected("a", 3), stored());
        assertEquals(150, new DbFastnoteRuntimeAction().getRuntime(ctx));
        seedNotes("200", "b", 2);
        pageSync();
        List<String> want = expected("b", 3);
        want.set(2, "d3=content a3");
        want.set(5, "r3=tag a3");
        assertEquals(want, stored());
        assertEquals(200, new DbFastnoteRuntimeAction().getRuntime(ctx));
    }

    @Test
    public void aNewMessageCountAboveTheStoredOnePlaysTheSoundAndIsStored() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players.add(s));
        AppSharedPre prefs = new AppSharedPre(ctx);
        server.seed("message", uuid, "100", "hello");
        server.seed("message", uuid, "200", "again");
        server.seed("message", "someone-else", "200", "not mine");

        messageCheck("0");
        assertEquals("2", prefs.getString(SharedPreferencesConfig.msg_n));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        messageCheck("0");                      // equal: nothing
        messageCheck("150");                    // lower (1 after the stored time): nothing
        assertEquals("2", prefs.getString(SharedPreferencesConfig.msg_n));
        assertEquals(1, players.size());
    }

    /** MainActivity's check: the answer comes back on the main thread. */
    private void messageCheck(String timeSpan) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        Common.select_msg_info_n2(ctx, timeSpan);
        for (int i = 0; i < 1000 && main.isIdle(); i++) Thread.sleep(10);
        main.idle();
    }

    @Test
    public void theAiFlagFollowsTheServer() throws Exception {
        server.seed("ai", "true");
        assertTrue(Common.check_ai_using());
        server.seed("ai", "false");
        assertFalse(Common.check_ai_using());
    }

    @Test
    public void anErrorAnswerOrNoServerStoresNothing() throws Exception {
        server = ServerStandIn.point(ctx);      // a fresh server: an unknown member, no AI file
        homeSync();
        pageSync();
        assertFalse(Common.check_ai_using());
        server.stop();
        homeSync();
        pageSync();
        messageCheck("0");
        assertFalse(Common.check_ai_using());
        assertEquals(new ArrayList<String>(), stored());
        assertEquals(0, new DbFastnoteRuntimeAction().getRuntime(ctx));
        assertEquals("", new AppSharedPre(ctx).getString(SharedPreferencesConfig.msg_n));
    }
}
