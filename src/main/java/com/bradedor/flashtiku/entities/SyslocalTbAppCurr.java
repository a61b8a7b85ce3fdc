package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Stores one mod_code string, the same field name several other Syslocal tables use as part of
 * their rows.
 */
@Table(name = "tb_app_curr")
public class SyslocalTbAppCurr extends EntityBase  {
	private String mod_code;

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

}
