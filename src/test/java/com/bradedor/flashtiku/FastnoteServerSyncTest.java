package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentTagAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteRuntimeAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteTagAction;
import com.bradedor.flashtiku.entities.FastnoteDocument;
import com.bradedor.flashtiku.entities.FastnoteDocumentTag;
import com.bradedor.flashtiku.entities.FastnoteTag;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;

/**
 * The server's fastnote rows into fastnote.db: at home (MainActivity's start) and by page (the
 * bll.Common syncs MiniAppFastnote runs), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FastnoteServerSyncTest {
    private Context ctx;
    private AppServer server;
    private String me;

    @Before
    public void setUp() throws Exception {
        ctx = WebTestData.prepare(AppConfig.model_database_default);
        server = WebTestData.server;
        me = WebTestData.uuid;
        DbHelper.initDbFastnoteDb(ctx);
        // Makes the server know this uuid; the error test below uses a server without this member,
        // and there nothing gets stored.
        server.seed("member", me);
    }

    /**
     * Row i gives document d<i>, tag r<i> with tag id t<i>, and link x<i> from d<i> to t<i> with
     * display i % 2, all stamped with time. For example, seedNotes("100", "a", 3) yields content
     * a1 to a3, and links x1=1, x2=0, x3=1.
     */
    private void seedNotes(String time, String text, int docs) throws Exception {
        for (int i = 1; i <= docs; i++) {
            server.seed("document", me, "d" + i, time, "title " + text + i, "content " + text + i);
            server.seed("tag", me, "r" + i, time, "t" + i, "tag " + text + i);
            server.seed("doctag", me, "x" + i, time, "d" + i, "t" + i, String.valueOf(i % 2));
        }
    }

    /**
     * Lists documents, then tags, then links, which is already sorted order because "d" < "r" <
     * "x". This holds only while docs is at most 9, since "d10" would sort before "d2". A tag's
     * local id is expected to equal i.
     */
    private static List<String> expected(String text, int docs) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= docs; i++) rows.add("d" + i + "=content " + text + i);
        for (int i = 1; i <= docs; i++) rows.add("r" + i + "=tag " + text + i + "#" + i);
        for (int i = 1; i <= docs; i++) rows.add("x" + i + "=" + i % 2);
        return rows;
    }

    /**
     * The three tables' rows as "key=value", sorted (a table never written reads as null); a tag
     * with its id: a known tag keeps it, a new one is written once (ids 1, 2, 3 in the shipped table).
     */
    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        List<FastnoteDocument> docs = new DbFastnoteDocumentAction().getALLList(ctx);
        List<FastnoteTag> tags = new DbFastnoteTagAction().getAllList(ctx);
        List<FastnoteDocumentTag> links = new DbFastnoteDocumentTagAction().getAllList(ctx);
        if (docs != null) for (FastnoteDocument d : docs) rows.add(d.getDoc_uuid() + "=" + d.getContent());
        if (tags != null) for (FastnoteTag t : tags) rows.add(t.getRes_uuid() + "=" + t.getTag_name() + "#" + t.getId());
        if (links != null) for (FastnoteDocumentTag x : links) rows.add(x.getRes_uuid() + "=" + x.getDisplay());
        Collections.sort(rows);
        return rows;
    }

    /** MainActivity syncs on a thread of its own: the rows, once they are the wanted ones (or 5 s on). */
    private List<String> storedAfterStart(List<String> want) throws InterruptedException {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls at most 500 times, 10 ms apart (5 s), and stops early once the tables hold the
        // wanted rows.
        for (int i = 0; i < 500 && !stored().equals(want); i++) Thread.sleep(10);
        home.destroy();
        return stored();
    }

    private void homeSync() {
        // The home sync functions, in order: documents, tags, links.
        Common.do_fastnote_document_update_for_fastnote(ctx);
        Common.do_fastnote_tag_update_for_fastnote(ctx);
        Common.do_fastnote_document_tag_update_for_fastnote(ctx);
    }

    private void pageSync() {
        Common.syncFastnoteDocumentsFromServerByPage(ctx);
        Common.syncFastnoteTagsFromServerByPage(ctx);
        Common.syncFastnoteDocumentTagsFromServerByPage(ctx);
    }

    @After
    public void tearDown() {
        ServerStandIn.freshDatabases();     // no rows of this test left for the next
    }

    @Test
    public void atStartTheServersRowsAreStoredAndUpdatedOnesReplaced() throws Exception {
        // Seeding again at time 200 uses the same keys d1..d3, r1..r3 and x1..x3. Expecting only
        // "b" rows proves the updated rows replaced the old ones rather than being added, and the
        // tag ids stay 1 to 3.
        seedNotes("100", "a", 3);
        assertEquals(expected("a", 3), storedAfterStart(expected("a", 3)));
        seedNotes("200", "b", 3);
        assertEquals(expected("b", 3), storedAfterStart(expected("b", 3)));
    }

    @Test
    public void byPageEveryPageIsFetchedAndUpdatedRowsReplaced() throws Exception {
        // With 2 rows per page, the 3 rows of each table need two pages, so the test fails if a
        // sync stops after the first page.
        server.pageSize = 2;
        seedNotes("100", "a", 3);
        // Re-seeds d3 at time 150 with the same text. The runtime assertion then expects 150, the
        // newest time seen, rather than 100.
        server.seed("document", me, "d3", "150", "title a3", "content a3");
        pageSync();
        assertEquals(expected("a", 3), stored());
        assertEquals(150, new DbFastnoteRuntimeAction().getRuntime(ctx));

        // Updates only rows 1 and 2 to "b". In the sorted list, index 2 is d3 and index 5 is r3,
        // which keep their "a" values. x3 needs no change because 3 % 2 is 1 both times.
        seedNotes("200", "b", 2);
        pageSync();
        List<String> want = expected("b", 3);
        want.set(2, "d3=content a3");
        want.set(5, "r3=tag a3#3");
        assertEquals(want, stored());
        assertEquals(200, new DbFastnoteRuntimeAction().getRuntime(ctx));
    }

    @Test
    public void anErrorAnswerOrNoServerStoresNothing() throws Exception {
        // Both syncs run first against a server that answers with errors for this unknown member,
        // then again with no server at all. The local tables must stay empty and the runtime must
        // stay 0.
        server = ServerStandIn.point(ctx);      // a fresh server: this member is unknown to it
        homeSync();
        pageSync();
        server.stop();
        homeSync();
        pageSync();
        assertEquals(new ArrayList<String>(), stored());
        assertEquals(0, new DbFastnoteRuntimeAction().getRuntime(ctx));
    }
}
