/*
 * Holds fixed base and file names, plus the version, of the personal notes database.
 */
package com.bradedor.flashtiku.config;

public class DbPersonalNotes {
    public static String db_name_pre = "personal_notes";
    public static  int db_ver = 1;
    public static  String db_name =  "personal_notes.db";

}
