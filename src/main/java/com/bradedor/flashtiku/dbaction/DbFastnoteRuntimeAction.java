/*
 * Keeps one long run-time value in the FastnoteRuntime table, treating the first row found as the
 * only record. getRuntime reads it, returning 0 when there is no row or the read fails.
 * saveRuntime updates that row or inserts one, reusing the handle an earlier call left in the
 * field.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.FastnoteRuntime;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * FastnoteRuntime表数据库操作类.
 * <p>
 * 负责存储和获取快速笔记本中笔记的运行时信息
 * </p>
 */
public class DbFastnoteRuntimeAction {

    /**
     * getRuntime always reassigns it; saveRuntime sets it only while it is null.
     */
    private DbUtils dbUtils;

    /**
     * 获取运行时信息.
     * 如果没有任何记录，返回0
     *
     * @param context 上下文环境
     * @return 已保存的运行时间，如果没有记录则返回0
     */
    public long getRuntime(Context context) {
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            // The first row, in SQLite's order, is taken as the record.
            FastnoteRuntime runtime = this.dbUtils.findFirst(Selector.from(FastnoteRuntime.class));
            if (runtime != null) {
                return runtime.getRun_time();
            }
        } catch (DbException ex) {
        }
        // Also reached when a DbException is swallowed, so a failure reads as 0.
        return 0;
    }

    /**
     * 保存运行时信息.
     * 如果已存在记录，则更新；否则创建新记录
     *
     * @param context 上下文环境
     * @param time 要保存的运行时间
     * @return 保存是否成功
     */
    public boolean saveRuntime(Context context, long time) {
        // Once set, the handle is reused and this context is ignored.
        if (this.dbUtils == null) {
            this.dbUtils = DBBase.configDbFastnote(context);
        }
        try {
            FastnoteRuntime existingRecord = this.dbUtils.findFirst(Selector.from(FastnoteRuntime.class));
            if (existingRecord != null) {
                existingRecord.setRun_time(time);
                // Overwrites the existing value in the found row.
                this.dbUtils.update(existingRecord);
            } else {
                FastnoteRuntime newRecord = new FastnoteRuntime();
                newRecord.setRun_time(time);
                // Creates the single record on the first save.
                this.dbUtils.save(newRecord);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
