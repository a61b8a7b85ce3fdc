package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.dbaction.DbSyslocalReginfoAction;
import com.bradedor.flashtiku.entities.SyslocalTbReginfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** The Tongyi tile of Main2Activity when check_ai_using finds no server (the flag itself: Main2ActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityAiTileTest {

    private static int tiles() {
        Main2Activity a = Robolectric.buildActivity(Main2Activity.class).setup().get();
        return ((RecyclerView) a.findViewById(R.id.appsRecyclerView)).getAdapter().getItemCount();
    }

    @After
    public void tearDown() {
        ServerStandIn.freshDatabases();     // no rows of this test left for the next
    }

    @Test
    public void withNoServerTheTileStaysHiddenForARegisteredModule() throws Exception {
        Context ctx = WebTestData.prepare(AppConfig.model_database_default);
        AppServer server = WebTestData.server;
        server.seed("ai", "true");
        SyslocalTbReginfo reg = new SyslocalTbReginfo(); // registered: only a test writes this
        reg.setMod_code(AppConfig.model_database_default);
        reg.setReg_code(Common.get_regcode(ctx, AppConfig.model_database_default));
        new DbSyslocalReginfoAction().Add(ctx, reg);
        assertEquals(10, tiles());
        server.stop();
        assertEquals(9, tiles());
    }
}
