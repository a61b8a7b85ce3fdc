/*
 * Holds the syslocal database's fixed names and version 17, along with a separate integer set to
 * 1.
 */
package com.bradedor.flashtiku.config;

public class DbSyslocal {
    public static String db_name_pre = "syslocal";
    public static  int db_ver = 17;

    public static int tb_app_curr_id_value =1;
    public static  String db_name =  "syslocal.db";

}
