/*
 * Keeps the set of Android IDs recorded in the sysdevice database, resolved on every call through
 * DBBase.configDbSysdevice. One method tests whether an ID is already stored, add inserts a new
 * row, and getAllList returns every row. Failures are printed or swallowed, so the methods do not
 * throw a DbException.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SysdeviceTbAndroidIds;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

//系统参数---设备表（记录android ids）
public class DbSysdeviceAndroidIdsAction {
    private DbUtils dbUtils;


    /**
     * Returns true when at least one row has this android_id. False is returned both for no match
     * and for a DbException, so false does not prove the ID is absent.
     */
    public Boolean exits_android_id(Context context, String android_id) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            WhereBuilder where = WhereBuilder.b();
            where.and("android_id", "=", android_id);

            SysdeviceTbAndroidIds model = dbUtils.findFirst(Selector.from(SysdeviceTbAndroidIds.class).where(where));
            if (model != null) {
                return true;
            } else {
                return false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }


    public void add(Context context, SysdeviceTbAndroidIds model) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            // save inserts a new row; this method does not check for an existing one, and errors
            // are only printed.
            dbUtils.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public List<SysdeviceTbAndroidIds> getAllList(Context context) {
        dbUtils = DBBase.configDbSysdevice(context);
        // Returns every stored row, or null on any exception.
        try {
            return dbUtils.findAll(Selector.from(SysdeviceTbAndroidIds.class));
        } catch (Exception e) {
            return null;
        }
    }
}
