package com.bradedor.flashtiku;

import android.content.Context;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.HttpApiConfig;

import java.io.IOException;

import appserver.AppServer;

/**
 * Test helper: a fresh app server stand-in (stubs/appserver) on 127.0.0.1, with the app pointed
 * at it through HttpApiConfig's saved settings. The port stays the same for the whole test
 * sandbox, because UrlConfig fixes its addresses when it first loads: call point() before
 * anything loads UrlConfig.
 */
public final class ServerStandIn {
    private static AppServer server;
    private static int port;

    public static synchronized AppServer point(Context ctx) throws IOException {
        if (server != null) server.stop();
        server = AppServer.start(port);
        port = server.port();
        ctx.getSharedPreferences(AppConfig.https_config, Context.MODE_PRIVATE).edit()
                .putBoolean(AppConfig.force_https, false)
                .putString(AppConfig.server_host, server.host()).commit();
        HttpApiConfig.init(ctx);
        return server;
    }
}
