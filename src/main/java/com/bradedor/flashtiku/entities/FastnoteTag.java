package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Tag row carrying the same tag_uuid field as FastnoteDocumentTag. tag_name is stored as given,
 * with no trim, length or uniqueness check.
 */
@Table(name = "tb_fastnote_tag")
public class FastnoteTag extends EntityBaseLong {

	private String tag_name;
	private String tag_uuid;
	private String res_uuid;
	/**
	 * create_time and update_time are set independently; nothing here keeps update_time at or
	 * after create_time.
	 */
	private long create_time;
	private long update_time;

	/**
	 * @return the tag_name
	 */
	public String getTag_name() {
		return tag_name;
	}

	/**
	 * @param tag_name
	 *            the tag_name to set
	 */
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	/**
	 * @return the tag_uuid
	 */
	public String getTag_uuid() {
		return tag_uuid;
	}

	/**
	 * @param tag_uuid
	 *            the tag_uuid to set
	 */
	public void setTag_uuid(String tag_uuid) {
		this.tag_uuid = tag_uuid;
	}

	/**
	 * @return the res_uuid
	 */
	public String getRes_uuid() {
		return res_uuid;
	}

	/**
	 * @param res_uuid
	 *            the res_uuid to set
	 */
	public void setRes_uuid(String res_uuid) {
		this.res_uuid = res_uuid;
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

}
