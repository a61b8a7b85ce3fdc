/*
 * Keeps a personal-notes SQLite database that ships as an app asset, and adds collection and
 * test-data operations on top of it. createDataBase copies the asset into DB_PATH only when
 * checkDataBase cannot open the existing file, while createDataBaseOverride always deletes and
 * re-copies it. Because onCreate and onUpgrade do nothing, the copy has to happen before the
 * helper first opens the database; the collection tables and the is_top column come from the
 * ensure methods. Every data method opens the database through the helper and closes it in
 * finally, so no connection lives between calls, and errors come back as null, false, -1 or a JSON
 * status field.
 */
package com.bradedor.flashtiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.config.DbPersonalNotes;
import com.bradedor.flashtiku.entities.PersonalNotesTbNotes;
import com.lidroid.xutils.db.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人笔记 — Assets 数据库管理类（提供关闭功能）
 */
public class DbPersonalNotesAssets extends SQLiteOpenHelper {
    	
    /**
     * DB_PATH is both a directory and a prefix joined straight onto DB_NAME, so it must already
     * end with a path separator.
     */
    private static final String DB_PATH = DbConfigDir.getDB_PATH();
 
    /**
     * DB_NAME and ASSETS_NAME take the same value, so the copied file keeps the asset's file name.
     */
    private static String DB_NAME = DbPersonalNotes.db_name;
 
    private static final int DB_VERSION = DbPersonalNotes.db_ver;
 
    private final SQLiteDatabase mDataBase = null;
 
    /**
     * Used only to reach the assets in the copy methods.
     */
    private final Context mContext;
    
    private static String ASSETS_NAME = DbPersonalNotes.db_name;
    /**
     * Only used by createDataBaseOverride, as the argument to Common.delDbFiles.
     */
    private static String DB_NAME_PRE= DbPersonalNotes .db_name_pre;
    
    /**
     * Constructor.
     * Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public DbPersonalNotesAssets(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mContext = context;
    }
 
    public DbPersonalNotesAssets(Context context, String name, int version) {
        this(context, name, null, version);
    }
 
    public DbPersonalNotesAssets(Context context, String name) {
        // Fills in DB_VERSION when no version is given.
        this(context, name, DB_VERSION);
    }
 
    public DbPersonalNotesAssets(Context context) {
        // The name handed to SQLiteOpenHelper is DB_PATH + DB_NAME, the same path that
        // checkDataBase and the copy methods build.
        this(context, DB_PATH + DB_NAME);
    }
 
    /**
     * Returns true only when the file exists and opens read-only. A file that is present but
     * throws SQLiteException counts as false, which makes createDataBase delete it and copy again.
     * It is static, so it can run before any helper is built.
     */
    public static boolean checkDataBase() {
        final String path = DB_PATH + DB_NAME;
        final File dbFile = new File(path);
        if (!dbFile.exists()) {
            return false;
        }
 
        SQLiteDatabase checkDb = null;
        try {
            checkDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (final SQLiteException e) {
            // database can't be opened.
        }
 
        if (checkDb != null) {
            checkDb.close();
        }
 
        // checkDb is non-null only if the open succeeded, and it is already closed, so here it
        // serves only as a success flag.
        return checkDb != null;
    }
 
    /**
     * Streams the single asset into DB_PATH + DB_NAME in 1024-byte chunks and replaces whatever
     * that file held. FileOutputStream creates no directories, so DB_PATH must exist first, which
     * is why both create methods make it beforehand.
     */
    private void copyDataBase() throws IOException {
        final InputStream input = mContext.getAssets().open(ASSETS_NAME);
        final String outFileName = DB_PATH + DB_NAME;
        final OutputStream output = new FileOutputStream(outFileName);
 
        final byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, and that ends the loop.
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
 
        output.flush();
        output.close();
        input.close();
    }
 
    /**
     * Copies only when checkDataBase fails. A missing directory is created; if the directory
     * already exists, the file there is missing or unreadable and is removed before the copy.
     */
    public void createDataBase() throws IOException {
        if (!checkDataBase()) {
            final File f=new File(DB_PATH);
            if(!f.exists()){
            	f.mkdirs();
            }
            // Delete old db file if exists.
            else{
	            final File file = new File(DB_PATH + DB_NAME);
	            if (file.exists()) {
	                file.delete();
	            }
            }
 
            // Copy db file from assets folders.
            copyDataBase();
        }
    }
    //强制覆盖数据库文件
    public void createDataBaseOverride() throws IOException {
        // Runs without checking the existing file, so any notes written to the current database
        // are replaced by the asset contents.
        final File f=new File(DB_PATH);
        if(!f.exists()){
        	f.mkdirs();
        }
        // Delete old db file if exists.
        Common.delDbFiles(DB_NAME_PRE);
        final File file = new File(DB_PATH + DB_NAME);
        if (file.exists()) {
            file.delete();
        }
 
        // Copy db file from assets folders.
        copyDataBase();
    }
    
    //做了分隔的assets
    private void copyBigDataBase() throws IOException {
        // Joins the split assets ASSETS_NAME + ".101", ".102" and ".103" into one output file, in
        // that order. The parts are appended one after another, so their order in the loop decides
        // the byte order of the result.
        final String outFileName = DB_PATH + DB_NAME;
        final OutputStream output = new FileOutputStream(outFileName);
 
        for(int i = ASSETS_SUFFIX_BEGIN; i <= ASSETS_SUFFIX_END; i++){
        	final InputStream input = mContext.getAssets().open(ASSETS_NAME + "." + i);
            final byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            input.close();
        }
        output.close();
    }
   
    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
 
        super.close();
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Empty here, db is copied from assets in createDataBase() method.
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The bounds are inclusive: the loop runs with i = 101, 102, 103.
     */
    private static final int ASSETS_SUFFIX_BEGIN = 101;
    private static final int ASSETS_SUFFIX_END = 103;
    
    // ========== 收藏夹功能 ==========

    /** 确保收藏夹相关表存在 */
    public void ensureCollectionTablesExist() {
        // IF NOT EXISTS lets this run on every start without error.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_collections (" +
                       "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "name TEXT NOT NULL UNIQUE, " +
                       "color TEXT DEFAULT '#007AFF', " +
                       "create_time INTEGER NOT NULL)");
            // note_id is the primary key, so a note can belong to at most one collection. The
            // CASCADE only acts on connections that enable foreign keys, as deleteCollection does.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_note_collection (" +
                       "note_id INTEGER PRIMARY KEY, " +
                       "collection_id INTEGER NOT NULL, " +
                       "FOREIGN KEY(collection_id) REFERENCES tb_collections(id) ON DELETE CASCADE)");
        } finally { db.close(); }
    }

    /** 确保 tb_notes 有 is_top 字段（置顶功能） */
    public void ensureTopField() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery("PRAGMA table_info(tb_notes)", null);
            boolean has = false;
            while (cur.moveToNext()) {
                if ("is_top".equals(cur.getString(cur.getColumnIndex("name")))) { has = true; break; }
            }
            if (!has) db.execSQL("ALTER TABLE tb_notes ADD COLUMN is_top INTEGER DEFAULT 0");
        } catch (Exception e) {
        } finally {
            if (cur != null) cur.close();
            db.close();
        }
    }

    /** 获取所有收藏夹列表（按创建时间倒序，取全部字段） */
    public JSONArray getCollections() {
        // Newest first; on any error the rows read so far are returned, or an empty array if none
        // were read.
        JSONArray arr = new JSONArray();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getReadableDatabase();
            cur = db.query("tb_collections", null, null, null, null, null, "create_time DESC");
            while (cur.moveToNext()) {
                JSONObject obj = new JSONObject();
                obj.put("id", cur.getLong(cur.getColumnIndex("id")));
                obj.put("name", cur.getString(cur.getColumnIndex("name")));
                obj.put("color", cur.getString(cur.getColumnIndex("color")));
                obj.put("create_time", cur.getLong(cur.getColumnIndex("create_time")));
                arr.put(obj);
            }
        } catch (Exception e) { } finally {
            if (cur != null) cur.close();
            if (db != null) db.close();
        }
        return arr;
    }

    /** 添加收藏夹，返回创建的 JSONObject 或 null */
    public JSONObject addCollection(String name) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getWritableDatabase();
            // Returns null for a duplicate name before trying the insert. The UNIQUE constraint
            // would otherwise make insert return -1, which also ends in null.
            cur = db.query("tb_collections", new String[]{"id"}, "name=?", new String[]{name}, null, null, null);
            if (cur.getCount() > 0) { cur.close(); return null; }
            cur.close();
            // 按已有收藏夹数量轮流取色
            cur = db.query("tb_collections", new String[]{"COUNT(*)"}, null, null, null, null, null);
            long count = 0;
            if (cur.moveToFirst()) count = cur.getLong(0);
            cur.close();
            String[] colors = {"#007AFF","#34C759","#FF9500","#FF3B30","#AF52DE","#FF6B6B","#5AC8FA","#FFD60A"};
            // With 9 existing collections, 9 % 8 = 1 picks "#34C759". Deleting collections lowers
            // the count, so colours can repeat.
            String color = colors[(int)(count % 8)];
            // create_time is in seconds, not milliseconds.
            long now = System.currentTimeMillis() / 1000;
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            cv.put("color", color);
            cv.put("create_time", now);
            long id = db.insert("tb_collections", null, cv);
            if (id == -1) return null;
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("color", color);
            obj.put("create_time", now);
            return obj;
        } catch (Exception e) { return null; } finally {
            if (cur != null) cur.close();
            if (db != null) db.close();
        }
    }

    /** 删除收藏夹 */
    public boolean deleteCollection(long id) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The foreign-key setting belongs to the connection, and a fresh connection is opened
            // on each call, so it has to be set here every time.
            db.setForeignKeyConstraintsEnabled(true); // 让 ON DELETE CASCADE 删掉该收藏夹的笔记关联
            int rows = db.delete("tb_collections", "id=?", new String[]{String.valueOf(id)});
            return rows > 0;
        } catch (Exception e) { return false; } finally {
            if (db != null) db.close();
        }
    }

    /** 重命名收藏夹 */
    public boolean renameCollection(long id, String name) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getWritableDatabase();
            // The id!=? part lets a collection keep its own current name. The method returns false
            // if another collection already has the name or if no row has this id.
            cur = db.query("tb_collections", new String[]{"id"}, "name=? AND id!=?", new String[]{name, String.valueOf(id)}, null, null, null);
            if (cur.getCount() > 0) return false;
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            int rows = db.update("tb_collections", cv, "id=?", new String[]{String.valueOf(id)});
            return rows > 0;
        } catch (Exception e) { return false; } finally {
            if (cur != null) cur.close();
            if (db != null) db.close();
        }
    }

    /** 将笔记分配到收藏夹（collectionId=0 表示无收藏夹，移除） */
    public boolean assignNoteToCollection(long noteId, long collectionId) {
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getWritableDatabase();
            // 0 means "no collection". The result is false when the note had no link to remove.
            if (collectionId == 0) {
                int rows = db.delete("tb_note_collection", "note_id=?", new String[]{String.valueOf(noteId)});
                return rows > 0;
            }
            // Rejects a collectionId that has no tb_collections row before any link is written.
            cur = db.query("tb_collections", new String[]{"id"}, "id=?", new String[]{String.valueOf(collectionId)}, null, null, null);
            if (cur.getCount() == 0) return false;
            cur.close();
            ContentValues cv = new ContentValues();
            cv.put("note_id", noteId);
            cv.put("collection_id", collectionId);
            // Since note_id is the primary key, replace overwrites an earlier link, which moves
            // the note from its old collection to the new one.
            long id = db.replace("tb_note_collection", null, cv);
            return id != -1;
        } catch (Exception e) { return false; } finally {
            if (cur != null) cur.close();
            if (db != null) db.close();
        }
    }

    /** 删除指定笔记在收藏夹关联表中的记录 */
    public boolean deleteNoteFromCollection(long noteId) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            int rows = db.delete("tb_note_collection", "note_id = ?", new String[]{String.valueOf(noteId)});
            return rows > 0;
        } catch (Exception e) { return false; } finally {
            if (db != null) db.close();
        }
    }

    /** 清理孤儿 note_collection 记录（tb_notes 中不存在的 note_id），返回清理数量 */
    public int cleanOrphanNoteCollection() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Returns the number of links removed: 0 when none are orphaned, -1 on error.
            int rows = db.delete("tb_note_collection",
                "note_id NOT IN (SELECT id FROM tb_notes)", null);
            return rows;
        } catch (Exception e) {
            return -1;
        } finally {
            if (db != null) db.close();
        }
    }

    /** 获取笔记所属收藏夹ID（null=无收藏夹） */
    public Long getNoteCollectionId(long noteId) {
        // A null result covers both "no link" and a failed query.
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getReadableDatabase();
            cur = db.query("tb_note_collection", new String[]{"collection_id"}, "note_id=?", new String[]{String.valueOf(noteId)}, null, null, null);
            if (cur.moveToFirst()) return cur.getLong(0);
            return null;
        } catch (Exception e) { return null; } finally {
            if (cur != null) cur.close();
            if (db != null) db.close();
        }
    }

    /** 一次性获取所有笔记收藏关系（note_id → collection_id），用于列表构建时，避免每条笔记查询 DB */
    public JSONObject getAllNoteCollectionMap() {
        // Keys are note ids as strings and values are collection ids. On error an "error" key is
        // added next to any rows already read, so callers walking the keys must skip it.
        JSONObject map = new JSONObject();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getReadableDatabase();
            cur = db.query("tb_note_collection", null, null, null, null, null, null);
            while (cur.moveToNext()) {
                long noteId = cur.getLong(cur.getColumnIndex("note_id"));
                long colId = cur.getLong(cur.getColumnIndex("collection_id"));
                map.put(String.valueOf(noteId), colId);
            }
        } catch (Exception e) {
            try { map.put("error", e.getMessage()); } catch (JSONException je) {}
        } finally {
            if (cur != null) cur.close();
            if (db != null) db.close();
        }
        return map;
    }

    /** 一次性获取所有笔记（id + msg_type + collection_id），用于列表过滤 */
    public JSONObject getAllNotesMap() {
        JSONObject result = new JSONObject();
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = this.getReadableDatabase();
            // The LEFT JOIN keeps notes that have no link; their NULL collection_id becomes 0,
            // matching the 0 = none rule in assignNoteToCollection.
            String sql = "SELECT n.id, n.msg_type, nc.collection_id FROM tb_notes n LEFT JOIN tb_note_collection nc ON n.id = nc.note_id";
            cur = db.rawQuery(sql, null);
            JSONArray notes = new JSONArray();
            while (cur.moveToNext()) {
                JSONObject row = new JSONObject();
                long noteId = cur.getLong(0);
                int msgType = cur.getInt(1);
                long collectionId = cur.isNull(2) ? 0L : cur.getLong(2);
                row.put("id", noteId);
                row.put("msg_type", msgType);
                row.put("collection_id", collectionId);
                notes.put(row);
            }
            // status 1 goes with data and status 0 goes with msg; on failure no data key is set.
            result.put("status", 1);
            result.put("data", notes);
        } catch (Exception e) {
            try {
                result.put("status", 0);
                result.put("msg", e.getMessage());
            } catch (JSONException je) {}
        } finally {
            if (cur != null) cur.close();
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * 插入指定数量的测试文本笔记数据（性能测试用）
     * @param count 要插入的条数
     * @return 成功插入的条数，失败返回 -1
     */
    public long insertTestNotes(int count) {
        // Returns 0 for count <= 0 without opening the database. All inserts share one
        // transaction, so a single failed insert rolls back every earlier row and the method
        // returns -1.
        if (count <= 0) return 0;
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            final String tableName = TableUtils.getTableName(PersonalNotesTbNotes.class);

            for (int i = 0; i < count; i++) {
                // For count = 3, content_text becomes "测试数据1001", "测试数据1002" and "测试数据1003".
                String content = "测试数据" + (1001 + i);
                ContentValues cv = new ContentValues();
                cv.put("msg_type", 1); // 1=文字
                cv.put("content_text", content);
                cv.put("content_extra", "");
                cv.put("duration", 0);
                cv.put("create_time", System.currentTimeMillis() / 1000); // 秒级时间戳

                long id = db.insert(tableName, null, cv);
                if (id == -1) {
                    Log.e("TestData", "插入第 " + i + " 条失败，表名=" + tableName);
                    // Ending the transaction without marking it successful rolls back every row
                    // inserted so far.
                    db.endTransaction();
                    return -1;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            long elapsed = System.currentTimeMillis() - startTime;
            Log.d("TestData", "成功插入 " + count + " 条文本数据，耗时 " + elapsed + " ms");
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            // The catch ends the transaction without marking it successful, so a thrown exception
            // also rolls back.
            if (db != null) db.endTransaction();
            return -1;
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * 删除所有包含指定关键字的笔记（清理测试数据用）
     * @param keyword 待删除的内容关键字（支持LIKE模糊匹配）
     * @return 删除条数，-1 表示异常
     */
    public int deleteNotesByKeyword(String keyword) {
        // Deletes rows whose content_text matches '%keyword%'. Passing the "测试数据" prefix used by
        // insertTestNotes removes those rows along with any other note containing it. An empty
        // keyword becomes "%%" and matches every non-null text, and % or _ inside the keyword act
        // as wildcards.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            final String tableName = TableUtils.getTableName(PersonalNotesTbNotes.class);

            // 使用 LIKE 进行模糊匹配，% 前后包裹关键字
            String whereClause = "content_text LIKE ?";
            String[] whereArgs = new String[]{"%" + keyword + "%"};

            int count = db.delete(tableName, whereClause, whereArgs);
            // count is the number of rows deleted, and is also the return value.
            Log.d("TestData", "删除了 " + count + " 条包含 '" + keyword + "' 的笔记");
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (db != null && db.isOpen()) db.close();
        }
    }
}
