/*
 * Reads the stored database version number from the first row of the FastnoteVersion table,
 * returning -1 when there is no row or the query fails.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.FastnoteVersion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 快速笔记版本信息表 - 数据库操作类
 */
public class DbFastnoteVersionAction {

    /**
     * Reassigned on each getDbVerNum call and never closed here.
     */
    private DbUtils dbUtils;

    /**
     * 获取版本号
     * @param context 上下文
     * @return 版本号，如果没有数据返回-1
     */
    public int getDbVerNum(Context context) {
        dbUtils = DBBase.configDbFastnote(context);
        try {
            FastnoteVersion version = dbUtils.findFirst(
                Selector.from(FastnoteVersion.class)
            );
            if (version != null) {
                return version.getVer_num();
            }
        } catch (DbException e) {
            // 忽略异常
        }
        // -1 covers both the empty-table case and a swallowed DbException.
        return -1;
    }
}
