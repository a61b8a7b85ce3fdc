package com.bradedor.flashtiku.dbaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.entities.FastnoteDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** Fastnote documents through DbFastnoteDocumentAction: the batch writes run in transactions. */
@RunWith(RobolectricTestRunner.class)
public class DbFastnoteDocumentActionTest {
    private Context ctx;
    private final DbFastnoteDocumentAction dao = new DbFastnoteDocumentAction();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new File(DbConfigDir.getDB_PATH() + "fastnote.db").delete();
        DbHelper.initDbFastnoteDb(ctx);
    }

    private FastnoteDocument doc(String uuid, String title, Long updateTime) {
        FastnoteDocument d = new FastnoteDocument();
        d.setDoc_uuid(uuid);
        d.setTitle(title);
        d.setContent("text of " + title);
        d.setCreate_time(10);
        d.setUpdate_time(updateTime);
        return d;
    }

    @Test
    public void batchInsertAndUpdate() {
        assertTrue(dao.insertAll(ctx, Arrays.asList(doc("a", "first", 20L), doc("b", "second", null))));
        assertEquals(2, dao.getTotalCount(ctx));
        assertNull(dao.getByDocUuid(ctx, "b").getUpdate_time());
        assertEquals(2, dao.getListByDocUuids(ctx, Arrays.asList("a", "b", "c")).size());

        // the same doc_uuid again replaces its row
        assertTrue(dao.insertAll(ctx, Arrays.asList(doc("a", "first again", 30L))));
        assertEquals(2, dao.getTotalCount(ctx));
        assertTrue(dao.updateAllInTransaction(ctx, Arrays.asList(doc("b", "second, edited", 40L))));
        FastnoteDocument b = dao.getByDocUuid(ctx, "b");
        assertEquals("second, edited", b.getTitle());
        assertEquals(Long.valueOf(40), b.getUpdate_time());
        assertEquals("first again", dao.getByDocUuid(ctx, "a").getTitle());
    }

    @Test
    public void aFailingBatchIsRolledBack() {
        assertFalse(dao.insertAll(ctx, Arrays.asList(doc("a", "first", 1L), null)));
        assertEquals(0, dao.getTotalCount(ctx));
        // the database is usable again afterwards
        assertTrue(dao.insertAll(ctx, Arrays.asList(doc("a", "first", 1L))));
        assertEquals(1, dao.getTotalCount(ctx));
    }

    @Test
    public void noDocumentTableGivesAnEmptyList() {
        new File(DbConfigDir.getDB_PATH() + "fastnote.db").delete(); // opened again with no tables
        assertTrue(dao.getListByDocUuids(ctx, Arrays.asList("a")).isEmpty());
    }
}
