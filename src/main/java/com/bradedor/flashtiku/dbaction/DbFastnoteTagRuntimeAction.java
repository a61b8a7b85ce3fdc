/*
 * Keeps a single runtime value in the FastnoteTagRuntime table, reading its first row, or updating
 * that row or inserting one when none exists. Both methods share the dbUtils field: getRuntime
 * always reassigns it, while saveRuntime opens a handle only when the field is still null.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.FastnoteTagRuntime;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * 快速笔记标签运行时数据 - 数据库操作类
 */
public class DbFastnoteTagRuntimeAction {

    /**
     * Shared between both methods; once it is set, saveRuntime reuses it, even if a different
     * context is passed in later.
     */
    private DbUtils dbUtils;

    /**
     * 获取 runtime 值
     * @param context 上下文
     * @return runtime 值，如果查询失败或没有数据则返回 0
     */
    public long getRuntime(Context context) {
        // 每次都重新获取 dbUtils
        dbUtils = DBBase.configDbFastnote(context);
        try {
            FastnoteTagRuntime tagRuntime = dbUtils.findFirst(
                Selector.from(FastnoteTagRuntime.class)
            );
            if (tagRuntime != null) {
                return tagRuntime.getRun_time();
            }
        } catch (DbException e) {
            // 异常时返回 0
        }
        // Returns 0 both when the table is empty and when the query throws, so a stored value of 0
        // looks the same as no data.
        return 0;
    }

    /**
     * 保存或更新 runtime 值
     * @param context 上下文
     * @param runtime runtime 值
     * @return 是否成功
     */
    public boolean saveRuntime(Context context, long runtime) {
        if (dbUtils == null) {
            dbUtils = DBBase.configDbFastnote(context);
        }
        try {
            // 先尝试查询是否已存在记录
            FastnoteTagRuntime tagRuntime = dbUtils.findFirst(
                Selector.from(FastnoteTagRuntime.class)
            );

            // Only the first row is touched, so after the first save the table keeps one row that
            // later calls update in place.
            if (tagRuntime != null) {
                // 更新已存在的记录
                tagRuntime.setRun_time(runtime);
                dbUtils.update(tagRuntime);
            } else {
                // 插入新记录
                tagRuntime = new FastnoteTagRuntime();
                tagRuntime.setRun_time(runtime);
                dbUtils.save(tagRuntime);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
