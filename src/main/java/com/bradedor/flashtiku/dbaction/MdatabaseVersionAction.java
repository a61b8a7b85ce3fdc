/*
 * Reads the version number of the database that DBBase.configXutilsAppCurrDatabase opens for
 * fileDir, taken from the first MdatabaseTbVersion row.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.MdatabaseTbVersion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

public class MdatabaseVersionAction {

    private DbUtils dbUtils;


    //get db ver_num

    public int getDbVerNum(Context context, String fileDir)
    {
      dbUtils= DBBase.configXutilsAppCurrDatabase(context, fileDir);
        // -1 stands for both a missing version row and any exception, so callers cannot tell them
        // apart.
        int ver_num=-1;
        try {

            MdatabaseTbVersion model= dbUtils.findFirst(Selector.from(MdatabaseTbVersion.class));
           if(null!=model)
           {
               ver_num=model.getVer_num();
           }

            else{

               ver_num=-1;

           }
        } catch (Exception e) {
           ver_num=-1;
        }

            return ver_num;
    }
}
