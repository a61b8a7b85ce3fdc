package com.bradedor.flashtiku;

import android.content.Context;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.HttpApiConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DbConfigDir;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import appserver.AppServer;

/**
 * Test helper: a fresh app server stand-in (stubs/appserver) on 127.0.0.1, the app pointed at it
 * through HttpApiConfig's saved settings. UrlConfig builds its addresses once, when it first
 * loads, and tests share one class loader: addresses an earlier test fixed to another host are
 * pointed at this one too.
 */
public final class ServerStandIn {
    private static AppServer server;

    public static synchronized AppServer point(Context ctx) throws IOException {
        if (server != null) server.stop();
        server = AppServer.start(0);   // a free port each time: a request left under way by a previous test can't reach it
        ctx.getSharedPreferences(AppConfig.https_config, Context.MODE_PRIVATE).edit()
                .putBoolean(AppConfig.force_https, false)
                .putString(AppConfig.server_host, server.host()).commit();
        HttpApiConfig.init(ctx);
        try {
            for (Field f : UrlConfig.class.getFields()) {
                if (f.getType() == String.class && f.get(null) != null) {
                    f.set(null, ((String) f.get(null)).replaceFirst(
                            "^https?://[^/]+(?=/(flashtikuweb|fastnote|myfastnote)/)", "http://" + server.host()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Deletes the app's database files: DbConfigDir keeps the first test's directory for the
     * whole sandbox, so without this one test's rows are still there in the next (the app's
     * *Assets copy them again from the assets).
     */
    public static void freshDatabases() {
        File[] files = new File(DbConfigDir.getDB_PATH()).listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
