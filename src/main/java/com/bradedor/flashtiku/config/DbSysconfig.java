/*
 * Holds fixed base and file names, plus the version 21, of the sysconfig database.
 */
package com.bradedor.flashtiku.config;

public class DbSysconfig {
    public static String db_name_pre = "sysconfig";
    public static  int db_ver = 21;
    public static  String db_name =  "sysconfig.db";

}
