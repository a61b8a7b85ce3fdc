/*
 * Looks up app category rows in the sysconfig database, which is resolved on every call through
 * DBBase.configDbSysconfig. One lookup finds a single category by mod_code. The list queries
 * return all categories, the active top-level ones (pid 0), or the active children of one parent,
 * each sorted by sort ascending. Every query turns a DbException into null after printing it.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SysconfigTbAppcategory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

//系统参数表----app分类表数据库操作类
public class DbSysconfigAppcategoryAction {
    private DbUtils dbUtils;

    /**
     * modCode is trimmed before matching, and the first match or null is returned. A null modCode
     * throws NullPointerException out of the method, since only DbException is caught.
     */
    public SysconfigTbAppcategory getMod(Context context, String modCode) {
        dbUtils = DBBase.configDbSysconfig(context);
        try {
            WhereBuilder where = WhereBuilder.b();
            where.and("mod_code", "=", modCode.trim());
            return dbUtils.findFirst(Selector.from(SysconfigTbAppcategory.class).where(where));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<SysconfigTbAppcategory> getALLList(Context context) {
        dbUtils = DBBase.configDbSysconfig(context);
        try {
            // The false flag asks for ascending order, so lower sort values come first.
            return dbUtils.findAll(Selector.from(SysconfigTbAppcategory.class).orderBy("sort", false));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取在用的父级项目分类
     */
    public List<SysconfigTbAppcategory> getListPid_0(Context context) {
        // status 1 marks a category in use, and pid 0 marks a top-level one; both must hold.
        dbUtils = DBBase.configDbSysconfig(context);
        try {
            WhereBuilder where = WhereBuilder.b();
            where.and("status", "=", 1);
            where.and("pid", "=", 0);
            return dbUtils.findAll(Selector.from(SysconfigTbAppcategory.class).where(where).orderBy("sort", false));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取在用的子级项目分类
     */
    public List<SysconfigTbAppcategory> getListByPid(Context context, int pid) {
        // Returns the active categories whose parent is pid, such as the children of a row
        // returned by getListPid_0.
        dbUtils = DBBase.configDbSysconfig(context);
        try {
            WhereBuilder where = WhereBuilder.b();
            where.and("pid", "=", pid);
            where.and("status", "=", 1);
            return dbUtils.findAll(Selector.from(SysconfigTbAppcategory.class).where(where).orderBy("sort", false));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
