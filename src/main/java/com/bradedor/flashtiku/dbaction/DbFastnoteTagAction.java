/*
 * Reads and writes the fastnote tag table through xUtils DbUtils, using the handle that
 * DBBase.configDbFastnote returns for the given context. Some methods store that handle in the
 * shared dbUtils field and leave it open. Others use a local handle and close it in a finally
 * block. Every failure becomes a sentinel return instead of an exception: null, an empty list or
 * map, false, 0 or -1. Besides single-row CRUD, it lists tags with their linked-document counts
 * through a join with tb_fastnote_document_tag, and it runs batch inserts or updates inside an
 * explicit BEGIN/COMMIT transaction.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.FastnoteTag;
import com.bradedor.flashtiku.myentities.MyFastnoteTag;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速笔记标签 - 数据库操作类
 */
public class DbFastnoteTagAction {

    /**
     * Shared handle that the field-based methods reassign on every call; getByTagUuid reassigns it
     * as well, so deleteByTagUuid ends up deleting through the handle that getByTagUuid set.
     */
    private DbUtils dbUtils;

    /**
     * 获取所有标签（按更新时间降序）
     * @param context 上下文
     * @return 标签列表
     */
    public List<FastnoteTag> getAllList(Context context) {
        // The true argument to orderBy sorts descending, so the most recently updated tag comes
        // first; on a DbException this method returns null, whereas the local-handle methods
        // return an empty list.
        dbUtils = DBBase.configDbFastnote(context);
        try {
            return dbUtils.findAll(
                Selector.from(FastnoteTag.class)
                    .orderBy("update_time", true)
            );
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取所有标签列表
     * @param context 上下文
     * @return MyFastnoteTag列表，包含每个标签关联的文档数
     */
    public List<MyFastnoteTag> getAllListMyFastnoteTag(Context context) {
        // A null context yields an empty list rather than null, so callers can iterate the result
        // without a null check.
        if (context == null) {
            return new ArrayList<>();
        }

        DbUtils dbUtils = null;
        try {
            dbUtils = DBBase.configDbFastnote(context);

            // 一次JOIN查询获取所有标签信息和文档数量
            String sql = "SELECT t.id, t.tag_name, t.tag_uuid, t.res_uuid, t.create_time, t.update_time, "
                       + "COALESCE(COUNT(dt.doc_uuid), 0) as doc_count "
                       + "FROM tb_fastnote_tag t "
                       + "LEFT JOIN tb_fastnote_document_tag dt ON t.tag_uuid = dt.tag_uuid "
                       + "GROUP BY t.id, t.tag_name, t.tag_uuid, t.res_uuid, t.create_time, t.update_time "
                       + "ORDER BY t.update_time DESC";

            // The LEFT JOIN keeps tags that have no document links; COUNT(dt.doc_uuid) counts only
            // non-null joined values, so a tag with three link rows gets 3 and an unlinked tag,
            // whose single joined row has a null doc_uuid, gets 0.
            Cursor cursor = dbUtils.execQuery(sql);

            List<MyFastnoteTag> tagList = new ArrayList<>();
            // moveToFirst returns false on an empty result, so no tags produces an empty list and
            // not null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MyFastnoteTag tag = new MyFastnoteTag();
                    // Columns are looked up by name; a missing column makes getColumnIndexOrThrow
                    // throw IllegalArgumentException, which the catch turns into an empty list.
                    tag.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                    tag.setTag_name(cursor.getString(cursor.getColumnIndexOrThrow("tag_name")));
                    tag.setTag_uuid(cursor.getString(cursor.getColumnIndexOrThrow("tag_uuid")));
                    tag.setRes_uuid(cursor.getString(cursor.getColumnIndexOrThrow("res_uuid")));
                    tag.setCreate_time(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
                    tag.setUpdate_time(cursor.getLong(cursor.getColumnIndexOrThrow("update_time")));
                    tag.setDoc_count(cursor.getInt(cursor.getColumnIndexOrThrow("doc_count")));
                    tagList.add(tag);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            return tagList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            // The local handle is closed on every path, including early returns from inside the
            // try.
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
    }

    /**
     * 插入一条标签
     * @param context 上下文
     * @param tag 标签实体
     * @return 是否成功
     */
    public boolean insert(Context context, FastnoteTag tag) {
        dbUtils = DBBase.configDbFastnote(context);
        try {
            // Returns true whenever no DbException is thrown; the saved tag is not read back.
            dbUtils.saveBindingId(tag);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 批量插入标签
     * @param context 上下文
     * @param tagList 标签列表
     * @return 插入数量
     */
    public int insertBatch(Context context, List<FastnoteTag> tagList) {
        dbUtils = DBBase.configDbFastnote(context);
        try {
            dbUtils.saveBindingIdAll(tagList);
            // The count returned is the size of the input list, not a count of rows confirmed by
            // the database.
            return tagList.size();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据 ID 获取标签
     * @param context 上下文
     * @param id 标签ID
     * @return 标签实体
     */
    public FastnoteTag getById(Context context, long id) {
        dbUtils = DBBase.configDbFastnote(context);
        try {
            // Returns null both when no row has this id and when the query fails, so the two cases
            // cannot be told apart.
            return dbUtils.findById(FastnoteTag.class, id);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据标签UUID获取标签
     * @param context 上下文
     * @param tagUuid 标签UUID
     * @return 标签实体
     */
    public FastnoteTag getByTagUuid(Context context, String tagUuid) {
        dbUtils = DBBase.configDbFastnote(context);
        // An empty or null uuid returns null without running any query.
        if (TextUtils.isEmpty(tagUuid)) {
            return null;
        }
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("tag_uuid", "=", tagUuid);
            // findFirst returns only one row, so if several rows share a tag_uuid, the rest are
            // ignored.
            return dbUtils.findFirst(
                Selector.from(FastnoteTag.class).where(whereBuilder)
            );
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据服务器资源UUID获取标签
     * @param context 上下文
     * @param resUuid 服务器资源UUID
     * @return 标签实体
     */
    public FastnoteTag getByResUuid(Context context, String resUuid) {
        dbUtils = DBBase.configDbFastnote(context);
        if (TextUtils.isEmpty(resUuid)) {
            return null;
        }
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("res_uuid", "=", resUuid);
            return dbUtils.findFirst(
                Selector.from(FastnoteTag.class).where(whereBuilder)
            );
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新标签
     * @param context 上下文
     * @param tag 标签实体
     * @return 是否成功
     */
    public boolean update(Context context, FastnoteTag tag) {
        dbUtils = DBBase.configDbFastnote(context);
        try {
            dbUtils.update(tag);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据 ID 删除标签
     * @param context 上下文
     * @param id 标签ID
     * @return 是否成功
     */
    public boolean deleteById(Context context, long id) {
        dbUtils = DBBase.configDbFastnote(context);
        try {
            // Deleting an id that does not exist raises no error, so true means only that the
            // statement ran.
            dbUtils.deleteById(FastnoteTag.class, id);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据多个标签UUID获取标签列表
     * @param context 上下文
     * @param tagUuids 标签UUID列表
     * @return 标签列表
     */
    public List<FastnoteTag> getListByTagUuids(Context context, List<String> tagUuids) {
        // Empty or null input returns an empty list before a handle is opened.
        if (context == null || tagUuids == null || tagUuids.isEmpty()) {
            return new ArrayList<>();
        }

        DbUtils dbUtils = null;
        try {
            dbUtils = DBBase.configDbFastnote(context);
            // The "in" operator expands the whole list into one IN clause, so the result holds at
            // most one entry per matching row, in no stated order.
            WhereBuilder whereBuilder = WhereBuilder.b("tag_uuid", "in", tagUuids);
            return dbUtils.findAll(
                Selector.from(FastnoteTag.class).where(whereBuilder)
            );
        } catch (DbException e) {
            // Failures are swallowed without logging and show up as an empty list.
            return new ArrayList<>();
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
    }

    /**
     * 批量插入标签（逐条保存并绑定ID）
     * @param context 上下文
     * @param tagList 标签列表
     * @return 是否成功
     */
    public boolean insertAll_bak(Context context, List<FastnoteTag> tagList) {
        if (context == null || tagList == null || tagList.isEmpty()) {
            return false;
        }

        DbUtils dbUtils = null;
        try {
            dbUtils = DBBase.configDbFastnote(context);
            // Performs the same bulk save as insertBatch, but reports a boolean and closes its
            // local handle afterwards.
            dbUtils.saveBindingIdAll(tagList);
            return true;
        } catch (DbException e) {
            return false;
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
    }

    /**
     * 批量插入标签（不检查重复直接覆盖）
     * @param context 上下文
     * @param tagList 标签列表
     * @return 是否成功
     */
    public boolean insertAll(Context context, List<FastnoteTag> tagList) {
        if (context == null || tagList == null || tagList.isEmpty()) {
            return false;
        }

        DbUtils dbUtils = null;
        try {
            dbUtils = DBBase.configDbFastnote(context);

            // 使用事务，失败时回滚
            try {
                // The explicit transaction makes the batch all-or-nothing: either every row is
                // written at COMMIT, or any exception rolls back all earlier statements of the
                // batch.
                dbUtils.execNonQuery("BEGIN;");
                for (FastnoteTag tag : tagList) {
                    // 使用 INSERT OR REPLACE 语法，存在则替换，不存在则插入
                    SqlInfo sqlInfo = new SqlInfo("INSERT OR REPLACE INTO tb_fastnote_tag "
                        + "(tag_name, tag_uuid, create_time, update_time, res_uuid) "
                        + "VALUES (?, ?, ?, ?, ?)");
                    // The bind arguments must be added in the same order as the column list above.
                    // The id column is not listed, so its value is left to the table; a row is
                    // replaced only when the new values clash with a uniqueness constraint of the
                    // table.
                    sqlInfo.addBindArg(tag.getTag_name());
                    sqlInfo.addBindArg(tag.getTag_uuid());
                    sqlInfo.addBindArg(tag.getCreate_time());
                    sqlInfo.addBindArg(tag.getUpdate_time());
                    sqlInfo.addBindArg(tag.getRes_uuid());
                    dbUtils.execNonQuery(sqlInfo);
                }
                dbUtils.execNonQuery("COMMIT;");
                return true;
            } catch (Exception e) {
                try {
                    // Any exception raised by the rollback is swallowed so that the method still
                    // returns false.
                    dbUtils.execNonQuery("ROLLBACK;");
                } catch (Exception ex) {
                    // 忽略回滚异常
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
    }

    /**
     * 分页获取标签（按更新时间降序）
     * @param context 上下文
     * @param pageIndex 页码（从1开始）
     * @param pageSize 每页数量
     * @return 标签列表
     */
    public List<FastnoteTag> getPageList(Context context, int pageIndex, int pageSize) {
        if (context == null || pageIndex < 1 || pageSize < 1) {
            return new ArrayList<>();
        }

        DbUtils dbUtils = null;
        try {
            dbUtils = DBBase.configDbFastnote(context);
            // Pages start at 1, so pageIndex 3 with pageSize 20 gives offset 40 and returns rows
            // 41 to 60 in update_time descending order.
            int offset = (pageIndex - 1) * pageSize;
            return dbUtils.findAll(
                Selector.from(FastnoteTag.class)
                    .orderBy("update_time", true)
                    .limit(pageSize)
                    .offset(offset)
            );
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
    }

    /**
     * 获取标签总数
     * @param context 上下文
     * @return 总数
     */
    public long getTotalCount(Context context) {
        if (context == null) {
            return 0;
        }

        DbUtils dbUtils = null;
        try {
            dbUtils = DBBase.configDbFastnote(context);
            // Counts every row in the tag table, with no filter.
            return dbUtils.count(Selector.from(FastnoteTag.class));
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
    }

    /**
     * 根据标签UUID删除标签
     * @param context 上下文
     * @param tagUuid 标签UUID
     * @return 是否成功
     */
    public boolean deleteByTagUuid(Context context, String tagUuid) {
        dbUtils = DBBase.configDbFastnote(context);
        if (TextUtils.isEmpty(tagUuid)) {
            return false;
        }
        try {
            // This lookup reassigns the shared dbUtils field and returns null for a missing uuid,
            // in which case the method returns false without deleting anything.
            FastnoteTag tag = getByTagUuid(context, tagUuid);
            if (tag != null) {
                dbUtils.deleteById(FastnoteTag.class, tag.getId());
                return true;
            }
            return false;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 新增标签
     * @param context 上下文
     * @param tag 标签实体
     * @return 新插入记录的ID
     */
    public long add(Context context, FastnoteTag tag) {
        dbUtils = DBBase.configDbFastnote(context);
        try {
            dbUtils.saveBindingId(tag);
            // saveBindingId writes the generated id back into the entity, and that id is returned;
            // -1 signals failure.
            return tag.getId();
        } catch (DbException e) {
            return -1;
        }
    }

    /**
     * 批量更新标签（使用事务）
     * @param context 上下文
     * @param tagList 标签列表
     * @return 是否成功
     */
    public boolean updateAllInTransaction(Context context, List<FastnoteTag> tagList) {
        if (context == null || tagList == null || tagList.isEmpty()) {
            return false;
        }

        DbUtils dbUtils = null;
        try {
            dbUtils = DBBase.configDbFastnote(context);

            // 使用事务，失败时回滚
            try {
                // Same all-or-nothing transaction as insertAll: every update commits together, or
                // an exception rolls all of them back.
                dbUtils.execNonQuery("BEGIN;");
                for (FastnoteTag tag : tagList) {
                    SqlInfo sqlInfo = new SqlInfo();
                    // Rows are matched by res_uuid. A tag whose res_uuid matches no row, or is
                    // null (= NULL never matches in SQL), changes nothing and still counts as
                    // success.
                    sqlInfo.setSql("UPDATE tb_fastnote_tag SET " +
                        "tag_name = ?, tag_uuid = ?, create_time = ?, update_time = ? " +
                        "WHERE res_uuid = ?");
                    sqlInfo.addBindArg(tag.getTag_name());
                    sqlInfo.addBindArg(tag.getTag_uuid());
                    sqlInfo.addBindArg(tag.getCreate_time());
                    sqlInfo.addBindArg(tag.getUpdate_time());
                    sqlInfo.addBindArg(tag.getRes_uuid());
                    dbUtils.execNonQuery(sqlInfo);
                }
                dbUtils.execNonQuery("COMMIT;");
                return true;
            } catch (Exception e) {
                try {
                    dbUtils.execNonQuery("ROLLBACK;");
                } catch (Exception ex) {
                    // 忽略回滚异常
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
    }

    /**
     * 根据多个标签UUID批量获取标签
     * @param context 上下文
     * @param tagUuids 标签UUID列表
     * @return 标签Map<tagUuid, FastnoteTag>
     */
    public Map<String, FastnoteTag> getTagsByUuids(Context context, List<String> tagUuids) {
        if (context == null || tagUuids == null || tagUuids.isEmpty()) {
            return new HashMap<>();
        }

        try {
            // If the returned list were null, the loop would throw and the catch would return an
            // empty map.
            List<FastnoteTag> tagList = getListByTagUuids(context, tagUuids);
            Map<String, FastnoteTag> tagMap = new HashMap<>();
            // Entries are keyed by tag_uuid and skip blank uuids; if two tags share a uuid, the
            // later one in the list overwrites the earlier.
            for (FastnoteTag tag : tagList) {
                if (tag != null && !TextUtils.isEmpty(tag.getTag_uuid())) {
                    tagMap.put(tag.getTag_uuid(), tag);
                }
            }
            return tagMap;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
