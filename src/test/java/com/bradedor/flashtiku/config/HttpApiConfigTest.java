package com.bradedor.flashtiku.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpApiConfigTest {
    @Test
    public void initReadsTheSchemeFromTheSavedSetting() {
        Context ctx = RuntimeEnvironment.getApplication();
        HttpApiConfig.init(ctx);
        assertEquals("https", HttpApiConfig.get_fastnote_web().split(":")[0]);
        ctx.getSharedPreferences(AppConfig.https_config, Context.MODE_PRIVATE).edit()
                .putBoolean(AppConfig.force_https, false).commit();
        HttpApiConfig.init(ctx);
        assertEquals("http", HttpApiConfig.get_fastnote_web().split(":")[0]);
    }
}
