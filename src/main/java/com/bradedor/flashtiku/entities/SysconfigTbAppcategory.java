package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * An app category of the app list, ordered by sort; pid 0 is a top level one.
 */
@Table(name = "tb_appcategory")
public class SysconfigTbAppcategory extends EntityBase {
	private String mod_code;
	private int pid;
	private int status;
	private int sort;
}
