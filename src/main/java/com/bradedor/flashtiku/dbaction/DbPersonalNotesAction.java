/*
 * Wraps the personal-notes database, resolved on every call through DBBase.configDbPersonalNotes,
 * with insert, update, delete, paged listing, filtered listing, bigram full-text search and
 * pinning for PersonalNotesTbNotes rows. Every method except the private bigram helper catches the
 * failures of its own query and returns false, null, 0 or an empty list instead of throwing, so
 * callers must check results. The scrolling list uses keyset paging: pages come back in descending
 * id order, and the caller passes the smallest id it already holds as beforeId to get the next
 * older page. Full-text search runs its own SQL on tb_notes, ranks rows in Java by how many
 * bigrams they hit, and pages in memory by offset. countNotesFullText builds the same WHERE
 * clause, so its total matches what the search can page through.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.entities.PersonalNotesTbNotes;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// 个人笔记数据库操作类
public class DbPersonalNotesAction {

    private static final String TAG = "DbNotesAction";

    /**
     * No DbUtils is cached on the instance, so each call gets whatever DBBase returns for this
     * context.
     */
    private DbUtils getDbUtils(Context context) {
        return DBBase.configDbPersonalNotes(context);
    }

    /**
     * 插入一条消息
     */
    public boolean insertNote(Context context, PersonalNotesTbNotes note) {
        DbUtils dbUtils = getDbUtils(context);
        try {
            // saveBindingId inserts the row and writes the generated id back into the passed
            // entity, so the caller's object holds the new id afterwards.
            dbUtils.saveBindingId(note);
            return true;
        } catch (DbException e) {
            Log.e(TAG, "insertNote error", e);
            return false;
        }
    }

    /**
     * 根据 ID 删除消息
     */
    public boolean deleteNoteById(Context context, int id) {
        DbUtils dbUtils = getDbUtils(context);
        try {
            // True only means no DbException was raised, not that a row with this id existed.
            dbUtils.deleteById(PersonalNotesTbNotes.class, id);
            return true;
        } catch (DbException e) {
            Log.e(TAG, "deleteNoteById error", e);
            return false;
        }
    }

    /**
     * 更新一条消息
     */
    public boolean updateNote(Context context, PersonalNotesTbNotes note) {
        DbUtils dbUtils = getDbUtils(context);
        try {
            // The row to change is picked by the entity's id, so note must carry an id that
            // already exists.
            dbUtils.update(note);
            return true;
        } catch (DbException e) {
            Log.e(TAG, "updateNote error", e);
            return false;
        }
    }

    /**
     * 核心功能：分页查询早于指定 ID 的消息（向上加载历史）
     * @param context       上下文
     * @param beforeId      消息 ID 的最大值（如果传 0 或负数则表示查询最新的消息，不加 WHERE 条件）
     * @param pageSize      单次请求的数量
     * @return 倒序消息集合
     */
    public List<PersonalNotesTbNotes> getNotesOlderThan(Context context, int beforeId, int pageSize) {
        // Example with pageSize 20: the first call (beforeId 0) returns ids 100..81; passing 81
        // next returns 80..61, and so on until an empty list. The result is null on a DbException,
        // which is distinct from an empty page.
        DbUtils dbUtils = getDbUtils(context);
        try {
            // 1. 构建查询选择器：按 ID【倒序】排序（因为要向上翻找更老、更小的 ID）
            Selector selector = Selector.from(PersonalNotesTbNotes.class)
                    .orderBy("id", true)
                    .limit(pageSize);

            // 2. 如果传入了 beforeId 且大于 0，增加 WHERE 条件
            if (beforeId > 0) {
                // A strict "<" keeps the boundary row, already shown on the previous page, from
                // appearing twice.
                selector.where("id", "<", beforeId);
            }

            // 3. 执行查询
            return dbUtils.findAll(selector);

        } catch (DbException e) {
            Log.e(TAG, "getNotesOlderThan failed", e);
            return null;
        }
    }

    /**
     * 辅助功能：拉取最新的一页数据
     */
    public List<PersonalNotesTbNotes> getLatestNotes(Context context, int pageSize) {
        // beforeId 0 is the "no cursor" value, so the page starts at the highest id.
        return getNotesOlderThan(context, 0, pageSize);
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public PersonalNotesTbNotes getNoteById(Context context, int id) {
        DbUtils dbUtils = getDbUtils(context);
        try {
            return dbUtils.findById(PersonalNotesTbNotes.class, id);
        } catch (DbException e) {
            Log.e(TAG, "getNoteById error", e);
            return null;
        }
    }

    /**
     * A failed count also returns 0, so it cannot be told apart from an empty table.
     */
    public long getNoteCount(Context context) {
        DbUtils dbUtils = getDbUtils(context);
        try {
            return dbUtils.count(PersonalNotesTbNotes.class);
        } catch (DbException e) {
            Log.e(TAG, "getNoteCount error", e);
            return 0;
        }
    }


    /**
     * 带过滤条件的分页查询
     *
     * @param context   上下文
     * @param beforeId  消息 ID 的最大值（<= 0 表示查询最新，> 0 表示向上滚动查找更旧的）
     * @param keyword   搜索关键字（支持模糊匹配 content_text）
     * @param startTime 起始时间戳（0 表示不限制）
     * @param endTime   结束时间戳
     * @param pageSize  单次请求数量
     * @return 符合筛选条件的消息列表（倒序）
     */
    public List<PersonalNotesTbNotes> getNotesWithConditions(Context context, int beforeId, String keyword, long startTime, long endTime, int pageSize) {
        // Each active condition is joined with AND; when none applies, the empty WhereBuilder
        // leaves the query unfiltered, and it behaves like getNotesOlderThan.
        DbUtils dbUtils = getDbUtils(context);
        try {
            // 1. 构建查询选择器：按主键 id 倒序
            Selector selector = Selector.from(PersonalNotesTbNotes.class)
                    .orderBy("id", true)
                    .limit(pageSize);

            // 2. 动态拼接 WHERE 条件
            WhereBuilder whereBuilder = WhereBuilder.b();

            // 条件 A：如果 beforeId 大于 0，查更旧的数据
            if (beforeId > 0) {
                // Same keyset rule as getNotesOlderThan: pass the smallest id already shown to get
                // the next older page that also matches the filters.
                whereBuilder.and("id", "<", beforeId);
            }

            // 条件 B：关键字模糊搜索（如果非空，查正文列 content_text）
            if (keyword != null && !keyword.isEmpty()) {
                // Only content_text is searched here, unlike the full-text search, which also
                // checks content_extra.
                whereBuilder.and("content_text", "LIKE", "%" + keyword + "%");
            }

            // 条件 C：起始时间范围（如果 > 0，查表里的列 create_time）
            if (startTime > 0) {
                // The lower bound is inclusive; 0 or any negative value switches it off.
                whereBuilder.and("create_time", ">=", startTime);
            }

            // 条件 D：结束时间范围（如果 < 9223372036854775，查表里的列 create_time）
            if (endTime < 9223372036854775L) {
                // endTime at or above this threshold leaves the upper bound off; below it, the
                // bound is inclusive.
                whereBuilder.and("create_time", "<=", endTime);
            }

            // 应用组合条件
            selector.where(whereBuilder);

            // 3. 执行查询并返回
            return dbUtils.findAll(selector);

        } catch (DbException e) {
            Log.e(TAG, "getNotesWithConditions error", e);
            return null;
        }
    }

    /**
     * Builds overlapping two-character windows from the trimmed keyword: "abcd" gives ab, bc, cd,
     * so a length n gives n-1 bigrams. Windows are cut on UTF-16 chars. A trimmed keyword shorter
     * than 2 gives a single one-element list, so "a" gives just "a".
     */
    private List<String> splitIntoBigrams(String keyword) {
        List<String> bigrams = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return bigrams;

        String cleanKw = keyword.trim();
        if (cleanKw.length() < 2) {
            bigrams.add(cleanKw);
            return bigrams;
        }

        for (int i = 0; i < cleanKw.length() - 1; i++) {
            bigrams.add(cleanKw.substring(i, i + 2));
        }
        return bigrams;
    }
    /**
     * 基于二字词分割的多词 OR 全文检索
     * 示例：搜索 "复习笔记"，会生成 ("复习" OR "习笔" OR "笔记")，并匹配正文与附加列
     *
     * @param context  上下文
     * @param keyword  搜索关键字
     * @param offset   分页偏移位置
     * @param pageSize 分页大小
     * @return 匹配的个人笔记列表
     */
    public List<PersonalNotesTbNotes> searchNotesFullText(Context context, String keyword, int offset, int pageSize) {
        // Returns an empty list, never null, for a blank keyword or a failed query.
        List<PersonalNotesTbNotes> results = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return results;

        DbUtils dbUtils = getDbUtils(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbUtils.getDatabase();
            List<String> bigrams = splitIntoBigrams(keyword);
            // The blank check above means at least one bigram exists here; this is a guard.
            if (bigrams.isEmpty()) return results;

            // 动态构建 SQL 查询语句：匹配 content_text 或 content_extra 中包含任意二字词的记录
            StringBuilder sqlBuilder = new StringBuilder();
            List<String> argsList = new ArrayList<>();

            // Each bigram adds one OR group with two placeholders: 3 bigrams give 3 groups and 6
            // bound arguments. The keyword goes in as bound values, never into the SQL text.
            for (int i = 0; i < bigrams.size(); i++) {
                String bg = bigrams.get(i);
                if (sqlBuilder.length() > 0) sqlBuilder.append(" OR ");
                sqlBuilder.append("(content_text LIKE ? OR content_extra LIKE ?)");
                // 必须带模糊匹配符号 % ，确保能匹配到包含该字的任意词语位置
                String likeBg = "%" + bg + "%";
                argsList.add(likeBg);
                argsList.add(likeBg);
            }

            // The SQL orders by create_time, but the final order comes from the score sort below.
            String fullSql = "SELECT * FROM tb_notes WHERE " + sqlBuilder.toString() + " ORDER BY create_time DESC";
            cursor = db.rawQuery(fullSql, argsList.toArray(new String[0]));

            // 在 Java 层统计每条记录命中的二字词数
            Map<Integer, PersonalNotesTbNotes> notesMap = new LinkedHashMap<>();
            Map<Integer, Integer> matchScoreMap = new HashMap<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String contentText = cursor.getString(cursor.getColumnIndex("content_text"));
                    String contentExtra = cursor.getString(cursor.getColumnIndex("content_extra"));

                    // 计算该消息匹配了多少个二字词，与 SQL 的 LIKE 一样不区分英文字母大小写
                    String textLower = contentText != null ? contentText.toLowerCase() : null;
                    String extraLower = contentExtra != null ? contentExtra.toLowerCase() : null;
                    // The score counts distinct bigrams found in either column, not how many times
                    // they occur. For "abcd", a text "xxab yycd" hits ab and cd and scores 2 of 3.
                    int score = 0;
                    for (String bg : bigrams) {
                        boolean matchText = textLower != null && textLower.contains(bg.toLowerCase());
                        boolean matchExtra = extraLower != null && extraLower.contains(bg.toLowerCase());
                        if (matchText || matchExtra) score++;
                    }

                    // Rows whose Java check finds no bigram are dropped even though the SQL
                    // matched them.
                    if (score > 0) {
                        // The first row read for an id builds the entity; for repeated ids,
                        // Math.max keeps the highest score.
                        if (!notesMap.containsKey(id)) {
                            PersonalNotesTbNotes note = new PersonalNotesTbNotes();
                            note.setId(id);
                            note.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
                            note.setContent_text(contentText);
                            note.setContent_extra(contentExtra);
                            note.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                            note.setCreate_time(cursor.getLong(cursor.getColumnIndex("create_time")));
                            note.setIs_top(cursor.getInt(cursor.getColumnIndex("is_top")));
                            notesMap.put(id, note);
                        }
                        matchScoreMap.put(id, Math.max(matchScoreMap.getOrDefault(id, 0), score));
                    }
                } while (cursor.moveToNext());
            }

            // 按匹配分数降序、时间降序进行二次排序，确保命中关键词最全的排在最前
            List<java.util.Map.Entry<Integer, Integer>> sortedList = new ArrayList<>(matchScoreMap.entrySet());
            // Sorts by higher score first and, on equal scores, by newer create_time. A score-3
            // note from last week comes before a score-2 note from today.
            sortedList.sort((a, b) -> {
                int cmp = b.getValue().compareTo(a.getValue()); // 降序
                if (cmp != 0) return cmp;
                // 时间降序
                PersonalNotesTbNotes noteA = notesMap.get(a.getKey());
                PersonalNotesTbNotes noteB = notesMap.get(b.getKey());
                return Long.compare(noteB.getCreate_time(), noteA.getCreate_time());
            });

            // 手动分页裁剪
            int start = offset;
            // Every match is loaded and sorted before slicing, so each page costs a full scan. An
            // offset at or past the end gives an empty list.
            int end = Math.min(offset + pageSize, sortedList.size());
            for (int i = start; i < end; i++) {
                int targetId = sortedList.get(i).getKey();
                results.add(notesMap.get(targetId));
            }

        } catch (Exception e) {
            Log.e(TAG, "searchNotesFullText error", e);
        } finally {
            // The cursor is closed on both success and error paths; early returns happen before it
            // is assigned.
            if (cursor != null) cursor.close();
        }
        return results;
    }

    /**
     * 查询满足二字词全文匹配总条数
     */
    public long countNotesFullText(Context context, String keyword) {
        // Counts the rows the SQL OR conditions match, without the Java score filter. Returns 0
        // for a blank keyword or on error.
        if (keyword == null || keyword.trim().isEmpty()) return 0;

        DbUtils dbUtils = getDbUtils(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbUtils.getDatabase();
            List<String> bigrams = splitIntoBigrams(keyword);
            if (bigrams.isEmpty()) return 0;

            StringBuilder sqlBuilder = new StringBuilder();
            List<String> argsList = new ArrayList<>();

            for (int i = 0; i < bigrams.size(); i++) {
                String bg = bigrams.get(i);
                if (sqlBuilder.length() > 0) sqlBuilder.append(" OR ");
                sqlBuilder.append("(content_text LIKE ? OR content_extra LIKE ?)");
                argsList.add("%" + bg + "%");
                argsList.add("%" + bg + "%");
            }

            String fullSql = "SELECT COUNT(*) FROM tb_notes WHERE " + sqlBuilder.toString();
            cursor = db.rawQuery(fullSql, argsList.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "countNotesFullText error", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    /**
     * 查询被置顶的所有消息（按时间倒序排列）
     */
    public List<PersonalNotesTbNotes> getTopNotes(Context context) {
        // Returns pinned notes newest first; a DbException gives null and is not logged.
        DbUtils db = getDbUtils(context);
        try {
            // 查询 is_top 为 1 的记录
            return db.findAll(Selector.from(PersonalNotesTbNotes.class)
                    .where("is_top", "=", 1)
                    .orderBy("create_time", true));
        } catch (DbException e) {
            return null;
        }
    }

    /**
     * 切换消息的置顶状态
     */
    public boolean toggleTop(Context context, long msgId) {
        // Returns false both when the id is unknown and on a DbException.
        DbUtils dbUtils = getDbUtils(context);
        try {
            PersonalNotesTbNotes note = dbUtils.findById(PersonalNotesTbNotes.class, msgId);
            if (note == null) return false;

            // 翻转数字：0 -> 1，其他 -> 0
            int newTopState = (note.getIs_top() == 0) ? 1 : 0;
            note.setIs_top(newTopState);

            // 明确指定只更新 is_top 字段
            dbUtils.update(note, "is_top");
            return true;
        } catch (DbException e) {
            Log.e(TAG, "toggleTop error", e);
            return false;
        }
    }
}
