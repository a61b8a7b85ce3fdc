/*
 * Maps one row of tb_fastnote_document through xUtils' @Table annotation, using the long id from
 * EntityBaseLong as its key. It holds the document's uuid, member_id, title, content, create and
 * update times, and view and good counts. It has only plain getters and setters and no logic.
 */
package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A fastnote document, kept by doc_uuid. update_time is boxed: null means not set.
 */
@Table(name = "tb_fastnote_document")
public class FastnoteDocument extends EntityBaseLong {
	private String doc_uuid;
	/**
	 * create_time is a primitive long, so it reads as 0 on a new object until it is set.
	 */
	private long create_time;
	/**
	 * update_time is a boxed Long so the column can hold NULL. Code that unboxes getUpdate_time()
	 * must check for null first.
	 */
	private Long update_time;
	private long member_id;
	private String content;
	private String title;
	/**
	 * Both counters are int and start at 0 on a new object.
	 */
	private int view_count;
	private int good_count;

	public String getDoc_uuid() {
		return doc_uuid;
	}

	public void setDoc_uuid(String doc_uuid) {
		this.doc_uuid = doc_uuid;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}

	public long getMember_id() {
		return member_id;
	}

	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public int getGood_count() {
		return good_count;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

}
