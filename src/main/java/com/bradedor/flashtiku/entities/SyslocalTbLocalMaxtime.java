package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * max_timespan is a long with no unit fixed here; an unset value stores 0.
 */
@Table(name = "tb_local_maxtime")
public class SyslocalTbLocalMaxtime extends EntityBase {
	private long max_timespan;

	/**
	 * @return the max_timespan
	 */
	public long getMax_timespan() {
		return max_timespan;
	}

	/**
	 * @param max_timespan
	 *            the max_timespan to set
	 */
	public void setMax_timespan(long max_timespan) {
		this.max_timespan = max_timespan;
	}

}
