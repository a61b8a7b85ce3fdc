/*
 * Reads and writes SyslocalTbDongtaiTime rows in the local database from DBBase.configDbSyslocal.
 * Add inserts a row, Update rewrites one by its id, and getModel applies no condition, so it
 * returns whichever row findFirst yields.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbDongtaiTime;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbSyslocalDongTimeAction {
    private DbUtils dbUtils;



    public DbSyslocalDongTimeAction() {
        super();
    }


    public void Update(Context context, SyslocalTbDongtaiTime modelTmp) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(modelTmp);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void Add(Context context, SyslocalTbDongtaiTime model){
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public SyslocalTbDongtaiTime getModel(Context context) {

        SyslocalTbDongtaiTime model = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            // An empty table and a DbException both lead to null, so callers cannot tell them
            // apart.
            model = dbUtils.findFirst(Selector.from(SyslocalTbDongtaiTime.class));
            if(model != null){
                return model;
            }
        } catch (DbException e) {
        }
        return null;
    }
}
