package com.bradedor.flashtiku.bll;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.dbaction.DbFastnoteTagAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.entities.FastnoteTag;
import com.bradedor.flashtiku.entities.SysdeviceTbUuidInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Common.do_fastnote_tag_update_for_fastnote (run by MainActivity): server tags into tb_fastnote_tag. */
@RunWith(RobolectricTestRunner.class)
public class FastnoteTagSyncTest {
    private Context ctx;
    private HttpServer server;
    private final String url = UrlConfig.sys_fastnote_tag_update_for_fastnote;
    private final DbFastnoteTagAction tags = new DbFastnoteTagAction();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        new File(DbConfigDir.getDB_PATH() + "fastnote.db").delete();
        new File(DbConfigDir.getDB_PATH() + "sysdevice.db").delete();
        DbHelper.intDbFastnoteDb(ctx);
        DbHelper.initDbSysdevice(ctx);
        SysdeviceTbUuidInfo me = new SysdeviceTbUuidInfo();
        me.setMy_uuid("u1");
        new DbSysdeviceUuidInfoAction().add(ctx, me);

        // the tag changes the server gives this member
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tags", exchange -> {
            byte[] body = ("{\"code\":200,\"data\":["
                    + "{\"res_uuid\":\"r0\",\"tag_uuid\":\"t0\",\"tag_name\":\"renamed\",\"create_time\":1,\"update_time\":9},"
                    + "{\"res_uuid\":\"r1\",\"tag_uuid\":\"t1\",\"tag_name\":\"one\",\"create_time\":2,\"update_time\":9},"
                    + "{\"res_uuid\":\"r2\",\"tag_uuid\":\"t2\",\"tag_name\":\"two\",\"create_time\":3,\"update_time\":9}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        UrlConfig.sys_fastnote_tag_update_for_fastnote = "http://127.0.0.1:" + server.getAddress().getPort() + "/tags";
    }

    @After
    public void tearDown() {
        server.stop(0);
        UrlConfig.sys_fastnote_tag_update_for_fastnote = url;
    }

    @Test
    public void newTagsAreInsertedOnceKnownOnesUpdated() {
        FastnoteTag known = new FastnoteTag();
        known.setRes_uuid("r0");
        known.setTag_uuid("t0");
        known.setTag_name("old");
        long knownId = tags.add(ctx, known);

        Common.do_fastnote_tag_update_for_fastnote(ctx);

        assertEquals(3, tags.getTotalCount(ctx));
        assertEquals("renamed", tags.getByResUuid(ctx, "r0").getTag_name());
        assertEquals(knownId, tags.getByResUuid(ctx, "r0").getId());
        // each new tag written once: the first keeps the first new id
        assertEquals(knownId + 1, tags.getByResUuid(ctx, "r1").getId());
        assertEquals(knownId + 2, tags.getByResUuid(ctx, "r2").getId());
    }
}
