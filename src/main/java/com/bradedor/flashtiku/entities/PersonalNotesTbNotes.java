/*
 * Holds one row of the tb_notes table as a plain bean with a getter and a setter for each of its
 * six fields, which the xUtils table mapping reads and writes by these names.
 */
package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A personal note; create_time is in seconds, is_top 1 pins it.
 */
@Table(name = "tb_notes")
public class PersonalNotesTbNotes extends EntityBase {
	private int msg_type;
	private String content_text;
	private String content_extra;
	private int duration;
	private long create_time;
	private int is_top;

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getContent_text() {
		return content_text;
	}

	public void setContent_text(String content_text) {
		this.content_text = content_text;
	}

	public String getContent_extra() {
		return content_extra;
	}

	public void setContent_extra(String content_extra) {
		this.content_extra = content_extra;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getCreate_time() {
		return create_time;
	}

	/**
	 * Common.getNow() gives the current time in seconds as a long, which matches this field.
	 */
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getIs_top() {
		return is_top;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

}
