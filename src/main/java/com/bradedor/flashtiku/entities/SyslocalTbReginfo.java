package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Holds a reg_code per mod_code as plain strings. This class neither validates reg_code nor keeps
 * mod_code unique.
 */
@Table(name = "tb_reginfo")
public class SyslocalTbReginfo extends EntityBase  {
	private String mod_code;
	private String reg_code;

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
	 * @return the reg_code
	 */
	public String getReg_code() {
		return reg_code;
	}

	/**
	 * @param reg_code the reg_code to set
	 */
	public void setReg_code(String reg_code) {
		this.reg_code = reg_code;
	}

}
