package com.bradedor.flashtiku.dbaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.entities.MdatabaseTbCategory;
import com.bradedor.flashtiku.entities.MdatabaseTbTreetiku;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Chapters and questions of a module database (m_8888, the user's own). */
@RunWith(RobolectricTestRunner.class)
public class MdatabaseCategoryActionTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        new File(DbConfigDir.getDB_PATH() + "m_8888.db").delete();
        new File(DbConfigDir.getDB_PATH() + "m_none.db").delete();
        DbHelper.initDbDiyDb(ctx);
    }

    @Test
    public void subCategoriesAreAddedInSortOrder() {
        MdatabaseCategoryAction dao = new MdatabaseCategoryAction();
        int first = dao.setSubCategory(ctx, "m_8888", "Chapter 1", 0);
        int second = dao.setSubCategory(ctx, "m_8888", "Chapter 2", 0);
        assertTrue(first > 0);
        int child = dao.setSubCategory(ctx, "m_8888", "Section 1.1", first);

        List<MdatabaseTbCategory> top = dao.getListPid_0(ctx, "m_8888");
        assertEquals(2, top.size());
        assertEquals(first, top.get(0).getId());
        assertEquals(second, top.get(1).getId());
        assertEquals(2, top.get(1).getSort());
        List<MdatabaseTbCategory> sub = dao.getListByPid(ctx, "m_8888", first);
        assertEquals(1, sub.size());
        assertEquals(child, sub.get(0).getId());

        MdatabaseTreetikuAction tree = new MdatabaseTreetikuAction();
        MdatabaseTbTreetiku q = new MdatabaseTbTreetiku();
        q.setT_id(7);
        q.setCate_id(child);
        assertTrue(tree.save(ctx, "m_8888", q) > 0);
    }

    @Test
    public void aModuleWithoutTablesReadsEmptyAndGetsThemOnSave() {
        MdatabaseTreetikuAction tree = new MdatabaseTreetikuAction();
        assertNull(new MdatabaseCategoryAction().getListPid_0(ctx, "m_none"));
        MdatabaseTbTreetiku q = new MdatabaseTbTreetiku();
        q.setT_id(1);
        assertEquals(1, tree.save(ctx, "m_none", q));
    }
}
