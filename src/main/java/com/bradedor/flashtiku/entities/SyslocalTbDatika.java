package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Rows carry mod_code, t_id and cate_id, but nothing here enforces one row per combination.
 * Inserting twice for the same question leaves duplicate rows.
 */
@Table(name = "tb_datika")
public class SyslocalTbDatika extends EntityBase {

	private String mod_code;
	private int t_id;
	private int cate_id;
	private String user_xuanxiang;
	/**
	 * The column name is biaozhun_xuanxiang, with an underscore, unlike biaozhunxuanxiang in
	 * MdatabaseTbTiku. Queries must use the name each table actually has.
	 */
	private String biaozhun_xuanxiang;
	private String tixing_tag;
	/**
	 * error_n and right_n are only set here, never incremented. A caller must read, change and
	 * save the row in one step, or two saves can overwrite each other's change.
	 */
	private int error_n;
	private int right_n;
	private long create_time;
	private long update_time;

	/**
	 * @return the cate_id
	 */
	public int getCate_id() {
		return cate_id;
	}

	/**
	 * @param cate_id
	 *            the cate_id to set
	 */
	public void setCate_id(int cate_id) {
		this.cate_id = cate_id;
	}

	/**
	 * @return the tixing_tag
	 */
	public String getTixing_tag() {
		return tixing_tag;
	}

	/**
	 * @param tixing_tag
	 *            the tixing_tag to set
	 */
	public void setTixing_tag(String tixing_tag) {
		this.tixing_tag = tixing_tag;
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

	/**
	 * @return the user_xuanxiang
	 */
	public String getUser_xuanxiang() {
		return user_xuanxiang;
	}

	/**
	 * @param user_xuanxiang
	 *            the user_xuanxiang to set
	 */
	public void setUser_xuanxiang(String user_xuanxiang) {
		this.user_xuanxiang = user_xuanxiang;
	}

	/**
	 * @return the biaozhun_xuanxiang
	 */
	public String getBiaozhun_xuanxiang() {
		return biaozhun_xuanxiang;
	}

	/**
	 * @param biaozhun_xuanxiang
	 *            the biaozhun_xuanxiang to set
	 */
	public void setBiaozhun_xuanxiang(String biaozhun_xuanxiang) {
		this.biaozhun_xuanxiang = biaozhun_xuanxiang;
	}

	/**
	 * @return the error_n
	 */
	public int getError_n() {
		return error_n;
	}

	/**
	 * @param error_n
	 *            the error_n to set
	 */
	public void setError_n(int error_n) {
		this.error_n = error_n;
	}

	/**
	 * @return the right_n
	 */
	public int getRight_n() {
		return right_n;
	}

	/**
	 * @param right_n
	 *            the right_n to set
	 */
	public void setRight_n(int right_n) {
		this.right_n = right_n;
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
