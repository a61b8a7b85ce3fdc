package com.bradedor.flashtiku.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds server base URLs. The scheme follows forceHttps, which stays true until init reads a
 * saved false.
 */
public class HttpApiConfig {
    private static boolean forceHttps = true;

    /**
     * Call before the getters. A missing preference file or key keeps https, and getters called
     * earlier also use https.
     */
    public static void init(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(AppConfig.https_config,ctx.MODE_PRIVATE);
        boolean  f  = sp.getBoolean(AppConfig.force_https, true);
        forceHttps = f;
    }

    public static String get_mod_database_web(){
        String u = (forceHttps ?"https":"http")+"://www.appserver.example/flashtikuweb";
        return  u;
    }

    public static String get_fastnote_web(){
        String u = (forceHttps ?"https":"http")+"://www.appserver.example/fastnote";
        return  u;
    }

    public static String get_myfastnote_web(){
        String u = (forceHttps ?"https":"http")+"://www.appserver.example/myfastnote";
        return  u;
    }

    public static String get_classroom_web(){
        String u = (forceHttps ?"https":"http")+"://www.appserver.example/classroom/classroom_android.php";
        return  u;
    }

    public static String get_zhuanlan_web(){
        String u = (forceHttps ?"https":"http")+"://www.appserver.example/myblog/index.php";
        return  u;
    }


    public static String get_mytools_web(){
        String u = (forceHttps ?"https":"http")+"://www.appserver.example/mytools/index.php";
        return  u;
    }
}
