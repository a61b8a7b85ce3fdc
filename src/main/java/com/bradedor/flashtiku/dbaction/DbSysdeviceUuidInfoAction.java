/*
 * Reads and stores this app's UUID row in the sysdevice database, resolved on every call through
 * DBBase.configDbSysdevice. Both read methods use the first row of the table. getMyUuid returns
 * just the trimmed UUID string, while getModel returns the whole entity. add inserts a row and
 * only prints errors.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SysdeviceTbUuidInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

//系统参数---设备表（本app的uuid）
public class DbSysdeviceUuidInfoAction {
    private DbUtils dbUtils;

    /**
     * Returns "" when there is no row or the query fails, so callers test for an empty string
     * rather than null.
     */
    public String getMyUuid(Context context) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            SysdeviceTbUuidInfo md = dbUtils.findFirst(Selector.from(SysdeviceTbUuidInfo.class));
            if (md != null) {
                return md.getMy_uuid().trim();
            }

        } catch (DbException e) {
        }
        return "";
    }

    /**
     * Returns the first row, or null when the table is empty or a DbException occurs.
     */
    public SysdeviceTbUuidInfo getModel(Context context) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            SysdeviceTbUuidInfo md = dbUtils.findFirst(Selector.from(SysdeviceTbUuidInfo.class));

            if (md != null) {
                return md;
            }

        } catch (DbException e) {
        }
        return null;
    }

    /**
     * Inserts without checking whether a row already exists, and a DbException is only printed.
     */
    public void add(Context context, SysdeviceTbUuidInfo model) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            dbUtils.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

}
