/*
 * Updates the SyslocalTbVersion row and reads its ver_num from the database that
 * DBBase.configDbSyslocal returns, refetching that DbUtils handle into the shared field on each
 * call.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbVersion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbSyslocalVersionAction {


    private DbUtils dbUtils;

    //更新数据
    public void Update(Context context, SyslocalTbVersion model) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //get db ver_num

    public int getDbVerNum(Context context)
    {
        dbUtils=DBBase.configDbSyslocal(context);
        // -1 stands for both an empty table and a DbException, so callers cannot tell them apart;
        // otherwise ver_num of the first row is returned, since no filter is applied.
        int ver_num=-1;
        try {

            SyslocalTbVersion model= dbUtils.findFirst(Selector.from(SyslocalTbVersion.class));
            if(null!=model)
            {
                ver_num=model.getVer_num();
            }

            else{

                ver_num=-1;

            }
        } catch (DbException e) {
            ver_num=-1;
        }

        return ver_num;
    }
}
