/*
 * Maps a row of the tb_treetiku table for the xUtils database layer, holding two integer columns
 * and one string column behind plain getters and setters.
 */
package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tb_treetiku")
public class MdatabaseTbTreetiku extends EntityBase {

	private int t_id;
	private int cate_id;
	private String t_from;
	
	
	public int getT_id() {
		return t_id;
	}

	public void setT_id(int t_id) {
		this.t_id = t_id;
	}

	public int getCate_id() {
		return cate_id;
	}

	public void setCate_id(int cate_id) {
		this.cate_id = cate_id;
	}

	public String getT_from() {
		return t_from;
	}

	public void setT_from(String t_from) {
		this.t_from = t_from;
	}


}
