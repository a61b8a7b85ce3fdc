package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Maps to tb_version, a table name several other entity classes also use; this class reads only
 * ver_num.
 */
@Table(name = "tb_version")
public class SysdeviceTbVersion extends EntityBase {
	private int ver_num;

	/**
	 * @return the ver_num
	 */
	public int getVer_num() {
		return ver_num;
	}

	/**
	 * @param ver_num
	 *            the ver_num to set
	 */
	public void setVer_num(int ver_num) {
		this.ver_num = ver_num;
	}

}
