package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Each row pairs a doc_uuid with a tag_uuid. Nothing here checks that either exists or that the
 * pair is unique, so saving the same pair twice can give two rows.
 */
@Table(name = "tb_fastnote_document_tag")
public class FastnoteDocumentTag extends EntityBaseLong {
	/**
	 * Column names follow the field names, so renaming a field points it at a different column.
	 */
	private String doc_uuid;
	private String tag_uuid;
	/**
	 * display is a plain int with no range check; an unset value is stored as 0.
	 */
	private int display;
	private String res_uuid;
	/**
	 * Both times are longs with no unit fixed here; unset ones stay 0.
	 */
	private long create_time;
	private long update_time;



	/**
	 * @return the doc_uuid
	 */
	public String getDoc_uuid() {
		return doc_uuid;
	}

	/**
	 * @param doc_uuid
	 *            the doc_uuid to set
	 */
	public void setDoc_uuid(String doc_uuid) {
		this.doc_uuid = doc_uuid;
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
	 * @return the display
	 */
	public int getDisplay() {
		return display;
	}

	/**
	 * @param display
	 *            the display to set
	 */
	public void setDisplay(int display) {
		this.display = display;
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
