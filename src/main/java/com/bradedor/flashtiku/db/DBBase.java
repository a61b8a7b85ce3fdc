/*
 * Returns xUtils DbUtils handles for the app's SQLite files, all of them located in the directory
 * given by DbConfigDir.getDB_PATH(). The five fixed databases take their file names from their
 * config classes. configXutilsAppCurrDatabase builds the file name from a module code plus ".db".
 * Every method is a single DbUtils.create call on that directory.
 */
package com.bradedor.flashtiku.db;

import android.content.Context;

import com.bradedor.flashtiku.config.DbFastnote;
import com.bradedor.flashtiku.config.DbPersonalNotes;
import com.bradedor.flashtiku.config.DbSysconfig;
import com.bradedor.flashtiku.config.DbSysdevice;
import com.bradedor.flashtiku.config.DbSyslocal;
import com.lidroid.xutils.DbUtils;

/**
 * The DbUtils of each database file under DbConfigDir.getDB_PATH().
 */
public class DBBase {
    public static DbUtils configDbSyslocal(Context context) {
        return DbUtils.create(context, DbConfigDir.getDB_PATH(), DbSyslocal.db_name);
    }

    public static DbUtils configDbSysconfig(Context context) {
        return DbUtils.create(context, DbConfigDir.getDB_PATH(), DbSysconfig.db_name);
    }

    public static DbUtils configDbSysdevice(Context context) {
        return DbUtils.create(context, DbConfigDir.getDB_PATH(), DbSysdevice.db_name);
    }

    public static DbUtils configDbFastnote(Context context) {
        return DbUtils.create(context, DbConfigDir.getDB_PATH(), DbFastnote.db_name);
    }

    public static DbUtils configDbPersonalNotes(Context context) {
        return DbUtils.create(context, DbConfigDir.getDB_PATH(), DbPersonalNotes.db_name);
    }

    /**
     * A module database: fileDir is its module code, e.g. "m_207" for m_207.db.
     */
    public static DbUtils configXutilsAppCurrDatabase(Context context, String fileDir) {
        // The name is plain concatenation: "m_207" gives "m_207.db", and null gives "null.db".
        return DbUtils.create(context, DbConfigDir.getDB_PATH(), fileDir + ".db");
    }
}
