/*
 * Reads and writes the version row of the sysconfig database, resolved on every call through
 * DBBase.configDbSysconfig. getDbVerNum returns the first row's ver_num, or -1 when the table is
 * empty or the query fails. getModfirst returns the whole first row, and Update writes an entity
 * back by its id, only printing errors.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SysconfigTbVersion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

//系统参数版本数据库操作类
public class DbSysconfigVersionAction {

    /**
     * Reassigned by every call; it holds nothing between calls.
     */
    private DbUtils dbUtils;

    public void Update(Context context, SysconfigTbVersion sysconfigTbVersion) {
        dbUtils = DBBase.configDbSysconfig(context);
        try {
            dbUtils.update(sysconfigTbVersion);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getDbVerNum(Context context) {
        dbUtils = DBBase.configDbSysconfig(context);
        // -1 means no version is known, whether the table is empty or the query failed.
        int ver_num = -1;
        try {
            SysconfigTbVersion model = dbUtils.findFirst(Selector.from(SysconfigTbVersion.class));
            if (model != null) {
                ver_num = model.getVer_num();
            }

        } catch (DbException e) {
        }
        return ver_num;
    }

    /**
     * Any exception is caught, so an empty table, where get(0) throws, also yields null.
     */
    public SysconfigTbVersion getModfirst(Context context) {
        dbUtils = DBBase.configDbSysconfig(context);
        try {
            List<SysconfigTbVersion> list = dbUtils.findAll(Selector.from(SysconfigTbVersion.class));

            return list.get(0);
        } catch (Exception e) {
            return null;
        }
    }

}
