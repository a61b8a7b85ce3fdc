package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A tagged question: one t_id of the module mod_code.
 */
@Table(name = "tb_local_tag")
public class SyslocalTbLoalTag extends EntityBase {
	private String mod_code;
	private int t_id;
}
