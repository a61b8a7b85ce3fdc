/*
 * Keeps SyslocalTbLocalTimunote rows per mod_code and t_id in the local database from
 * DBBase.configDbSyslocal. getListPage and getCount share one condition, rows with a non-empty
 * note_content or best_comment, so a count lines up with the pages. search applies the same
 * two-column shape with LIKE, and delAllCurrLocalNote wipes a whole module.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbLocalTimunote;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbSyslocalLocalTimunoteAction {
    private DbUtils dbUtils;
    /**
     * Rows per page for getListPage; it is public and static, so a change is shared by every
     * instance.
     */
    public static int page_size = AppConfig.page_size_default;


    public DbSyslocalLocalTimunoteAction() {
        super();
    }


    public void Update(Context context, SyslocalTbLocalTimunote modelTmp) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(modelTmp);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void Add(Context context, SyslocalTbLocalTimunote model){
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public SyslocalTbLocalTimunote getModel(Context context, String mod_code, int t_id) {
        SyslocalTbLocalTimunote model = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("t_id", "=", t_id);
            model = dbUtils.findFirst(Selector.from(SyslocalTbLocalTimunote.class).where(w));
            return model;
        } catch (Exception e) {
        }
        return null;
    }

    public List<SyslocalTbLocalTimunote> getListPage(Context context, String mod_code, int page){
        List<SyslocalTbLocalTimunote> list = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            // In SQL, '<>' with an empty string is not true for NULL, so a row with a NULL
            // note_content is listed only if its best_comment is non-empty.
            w.and("note_content", "<>", "");
            w.or("mod_code", "=", mod_code); // AND binds before OR: the module goes on both sides
            w.and("best_comment", "<>","");
            // Pages start at 1: page 3 with a page size of 10 skips 20 rows; highest id first.
            list = dbUtils.findAll(Selector.from(SyslocalTbLocalTimunote.class).where(w).limit(page_size).offset(page_size * (page -1)).orderBy("id", false));
            return list;
        } catch (DbException e) {
            return null;
        }
    }
    public long getCount(Context context, String mod_code){
        long n = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("note_content", "<>", "");
            w.or("mod_code", "=", mod_code); // AND binds before OR: the module goes on both sides
            w.and("best_comment", "<>","");
            // Uses the same condition as getListPage, so the count covers exactly the rows those
            // pages hold; stays 0 on error.
            n = dbUtils.count(Selector.from(SyslocalTbLocalTimunote.class).where(w));
        } catch (DbException e) {

        }
        return n;
    }


//搜索我的笔记的内容
    public  List<SyslocalTbLocalTimunote> search(Context context, String mod_code, String keyword){
        List<SyslocalTbLocalTimunote> list = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            // The keyword is placed inside % wildcards, so any % or _ it contains also acts as a
            // wildcard, and an empty keyword matches every non-NULL note.
            w.and("note_content", "like", "%"+ keyword+"%");
            w.or("mod_code", "=", mod_code); // AND binds before OR: the module goes on both sides
            w.and("best_comment", "like","%"+ keyword+"%");
            // Results are capped at 500 rows and have no ORDER BY, so their order is whatever
            // SQLite returns.
            list = dbUtils.findAll(Selector.from(SyslocalTbLocalTimunote.class).where(w).limit(500) );
            return list;
        } catch (DbException e) {
            return null;
        }
    }

    //清空当前的笔记

    public void delAllCurrLocalNote(Context context, String mod_code){
        dbUtils = DBBase.configDbSyslocal(context);
        WhereBuilder w = WhereBuilder.b();
        w.and("mod_code", "=", mod_code);
        try {
            // Deletes every note row of the module, whatever its content, and ignores any failure.
            dbUtils.delete(SyslocalTbLocalTimunote.class, w);
        } catch (Exception e1) {

        }
    }

}
