/*
 * Reads, pages, counts, saves and deletes MdatabaseTbTreetiku rows grouped by cate_id in the
 * database that DBBase.configXutilsAppCurrDatabase opens for fileDir. Paging uses the static
 * pagesize read from AppConfig.page_size_treetiku. getListPage pages in SQL, while getListPage_old
 * loads the whole category and slices it in memory. Each method reopens the handle into the shared
 * field, and errors give 0, null or a silent no-op.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.MdatabaseTbTreetiku;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class MdatabaseTreetikuAction {

    private DbUtils dbUtils;


    /**
     * Read once when the class is initialised, so later changes to AppConfig.page_size_treetiku
     * are not seen.
     */
    private static  int pagesize= AppConfig.page_size_treetiku;

    /**
     * Counts rows whose cate_id equals the given string; this is the same count as
     * get_timu_total_by_cate_id, but with a String argument.
     */
    public long get_category_count(Context context, String fileDir,String cate_id) {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        long total=0;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("cate_id", "=", cate_id);
        try {
            total = dbUtils.count(Selector.from(MdatabaseTbTreetiku.class).where(builder));
        } catch (Exception e) {
            total=0;
        }
        return total;
    }

    public long get_total(Context context, String fileDir) {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        long total=0;
        // The builder gets no conditions, so the count covers the whole table.
        WhereBuilder builder = WhereBuilder.b();
        try {
            total = dbUtils.count(Selector.from(MdatabaseTbTreetiku.class).where(builder));
        } catch (Exception e) {
            total=0;
        }
        return total;
    }




    public MdatabaseTbTreetiku getModel(Context context, String fileDir, int t_id) {
        MdatabaseTbTreetiku model = null;
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        WhereBuilder builder = WhereBuilder.b();
        // Looks the row up by its t_id column, not by id; null when absent or on error.
        builder.and("t_id", "=", t_id);
        try {
            model = dbUtils.findFirst(Selector.from(MdatabaseTbTreetiku.class).where(builder));
        } catch (Exception e) {
            model = null;
        }
        return model;
    }



    //通过cate_id获取分类目录下面题目的总条数
    public long get_timu_total_by_cate_id(Context context, String fileDir,int cate_id) {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        long total=0;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("cate_id", "=", cate_id);
        try {
            total = dbUtils.count(Selector.from(MdatabaseTbTreetiku.class).where(builder));
        } catch (Exception e) {
            total=0;
        }
        return total;
    }


    public List<MdatabaseTbTreetiku> getList(Context context, String fileDir,int cate_id) {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        List<MdatabaseTbTreetiku> list=null;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("cate_id", "=", cate_id);
        try {
            // Returns the whole category in ascending id order with no paging.
            list = dbUtils.findAll(Selector.from(MdatabaseTbTreetiku.class).where(builder).orderBy("id",false));
        } catch (Exception e) {
            list=null;
        }
        return list;
    }

    //分页查询

    public List<MdatabaseTbTreetiku> getListPage(Context context, String fileDir,int cate_id,int pageIndex) {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        List<MdatabaseTbTreetiku> list=null;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("cate_id", "=", cate_id);
        try {

            // Pages start at 1: with pagesize 10, pageIndex 2 gives offset 10 and rows 11 to 20 of
            // the category by ascending id.
            int offset=pagesize * (pageIndex - 1);
            list = dbUtils.findAll(Selector.from(MdatabaseTbTreetiku.class).where(builder).orderBy("id",false).limit(pagesize).offset(offset));
        } catch (Exception e) {
            list=null;
        }
        return list;
    }


    //读取全部后在内存中截取分页

    public List<MdatabaseTbTreetiku> getListPage_old(Context context, String fileDir,int cate_id,int pageIndex) {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        List<MdatabaseTbTreetiku> list=null;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("cate_id", "=", cate_id);
        try {
            List<MdatabaseTbTreetiku> l = dbUtils.findAll(Selector.from(MdatabaseTbTreetiku.class).where(builder).orderBy("id",false));
            // Slices the full list in memory: with pagesize 10, pageIndex 2 and 15 rows, start is
            // 10 and end 20 is clamped to 15, giving 5 items. A start past the size throws, which
            // is caught and returns null.
            int startIndex=pagesize * (pageIndex - 1);
            int endIndex=pagesize * pageIndex;
          int total=l.size();
            if(endIndex>total)
            {
                endIndex=total;
            }
            // subList returns a view backed by l, not a copy.
            list=l.subList(startIndex,endIndex);
        } catch (Exception e) {
            list=null;
        }
        return list;
    }

    //保存 返回id

    public int save(Context context, String fileDir,MdatabaseTbTreetiku model) {
        int id=0;
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        try {
            // saveBindingId writes the generated key into model, so getId returns the new id; a
            // non-positive id or an exception returns 0.
            dbUtils.saveBindingId(model);
            id=model.getId();
            if(id<=0)  {  //插入失败
                id=0;
            }

        }
        catch (Exception ex)
        {
            id=0;
        }
        return  id;
    }




    //删除cate_id下的全部题目

    public void deleteTreetikuByCateid(Context context, String fileDir,int cate_id)
    {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("cate_id", "=", cate_id);
            // Removes every row of the category in one delete; failures are ignored.
            dbUtils.delete(MdatabaseTbTreetiku.class, builder);

        }
        catch (Exception ex){}
    }
}
