/*
 * Maps rows of tb_category in a module database through xUtils' @Table annotation, using the int
 * id from EntityBase as its key. Only pid and sort have getters. Every other field has only a
 * setter, so outside code can fill those fields for saving but cannot read them back through this
 * class.
 */
package com.bradedor.flashtiku.entities;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A category (chapter) of a module database; pid 0 is a top level one.
 */
@Table(name = "tb_category")
public class MdatabaseTbCategory extends EntityBase {
	private String name;
	private String title;
	private int pid;
	private int sort;
	private int list_row;
	private String meta_title;
	private String keywords;
	private String description;
	private String template_index;
	private String template_lists;
	private String template_detail;
	private String template_edit;
	private String model;
	private String type;
	private int link_id;
	private int allow_publish;
	private int display;
	private int reply;
	private int check;
	private String reply_model;
	private String extend;
	/**
	 * These times are int, unlike FastnoteDocument's long and Long times, so any value written
	 * here must fit in 32 bits.
	 */
	private int create_time;
	private int update_time;
	private int status;
	private int icon;
	private int encoded;

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * getPid and getSort are the only read access to a category's position; the public getters and
	 * setters elsewhere in the class expose no other reads.
	 */
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setList_row(int list_row) {
		this.list_row = list_row;
	}

	public void setMeta_title(String meta_title) {
		this.meta_title = meta_title;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTemplate_index(String template_index) {
		this.template_index = template_index;
	}

	public void setTemplate_lists(String template_lists) {
		this.template_lists = template_lists;
	}

	public void setTemplate_detail(String template_detail) {
		this.template_detail = template_detail;
	}

	public void setTemplate_edit(String template_edit) {
		this.template_edit = template_edit;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLink_id(int link_id) {
		this.link_id = link_id;
	}

	public void setAllow_publish(int allow_publish) {
		this.allow_publish = allow_publish;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public void setReply_model(String reply_model) {
		this.reply_model = reply_model;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * encoded, like the other setter-only fields, is stored on the object but never read by code
	 * in this class.
	 */
	public void setEncoded(int encoded) {
		this.encoded = encoded;
	}

}
