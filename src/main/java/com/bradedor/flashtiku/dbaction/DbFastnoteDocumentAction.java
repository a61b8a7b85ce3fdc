/*
 * Reads and writes fast-note documents through xUtils DbUtils handles, which every method gets
 * fresh from DBBase.configDbFastnote. The plain CRUD methods keep that handle in the shared field
 * and never close it; the list, batch, count, search and navigation methods use a local handle and
 * close it in finally. Errors are swallowed and turned into null, false, 0, -1, an empty list or
 * the empty navigation JSON, so callers cannot tell "no data" from "failed". The navigation
 * methods first call getByDocUuid, which reassigns the shared field, and then run their own
 * queries on the local handle.
 */
package com.bradedor.flashtiku.dbaction;

import android.content.Context;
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

public class DbFastnoteDocumentAction {
	/**
	 * Overwritten at the start of each method that uses it, and again inside getByDocUuid, so it
	 * only holds the handle from the most recent call.
	 */
	private DbUtils dbUtils;
	//获取全部数据，按更新时间降序
	public List<FastnoteDocument> getALLList(Context context) {
		dbUtils = DBBase.configDbFastnote(context);
		try {
			// The boolean true asks for descending order, so the most recently updated document
			// comes first.
			Selector s = Selector.from(FastnoteDocument.class).orderBy("update_time", true);
			return dbUtils.findAll(s);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Failure yields null here, whereas the paged and search methods below return an empty
		// list.
		return null;
	}

	//新增一条数据,自动设置自增id
	public boolean insert(Context context, FastnoteDocument data) {
		dbUtils = DBBase.configDbFastnote(context);
		try {
			// saveBindingId writes the generated auto-increment id back into data, so the caller's
			// object carries its new id after a true result.
			dbUtils.saveBindingId(data);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	//新增多条数据,自动设置自增id
	public int insertBatch(Context context, List<FastnoteDocument> dataList) {
		dbUtils = DBBase.configDbFastnote(context);
		try {
			dbUtils.saveBindingIdAll(dataList);
			// The count returned is the size of the input list, not a number of rows reported by
			// the database.
			return dataList.size();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}
	//根据id查询
	public FastnoteDocument getById(Context context, long id) {
		dbUtils = DBBase.configDbFastnote(context);
		try {
			FastnoteDocument data = dbUtils.findById(FastnoteDocument.class, id);
			return data;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	//根据docuuid查询
	public FastnoteDocument getByDocUuid(Context context, String doc_uuid) {
		dbUtils = DBBase.configDbFastnote(context);
		// An empty or null uuid returns null without querying, although a handle was already
		// configured above.
		if(TextUtils.isEmpty(doc_uuid)) return null;
		try {
			WhereBuilder builder = WhereBuilder.b();
			builder.and("doc_uuid", "=", doc_uuid);
			// findFirst returns only the first match, so if doc_uuid were duplicated the others
			// would be ignored.
			FastnoteDocument data = dbUtils.findFirst(Selector.from(FastnoteDocument.class).where(builder));
			return data;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	//更新一条数据
	public boolean update(Context context, FastnoteDocument data) {
		dbUtils = DBBase.configDbFastnote(context);
		try {
			dbUtils.update(data);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	//删除一条数据
	public boolean deleteById(Context context, long id) {
		dbUtils = DBBase.configDbFastnote(context);
		try {
			dbUtils.deleteById(FastnoteDocument.class, id);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 根据doc_uuid列表获取笔记列表
	public List<FastnoteDocument> getListByDocUuids(Context context, List<String> docUuidList) {
		// A null context or an empty uuid list yields a new empty list, so callers can iterate
		// without null checks.
		if (context == null || docUuidList == null || docUuidList.isEmpty()) {
			return new ArrayList<>();
		}
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			WhereBuilder builder = WhereBuilder.b();
			// The "in" operator expands the list into an SQL IN clause over doc_uuid.
			builder.and("doc_uuid", "in", docUuidList);
			List<FastnoteDocument> list = db.findAll(Selector.from(FastnoteDocument.class).where(builder));
			return list != null ? list : new ArrayList<>(); // findAll gives null when the table is missing
		} catch (DbException e) {
			return new ArrayList<>();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 批量插入笔记列表
	public boolean insertAll_bak(Context context, List<FastnoteDocument> noteList) {
		// Plain insert with no replace; an empty or null list counts as failure rather than a
		// no-op.
		if (context == null || noteList == null || noteList.isEmpty()) {
			return false;
		}
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			db.saveBindingIdAll(noteList);
			return true;
		} catch (DbException e) {
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	//批量插入笔记列表（存在则替换）
	public boolean insertAll(Context context, List<FastnoteDocument> noteList) {
		if (context == null || noteList == null || noteList.isEmpty()) {
			return false;
		}
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			
			// The transaction is driven by raw BEGIN and COMMIT statements on the same handle, so
			// every row below is written or none are.
			String sqlBegin = "BEGIN;";
			String sqlCommit = "COMMIT;";
			db.execNonQuery(sqlBegin);
			for (FastnoteDocument note : noteList) {
				SqlInfo sql = new SqlInfo();
				// OR REPLACE deletes and reinserts any existing row whose unique or primary key
				// constraint conflicts with the new values; columns not listed here, such as the
				// id, get their defaults in the new row.
				sql.setSql("INSERT OR REPLACE INTO tb_fastnote_document (doc_uuid, create_time, update_time, member_id, content, title, view_count, good_count) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
				// The bind arguments must be added in the same order as the column list in the
				// statement above.
				sql.addBindArg(note.getDoc_uuid());
				sql.addBindArg(note.getCreate_time());
				sql.addBindArg(note.getUpdate_time());
				sql.addBindArg(note.getMember_id());
				sql.addBindArg(note.getContent());
				sql.addBindArg(note.getTitle());
				sql.addBindArg(note.getView_count());
				sql.addBindArg(note.getGood_count());
				db.execNonQuery(sql);
			}
			// COMMIT runs only after every row succeeds; any exception first jumps to the ROLLBACK
			// below.
			db.execNonQuery(sqlCommit);
			return true;
		} catch (Exception e) {
			// 如果发生异常，回滚事务
			if (db != null) {
				// The rollback has its own try so that a failing ROLLBACK cannot replace the false
				// result with another exception.
				try {
					db.execNonQuery("ROLLBACK;");
				} catch (Exception ignored) {}
			}
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 事务批量更新所有字段
	public boolean updateAllInTransaction(Context context, List<FastnoteDocument> noteList) {
		if (context == null || noteList == null || noteList.isEmpty()) {
			return false;
		}
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			String sqlBegin = "BEGIN;";
			String sqlCommit = "COMMIT;";
			db.execNonQuery(sqlBegin);
			for (FastnoteDocument note : noteList) {
				SqlInfo sql = new SqlInfo();
				// Rows are matched by doc_uuid; create_time and member_id are left unchanged, and
				// a uuid with no row updates nothing while the method still returns true.
				sql.setSql("UPDATE tb_fastnote_document SET update_time = ?, content = ?, title = ?, view_count = ?, good_count = ? WHERE doc_uuid = ?");
				sql.addBindArg(note.getUpdate_time());
				sql.addBindArg(note.getContent());
				sql.addBindArg(note.getTitle());
				sql.addBindArg(note.getView_count());
				sql.addBindArg(note.getGood_count());
				sql.addBindArg(note.getDoc_uuid());
				db.execNonQuery(sql);
			}
			db.execNonQuery(sqlCommit);
			return true;
		} catch (Exception e) {
			if (db != null) {
				try {
					db.execNonQuery("ROLLBACK;");
				} catch (Exception ignored) {}
			}
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 分页查询所有笔记，按update_time降序
	public List<FastnoteDocument> getPageList(Context context, int pageNum, int pageSize) {
		// pageNum is 1-based; zero or negative page numbers or sizes return an empty list instead
		// of querying.
		if (context == null || pageNum < 1 || pageSize < 1) {
			return new ArrayList<>();
		}
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			Selector s = Selector.from(FastnoteDocument.class)
					.orderBy("update_time", true)
					.limit(pageSize)
					.offset((pageNum - 1) * pageSize);
			List<FastnoteDocument> list = db.findAll(s);
			return list == null ? new ArrayList<>() : list;
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<>();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 获取笔记总数
	public long getTotalCount(Context context) {
		if (context == null) {
			return 0;
		}
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			// Counts every row of the document table with no filter.
			return db.count(Selector.from(FastnoteDocument.class));
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 根据标题和内容模糊查询笔记，按update_time降序
	// 采用OR关系，标题或内容包含关键字即可
	public List<FastnoteDocument> searchByTitleOrContent(Context context, String keyword) {
		// A null or empty keyword returns an empty list rather than matching everything.
		if (context == null || TextUtils.isEmpty(keyword)) {
			return new ArrayList<>();
		}
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			WhereBuilder builder = WhereBuilder.b();
			// expr参数为拼接的SQL字符串，单引号需转义
			builder.expr("title LIKE '%" + keyword.replace("'", "''") + "%' OR content LIKE '%" + keyword.replace("'", "''") + "%'");
			Selector s = Selector.from(FastnoteDocument.class)
				.where(builder)
				.orderBy("update_time", true);
			List<FastnoteDocument> list = db.findAll(s);
			return list == null ? new ArrayList<>() : list;
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<>();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 根据doc_uuid删除笔记
	public boolean deleteByDocUuid(Context context, String doc_uuid) {
		dbUtils = DBBase.configDbFastnote(context);
		if(TextUtils.isEmpty(doc_uuid)) return false;
		try {
			// 先查询到id
			FastnoteDocument doc = getByDocUuid(context, doc_uuid);
			if (doc == null) return false;
			long id = doc.getId();
			// Deletion goes by the row id found above, so a uuid with no row returns false without
			// deleting anything.
			dbUtils.deleteById(FastnoteDocument.class, id);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * 添加笔记
	 * @param context 上下文
	 * @param note 笔记对象
	 * @return 成功返回新记录的id，失败返回-1
	 */
	public long add(Context context, FastnoteDocument note) {
		dbUtils = DBBase.configDbFastnote(context);
		try {
			dbUtils.saveBindingId(note);
			// The id is read back after saveBindingId has filled it; -1 is returned on failure.
			return note.getId();
		} catch (DbException e) {
			return -1;
		}
	}

	//描述：获取上一篇和下一篇笔记的标题和uuid,返回json字符串
	//		返回: json字符串，包含prev和next对象，每个对象包含uuid和title字段
	//		{
	//		    prev: { uuid: '上一篇的uuid', title: '上一篇的标题' } 或 null,
	//		    next: { uuid: '下一篇的uuid', title: '下一篇的标题' } 或 null
	//		}
	public String get_note_navigation_bak(Context context, String docUuid) {
		// In this variant prev is the nearest older document and next the nearest newer one, the
		// reverse of get_note_navigation.
		if(TextUtils.isEmpty(docUuid)) return "{\"prev\":null,\"next\":null}";
		
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			// 先获取当前文档信息
			FastnoteDocument currentDoc = getByDocUuid(context, docUuid);
			// A document without an update_time cannot be placed in the order, so no neighbours
			// are reported.
			if (currentDoc == null || currentDoc.getUpdate_time() == null) {
				return "{\"prev\":null,\"next\":null}";
			}
			
			long currentUpdateTime = currentDoc.getUpdate_time();
			
			// 查询上一篇（update_time更小）
			WhereBuilder prevBuilder = WhereBuilder.b();
			// The comparison is strict, so documents whose update_time equals the current one
			// appear on neither side.
			prevBuilder.and("update_time", "<", currentUpdateTime)
				.and("doc_uuid", "!=", docUuid);
			// 按update_time降序，取第一个
			FastnoteDocument prevDoc = db.findFirst(
				Selector.from(FastnoteDocument.class)
					.where(prevBuilder)
					.orderBy("update_time", true)
			);
			
			// 查询下一篇（update_time更大）
			WhereBuilder nextBuilder = WhereBuilder.b();
			nextBuilder.and("update_time", ">", currentUpdateTime)
				.and("doc_uuid", "!=", docUuid);
			// 按update_time升序，取第一个
			FastnoteDocument nextDoc = db.findFirst(
				Selector.from(FastnoteDocument.class)
					.where(nextBuilder)
					.orderBy("update_time", false)
			);
			
			// 构建JSON结果
			com.google.gson.JsonObject result = new com.google.gson.JsonObject();
			
			// 处理prev
			if (prevDoc != null) {
				com.google.gson.JsonObject prevObj = new com.google.gson.JsonObject();
				prevObj.addProperty("uuid", prevDoc.getDoc_uuid());
				prevObj.addProperty("title", prevDoc.getTitle());
				result.add("prev", prevObj);
			} else {
				result.add("prev", com.google.gson.JsonNull.INSTANCE);
			}
			
			// 处理next
			if (nextDoc != null) {
				com.google.gson.JsonObject nextObj = new com.google.gson.JsonObject();
				nextObj.addProperty("uuid", nextDoc.getDoc_uuid());
				nextObj.addProperty("title", nextDoc.getTitle());
				result.add("next", nextObj);
			} else {
				result.add("next", com.google.gson.JsonNull.INSTANCE);
			}
			
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "{\"prev\":null,\"next\":null}";
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Neighbours follow the update_time-descending list order used by getALLList and getPageList:
	 * prev is the item shown above, next the item below.
	 */
	public String get_note_navigation(Context context, String docUuid) {
		if(TextUtils.isEmpty(docUuid)) return "{\"prev\":null,\"next\":null}";
		
		DbUtils db = null;
		try {
			db = DBBase.configDbFastnote(context);
			// 先获取当前文档信息
			FastnoteDocument currentDoc = getByDocUuid(context, docUuid);
			if (currentDoc == null || currentDoc.getUpdate_time() == null) {
				return "{\"prev\":null,\"next\":null}";
			}
			
			// Example: with update times 100, 200 and 300 and the current document at 200, prev is
			// the one at 300 and next the one at 100.
			long currentUpdateTime = currentDoc.getUpdate_time();
			
			// 查询上一篇（update_time更大）
			WhereBuilder prevBuilder = WhereBuilder.b();
			// Strictly greater times sorted ascending give the closest newer document; ties with
			// the current time are skipped on both sides.
			prevBuilder.and("update_time", ">", currentUpdateTime)
				.and("doc_uuid", "!=", docUuid);
			// 按update_time升序，取第一个
			FastnoteDocument prevDoc = db.findFirst(
				Selector.from(FastnoteDocument.class)
					.where(prevBuilder)
					.orderBy("update_time", false)
			);
			
			// 查询下一篇（update_time更小）
			WhereBuilder nextBuilder = WhereBuilder.b();
			// Strictly smaller times sorted descending give the closest older document.
			nextBuilder.and("update_time", "<", currentUpdateTime)
				.and("doc_uuid", "!=", docUuid);
			// 按update_time降序，取第一个
			FastnoteDocument nextDoc = db.findFirst(
				Selector.from(FastnoteDocument.class)
					.where(nextBuilder)
					.orderBy("update_time", true)
			);
			
			// 构建JSON结果
			com.google.gson.JsonObject result = new com.google.gson.JsonObject();
			
			// 处理prev
			if (prevDoc != null) {
				com.google.gson.JsonObject prevObj = new com.google.gson.JsonObject();
				prevObj.addProperty("uuid", prevDoc.getDoc_uuid());
				prevObj.addProperty("title", prevDoc.getTitle());
				result.add("prev", prevObj);
			} else {
				result.add("prev", com.google.gson.JsonNull.INSTANCE);
			}
			
			// 处理next
			if (nextDoc != null) {
				com.google.gson.JsonObject nextObj = new com.google.gson.JsonObject();
				nextObj.addProperty("uuid", nextDoc.getDoc_uuid());
				nextObj.addProperty("title", nextDoc.getTitle());
				result.add("next", nextObj);
			} else {
				result.add("next", com.google.gson.JsonNull.INSTANCE);
			}
			
			// Gson writes a null title as JSON null inside the object; an absent neighbour is
			// written as null for the whole prev or next key.
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "{\"prev\":null,\"next\":null}";
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 根据标签UUID查询上一篇和下一篇笔记
	 * @param context 上下文
	 * @param docUuid 当前文档UUID
	 * @param tagUuid 标签UUID
	 * @return JSON字符串，包含prev和next对象
	 */
	public String get_note_navigation_for_tag(Context context, String docUuid, String tagUuid) {
		// Both uuids are required; otherwise the empty navigation is returned without touching the
		// database.
		if(TextUtils.isEmpty(docUuid) || TextUtils.isEmpty(tagUuid)) {
			return "{\"prev\":null,\"next\":null}";
		}
		
		DbUtils db = null;
		android.database.Cursor cursor = null;
		try {
			db = DBBase.configDbFastnote(context);
			
			// 先获取当前文档信息
			FastnoteDocument currentDoc = getByDocUuid(context, docUuid);
			if (currentDoc == null || currentDoc.getUpdate_time() == null) {
				return "{\"prev\":null,\"next\":null}";
			}
			
			// 获取当前文档在该标签下的display和update_time
			WhereBuilder currentTagBuilder = WhereBuilder.b();
			currentTagBuilder.and("doc_uuid", "=", docUuid)
				.and("tag_uuid", "=", tagUuid);
			// The ordering key comes from the document's tag row, not from the document, so one
			// note can have different neighbours under different tags.
			FastnoteDocumentTag currentTag = db.findFirst(
				Selector.from(FastnoteDocumentTag.class).where(currentTagBuilder)
			);
			if (currentTag == null) {
				return "{\"prev\":null,\"next\":null}";
			}
			
			int currentDisplay = currentTag.getDisplay();
			// If the tag row has no update_time, this assignment throws, and the catch below
			// returns the empty navigation.
			long currentTagUpdateTime = currentTag.getUpdate_time();
			
			// 使用JOIN直接查询上一篇笔记
			// 条件：相同tag_uuid，排除当前文档，且(display更小 或 display相同但update_time更小)
			// 排序：display DESC, update_time DESC（取第一个）
			// 转义SQL字符串中的单引号，防止SQL注入
			String escapedTagUuid = tagUuid.replace("'", "''");
			String escapedDocUuid = docUuid.replace("'", "''");
			
			// Rows are ordered by display and then by tag update_time, both ascending. Example:
			// current (2, 500) among (1, 900), (2, 400), (2, 600) and (3, 100) gives prev (2, 400)
			// and next (2, 600).
			String prevSql = "SELECT d.doc_uuid, d.title FROM tb_fastnote_document d " +
				"INNER JOIN tb_fastnote_document_tag t2 ON d.doc_uuid = t2.doc_uuid " +
				"WHERE t2.tag_uuid = '" + escapedTagUuid + "' " +
				"AND d.doc_uuid != '" + escapedDocUuid + "' " +
				"AND (t2.display < " + currentDisplay + " " +
				"OR (t2.display = " + currentDisplay + " AND t2.update_time < " + currentTagUpdateTime + ")) " +
				"ORDER BY t2.display DESC, t2.update_time DESC " +
				"LIMIT 1";
			cursor = db.execQuery(prevSql);
			FastnoteDocument prevDoc = null;
			// Only doc_uuid and title are read; the returned object is built just to carry those
			// two values.
			if (cursor != null && cursor.moveToFirst()) {
				prevDoc = new FastnoteDocument();
				prevDoc.setDoc_uuid(cursor.getString(cursor.getColumnIndex("doc_uuid")));
				prevDoc.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			}
			if (cursor != null) {
				// Clearing the reference after closing stops the finally block from closing the
				// same cursor a second time.
				cursor.close();
				cursor = null;
			}
			
			// 使用JOIN直接查询下一篇笔记
			// 条件：相同tag_uuid，排除当前文档，且(display更大 或 display相同但update_time更大)
			// 排序：display ASC, update_time ASC（取第一个）
			String nextSql = "SELECT d.doc_uuid, d.title FROM tb_fastnote_document d " +
				"INNER JOIN tb_fastnote_document_tag t2 ON d.doc_uuid = t2.doc_uuid " +
				"WHERE t2.tag_uuid = '" + escapedTagUuid + "' " +
				"AND d.doc_uuid != '" + escapedDocUuid + "' " +
				"AND (t2.display > " + currentDisplay + " " +
				"OR (t2.display = " + currentDisplay + " AND t2.update_time > " + currentTagUpdateTime + ")) " +
				"ORDER BY t2.display ASC, t2.update_time ASC " +
				"LIMIT 1";
			// The same cursor variable is reused, which is why it was closed and cleared just
			// above.
			cursor = db.execQuery(nextSql);
			FastnoteDocument nextDoc = null;
			if (cursor != null && cursor.moveToFirst()) {
				nextDoc = new FastnoteDocument();
				nextDoc.setDoc_uuid(cursor.getString(cursor.getColumnIndex("doc_uuid")));
				nextDoc.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			// 构建JSON结果
			com.google.gson.JsonObject result = new com.google.gson.JsonObject();
			
			// 处理prev
			if (prevDoc != null) {
				com.google.gson.JsonObject prevObj = new com.google.gson.JsonObject();
				prevObj.addProperty("uuid", prevDoc.getDoc_uuid());
				prevObj.addProperty("title", prevDoc.getTitle());
				result.add("prev", prevObj);
			} else {
				result.add("prev", com.google.gson.JsonNull.INSTANCE);
			}
			
			// 处理next
			if (nextDoc != null) {
				com.google.gson.JsonObject nextObj = new com.google.gson.JsonObject();
				nextObj.addProperty("uuid", nextDoc.getDoc_uuid());
				nextObj.addProperty("title", nextDoc.getTitle());
				result.add("next", nextObj);
			} else {
				result.add("next", com.google.gson.JsonNull.INSTANCE);
			}
			
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "{\"prev\":null,\"next\":null}";
		} finally {
			// Reached with an open cursor only when an exception occurs between a query and its
			// close above.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

}
