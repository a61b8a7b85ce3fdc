package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * android_id is stored as a string exactly as given; no format, length or uniqueness is enforced
 * here.
 */
@Table(name = "tb_android_ids")
public class SysdeviceTbAndroidIds extends EntityBase {
	private String android_id;

	/**
	 * @return the android_id
	 */
	public String getAndroid_id() {
		return android_id;
	}

	/**
	 * @param android_id
	 *            the android_id to set
	 */
	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}

}
