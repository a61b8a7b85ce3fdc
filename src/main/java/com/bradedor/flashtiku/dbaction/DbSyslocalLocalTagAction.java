/*
 * Keeps SyslocalTbLoalTag rows, one per t_id within a mod_code, in the local database from
 * DBBase.configDbSyslocal. Readers list them paged or in full with the highest id first, count
 * them, or fetch one by t_id. Writers add one row or a list, update by id, and delete either one
 * t_id or the whole module. Query failures become null or 0, and write failures are printed or
 * ignored.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbLoalTag;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbSyslocalLocalTagAction {
    /**
     * Rows per page for getListAllPage; it is public and static, so a change applies to every
     * instance.
     */
    public static int page_size = AppConfig.page_size_default;
    private DbUtils dbUtils;


    public List<SyslocalTbLoalTag> getListAllPage(Context context, String mod_code, int page) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);

            // Pages start at 1: with a page size of 10, page 2 gives offset 10 and returns rows 11
            // to 20 by descending id; calling limit before orderBy does not matter because the
            // Selector assembles the SQL itself.
            return dbUtils.findAll(Selector.from(SyslocalTbLoalTag.class).where(w)
                    .limit(page_size).offset((page- 1) * page_size).orderBy("id", false));
        } catch (DbException e) {
            return null;
        }
    }

    public long get_my_tag_total(Context context, String mod_code) {
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);

            // Counts all tag rows in the module, matching what getListAll returns; stays 0 on
            // error.
            total = dbUtils.count(Selector.from(SyslocalTbLoalTag.class)
                    .where(w));
        } catch (DbException e) {
        }
        return total;
    }

    public DbSyslocalLocalTagAction() {
        super();
    }


    public void Update(Context context, SyslocalTbLoalTag info) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void Add(Context context, SyslocalTbLoalTag info){
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void  AddList(Context context,  List<SyslocalTbLoalTag> list){
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            // The whole list is handed to saveAll in one call; a failure is only printed.
            dbUtils.saveAll(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public SyslocalTbLoalTag getModel(Context context, String mod_code, int t_id) {
        SyslocalTbLoalTag info = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("t_id", "=", t_id);
            info = dbUtils.findFirst(Selector.from(SyslocalTbLoalTag.class).where(w));
            // findFirst yields null when no row matches, and a thrown Exception also falls through
            // to null.
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    public void Del(Context context, String mod_code, int t_id){

        dbUtils = DBBase.configDbSyslocal(context);
        WhereBuilder w = WhereBuilder.b();
        w.and("mod_code", "=", mod_code);
        w.and("t_id", "=", t_id);
        try {
            // Deletes every row matching both keys, not only the first, and ignores any failure.
            dbUtils.delete(SyslocalTbLoalTag.class, w);
        } catch (Exception e) {

        }
    }

    public void DelTagsAll(Context context, String mod_code){

        dbUtils = DBBase.configDbSyslocal(context);
        WhereBuilder w = WhereBuilder.b();
        w.and("mod_code", "=", mod_code);
        try {
            // Removes every tag row of the module in a single delete; errors are swallowed.
            dbUtils.delete(SyslocalTbLoalTag.class, w);
        } catch (Exception e) {

        }
    }
    //获取所有该模块下的收藏
    public List<SyslocalTbLoalTag> getListAll(Context context, String mod_code) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            // Unpaged, so every tag row of the module is loaded at once, highest id first.
            return dbUtils.findAll(Selector.from(SyslocalTbLoalTag.class).where(w).orderBy("id", false));
        } catch (DbException e) {
            return null;
        }
    }

}
