/*
 * Reads and writes the version row of the sysdevice database, resolved on every call through
 * DBBase.configDbSysdevice. getDbVerNum returns the first row's ver_num, or -1 when the table is
 * empty or the query fails. Update writes the given entity by its id, and a failure is only
 * printed.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SysdeviceTbVersion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

//设备参数版本数据库操作类
public class DbSysdeviceVersionAction {

    private DbUtils dbUtils;

    public void Update(Context context, SysdeviceTbVersion model) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            dbUtils.update(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getDbVerNum(Context context) {
        dbUtils = DBBase.configDbSysdevice(context);
        // -1 is returned for both a missing row and a failed query.
        int ver_num = -1;
        try {
            SysdeviceTbVersion model = dbUtils.findFirst(Selector.from(SysdeviceTbVersion.class));
            if (model != null) {
                ver_num = model.getVer_num();
            }

        } catch (DbException e) {
        }
        return ver_num;
    }

}
