package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * This class never decodes root_url_encode; callers get back exactly the string that was stored
 * and must handle it themselves.
 */
@Table(name = "tb_weburl")
public class SysdeviceTbWeburl extends EntityBase {
	private String root_url_encode;

	/**
	 * @return the root_url_encode
	 */
	public String getRoot_url_encode() {
		return root_url_encode;
	}

	/**
	 * @param root_url_encode
	 *            the root_url_encode to set
	 */
	public void setRoot_url_encode(String root_url_encode) {
		this.root_url_encode = root_url_encode;
	}

}
