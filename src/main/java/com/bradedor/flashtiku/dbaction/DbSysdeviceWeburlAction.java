/*
 * Holds the stored root URL in the first row of the sysdevice weburl table, resolved on every call
 * through DBBase.configDbSysdevice. Update writes the row back by its id. The two getters read the
 * same column, one returning it as stored and one after passing it through Common.de_str. Both
 * return "" when there is no row or the query fails.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SysdeviceTbWeburl;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

//系统参数表---设备表（切换网址）
public class DbSysdeviceWeburlAction {
    private DbUtils dbUtils;

    public void Update(Context context, SysdeviceTbWeburl model) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            dbUtils.update(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns root_url_encode exactly as stored, without converting it.
     */
    public String getRootUrlEncode(Context context) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            SysdeviceTbWeburl md = dbUtils.findFirst(Selector.from(SysdeviceTbWeburl.class));

            if (md != null) {
                return md.getRoot_url_encode();
            }

        } catch (DbException e) {
        }
        return "";
    }

    /**
     * Reads the same column as getRootUrlEncode, passes it through Common.de_str, and returns that
     * result.
     */
    public String getRootUrlDecode(Context context) {
        dbUtils = DBBase.configDbSysdevice(context);
        try {
            SysdeviceTbWeburl md = dbUtils.findFirst(Selector.from(SysdeviceTbWeburl.class));
            if (md != null) {
                return Common.de_str(md.getRoot_url_encode());
            }

        } catch (DbException e) {
        }
        return "";
    }

}
