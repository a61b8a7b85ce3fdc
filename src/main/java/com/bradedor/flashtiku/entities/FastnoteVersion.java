package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * ver_num starts at 0 when never set, and nothing here bounds or orders it.
 */
@Table(name = "tb_fastnote_version")
public class FastnoteVersion extends EntityBase {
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
