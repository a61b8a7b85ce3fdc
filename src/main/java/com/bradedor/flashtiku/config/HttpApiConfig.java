package com.bradedor.flashtiku.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds server base URLs. The scheme follows forceHttps, which stays true until init reads a
 * saved false; the host follows host, which stays the app's server until init reads a saved one
 * (e.g. "127.0.0.1:8080" for a local stand-in).
 */
public class HttpApiConfig {
    private static boolean forceHttps = true;
    private static final String default_host = "www.appserver.example";
    private static String host = default_host;

    /**
     * Call before the getters. A missing preference file or key keeps https and the app's server
     * host, and getters called earlier also use them.
     */
    public static void init(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(AppConfig.https_config,ctx.MODE_PRIVATE);
        forceHttps = sp.getBoolean(AppConfig.force_https, true);
        host = sp.getString(AppConfig.server_host, default_host);
    }

    public static String get_mod_database_web(){
        String u = (forceHttps ?"https":"http")+"://"+host+"/flashtikuweb";
        return  u;
    }

    public static String get_fastnote_web(){
        String u = (forceHttps ?"https":"http")+"://"+host+"/fastnote";
        return  u;
    }

    public static String get_myfastnote_web(){
        String u = (forceHttps ?"https":"http")+"://"+host+"/myfastnote";
        return  u;
    }

    public static String get_classroom_web(){
        String u = (forceHttps ?"https":"http")+"://"+host+"/classroom/classroom_android.php";
        return  u;
    }

    public static String get_zhuanlan_web(){
        String u = (forceHttps ?"https":"http")+"://"+host+"/myblog/index.php";
        return  u;
    }


    public static String get_mytools_web(){
        String u = (forceHttps ?"https":"http")+"://"+host+"/mytools/index.php";
        return  u;
    }
}
