/*
 * Row type for the tb_fastnote_tag table, used through the xUtils database layer. It carries a
 * tag's name, two uuid strings, creation and update times as long values and a doc_count integer,
 * each with a plain getter and setter and no checks.
 */
package com.bradedor.flashtiku.myentities;

import com.bradedor.flashtiku.entities.EntityBaseLong;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tb_fastnote_tag")
public class MyFastnoteTag extends EntityBaseLong {
    private String tag_name;
    private String tag_uuid;
    private String res_uuid;
    private long create_time;
    private long update_time;
    /**
     * Held as a plain int that nothing here updates, so whatever stores a tag must set it itself.
     */
    private int doc_count;

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_uuid() {
        return tag_uuid;
    }

    public void setTag_uuid(String tag_uuid) {
        this.tag_uuid = tag_uuid;
    }

    public String getRes_uuid() {
        return res_uuid;
    }

    public void setRes_uuid(String res_uuid) {
        this.res_uuid = res_uuid;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getDoc_count() {
        return doc_count;
    }

    public void setDoc_count(int doc_count) {
        this.doc_count = doc_count;
    }
}
