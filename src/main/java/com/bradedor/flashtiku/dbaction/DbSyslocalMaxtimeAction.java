/*
 * Reads and writes the SyslocalTbLocalMaxtime entity in the database that DBBase.configDbSyslocal
 * supplies. Each method first fetches that DbUtils handle into the shared field and then runs one
 * xUtils call on it. Write failures are printed and swallowed, and read failures return null.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbLocalMaxtime;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbSyslocalMaxtimeAction {
    /**
     * Reassigned at the start of every method, so it only ever holds the handle from the latest
     * call.
     */
    private DbUtils dbUtils;

    //更新数据
    public void Update(Context context, SyslocalTbLocalMaxtime model) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //保存数据
    public void Add(Context context, SyslocalTbLocalMaxtime model) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first row with no filter or ordering; an empty table and a DbException both give
     * null.
     */
    public SyslocalTbLocalMaxtime getModel(Context context) {
        dbUtils = DBBase.configDbSyslocal(context);
        SyslocalTbLocalMaxtime model = null;
        try {
            model = dbUtils.findFirst(Selector.from(SyslocalTbLocalMaxtime.class));
            if (null != model) {
                return model;
            }
            else {
                return null;
            }
        } catch (DbException e) {

            return null;
        }
    }
}
