/*
 * Reads and edits the MdatabaseTbCategory tree in the database that
 * DBBase.configXutilsAppCurrDatabase opens for the given fileDir; rows link to parents by pid and
 * are ordered among siblings by sort. Listing methods keep only status 1 and sort ascending, while
 * navigation methods use sort to find the next sibling and the next free position. setSubCategory
 * relies on get_max_sort to append a child at the end. Each method reopens the handle into the
 * shared field, and failures become null, 0 or silent no-ops rather than exceptions.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.MdatabaseTbCategory;
import com.bradedor.flashtiku.utils.Common;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MdatabaseCategoryAction {

    private DbUtils dbUtils;

    //获取pid==0的列表
    public List<MdatabaseTbCategory> getListPid_0(Context context, String fileDir) {
        List<MdatabaseTbCategory> list = null;
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        try {
            WhereBuilder builder = WhereBuilder.b();
            // Top-level entries are those with pid 0; only rows with status 1 are returned, sorted
            // by sort ascending, and a DbException leaves the list null.
            builder.and("status", "=", 1);
            builder.and("pid","=",0);
            list = dbUtils.findAll(Selector.from(MdatabaseTbCategory.class).where(builder).orderBy("sort", false));
        }
        catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //根据pid获取数据
    public List<MdatabaseTbCategory> getListByPid(Context context, String fileDir, int pid) {
        List<MdatabaseTbCategory> list = null;
        dbUtils = DBBase.configXutilsAppCurrDatabase(context, fileDir);
        try {
            WhereBuilder builder = WhereBuilder.b();
            // Unlike get_max_sort and get_next_c_id, this listing also drops rows whose status is
            // not 1.
            builder.and("pid", "=", pid);
            builder.and("status", "=", 1);
            list = dbUtils.findAll(Selector.from(MdatabaseTbCategory.class).where(builder).orderBy("sort", false));
        }
        catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }




    //根据id获取章节名称

    public MdatabaseTbCategory getModel(Context context, String fileDir, int id) {
        dbUtils=DBBase.configXutilsAppCurrDatabase(context, fileDir);
        WhereBuilder builder = WhereBuilder.b();
        builder.and("id","=",id);
        MdatabaseTbCategory model=null;
        try {
            model = dbUtils.findFirst(Selector.from(MdatabaseTbCategory.class).where(builder));
        } catch (Exception e) {
            model=null;
        }
        return model;
    }

    //获取下一个章节Id
    public int get_next_c_id(Context context, String fileDir, int id) {
        int next_id=0;
        dbUtils=DBBase.configXutilsAppCurrDatabase(context, fileDir);
        //先获取当前的sort
        WhereBuilder builder = WhereBuilder.b();
        builder.and("id","=",id);

        try {
            MdatabaseTbCategory currModel = dbUtils.findFirst(Selector.from(MdatabaseTbCategory.class).where(builder));
            // Any failure, including an id with no row, is caught below and yields 0.
            int sort=currModel.getSort();
            int pid=currModel.getPid();
            //判断是否存在下一个章节
            WhereBuilder builder2 = WhereBuilder.b();
            builder2.and("pid","=",pid);
            // The next sibling is the row with the same pid and the smallest sort greater than the
            // current one: with siblings sorted 1, 3, 7 and current sort 1, the row with sort 3 is
            // chosen. Status is not checked here, and the last sibling gives 0.
            builder2.and("sort",">",sort);
            MdatabaseTbCategory nextModel = dbUtils.findFirst(Selector.from(MdatabaseTbCategory.class).where(builder2).orderBy("sort", false));
            if(null!=nextModel)
            {
                next_id=nextModel.getId();

            }
        }
        catch (Exception ex)
        {
            next_id=0;

        }
        return next_id;
    }

    //获取最大排序sort，返回0说明无子章节

    public int get_max_sort(Context context, String fileDir, int pid) {
        int sort=0;

        dbUtils=DBBase.configXutilsAppCurrDatabase(context, fileDir);
        WhereBuilder builder = WhereBuilder.b();
        builder.and("pid","=",pid);

        try {
            // Sorting by sort descending makes the first row the largest sort among the children
            // of pid; with no children, 0 is kept.
            MdatabaseTbCategory model = dbUtils.findFirst(Selector.from(MdatabaseTbCategory.class).where(builder).orderBy("sort", true));
            if(null!=model)
            {
                sort=model.getSort();

            }
        }
        catch (Exception ex)
        {
            sort=0;

        }
        return sort;
    }

    //添加子章节，返回自增长id
    public int setSubCategory(Context context, String fileDir, String title, int pid) {
        int id=0;
        dbUtils=DBBase.configXutilsAppCurrDatabase(context, fileDir);
        MdatabaseTbCategory newModel=new MdatabaseTbCategory();
        newModel.setName(Common.create_myuuid());
        newModel.setTitle(title);
        newModel.setPid(pid);
        // New children go after the last sibling: existing sorts 1, 2, 5 give 6, and a parent
        // without children gives 1.
        int max_sort=get_max_sort(context,fileDir,pid);
        newModel.setSort(max_sort+1);
        newModel.setList_row(10);    //每页显示
        newModel.setMeta_title("");        //seo  标题
        newModel.setKeywords("");          //关键字，逗号分割
        newModel.setDescription("");       //简单描述
        newModel.setTemplate_index("");
        newModel.setTemplate_lists("");
        newModel.setTemplate_detail("");
        newModel.setTemplate_edit("");
        newModel.setModel("");              //类型
        newModel.setType("");               //默认
        newModel.setLink_id(0);            //外链目标id
        newModel.setAllow_publish(0);      //是否允许任何用户发布内容
        newModel.setDisplay(0);            //可见性
        newModel.setReply(0);    //是否允许回复
        newModel.setCheck(1);    //是否审核
        newModel.setReply_model("");       //回复列表模型
        newModel.setExtend("");
        int now= (int) Common.getNow();
        newModel.setCreate_time(now);            //创建时间
        newModel.setUpdate_time(now);            //更新时间
        newModel.setStatus(1);      //数据状态
        newModel.setIcon(0);        //分类图标
        newModel.setEncoded(0);    //编码

        try {
            // saveBindingId writes the generated key back into newModel, which is why getId is
            // read after the insert; a non-positive id or any exception is reported as 0.
            dbUtils.saveBindingId(newModel);
            id=newModel.getId();
            if(id<=0)  //插入失败
            {
                id=0;
            }

        }
        catch (Exception ex)
        {
            id=0;
        }
        return  id;

    }

    //删除

    public void delCategory(Context context, String fileDir, int id) {
        dbUtils=DBBase.configXutilsAppCurrDatabase(context, fileDir);

        try {
            // Deletes only this row; rows whose pid points to it are left in place, and errors are
            // ignored.
            dbUtils.deleteById(MdatabaseTbCategory.class,id);

        }
        catch (Exception ex){}
    }
}
