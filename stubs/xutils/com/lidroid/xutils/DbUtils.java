// Stand-in for the xUtils 2 library (com.lidroid.xutils), written for this app: only what it calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entities on a SQLite file: a field is the column of the same name (superclass fields too), the
 * int/long field "id" is the auto-increment key, left out of INSERT; 0 means "no id". Reads of a
 * missing table give null (count: 0), update/delete do nothing, save* create it. Column names in
 * generated SQL are quoted. The database's version number is never looked at.
 * One instance per file, shared: an instance is opened again only when its file was replaced.
 */
public class DbUtils {
    private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Object fileKey;

    private DbUtils(SQLiteDatabase database, Object fileKey) {
        this.database = database;
        this.fileKey = fileKey;
    }

    /** Opens (creating it if need be) dbDir/dbName, or gives the instance already open on it. */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
        File file = new File(dbDir, dbName);
        String path = file.getAbsolutePath();
        DbUtils dao = instances.get(path);
        if (dao != null && dao.database.isOpen() && dao.fileKey != null && dao.fileKey.equals(fileKey(file))) {
            return dao;
        }
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        // While it stays open, no new file at this path can get the same key (inode).
        dao = new DbUtils(db, fileKey(file));
        instances.put(path, dao);
        return dao;
    }

    private static Object fileKey(File file) {
        try {
            return Files.readAttributes(file.toPath(), java.nio.file.attribute.BasicFileAttributes.class).fileKey();
        } catch (Exception e) {
            return null;
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** The instance is shared by every caller on this file: closing it here would break the others. */
    public void close() {
    }

    // ---- reads

    public <T> T findFirst(Selector selector) throws DbException {
        selector.limit(1);
        List<T> list = findAll(selector);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) return null;
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toString(), selector.getBindArgs());
            List<Field> fields = fields(type);
            while (cursor.moveToNext()) {
                result.add((T) read(cursor, type, fields));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return findFirst(Selector.from(entityType).where("id", "=", idValue));
    }

    public long count(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) return 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT count(\"id\") as count FROM " + TableUtils.getTableName(type) + selector.getWhereSql(), selector.getBindArgs());
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    // ---- writes

    public void save(Object entity) throws DbException {
        insert(entity);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object entity : entities) insert(entity);
    }

    /** Inserts the row and sets the entity's id to the new key. */
    public boolean saveBindingId(Object entity) throws DbException {
        long id = insert(entity);
        if (id <= 0) return false;
        try {
            Field idField = idField(entity.getClass());
            if (idField.getType() == int.class || idField.getType() == Integer.class) idField.set(entity, (int) id);
            else idField.set(entity, id);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return true;
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null) return;
        for (Object entity : entities) {
            if (!saveBindingId(entity)) throw new DbException("saveBindingId error, transaction will not commit!");
        }
    }

    /** Writes the named columns (all but id if none are named) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Class<?> type = entity.getClass();
        if (!tableIsExist(type)) return;
        Object id = idValue(entity);
        if (id == null) throw new DbException("this entity[" + type + "]'s id value is null");
        List<Field> columns = new ArrayList<Field>();
        for (Field f : fields(type)) {
            if (f.getName().equals("id")) continue;
            if (updateColumnNames == null || updateColumnNames.length == 0) {
                columns.add(f);
            } else {
                for (String name : updateColumnNames) {
                    if (name.equals(f.getName())) columns.add(f);
                }
            }
        }
        if (columns.isEmpty()) return;
        StringBuilder sql = new StringBuilder("UPDATE \"").append(TableUtils.getTableName(type)).append("\" SET ");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sql.append(',');
            sql.append('"').append(columns.get(i).getName()).append("\"=?");
        }
        sql.append(" WHERE \"id\"=?");
        SQLiteStatement st = null;
        try {
            st = database.compileStatement(sql.toString());
            int i = 1;
            for (Field f : columns) bind(st, i++, f.get(entity));
            bind(st, i, id);
            st.executeUpdateDelete();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (st != null) st.close();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        delete(entityType, WhereBuilder.b("id", "=", idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) return;
        String sql = "DELETE FROM \"" + TableUtils.getTableName(entityType) + "\"";
        Object[] args = {};
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql += " WHERE " + whereBuilder.toString();
            args = whereBuilder.getBindArgs();
        }
        try {
            database.execSQL(sql, args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---- raw SQL: the caller closes the cursor

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** "BEGIN;", "COMMIT;" and "ROLLBACK;" become the database's transaction on this thread. */
    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---- mapping

    private boolean tableIsExist(Class<?> type) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{TableUtils.getTableName(type)});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(TableUtils.getTableName(type))
                .append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            if (f.getName().equals("id")) continue;
            Class<?> t = f.getType();
            String sqlType = t == String.class ? "TEXT" : (t == double.class || t == Double.class || t == float.class || t == Float.class) ? "REAL" : "INTEGER";
            sql.append(", \"").append(f.getName()).append("\" ").append(sqlType);
        }
        execNonQuery(sql.append(')').toString());
    }

    /** INSERT of every column but id; gives the new row id. */
    private long insert(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        List<Field> columns = new ArrayList<Field>();
        for (Field f : fields(type)) {
            if (!f.getName().equals("id")) columns.add(f);
        }
        StringBuilder sql = new StringBuilder("INSERT INTO \"").append(TableUtils.getTableName(type)).append("\" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(',');
                values.append(',');
            }
            sql.append('"').append(columns.get(i).getName()).append('"');
            values.append('?');
        }
        sql.append(") VALUES (").append(values).append(')');
        SQLiteStatement st = null;
        try {
            st = database.compileStatement(sql.toString());
            int i = 1;
            for (Field f : columns) bind(st, i++, f.get(entity));
            return st.executeInsert();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (st != null) st.close();
        }
    }

    private static void bind(SQLiteStatement st, int index, Object value) {
        if (value == null) st.bindNull(index);
        else if (value instanceof Double || value instanceof Float) st.bindDouble(index, ((Number) value).doubleValue());
        else if (value instanceof Number) st.bindLong(index, ((Number) value).longValue());
        else if (value instanceof Boolean) st.bindLong(index, ((Boolean) value) ? 1 : 0);
        else st.bindString(index, value.toString());
    }

    private static Object read(Cursor cursor, Class<?> type, List<Field> fields) throws Exception {
        Object entity = type.getDeclaredConstructor().newInstance();
        for (Field f : fields) {
            int index = cursor.getColumnIndex(f.getName());
            if (index < 0 || cursor.isNull(index)) continue;
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(index));
            else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(index));
            else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(index));
            else if (t == float.class || t == Float.class) f.set(entity, cursor.getFloat(index));
            else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(index) != 0);
            else if (t == String.class) f.set(entity, cursor.getString(index));
        }
        return entity;
    }

    private static Object idValue(Object entity) throws DbException {
        try {
            Object id = idField(entity.getClass()).get(entity);
            return id == null || ((Number) id).longValue() == 0 ? null : id;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * Only a field named exactly id is the key in this stub. xUtils also takes a field carrying
     * its Id annotation or one named _id, and honours its Column and Table annotation names, which
     * this stub ignores.
     */
    private static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.getName().equals("id")) return f;
        }
        throw new RuntimeException("no id field in " + type);
    }

    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<Class<?>, List<Field>>();

    /** The column fields: superclass ones first. */
    private static List<Field> fields(Class<?> type) {
        synchronized (fieldCache) {
            List<Field> list = fieldCache.get(type);
            if (list != null) return list;
            list = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                List<Field> own = new ArrayList<Field>();
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isColumnType(f.getType())) continue;
                    f.setAccessible(true);
                    own.add(f);
                }
                list.addAll(0, own);
            }
            fieldCache.put(type, list);
            return list;
        }
    }

    /**
     * Fields of type char, byte or short, or of any class other than String, Boolean and Number
     * subtypes (such as Date or byte[]), are silently left out of the table here. xUtils maps
     * those types through its column converters.
     */
    private static boolean isColumnType(Class<?> t) {
        return t.isPrimitive() && t != char.class && t != byte.class && t != short.class
                || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
    }
}
