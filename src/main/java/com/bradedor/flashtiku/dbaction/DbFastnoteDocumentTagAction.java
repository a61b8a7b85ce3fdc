/*
 * Reads and writes the rows linking documents to tags in the fastnote database through xUtils
 * DbUtils, and catches exceptions instead of throwing them, returning null, false, 0, -1 or an
 * empty list. Most methods fetch a DbUtils from DBBase.configDbFastnote on each call; some keep it
 * in the dbUtils field, others in a local, and insertAll, insertAll_bak, getPageList and
 * getTotalCount close it in finally. The batch insert and update methods run one SQL statement per
 * row between an explicit BEGIN and COMMIT, with ROLLBACK on any exception. Two queries join
 * tb_fastnote_document to tb_fastnote_document_tag to build document objects for a tag.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.FastnoteDocument;
import com.bradedor.flashtiku.entities.FastnoteDocumentTag;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * fastnote_document_tag 数据库操作类.
 * <p>
 * 提供章节标签关联数据的所有CRUD操作.
 * </p>
 */
public class DbFastnoteDocumentTagAction {

    /**
     * Last handle fetched by the methods that assign it; every method that uses it assigns it
     * first, so nothing carries over between calls.
     */
    private DbUtils dbUtils;

    /**
     * 获取所有标签关联.
     *
     * @param context 上下文
     * @return 所有标签关联列表，按更新时间降序
     */
    public List<FastnoteDocumentTag> getAllList(Context context) {
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            // The true flag gives descending order, newest update_time first.
            return this.dbUtils.findAll(Selector.from(FastnoteDocumentTag.class)
                    .orderBy("update_time", true));
        } catch (DbException e) {
            e.printStackTrace();
            // Failure returns null, not an empty list, so callers must check for null.
            return null;
        }
    }

    /**
     * 插入标签关联.
     *
     * @param context 上下文
     * @param link    标签关联对象
     * @return 是否成功
     */
    public boolean insert(Context context, FastnoteDocumentTag link) {
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            // saveBindingId inserts the row and writes the generated id back into link.
            this.dbUtils.saveBindingId(link);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 批量插入标签关联.
     *
     * @param context 上下文
     * @param links   标签关联列表
     * @return 成功插入的数量
     */
    public int insertBatch(Context context, List<FastnoteDocumentTag> links) {
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            this.dbUtils.saveBindingIdAll(links);
            // Reports the whole list size when no DbException occurs, so the result is either
            // links.size() or 0 and never a partial count.
            return links.size();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 根据ID获取标签关联.
     *
     * @param context 上下文
     * @param id      标签关联ID
     * @return 标签关联对象，不存在返回null
     */
    public FastnoteDocumentTag getById(Context context, long id) {
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            // findById gives null when no row has this id.
            return this.dbUtils.findById(FastnoteDocumentTag.class, id);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据资源UUID获取标签关联.
     *
     * @param context 上下文
     * @param resUuid 资源UUID
     * @return 标签关联对象，不存在返回null
     */
    public FastnoteDocumentTag getByResUuid(Context context, String resUuid) {
        this.dbUtils = DBBase.configDbFastnote(context);
        // A null or empty resUuid returns null without querying, although a handle has already
        // been fetched.
        if (TextUtils.isEmpty(resUuid)) {
            return null;
        }
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("res_uuid", "=", resUuid);
            // With no orderBy, SQLite's row order decides which row comes back if several rows
            // share this res_uuid.
            return this.dbUtils.findFirst(Selector.from(FastnoteDocumentTag.class)
                    .where(whereBuilder));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据章节UUID获取关联的所有标签关联.
     *
     * @param context     上下文
     * @param docUuid 章节UUID
     * @return 标签关联列表
     */
    public List<FastnoteDocumentTag> getListByDocUuid(Context context, String docUuid) {
        this.dbUtils = DBBase.configDbFastnote(context);
        // Returns null here for an empty docUuid, as it does on failure, unlike the document
        // queries below, which return an empty list.
        if (TextUtils.isEmpty(docUuid)) {
            return null;
        }
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("doc_uuid", "=", docUuid);
            return this.dbUtils.findAll(Selector.from(FastnoteDocumentTag.class)
                    .where(whereBuilder));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断某个标签是否被某个文档关联.
     *
     * @param context  上下文
     * @param tagUuid 标签UUID
     * @return 是否有文档关联
     */
    public Boolean hasDocumentByTagUuid(Context context, String tagUuid) {
        // Declared as a boxed Boolean, but every path returns true or false: false for an empty
        // tag, a failed query or no matching row.
        Boolean res = false;
        if (TextUtils.isEmpty(tagUuid)) {
            return res;
        }
        DbUtils db = DBBase.configDbFastnote(context);
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("tag_uuid", "=", tagUuid);
            // Only existence matters, so at most one row is fetched.
            FastnoteDocumentTag n = db.findFirst(Selector.from(FastnoteDocumentTag.class)
                    .where(whereBuilder).limit(1));
            if (n != null) {
                res = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取某个标签下关联的文档数量
     * @param context 上下文
     * @param tagUuid 标签UUID
     * @return 关联数量，失败返回0
     */
    public long getCount(Context context,String tagUuid){
        long res = 0;
        if (TextUtils.isEmpty(tagUuid)) {
            return res;
        }
        DbUtils db = DBBase.configDbFastnote(context);
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("tag_uuid", "=", tagUuid);
            // Counts link rows, so a document linked twice to the same tag counts twice; res stays
            // 0 on failure.
            res =  db.count(Selector.from(FastnoteDocumentTag.class)
                    .where(whereBuilder));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 更新标签关联.
     *
     * @param context 上下文
     * @param fastnoteDocumentTag 标签关联对象
     * @return 是否成功
     */
    public boolean update(Context context, FastnoteDocumentTag fastnoteDocumentTag) {
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            // update writes the row matched by the object's primary key.
            this.dbUtils.update(fastnoteDocumentTag);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据ID删除标签关联.
     *
     * @param context 上下文
     * @param id      标签关联ID
     * @return 是否成功
     */
    public boolean deleteById(Context context, long id) {
        this.dbUtils = DBBase.configDbFastnote(context);
        try {
            // Returns true even when no row had this id, because only a DbException counts as
            // failure.
            this.dbUtils.deleteById(FastnoteDocumentTag.class, id);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 批量插入标签关联（使用 saveBindingIdAll）.
     *
     * @param context 应用上下文
     * @param fastnoteDocumentTagList 标签关联列表，为null或空时返回false
     * @return 是否成功插入
     */
    public boolean insertAll_bak(Context context, List<FastnoteDocumentTag> fastnoteDocumentTagList) {
        // A null context or a null or empty list returns false before any database access.
        if (context == null || fastnoteDocumentTagList == null || fastnoteDocumentTagList.isEmpty()) {
            return false;
        }
        DbUtils db = null;
        try {
            db = DBBase.configDbFastnote(context);
            db.saveBindingIdAll(fastnoteDocumentTagList);
            return true;
        } catch (DbException e) {
            // The exception is dropped without being printed.
            return false;
        } finally {
            if (db != null) {
                // Runs on success and failure alike, so the handle is closed after every attempt.
                db.close();
            }
        }
    }

    /**
     * 批量插入标签关联（在事务中逐条执行 INSERT OR REPLACE）
     *
     * @param context 应用上下文
     * @param fastnoteDocumentTagList 标签关联列表
     * @return 是否成功插入
     */
    public boolean insertAll(Context context, List<FastnoteDocumentTag> fastnoteDocumentTagList) {
        if (context == null || fastnoteDocumentTagList == null || fastnoteDocumentTagList.isEmpty()) {
            return false;
        }
        DbUtils db = null;
        try {
            db = DBBase.configDbFastnote(context);
            // 使用事务批量插入，但不使用 saveBindingIdAll
            db.execNonQuery("BEGIN;");
            for (FastnoteDocumentTag link : fastnoteDocumentTagList) {
                SqlInfo sqlInfo = new SqlInfo();
                // The id column is left out of the list, and whether a row replaces an existing
                // one depends on the table's unique constraints.
                sqlInfo.setSql("INSERT OR REPLACE INTO tb_fastnote_document_tag (doc_uuid, tag_uuid, display, create_time, update_time, res_uuid) VALUES (?, ?, ?, ?, ?, ?)");
                // Bind arguments must follow the order of the column list; each getter fills the
                // matching placeholder.
                sqlInfo.addBindArg(link.getDoc_uuid());
                sqlInfo.addBindArg(link.getTag_uuid());
                sqlInfo.addBindArg(link.getDisplay());
                sqlInfo.addBindArg(link.getCreate_time());
                sqlInfo.addBindArg(link.getUpdate_time());
                sqlInfo.addBindArg(link.getRes_uuid());
                db.execNonQuery(sqlInfo);
            }
            // Reached only after every row has executed without an exception.
            db.execNonQuery("COMMIT;");
            return true;
        } catch (Exception e) {
            // 事务失败，回滚
            if (db != null) {
                try {
                    // Undoes every row executed since BEGIN, so a failure on the third of five
                    // rows leaves none of them stored.
                    db.execNonQuery("ROLLBACK;");
                } catch (Exception rollbackEx) {
                    // 忽略回滚异常
                }
            }
            return false;
        } finally {
            if (db != null) {
                // Closing in finally also covers the early return inside the try.
                db.close();
            }
        }
    }

    /**
     * 分页查询标签关联.
     *
     * @param context 应用上下文
     * @param page 页码，从1开始
     * @param pageSize 每页数量
     * @return 标签关联列表
     */
    public List<FastnoteDocumentTag> getPageList(Context context, int page, int pageSize) {
        // A page or pageSize below 1 gives an empty list, as does a null context.
        if (context == null || page < 1 || pageSize < 1) {
            return new ArrayList<>();
        }
        DbUtils db = null;
        try {
            db = DBBase.configDbFastnote(context);
            // The offset skips the earlier pages: page 3 with pageSize 20 skips 40 rows and
            // returns rows 41 to 60 by descending update_time.
            return db.findAll(Selector.from(FastnoteDocumentTag.class)
                    .orderBy("update_time", true)
                    .limit(pageSize)
                    .offset((page - 1) * pageSize));
        } catch (DbException e) {
            e.printStackTrace();
            // Failure gives an empty list rather than null.
            return new ArrayList<>();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 获取标签关联总数.
     *
     * @param context 应用上下文
     * @return 标签关联总数
     */
    public long getTotalCount(Context context) {
        if (context == null) {
            return 0;
        }
        DbUtils db = null;
        try {
            db = DBBase.configDbFastnote(context);
            // Counts every link row without a filter; 0 is returned on failure or a null context.
            return db.count(Selector.from(FastnoteDocumentTag.class));
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 插入标签关联并返回其ID.
     *
     * @param context 上下文
     * @param link    标签关联对象
     * @return 返回插入记录的ID，失败返回-1
     */
    public long add(Context context, FastnoteDocumentTag link) {

        // The chained assignment stores the handle in both the field and the local.
        DbUtils db = this.dbUtils = DBBase.configDbFastnote(context);
        try {
            db.saveBindingId(link);
            // Reads the id that saveBindingId wrote back into link.
            return link.getId();
        } catch (DbException e) {
            // -1 marks failure; the exception is not printed.
            return -1;
        }

    }

    /**
     * 批量更新在事务中
     * @param context 上下文
     * @param list 标签关联列表，按 res_uuid 匹配更新
     * @return 是否成功
     */
    public boolean updateAllInTransaction(Context context, List<FastnoteDocumentTag> list){
        // Null context or a null or empty list returns false without touching the database.
        if (context == null || list == null || list.isEmpty()) {
            return false;
        }
        DbUtils db = null;
        try {
            db = DBBase.configDbFastnote(context);
            // Starts one transaction for the whole list.
            db.execNonQuery("BEGIN;");
            for (FastnoteDocumentTag link : list) {
                SqlInfo sqlInfo = new SqlInfo();
                // Rows are matched by res_uuid, so every row with that res_uuid gets these values,
                // and an entry that matches no row changes nothing and is not reported as an
                // error.
                sqlInfo.setSql("UPDATE tb_fastnote_document_tag SET doc_uuid = ?, tag_uuid = ?, display = ?, create_time = ?, update_time = ? WHERE res_uuid = ?");
                sqlInfo.addBindArg(link.getDoc_uuid());
                sqlInfo.addBindArg(link.getTag_uuid());
                sqlInfo.addBindArg(link.getDisplay());
                sqlInfo.addBindArg(link.getCreate_time());
                sqlInfo.addBindArg(link.getUpdate_time());
                sqlInfo.addBindArg(link.getRes_uuid());
                db.execNonQuery(sqlInfo);
            }
            // Commits only after every UPDATE has run.
            db.execNonQuery("COMMIT;");
            return true;
        } catch (Exception e) {
            // 事务失败，回滚
            if (db != null) {
                try {
                    // Reverts all updates made since BEGIN; the method then returns false.
                    db.execNonQuery("ROLLBACK;");
                } catch (Exception rollbackEx) {
                    // 忽略回滚异常
                }
            }
            return false;
        }
    }

    /**
     * 批量更新在事务中 2
     *
     * @param context 上下文
     * @param list 标签关联列表，按 res_uuid 匹配更新
     * @return 是否成功
     */
    public boolean updateAllInTransaction2(Context context, List<FastnoteDocumentTag> list){

        // Same guard as above: null context or an empty list returns false.
        if (context == null || list == null || list.isEmpty()) {
            return false;
        }
        DbUtils db = null;

        try {
            db = DBBase.configDbFastnote(context);
            // Each UPDATE in the loop belongs to this one transaction.
            db.execNonQuery("BEGIN;");
            for (FastnoteDocumentTag link : list) {
                SqlInfo sqlInfo = new SqlInfo();
                // Same statement as updateAllInTransaction: res_uuid is only the match key and is
                // never changed.
                sqlInfo.setSql("UPDATE tb_fastnote_document_tag SET doc_uuid = ?, tag_uuid = ?, display = ?, create_time = ?, update_time = ? WHERE res_uuid = ?");
                sqlInfo.addBindArg(link.getDoc_uuid());
                sqlInfo.addBindArg(link.getTag_uuid());
                sqlInfo.addBindArg(link.getDisplay());
                sqlInfo.addBindArg(link.getCreate_time());
                sqlInfo.addBindArg(link.getUpdate_time());
                sqlInfo.addBindArg(link.getRes_uuid());
                db.execNonQuery(sqlInfo);
            }
            // Commit after the last row succeeds.
            db.execNonQuery("COMMIT;");
            return true;
        } catch (Exception e) {
            // 事务失败，回滚
            if (db != null) {
                try {
                    // Any exception in the loop rolls back every row of the batch.
                    db.execNonQuery("ROLLBACK;");
                } catch (Exception rollbackEx) {
                    // 忽略回滚异常
                }
            }
            return false;
        }


    }

    /**
     * 根据标签UUID获取关联的文档列表，按文档更新时间升序
     *
     * @param context 上下文
     * @param tagUuid 标签UUID
     * @return 关联的文档列表
     */
    public List<FastnoteDocument> getDocumentsByTagUuid_bak(Context context, String tagUuid) {
        List<FastnoteDocument> result = new ArrayList<>();
        // An empty tag gives an empty list, never null.
        if (TextUtils.isEmpty(tagUuid)) {
            return result;
        }

        DbUtils db = DBBase.configDbFastnote(context);
        try {
            SqlInfo sqlInfo = new SqlInfo();
            // The INNER JOIN drops links whose doc_uuid has no document row, and a document linked
            // twice to the tag appears twice; ordering uses the document's own update_time, oldest
            // first.
            sqlInfo.setSql("SELECT d.doc_uuid, d.title, d.content, d.update_time, d.view_count, d.good_count FROM tb_fastnote_document d INNER JOIN tb_fastnote_document_tag dt ON d.doc_uuid = dt.doc_uuid WHERE dt.tag_uuid = ? ORDER BY d.update_time ASC");
            sqlInfo.addBindArg(tagUuid);
            
            Cursor cursor = db.execQuery(sqlInfo);
            // Each cursor row becomes one document.
            while (cursor.moveToNext()) {
                FastnoteDocument document = new FastnoteDocument();
                // Indexes follow the SELECT order, 0 doc_uuid to 5 good_count; document fields not
                // selected keep their defaults.
                document.setDoc_uuid(cursor.getString(0));
                document.setTitle(cursor.getString(1));
                document.setContent(cursor.getString(2));
                document.setUpdate_time(cursor.getLong(3));
                document.setView_count(cursor.getInt(4));
                document.setGood_count(cursor.getInt(5));
                result.add(document);
            }
            // The cursor is closed only when the loop finishes inside the try.
            cursor.close();
        } catch (DbException e) {
            // On failure the list gathered so far is returned, not null.
            e.printStackTrace();
        }
        
        return result;
    }
    /**
     * 根据标签UUID获取关联的文档列表
     * @param context 上下文
     * @param tagUuid 标签UUID
     * @return 关联的文档列表
     */
    public List<FastnoteDocument> getDocumentsByTagUuid(Context context, String tagUuid) {
        List<FastnoteDocument> result = new ArrayList<>();
        if (TextUtils.isEmpty(tagUuid)) {
            // An empty tag returns an empty list before any query.
            return result;
        }

        DbUtils db = DBBase.configDbFastnote(context);
        try {
            SqlInfo sqlInfo = new SqlInfo();
            // 按关联的显示顺序排序，再按关联更新时间排序
            sqlInfo.setSql("SELECT d.doc_uuid, d.title, d.content, d.update_time, d.view_count, d.good_count FROM tb_fastnote_document d INNER JOIN tb_fastnote_document_tag dt ON d.doc_uuid = dt.doc_uuid WHERE dt.tag_uuid = ? ORDER BY dt.display ASC, dt.update_time ASC");
            sqlInfo.addBindArg(tagUuid);
            
            Cursor cursor = db.execQuery(sqlInfo);
            while (cursor.moveToNext()) {
                FastnoteDocument document = new FastnoteDocument();
                // Same column mapping as the previous query: indexes 0 to 5 follow the SELECT
                // list.
                document.setDoc_uuid(cursor.getString(0));
                document.setTitle(cursor.getString(1));
                document.setContent(cursor.getString(2));
                document.setUpdate_time(cursor.getLong(3));
                document.setView_count(cursor.getInt(4));
                document.setGood_count(cursor.getInt(5));
                result.add(document);
            }
            // Closed after the loop; the list is returned even if the query fails.
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
