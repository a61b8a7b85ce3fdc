package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * The table name comes from this annotation, not from the class name, so queries must use
 * tb_tongtai_time.
 */
@Table(name = "tb_tongtai_time")
public class SyslocalTbDongtaiTime extends EntityBase {
	private long view_time;

	/**
	 * @return the view_time
	 */
	public long getView_time() {
		return view_time;
	}

	/**
	 * @param view_time
	 *            the view_time to set
	 */
	public void setView_time(long view_time) {
		this.view_time = view_time;
	}

}
