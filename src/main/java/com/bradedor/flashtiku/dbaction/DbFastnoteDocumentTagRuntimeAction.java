/*
 * Keeps one long run-time value in the FastnoteDocumentTagRuntime table, treating the first row
 * found as the only record. getRuntime reads it and returns 0 when there is no row or the query
 * fails, while saveRuntime updates that first row or inserts one. saveRuntime reuses the handle
 * that an earlier call left in the dbUtils field.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.FastnoteDocumentTagRuntime;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * FastnoteDocumentTagRuntime表数据库操作类
 * 负责存储和获取快速笔记本中笔记标签的运行时信息
 * 
 */
public class DbFastnoteDocumentTagRuntimeAction {
    /**
     * Always reassigned by getRuntime, but set by saveRuntime only while it is still null.
     */
    private DbUtils dbUtils;

    /**
     * 获取运行时信息
     * 如果没有任何记录，返回0
     * 
     * @param context 上下文环境
     * @return 已保存的运行时间，如果没有记录则返回0
     */
    public long getRuntime(Context context){
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            // With no ordering, the first row SQLite returns is taken as the record.
            FastnoteDocumentTagRuntime runtime = dbUtils.findFirst(Selector.from(FastnoteDocumentTagRuntime.class));
            if (runtime != null) {
                return runtime.getRun_time();
            }
        } catch (DbException ex) {
        }
        // A DbException is swallowed, so a failed read also returns 0, the same as an empty table.
        return 0;
    }

    /**
     * 保存运行时信息
     * 如果已存在记录，则更新；否则创建新记录
     * 
     * @param context 上下文环境
     * @param runtime 要保存的运行时间
     * @return 保存是否成功
     */
    public boolean saveRuntime(Context context,long runtime) {
        // Once the field is set, the context passed here is not used.
        if (dbUtils == null) {
            dbUtils = DBBase.configDbFastnote(context);
        }
        
        try {
            FastnoteDocumentTagRuntime existingRecord = dbUtils.findFirst(Selector.from(FastnoteDocumentTagRuntime.class));
            
            if (existingRecord != null) {
                // 更新现有记录
                existingRecord.setRun_time(runtime);
                // update matches the found record by its primary key.
                dbUtils.update(existingRecord);
            } else {
                // 创建新记录
                FastnoteDocumentTagRuntime newRecord = new FastnoteDocumentTagRuntime();
                newRecord.setRun_time(runtime);
                // Runs only when the table has no row, so saving repeatedly keeps a single record.
                dbUtils.save(newRecord);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }
}
