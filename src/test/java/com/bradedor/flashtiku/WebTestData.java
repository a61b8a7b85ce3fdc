package com.bradedor.flashtiku;

import android.content.Context;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalAppCurrAction;
import com.bradedor.flashtiku.entities.SysdeviceTbUuidInfo;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app pointed at the server stand-in, its databases in place, a uuid and a module. */
final class WebTestData {
    static final String UUID = "u-web-1";

    static Context prepare(String modCode) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ServerStandIn.point(ctx);
        DbHelper.initDbSyslocal(ctx);
        DbHelper.initDbSysconfig(ctx);
        DbHelper.initDbSysdevice(ctx);
        DbSysdeviceUuidInfoAction uuids = new DbSysdeviceUuidInfoAction();
        if (uuids.getModel(ctx) == null) {
            SysdeviceTbUuidInfo info = new SysdeviceTbUuidInfo();
            info.setMy_uuid(UUID);
            uuids.add(ctx, info);
        }
        new DbSyslocalAppCurrAction().setAppCurrModCode(ctx, modCode);
        return ctx;
    }
}
