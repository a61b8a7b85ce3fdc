/*
 * Reads and writes SyslocalTbDatika rows in the local database returned by
 * DBBase.configDbSyslocal, and every query is scoped to one mod_code. Each method fetches that
 * DbUtils handle into the shared dbUtils field, builds a WhereBuilder condition and runs findAll,
 * findFirst, count, update or save through a Selector. Three row states recur: answered means
 * user_xuanxiang is not empty, currently wrong also means user_xuanxiang differs from
 * biaozhun_xuanxiang, and error-listed means error_n is above zero. When a DbException occurs, the
 * list readers return null, the counters return 0, and the writers only print the stack trace or
 * ignore it.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.SyslocalTbDatika;
import com.bradedor.flashtiku.utils.Common;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DbSyslocalDatikaAction {
    /**
     * Reassigned at the start of every method, so it only ever holds the handle fetched by the
     * latest call; no method depends on a value left by an earlier one.
     */
    private DbUtils dbUtils;
    private static int pagesize = AppConfig.page_size_treetiku;
    /**
     * Page size used by getErrorlisListPage; it is public and static, so changing it affects every
     * instance at once.
     */
    public static int pagesize_error_lis_all = AppConfig.page_size_default;

    public DbSyslocalDatikaAction() {
        super();
    }

    //读取错题列表
    public List<SyslocalTbDatika> getErrorlisListPage(Context context, String mod_code, int pageIndex) {
        List<SyslocalTbDatika> list;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();

            w.and("mod_code", "=", mod_code);
            // error_n counts past wrong answers and is separate from the current answer, so a row
            // stays error-listed even after its user_xuanxiang is cleared.
            w.and("error_n", ">", 0);

            // Pages start at 1: if the page size were 20 and pageIndex 3, the offset is
            // 20*(3-1)=40 and rows 41 to 60 are returned in descending id order; pageIndex 1 gives
            // offset 0.
            list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w)
                    .orderBy("id", false).limit(pagesize_error_lis_all).offset(pagesize_error_lis_all * (pageIndex - 1)));

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
    //读取错题列表
    public List<SyslocalTbDatika> getErrorlisList(Context context, String mod_code) {
        List<SyslocalTbDatika> list;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();

            w.and("mod_code", "=", mod_code);
            w.and("error_n", ">", 0);

            // Same filter and order as getErrorlisListPage but with no limit, so all matching rows
            // are loaded at once.
            list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w)
                    .orderBy("id", false) );

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    //获取当前答错的题
    public List<SyslocalTbDatika> getErrorCurrList(Context context, String mod_code) {
        List<SyslocalTbDatika> list;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();

            w.and("mod_code", "=", mod_code);

            w.and("user_xuanxiang", "!=", "");
            // The raw expr compares two columns, which the column-versus-value and() cannot
            // express; its text begins with And because it is joined as is after the previous
            // conditions.
            w.expr("And user_xuanxiang!=biaozhun_xuanxiang");

            list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w)
                    .orderBy("id", false) );

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
    //获取错题列表总数量
    public long get_error_lis_total(Context context, String mod_code) {
        // Uses the same two conditions as getErrorlisListPage, so it counts exactly the rows that
        // method pages through; stays 0 if the query throws.
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("error_n", ">", 0);

            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return total;
    }
    //获取错题总数量
    public long get_error_total(Context context, String mod_code) {
        // Counts the rows getErrorCurrList would return: answered and not equal to
        // biaozhun_xuanxiang.
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            w.expr("And user_xuanxiang!=biaozhun_xuanxiang");
            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return total;

    }



    /**
     * Returns at most n currently wrong rows in ascending id order, the reverse of
     * getErrorCurrList, so the lowest ids come first.
     */
    public List<SyslocalTbDatika> getErrorListTopN(Context context, String mod_code, int n) {
        List<SyslocalTbDatika> list = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");

            w.expr("And user_xuanxiang!=biaozhun_xuanxiang");
            list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w).orderBy("id", true).limit(n));

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    //读取有选项的记录
    public List<SyslocalTbDatika> getHasXuanxiangList(Context context, String mod_code) {
        // Answered rows only, whether right or wrong, highest id first.
        List<SyslocalTbDatika> list = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w).orderBy("id", false));

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Writes modelTmp to the row identified by its id, so the entity must carry an id loaded from
     * this table; errors are printed and otherwise ignored.
     */
    public void update(Context context, SyslocalTbDatika modelTmp) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.update(modelTmp);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserts modelTmp as a new row; a failure is only printed, so callers cannot tell whether it
     * was stored.
     */
    public void add(Context context, SyslocalTbDatika modelTmp) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            dbUtils.save(modelTmp);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up one t_id within the module; findFirst returns the first match if several exist, and
     * null when none match or the query fails.
     */
    public SyslocalTbDatika getModel(Context context, String mod_code, int t_id) {
        SyslocalTbDatika model = null;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("t_id", "=", t_id);
            model = dbUtils.findFirst(Selector.from(SyslocalTbDatika.class).where(w));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return model;
    }

    //清空指定分组下所有的用户答案内容
    public void empty_all_user_xuanxiang(Context context, String mod_code, int cate_id) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("cate_id", "=", cate_id);
            List<SyslocalTbDatika> list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w));

            SyslocalTbDatika model = null;
            for (int i = 0; i < list.size(); i++) {
                model = list.get(i);
                // Rows whose answer is already empty are skipped, so only rows that actually
                // change are written.
                if (!model.getUser_xuanxiang().equals("")) {
                    // A fresh entity is filled from the loaded row with only user_xuanxiang set to
                    // empty, so every other copied column, including error_n and right_n, keeps
                    // its stored value and the row stays on the error list.
                    SyslocalTbDatika modelTmp = new SyslocalTbDatika();
                    modelTmp.setId(model.getId());
                    modelTmp.setMod_code(model.getMod_code());
                    modelTmp.setT_id(model.getT_id());
                    modelTmp.setUser_xuanxiang("");

                    modelTmp.setBiaozhun_xuanxiang(model.getBiaozhun_xuanxiang());
                    modelTmp.setError_n(model.getError_n());
                    modelTmp.setRight_n(model.getRight_n());
                    modelTmp.setCreate_time(model.getCreate_time());
                    modelTmp.setUpdate_time(model.getUpdate_time());
                    modelTmp.setTixing_tag(model.getTixing_tag());
                    modelTmp.setCate_id(model.getCate_id());
                    // The try encloses the whole loop, so a DbException stops it at the failing
                    // row while rows already written stay cleared; the exception is swallowed
                    // without a trace.
                    dbUtils.update(modelTmp);
                }
            }

        } catch (DbException e) {
        }
    }

    //清空指定模块下所有的用户答案内容
    public void empty_all_user_xuanxiang_all(Context context, String mod_code) {
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            // Same clearing as empty_all_user_xuanxiang, but across every cate_id in the module.
            List<SyslocalTbDatika> list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w));

            SyslocalTbDatika model = null;
            for (int i = 0; i < list.size(); i++) {
                model = list.get(i);
                if (!model.getUser_xuanxiang().equals("")) {
                    SyslocalTbDatika modelTmp = new SyslocalTbDatika();
                    modelTmp.setId(model.getId());
                    modelTmp.setMod_code(model.getMod_code());
                    modelTmp.setT_id(model.getT_id());
                    modelTmp.setUser_xuanxiang("");
                    modelTmp.setBiaozhun_xuanxiang(model.getBiaozhun_xuanxiang());
                    modelTmp.setError_n(model.getError_n());
                    modelTmp.setRight_n(model.getRight_n());
                    modelTmp.setCreate_time(model.getCreate_time());
                    modelTmp.setUpdate_time(model.getUpdate_time());
                    modelTmp.setTixing_tag(model.getTixing_tag());
                    modelTmp.setCate_id(model.getCate_id());
                    dbUtils.update(modelTmp);
                }
            }

        } catch (DbException e) {
        }
    }

    /**
     * Counts answered rows in the module; get_datika_count uses the identical condition.
     */
    public long get_datika_total(Context context, String mod_code) {
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return total;
    }


    //统计指定分组下已作答的题数
    public long get_datika_count_by_cate(Context context, String mod_code,int cate_id) {
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("cate_id", "=",cate_id);
            w.and("user_xuanxiang", "!=", "");
            // Narrows the answered count to one cate_id.
            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return total;
    }
    public long get_datika_count(Context context, String mod_code) {
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {
            e.printStackTrace();
        }
        return total;
    }

    public long get_datika_count_right(Context context, String mod_code) {
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            // In SQLite '==' means equality, so this counts answered rows that match
            // biaozhun_xuanxiang; with get_error_total it splits the get_datika_count total into
            // right and wrong, except that rows with a NULL biaozhun_xuanxiang fall into neither.
            w.expr("And user_xuanxiang==biaozhun_xuanxiang");


            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return total;
    }



    /**
     * t_ids is pasted verbatim inside the IN list, so it must already be comma-separated integers,
     * for example "3,7,12"; any DbException is swallowed and 0 is returned.
     */
    public long get_datika_and_tiku_tags_data_progress_num(Context context, String mod_code, String t_ids) {
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            w.expr(" And t_id IN ( " + t_ids + " )");

            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {

        }
        return total;
    }
    /**
     * Builds the same condition as get_datika_and_tiku_tags_data_progress_num and returns the same
     * count.
     */
    public long get_datika_and_tiku_tags_data_progress_num2(Context context, String mod_code, String t_ids) {
        long total = 0;
        dbUtils = DBBase.configDbSyslocal(context);
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            w.expr(" And t_id IN ( " + t_ids + " )");

            total = dbUtils.count(Selector.from(SyslocalTbDatika.class).where(w));

        } catch (DbException e) {

        }
        return total;
    }

    public String get_datika_tids_str(Context context, String mod_code) {
        String tids_str = "";
        SyslocalTbDatika model = null;
        dbUtils = DBBase.configDbSyslocal(context);
        List<Integer> tid_list = null;
        try {
            WhereBuilder w = WhereBuilder.b();
            w.and("mod_code", "=", mod_code);
            w.and("user_xuanxiang", "!=", "");
            // Every answered row in the module is loaded only to collect its t_id.
            List<SyslocalTbDatika> list = dbUtils.findAll(Selector.from(SyslocalTbDatika.class).where(w));

            tid_list = new ArrayList<Integer>();
            for(int i = 0; i<list.size(); i++){
                model = list.get(i);
                tid_list.add(model.getT_id());
            }

            // The t_id list is serialized with Common.getJsonStringByEntityList; if the query
            // throws, the initial empty string is returned.
            tids_str = Common.getJsonStringByEntityList(tid_list);
        } catch (DbException e) {

        }
        return tids_str;
    }

}
