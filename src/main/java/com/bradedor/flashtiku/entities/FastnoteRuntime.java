package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Holds a single run_time long; if it is never set, 0 is stored.
 */
@Table(name = "tb_fastnote_runtime")
public class FastnoteRuntime extends EntityBase {
	private long run_time;

	/**
	 * @return the run_time
	 */
	public long getRun_time() {
		return run_time;
	}

	/**
	 * @param run_time the run_time to set
	 */
	public void setRun_time(long run_time) {
		this.run_time = run_time;
	}

}
