/*
 * Keeps SyslocalTbReginfo registration-code rows in the database from DBBase.configDbSyslocal:
 * saving, updating, and checking or deleting by the pair of mod_code and reg_code. Every method
 * refetches the DbUtils handle into the shared field before its query. Errors are swallowed, so
 * callers cannot tell a failed write from a successful one.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbReginfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbSyslocalReginfoAction {

    private DbUtils dbUtils;

    //更新数据
    public void Update(Context context, SyslocalTbReginfo model) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //保存数据
    public void Add(Context context, SyslocalTbReginfo model) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //检查注册码是否存在

    public Boolean findRegCode(Context context, String mod_code, String reg_code)
    {
        dbUtils = DBBase.configDbSyslocal(context);
        Boolean b = false;
        try {
            // Both conditions are ANDed, so a row counts only if it matches the module code and
            // the registration code together.
            WhereBuilder builder = WhereBuilder.b();
            builder.and("reg_code", "=", reg_code);
            builder.and("mod_code", "=", mod_code);

            SyslocalTbReginfo model = dbUtils.findFirst(Selector.from(SyslocalTbReginfo.class).where(builder));

            if (null != model) {
                b = true;
            } else {

                b = false;
            }
        } catch (DbException e) {
            // A query error is reported the same way as a missing code.
            b = false;
        }
        return b;
    }

    //删除注册码

    public void delRegCode(Context context, String mod_code, String reg_code)
    {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("reg_code", "=", reg_code);
            builder.and("mod_code", "=", mod_code);

            // Finds the first row matching both codes and deletes it by its id; if several rows
            // share the pair, only that one is removed.
            SyslocalTbReginfo model = dbUtils.findFirst(Selector.from(SyslocalTbReginfo.class).where(builder));

            if (null != model) {
                dbUtils.deleteById(SyslocalTbReginfo.class, model.getId());
            }
        } catch (DbException e) {
        }
    }
}
