package com.bradedor.flashtiku.dbaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.entities.SyslocalTbDatika;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The answer sheet: questions answered wrong right now. */
@RunWith(RobolectricTestRunner.class)
public class DbSyslocalDatikaActionTest {
    @Test
    public void topNGivesTheNewestWrongAnswers() {
        Context ctx = RuntimeEnvironment.getApplication();
        new File(DbConfigDir.getDB_PATH() + "syslocal.db").delete();
        DbHelper.initDbSyslocal(ctx);
        DbSyslocalDatikaAction dao = new DbSyslocalDatikaAction();
        for (int t = 1; t <= 4; t++) {
            SyslocalTbDatika m = new SyslocalTbDatika();
            m.setMod_code("m_207");
            m.setT_id(t);
            m.setUser_xuanxiang(t == 3 ? "A" : "B"); // question 3 answered right
            m.setBiaozhun_xuanxiang("A");
            dao.add(ctx, m);
        }
        List<SyslocalTbDatika> top = dao.getErrorListTopN(ctx, "m_207", 2);
        assertEquals(2, top.size());
        assertEquals(4, top.get(0).getT_id());
        assertEquals(2, top.get(1).getT_id());
    }
}
