package com.bradedor.flashtiku.dbaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.entities.SyslocalTbLocalTimunote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A module's notes on its questions: other modules' notes stay out. */
@RunWith(RobolectricTestRunner.class)
public class DbSyslocalLocalTimunoteActionTest {
    private Context ctx;
    private final DbSyslocalLocalTimunoteAction dao = new DbSyslocalLocalTimunoteAction();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new File(DbConfigDir.getDB_PATH() + "syslocal.db").delete();
        DbHelper.initDbSyslocal(ctx);
    }

    private void add(String mod, int tId, String note, String comment) {
        SyslocalTbLocalTimunote m = new SyslocalTbLocalTimunote();
        m.setMod_code(mod);
        m.setT_id(tId);
        m.setNote_content(note);
        m.setBest_comment(comment);
        dao.Add(ctx, m);
    }

    @Test
    public void listCountAndSearchKeepToTheModule() {
        add("m_207", 1, "my note", "");
        add("m_207", 2, "", "best answer");
        add("m_207", 3, "", "");
        add("m_8888", 4, "other note", "other best");
        add("m_8888", 5, "", "best of other");

        assertEquals(2, dao.getListPage(ctx, "m_207", 1).size());
        assertEquals(2, dao.getCount(ctx, "m_207"));
        assertEquals(1, dao.search(ctx, "m_207", "note").size());
        assertEquals(1, dao.search(ctx, "m_207", "best").size());
        assertEquals(2, dao.getModel(ctx, "m_207", 2).getT_id());
    }
}
