/*
 * Stores SyslocalTbLocalStore2 rows keyed by mod_code and cate_id in the local database from
 * DBBase.configDbSyslocal. Add inserts, Update rewrites the row identified by the entity's id, and
 * getModel returns the first row matching both keys.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbLocalStore2;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class DbSyslocalLocalStore2Action {
    private DbUtils dbUtils;

    public DbSyslocalLocalStore2Action() {
        super();
    }


    public void Update(Context context, SyslocalTbLocalStore2 info) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void Add(Context context, SyslocalTbLocalStore2 info){
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public SyslocalTbLocalStore2 getModel(Context context, String mod_code, int cate_id) {
        SyslocalTbLocalStore2 info = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("cate_id", "=", cate_id);
            // Any Exception, not only DbException, is caught, so every lookup failure also ends in
            // null, the same result as no match.
            info = dbUtils.findFirst(Selector.from(SyslocalTbLocalStore2.class).where(w));
            if(info != null){
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
