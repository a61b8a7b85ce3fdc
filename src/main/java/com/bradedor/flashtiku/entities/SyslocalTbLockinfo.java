package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Pairs a mod_code with a my_uuid, the same field name SysdeviceTbUuidInfo holds. Nothing here
 * checks that the two values agree.
 */
@Table(name = "tb_lockinfo")
public class SyslocalTbLockinfo extends EntityBase  {
	private String mod_code;
	private String my_uuid;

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
	 * @return the my_uuid
	 */
	public String getMy_uuid() {
		return my_uuid;
	}

	/**
	 * @param my_uuid the my_uuid to set
	 */
	public void setMy_uuid(String my_uuid) {
		this.my_uuid = my_uuid;
	}

}
