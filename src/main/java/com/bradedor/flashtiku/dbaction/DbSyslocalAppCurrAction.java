/*
 * Reads and updates the app's current-state row in the syslocal database, resolved on every call
 * through DBBase.configDbSyslocal. getModelTbAppCurr returns the first row, or null on any
 * exception. setAppCurrModCode changes only the mod_code column of the row with the fixed id
 * DbSyslocal.tb_app_curr_id_value, and any failure is ignored.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.config.DbSyslocal;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbAppCurr;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

//系统参数表---local（app当前信息）
public class DbSyslocalAppCurrAction {
    private DbUtils dbUtils;

    public SyslocalTbAppCurr getModelTbAppCurr(Context context) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            return dbUtils.findFirst(Selector.from(SyslocalTbAppCurr.class));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置app当前mod_code
     */
    public void setAppCurrModCode(Context context, String mod_code) {
        dbUtils = DBBase.configDbSyslocal(context);
        // A new entity with only the fixed id and mod_code is enough, because the update below
        // writes that one column. No read is needed, and no other column is changed.
        SyslocalTbAppCurr model = new SyslocalTbAppCurr();
        model.setId(DbSyslocal.tb_app_curr_id_value);
        // The trim runs outside the try, so a null mod_code throws NullPointerException to the
        // caller.
        model.setMod_code(mod_code.trim());
        try {
            // An UPDATE changes only an existing row with that id; if the row is missing, nothing
            // is written and no error is reported.
            dbUtils.update(model, "mod_code");
        } catch (Exception e) {
        }

    }
}
