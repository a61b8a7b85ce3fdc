package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A tagged question: one t_id of the module mod_code.
 */
@Table(name = "tb_local_tag")
public class SyslocalTbLoalTag extends EntityBase {
	private String mod_code;
	private int t_id;

	public String getMod_code() {
		return mod_code;
	}

	public void setMod_code(String mod_code) {
		this.mod_code = mod_code;
	}

	public int getT_id() {
		return t_id;
	}

	public void setT_id(int t_id) {
		this.t_id = t_id;
	}

}
