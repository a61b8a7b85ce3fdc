/*
 * Holds one question's stored values plus values read back from the local tables when the object
 * is filled. Plain setters copy a value in. The setters taking a context, mod_code and t_id each
 * run their own database query through a new action object, so filling several such fields costs
 * one query apiece, and nothing ties their t_id to the stored t_id. Unset reference fields stay
 * null and unset numbers stay 0 until their setter is called.
 */
package com.bradedor.flashtiku.myentities;

import android.content.Context;

import com.bradedor.flashtiku.dbaction.DbSyslocalDatikaAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalLocalTagAction;
import com.bradedor.flashtiku.entities.SyslocalTbDatika;

import java.util.ArrayList;

/**
 * Holds one question. The setters that take a context, mod_code and t_id fill their field from a
 * local database lookup instead of from a value.
 */
public class TimuInfo {

    private int t_id;
    private String timu;
    private String biaozhunxuanxiang;
    private String datika_user_xuanxiang;
    private String jiexi;
    private int topic_id;
    private int display;
    private int encoded;
    private int n_xuanxiang;
    private int is_html;
    private String tixing_tag;
    /**
     * Built only by setN_xuanxiang_list and not kept in step with n_xuanxiang, so both must be set
     * if both are read.
     */
    private ArrayList<Integer> n_xuanxiang_list;
    private int is_flag;
    /**
     * Null until setDatika runs, and still null afterwards when no row matched.
     */
    private SyslocalTbDatika datika;


    public int getIs_flag() {
        return is_flag;
    }

    /**
     * Sets is_flag to 1 when a local tag row exists for this module and question, else 0. The t_id
     * argument is only used for the lookup and is not stored.
     */
    public void  setIs_flag(Context context,String mod_code,int t_id) {
        DbSyslocalLocalTagAction cdb = new DbSyslocalLocalTagAction();
        if(cdb.getModel(context,mod_code,t_id)!=null){
            this.is_flag=1;
        }else{
            this.is_flag=0;
        }
    }


    public String getDatika_user_xuanxiang() {
        return datika_user_xuanxiang;
    }

    /**
     * Copies the user's stored choice from the matching datika row, or sets an empty string when
     * no row matched.
     */
    public void  setDatika_user_xuanxiang(Context context,String mod_code,int t_id) {
        DbSyslocalDatikaAction rdb = new DbSyslocalDatikaAction();
        SyslocalTbDatika datika=rdb.getModel(context,mod_code,t_id);
        if(datika!=null){
            this.datika_user_xuanxiang=datika.getUser_xuanxiang();
        }else{
            this.datika_user_xuanxiang="";
        }

    }

    public SyslocalTbDatika getDatika() {
        return datika;
    }

    /**
     * Runs the same lookup as setDatika_user_xuanxiang again and keeps the whole row, which may be
     * null.
     */
    public void  setDatika(Context context,String mod_code,int t_id) {
        DbSyslocalDatikaAction rdb = new DbSyslocalDatikaAction();
        this.datika = rdb .getModel(context,mod_code,t_id);
    }

    public int getT_id() {
        return t_id;
    }
    public void setT_id(int data) {
        this.t_id=data;
    }

    public String getTimu() {
        return timu;
    }
    public void setTimu(String data) {
        this.timu=data;
    }

    public String getBiaozhunxuanxiang() {
        return biaozhunxuanxiang;
    }
    public void setBiaozhunxuanxiang(String data) {
        this.biaozhunxuanxiang=data;
    }

    public String getJiexi() {
        return jiexi;
    }
    public void setJiexi(String data) {
        this.jiexi=data;
    }

    public int getTopic_id() {
        return topic_id;
    }
    public void setTopic_id(int data) {
        this.topic_id=data;
    }

    public int getDisplay() {
        return display;
    }
    public void setDisplay(int data) {
        this.display=data;
    }

    public int getEncoded() {
        return encoded;
    }
    public void setEncoded(int data) {
        this.encoded=data;
    }

    public int getN_xuanxiang() {
        return n_xuanxiang;
    }
    public void setN_xuanxiang(int data) {
        this.n_xuanxiang=data;
    }

    public int getIs_html() {
        return is_html;
    }
    public void setIs_html(int data) {
        this.is_html=data;
    }

    public String getTixing_tag() {
        return tixing_tag;
    }
    public void setTixing_tag(String data) {
        this.tixing_tag=data;
    }

    public ArrayList<Integer> getN_xuanxiang_list() {
        return n_xuanxiang_list;
    }
    /**
     * Fills the list with 1 to n in order, e.g. n=4 gives [1, 2, 3, 4]; n of 0 or less gives an
     * empty list, and each call replaces the previous list.
     */
    public void setN_xuanxiang_list(int n) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        for(int i=1;i<=n;i++){
            arrayList.add(i);
        }
        this.n_xuanxiang_list=arrayList;
    }
}
