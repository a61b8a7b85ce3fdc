package com.bradedor.flashtiku.db;

import android.app.ActivityThread;

/**
 * The directory of the app's database files, ending in "/": the *Assets classes copy into it and
 * DBBase opens the files there.
 */
public class DbConfigDir {
    private static String DB_PATH;

    /**
     * The running application's databases directory (Context.getDatabasePath), worked out once:
     * callers keep it in static fields, so it must not change while the process runs.
     */
    public static synchronized String getDB_PATH() {
        if (DB_PATH == null) {
            DB_PATH = ActivityThread.currentApplication().getDatabasePath("x").getParent() + "/";
        }
        return DB_PATH;
    }
}
