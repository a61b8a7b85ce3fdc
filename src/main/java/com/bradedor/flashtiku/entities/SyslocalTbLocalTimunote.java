package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Note row keyed by mod_code and t_id, with nothing here preventing duplicates. best_comment and
 * note_content are separate strings, and either stays null if never set.
 */
@Table(name = "tb_local_timunote")
public class SyslocalTbLocalTimunote extends EntityBase  {
	private String mod_code;
	private int t_id;
	private String best_comment;
	private String note_content;
	/**
	 * Times are set only by callers; a row saved without setting them stores 0 for both.
	 */
	private long create_time;
	private long update_time;

	/**
	 * @return the best_comment
	 */
	public String getBest_comment() {
		return best_comment;
	}

	/**
	 * @param best_comment
	 *            the best_comment to set
	 */
	public void setBest_comment(String best_comment) {
		this.best_comment = best_comment;
	}

	/**
	 * @return the note_content
	 */
	public String getNote_content() {
		return note_content;
	}

	/**
	 * @param note_content
	 *            the note_content to set
	 */
	public void setNote_content(String note_content) {
		this.note_content = note_content;
	}

	/**
	 * @return the create_time
	 */
	public long getCreate_time() {
		return create_time;
	}

	/**
	 * @param create_time
	 *            the create_time to set
	 */
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	/**
	 * @return the update_time
	 */
	public long getUpdate_time() {
		return update_time;
	}

	/**
	 * @param update_time
	 *            the update_time to set
	 */
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	/**
	 * @return the mod_code
	 */
	public String getMod_code() {
		return mod_code;
	}

	/**
	 * @param mod_code
	 *            the mod_code to set
	 */
	public void setMod_code(String mod_code) {
		this.mod_code = mod_code;
	}

	/**
	 * @return the t_id
	 */
	public int getT_id() {
		return t_id;
	}

	/**
	 * @param t_id
	 *            the t_id to set
	 */
	public void setT_id(int t_id) {
		this.t_id = t_id;
	}

}
