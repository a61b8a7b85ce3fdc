package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Same fields as SyslocalTbLocalStore, but written to tb_local_store2. Changing a field in one
 * class does not change the other, so edit both if callers expect matching columns.
 */
@Table(name = "tb_local_store2")
public class SyslocalTbLocalStore2 extends EntityBase  {
	private String mod_code;
	private int cate_id;
	private int t_id;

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
