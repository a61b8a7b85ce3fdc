/*
 * Holds the default model database name and version. The file name is fixed at class load from
 * AppConfig, for example "m_207.db".
 */
package com.bradedor.flashtiku.config;

public class DbDefault {
    public static String db_name_pre = AppConfig.model_database_default;
    public static  int db_ver = 1;
    public static  String db_name =  AppConfig.model_database_default + ".db";

}
