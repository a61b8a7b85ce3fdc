/*
 * Reads, pages, searches, counts, saves and deletes MdatabaseTbTiku question rows in the database
 * that DBBase.configXutilsAppCurrDatabase opens for fileDir, and builds random question sets. The
 * random methods take every id from getIDList, or the ids from bll.Common.get_not_do_t_id_all, and
 * pass them with a count to Common.RandomList. They then load each chosen row through getModel.
 * getModelListTiku and getModelListRand2 turn each row into a Timumoreinfo for display. Each
 * method reopens the handle into the shared field, and failures return null or 0.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;
import android.database.Cursor;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.MdatabaseTbTiku;
import com.bradedor.flashtiku.myentities.Timumoreinfo;
import com.bradedor.flashtiku.utils.Common;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class MdatabaseTikuAction {

    private DbUtils dbUtils;

    public List<Integer> getIDListRand(Context context, String fileDir, int rand_count) {

        // Passes getIDList's result straight through, so a null from a failed query reaches
        // Common.RandomList unchanged.
        return Common.RandomList( getIDList(context,fileDir),rand_count);
    }

    public List<MdatabaseTbTiku> getModelListRand(Context context, String fileDir, int rand_count) {
        List<MdatabaseTbTiku> list = null;
        List<Integer> ids = Common.RandomList( getIDList(context,fileDir),rand_count);
        list=new ArrayList<MdatabaseTbTiku>();
        for (int id:ids) {
            MdatabaseTbTiku model=getModel(context,fileDir,id);
            // The loaded row's timu is replaced by Common.preStr of itself before the row is
            // added.
            model.setTimu(Common.preStr(model.getTimu()));
            list.add(model);
        }
        return list;
    }

    public List<Timumoreinfo> getModelListRand2(Context context, String fileDir, int rand_count) {
        List<Timumoreinfo> list = null;
        List<Integer> ids = Common.RandomList( getIDList(context,fileDir),rand_count);
        list=new ArrayList<Timumoreinfo>();
        for (int id:ids) {
            MdatabaseTbTiku model=getModel(context,fileDir,id);
            // Copies the row's fields into a Timumoreinfo, running timu through Common.preStr; the
            // later setters are handed the context, fileDir and id rather than values.
            Timumoreinfo timumoreinfo = new Timumoreinfo();
            timumoreinfo.setT_id(model.getId());
            timumoreinfo.setTimu(Common.preStr(model.getTimu()));
            timumoreinfo.setBiaozhunxuanxiang(model.getBiaozhunxuanxiang());
            timumoreinfo.setJiexi(model.getJiexi());
            timumoreinfo.setTopic_id(model.getTopic_id());
            timumoreinfo.setDisplay(model.getDisplay());
            timumoreinfo.setEncoded(model.getEncoded());
            timumoreinfo.setN_xuanxiang(model.getN_xuanxiang());
            timumoreinfo.setIs_html(model.getIs_html());
            timumoreinfo.setTixing_tag(model.getTixing_tag());
            timumoreinfo.setN_xuanxiang_list(model.getN_xuanxiang());
            // setDatika receives model.getId while the three setters after it receive the loop id;
            // these are the same value because getModel matched on id.
            timumoreinfo.setDatika(context,fileDir,model.getId());
            timumoreinfo.setDatika_user_xuanxiang(context,fileDir,id);
            timumoreinfo.setIs_flag(context,fileDir,id);
            timumoreinfo.setNote_content(context,fileDir,id);
            timumoreinfo.setBest_comment(context,fileDir,id);
            list.add(timumoreinfo);


        }
        return list;
    }

    /**
     * Gives the same result as getModelListRand2, split into picking ids with getTikuIDListRand
     * and loading them with getModelListTiku.
     */
    public List<Timumoreinfo> getModelListRand3(Context context, String fileDir, int ti_count) {
        List<Integer> t_id_list_rand=getTikuIDListRand( context, fileDir,ti_count);
        List<Timumoreinfo> list= getModelListTiku( context, fileDir,t_id_list_rand);
        return list;
    }


    public List<Integer> getTikuIDListRand(Context context, String fileDir, int rand_count) {
        List<Integer> t_id=Common.RandomList(getIDList(context,fileDir),rand_count) ;
        return t_id;
    }

    /**
     * Draws from the ids returned by bll.Common.get_not_do_t_id_all rather than from getIDList,
     * and takes no fileDir.
     */
    public List<Integer> getTikuIDListRandUndo(Context context, int rand_count) {
        List<Integer> t_id=Common.RandomList(getIDListUndo(context),rand_count) ;
        return t_id;
    }


    /**
     * Builds one Timumoreinfo per id in the order given, so the result keeps the caller's ordering
     * of ids.
     */
    public List<Timumoreinfo> getModelListTiku(Context context, String fileDir, List<Integer> ids) {

        List<Timumoreinfo> list = null;

        list=new ArrayList<Timumoreinfo>();
        for (int id:ids) {
            MdatabaseTbTiku model=getModel(context,fileDir,id);
            Timumoreinfo timumoreinfo = new Timumoreinfo();
            timumoreinfo.setT_id(model.getId());
            timumoreinfo.setTimu(Common.preStr(model.getTimu()));
            timumoreinfo.setBiaozhunxuanxiang(model.getBiaozhunxuanxiang());
            timumoreinfo.setJiexi(model.getJiexi());
            timumoreinfo.setTopic_id(model.getTopic_id());
            timumoreinfo.setDisplay(model.getDisplay());
            timumoreinfo.setEncoded(model.getEncoded());
            timumoreinfo.setN_xuanxiang(model.getN_xuanxiang());
            timumoreinfo.setIs_html(model.getIs_html());
            timumoreinfo.setTixing_tag(model.getTixing_tag());
            timumoreinfo.setN_xuanxiang_list(model.getN_xuanxiang());
            timumoreinfo.setDatika(context,fileDir,model.getId());
            timumoreinfo.setDatika_user_xuanxiang(context,fileDir,id);
            timumoreinfo.setIs_flag(context,fileDir,id);
            timumoreinfo.setNote_content(context,fileDir,id);
            timumoreinfo.setBest_comment(context,fileDir,id);
            list.add(timumoreinfo);


        }
        return list;
    }

   // 获取id列表
    public List<Integer> getIDList(Context context, String fileDir) {
        List<Integer> list=new ArrayList<Integer>();
        dbUtils = DBBase.configXutilsAppCurrDatabase(context,fileDir);
        try {
            // Raw SQL returns the id column of every tb_tiku row; an empty table gives an empty
            // list, while a DbException gives null.
            String sql = "select id  from tb_tiku";

            Cursor cursor = dbUtils.execQuery(sql);

            while (cursor.moveToNext()) {
                int id=cursor.getInt(0); //获取id
                list.add(id);

            }
            cursor.close();

        } catch (DbException e) {
            e.printStackTrace();
            // Returning null here, rather than the partly filled list, means callers get null
            // instead of an incomplete id set.
            return null;
        }
        return  list;
    }

    public List<Integer> getIDListUndo(Context context) {

        return  com.bradedor.flashtiku.bll.Common.get_not_do_t_id_all(context);
    }


    //根据id 获取timu
    public MdatabaseTbTiku getModel(Context context, String fileDir, int id) {
        MdatabaseTbTiku model=null;
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        WhereBuilder builder = WhereBuilder.b();
        builder.and("id", "=", id);
        try {
            // Returns null both when no row has the id and when the query throws.
            model = dbUtils.findFirst(Selector.from(MdatabaseTbTiku.class).where(builder));
        }
        catch (Exception e) {

            model = null;
        }
        return model;
    }

    //分页查询

    public List<MdatabaseTbTiku> getListPage(Context context, String fileDir,int pageIndex) {
        List<MdatabaseTbTiku> list = null;


        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);

        int page_size=AppConfig.page_size_default;
        // Pages start at 1: with a page size of 20, pageIndex 3 skips 40 rows and returns rows 41
        // to 60 in ascending id order.
        int offset=page_size * (pageIndex - 1);

        try {
            list = dbUtils.findAll(Selector.from(MdatabaseTbTiku.class).orderBy("id", false).limit(page_size).offset(offset));
        }
        catch (Exception e) {

            list = null;
        }
        return list;

    }


    //按题目内容模糊搜索，最多200条
        public List<MdatabaseTbTiku> search(Context context, String fileDir,String q) {
            List<MdatabaseTbTiku> list = null;

            dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
            try {
                WhereBuilder builder = WhereBuilder.b();
                // q is wrapped in % on both sides, so any row whose timu contains q matches;
                // results are capped at 200 in ascending id order.
                builder.and("timu","like", "%"+q+"%");
                list = dbUtils.findAll(Selector.from(MdatabaseTbTiku.class).where(builder).orderBy("id", false).limit(200));
            }
            catch (Exception e) {

                list = null;
            }
            return list;

        }


    //总条数

    public long getTotal(Context context, String fileDir) {
        long total = 0L;
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        try {
            // Counts every row with no filter; a failure reads as 0.
            total = dbUtils.count(Selector.from(MdatabaseTbTiku.class));
        }
        catch (Exception e) {
            total = 0L;
        }
        return total;
    }

    //保存tiku,返回自增长id

    public int save(Context context, String fileDir,MdatabaseTbTiku model) {
        int id=0;
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        try {
            // saveBindingId stores the generated key back into model, so model.getId gives the new
            // row id; a non-positive id or an exception returns 0.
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

    //根据id删除tiku

    public void deleteById(Context context, String fileDir,int id) {
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        try {
            // Errors are ignored, so the caller gets no sign of whether a row was removed.
            dbUtils.deleteById(MdatabaseTbTiku.class,id);

        }
        catch (Exception ex){}
    }
}
