package com.bradedor.flashtiku.dbaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.entities.PersonalNotesTbNotes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Personal notes through DbPersonalNotesAction, on the shipped personal_notes.db. */
@RunWith(RobolectricTestRunner.class)
public class DbPersonalNotesActionTest {
    private Context ctx;
    private final DbPersonalNotesAction dao = new DbPersonalNotesAction();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new File(DbConfigDir.getDB_PATH() + "personal_notes.db").delete();
        DbHelper.intDbPersonalNotesDb(ctx);
    }

    private PersonalNotesTbNotes note(String text, long time) {
        PersonalNotesTbNotes n = new PersonalNotesTbNotes();
        n.setMsg_type(1);
        n.setContent_text(text);
        n.setContent_extra("{}");
        n.setCreate_time(time);
        assertTrue(dao.insertNote(ctx, n));
        return n;
    }

    @Test
    public void addedNoteIsFoundByItsIdUpdatedAndDeleted() {
        PersonalNotesTbNotes n = note("buy milk", 1000);
        assertTrue(n.getId() > 0);
        PersonalNotesTbNotes found = dao.getNoteById(ctx, n.getId());
        assertEquals("buy milk", found.getContent_text());
        assertEquals(1000, found.getCreate_time());

        found.setContent_text("buy bread");
        assertTrue(dao.updateNote(ctx, found));
        assertEquals("buy bread", dao.getNoteById(ctx, n.getId()).getContent_text());

        assertTrue(dao.deleteNoteById(ctx, n.getId()));
        assertNull(dao.getNoteById(ctx, n.getId()));
        assertEquals(0, dao.getNoteCount(ctx));
    }

    @Test
    public void filtersPagingAndPinning() {
        PersonalNotesTbNotes a = note("it's alpha", 100);
        PersonalNotesTbNotes b = note("beta", 200);
        PersonalNotesTbNotes c = note("alpha again", 300);
        assertEquals(3, dao.getNoteCount(ctx));

        // newest first, older than c, keyword (with a quote) and a time range
        List<PersonalNotesTbNotes> list = dao.getNotesWithConditions(ctx, c.getId(), "alpha", 50, 250, 10);
        assertEquals(1, list.size());
        assertEquals(a.getId(), list.get(0).getId());
        assertEquals(1, dao.getNotesWithConditions(ctx, 0, "it's", 0, Long.MAX_VALUE, 10).size());
        List<PersonalNotesTbNotes> page = dao.getLatestNotes(ctx, 2);
        assertEquals(c.getId(), page.get(0).getId());
        assertEquals(b.getId(), page.get(1).getId());

        assertTrue(dao.toggleTop(ctx, b.getId()));
        assertEquals(1, dao.getTopNotes(ctx).size());
        assertEquals("beta", dao.getTopNotes(ctx).get(0).getContent_text());
        assertTrue(dao.toggleTop(ctx, b.getId()));
        assertEquals(0, dao.getTopNotes(ctx).size());
    }

    @Test
    public void anUnsavedNoteIsNotUpdated() {
        PersonalNotesTbNotes n = new PersonalNotesTbNotes();
        n.setContent_text("never saved");
        assertFalse(dao.updateNote(ctx, n));
        assertFalse(dao.toggleTop(ctx, 12345));
    }
}
