package com.bradedor.flashtiku.utils.versionupgrade;

import com.bradedor.flashtiku.config.HttpApiConfig;

public class MyConfig {
    /**
     * Answers {"version": n}, the web pages' version (bll.Common.setLocalFileWebVerNew).
     */
    public static String upgrade_version_url = HttpApiConfig.get_mod_database_web() + "/upgrade_version";
}
