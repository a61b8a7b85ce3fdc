/*
 * Checks the seven local databases as DbHelper sets them up. Each test starts with an empty
 * database directory, so every init copies its file from the assets. The first test checks that
 * each file exists, reads each stored version, and checks the shipped current module and the
 * absent device uuid. The second test checks when an init replaces a database that already exists:
 * it keeps a file whose stored version equals the shipped one and copies again over a lower one,
 * which drops local changes.
 */
package com.bradedor.flashtiku.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradedor.flashtiku.config.DbSyslocal;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.dbaction.DbFastnoteVersionAction;
import com.bradedor.flashtiku.dbaction.DbPersonalNotesVersionAction;
import com.bradedor.flashtiku.dbaction.DbSysconfigVersionAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceVersionAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalAppCurrAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalVersionAction;
import com.bradedor.flashtiku.dbaction.MdatabaseVersionAction;
import com.bradedor.flashtiku.entities.SyslocalTbVersion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The local databases set up at start, as LauncherActivity runs DbHelper. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // DbConfigDir keeps one directory for the whole run, so emptying it here is what makes
        // every test copy the databases again.
        File[] files = new File(DbConfigDir.getDB_PATH()).listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /**
     * Copies or checks each of the seven databases; running it again is how the tests exercise the
     * version check.
     */
    private void initAll() {
        DbHelper.initDbSyslocal(ctx);
        DbHelper.initDbSysconfig(ctx);
        DbHelper.initDbSysdevice(ctx);
        DbHelper.initDbFastnoteDb(ctx);
        DbHelper.initDbDiyDb(ctx);
        DbHelper.initDbDefaultDb(ctx);
        DbHelper.initDbPersonalNotesDb(ctx);
    }

    @Test
    public void startCopiesTheSevenDatabasesAtTheirVersions() {
        initAll();
        for (String name : new String[]{"syslocal.db", "sysconfig.db", "sysdevice.db", "fastnote.db",
                "m_8888.db", "m_207.db", "personal_notes.db"}) {
            assertTrue(name, new File(DbConfigDir.getDB_PATH() + name).exists());
        }
        // The version numbers the shipped files hold, as each version table reports them.
        assertEquals(17, new DbSyslocalVersionAction().getDbVerNum(ctx));
        assertEquals(21, new DbSysconfigVersionAction().getDbVerNum(ctx));
        assertEquals(1, new DbSysdeviceVersionAction().getDbVerNum(ctx));
        assertEquals(1, new DbFastnoteVersionAction().getDbVerNum(ctx));
        assertEquals(1, new DbPersonalNotesVersionAction().getDbVerNum(ctx));
        assertEquals(1, new MdatabaseVersionAction().getDbVerNum(ctx, "m_207"));
        assertEquals(1, new MdatabaseVersionAction().getDbVerNum(ctx, "m_8888"));
        // the current module ships set, the device uuid does not
        assertEquals("m_207", Common.getAppCurrModCode(ctx));
        assertNull(new DbSysdeviceUuidInfoAction().getModel(ctx));
    }

    @Test
    public void aLowerStoredVersionIsReplacedAnEqualOneKept() {
        initAll();
        new DbSyslocalAppCurrAction().setAppCurrModCode(ctx, "m_8888");
        // The stored version still equals the shipped one, so this init keeps the file and the
        // changed module survives.
        DbHelper.initDbSyslocal(ctx);
        assertEquals("m_8888", Common.getAppCurrModCode(ctx));

        SyslocalTbVersion older = new SyslocalTbVersion();
        // The version row with id 1 is set one below DbSyslocal.db_ver, for example 16 when db_ver
        // is 17.
        older.setId(1);
        older.setVer_num(DbSyslocal.db_ver - 1);
        new DbSyslocalVersionAction().Update(ctx, older);
        // The lower stored version makes init copy the shipped file again: the version is back to
        // db_ver and the module set above is lost, back to the shipped m_207.
        DbHelper.initDbSyslocal(ctx);
        assertEquals(DbSyslocal.db_ver, new DbSyslocalVersionAction().getDbVerNum(ctx));
        assertEquals("m_207", Common.getAppCurrModCode(ctx));
    }
}
