package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * my_uuid is a free string; nothing in this class creates or validates it.
 */
@Table(name = "tb_uuid_info")
public class SysdeviceTbUuidInfo extends EntityBase {
	private String my_uuid;

	/**
	 * @return the my_uuid
	 */
	public String getMy_uuid() {
		return my_uuid;
	}

	/**
	 * @param my_uuid the my_uuid to set
	 */
	public void setMy_uuid(String my_uuid) {
		this.my_uuid = my_uuid;
	}

}
