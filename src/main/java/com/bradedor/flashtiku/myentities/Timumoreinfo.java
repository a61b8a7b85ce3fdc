/*
 * Adds two text fields to the question holder, each filled from the local timunote row for a
 * module and question id. The two setters query that row separately, so setting both costs two
 * lookups. Each falls back to an empty string when no row is found.
 */
package com.bradedor.flashtiku.myentities;

import android.content.Context;

import com.bradedor.flashtiku.dbaction.DbSyslocalLocalTimunoteAction;
import com.bradedor.flashtiku.entities.SyslocalTbLocalTimunote;

public class Timumoreinfo extends TimuInfo {
    private String note_content;
    private String best_comment;

    public String getNote_content() {
        return note_content;
    }

    public void setNote_content(Context context,String mod_code,int t_id) {
        DbSyslocalLocalTimunoteAction no = new DbSyslocalLocalTimunoteAction();
        SyslocalTbLocalTimunote entity = no.getModel(context,mod_code,t_id);
        if(entity!=null){
            this.note_content=entity.getNote_content();
        }else{
            this.note_content="";
        }
    }

    public String getBest_comment() {
        return best_comment;
    }

    /**
     * Same lookup as setNote_content, reading the other column of the row.
     */
    public void setBest_comment(Context context,String mod_code,int t_id) {
        DbSyslocalLocalTimunoteAction no = new DbSyslocalLocalTimunoteAction();
        SyslocalTbLocalTimunote entity = no.getModel(context,mod_code,t_id);
        if(entity!=null){
            this.best_comment=entity.getBest_comment();
        }else{
            this.best_comment="";
        }
    }
}
