package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Question row. encoded, is_html and display are ints, not booleans, so any value fits; only
 * callers decide which values count.
 */
@Table(name = "tb_tiku")
public class MdatabaseTbTiku extends EntityBase {
		
	private int display;
	/**
	 * encoded is only stored alongside the row. This class does no decoding, so timu,
	 * biaozhunxuanxiang and jiexi come back exactly as stored.
	 */
	private int encoded;	
	/**
	 * n_xuanxiang is not checked against the content of biaozhunxuanxiang or timu.
	 */
	private int n_xuanxiang;
	private int is_html;
	private String timu;
	private String biaozhunxuanxiang;
	private String jiexi;
	private int topic_id;
	/**
	 * tixing_tag is a free string; the same field name appears in SyslocalTbDatika with no link
	 * enforced.
	 */
	private String tixing_tag;
	
	

	/**
	 * @return the timu
	 */
	public String getTimu() {
		return timu;
	}

	/**
	 * @param timu
	 *            the timu to set
	 */
	public void setTimu(String timu) {
		this.timu = timu;
	}

	/**
	 * @return the biaozhunxuanxiang
	 */
	public String getBiaozhunxuanxiang() {
		return biaozhunxuanxiang;
	}

	/**
	 * @param biaozhunxuanxiang
	 *            the biaozhunxuanxiang to set
	 */
	public void setBiaozhunxuanxiang(String biaozhunxuanxiang) {
		this.biaozhunxuanxiang = biaozhunxuanxiang;
	}

	/**
	 * @return the jiexi
	 */
	public String getJiexi() {
		return jiexi;
	}

	/**
	 * @param jiexi
	 *            the jiexi to set
	 */
	public void setJiexi(String jiexi) {
		this.jiexi = jiexi;
	}

	/**
	 * @return the topic_id
	 */
	public int getTopic_id() {
		return topic_id;
	}

	/**
	 * @param topic_id
	 *            the topic_id to set
	 */
	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	/**
	 * @return the display
	 */
	public int getDisplay() {
		return display;
	}

	/**
	 * @param display
	 *            the display to set
	 */
	public void setDisplay(int display) {
		this.display = display;
	}

	/**
	 * @return the encoded
	 */
	public int getEncoded() {
		return encoded;
	}

	/**
	 * @param encoded
	 *            the encoded to set
	 */
	public void setEncoded(int encoded) {
		this.encoded = encoded;
	}

	/**
	 * @return the n_xuanxiang
	 */
	public int getN_xuanxiang() {
		return n_xuanxiang;
	}

	/**
	 * @param n_xuanxiang
	 *            the n_xuanxiang to set
	 */
	public void setN_xuanxiang(int n_xuanxiang) {
		this.n_xuanxiang = n_xuanxiang;
	}

	/**
	 * @return the is_html
	 */
	public int getIs_html() {
		return is_html;
	}

	/**
	 * @param is_html
	 *            the is_html to set
	 */
	public void setIs_html(int is_html) {
		this.is_html = is_html;
	}

	/**
	 * @return the tixing_tag
	 */
	public String getTixing_tag() {
		return tixing_tag;
	}

	/**
	 * @param tixing_tag
	 *            the tixing_tag to set
	 */
	public void setTixing_tag(String tixing_tag) {
		this.tixing_tag = tixing_tag;
	}

}
