/*
 * Holds key names for shared preferences. Each value matches its own field name, so the stored key
 * text equals the identifier.
 */
package com.bradedor.flashtiku.config;

public class SharedPreferencesConfig {
    public static String str_set_init_curr_app_mod = "str_set_init_curr_app_mod";
    public static String msg_n = "msg_n";
    public static String msg_is_readed  ="msg_is_readed" ;
    public static String my_agree  ="my_agree" ;
}
