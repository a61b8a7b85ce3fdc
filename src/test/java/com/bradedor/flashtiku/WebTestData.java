package com.bradedor.flashtiku;

import android.content.Context;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalAppCurrAction;
import com.bradedor.flashtiku.entities.SysdeviceTbUuidInfo;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app pointed at the server stand-in, its databases in place, a uuid and a module. */
final class WebTestData {
    /** the stored uuid, once prepare() has run */
    static String uuid;
    /** the server stand-in the app is pointed at */
    static appserver.AppServer server;

    static Context prepare(String modCode) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        server = ServerStandIn.point(ctx);
        ServerStandIn.freshDatabases();
        DbHelper.initDbSyslocal(ctx);
        DbHelper.initDbSysconfig(ctx);
        DbHelper.initDbSysdevice(ctx);
        DbSysdeviceUuidInfoAction uuids = new DbSysdeviceUuidInfoAction();
        SysdeviceTbUuidInfo info = new SysdeviceTbUuidInfo();
        info.setMy_uuid("u-web-1");
        uuids.add(ctx, info);
        new DbSyslocalAppCurrAction().setAppCurrModCode(ctx, modCode);
        uuid = uuids.getMyUuid(ctx);
        return ctx;
    }
}
