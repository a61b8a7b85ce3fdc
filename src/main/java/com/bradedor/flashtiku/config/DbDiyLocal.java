/*
 * Holds the name and version of the local custom database. Both names are copied from AppConfig
 * when the class loads.
 */
package com.bradedor.flashtiku.config;

public class DbDiyLocal {
    public static String db_name_pre = AppConfig.model_database_diy;
    public static  int db_ver = 1;
    public static  String db_name =  AppConfig.model_database_diy + ".db";

}
