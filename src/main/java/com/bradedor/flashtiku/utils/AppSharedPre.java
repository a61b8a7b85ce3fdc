/*
 * Stores and reads string values in one private SharedPreferences file named from
 * AppConfig.packname plus app_datas, through the context given at construction.
 */
package com.bradedor.flashtiku.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradedor.flashtiku.config.AppConfig;

public class AppSharedPre {
    private static  String nameString = AppConfig.packname+"app_datas";

    private Context context;
    public AppSharedPre(Context context) {
        this.context=context;
    }

    public void setString(String key,String value)
    {
       SharedPreferences preferences = this.context .getSharedPreferences(nameString, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }

    public String getString(String key)
    {
        // A missing key yields an empty string, not null.
        return this.context .getSharedPreferences(nameString, context.MODE_PRIVATE).getString(key,"");
    }
}
