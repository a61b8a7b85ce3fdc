/*
 * Drives Main2Activity, the tile grid, against the databases and app server that
 * WebTestData.prepare sets up for the default module. Tile names are read by binding each adapter
 * position into a fresh view holder, so checks see the adapter's current, possibly filtered, list.
 * The tests cover the search box with its clear button, a tap that starts a tile's screen followed
 * by the close button and back, and one extra tile. That tile appears only when a local activation
 * row exists and the server answers its "ai" flag with true.
 */
package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.dbaction.DbSyslocalReginfoAction;
import com.bradedor.flashtiku.entities.SyslocalTbReginfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Context returned by WebTestData.prepare; the third test uses it to compute and store the
     * activation row.
     */
    private Context ctx;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        ctx = WebTestData.prepare(AppConfig.model_database_default);
        // Read after prepare has run; the third test seeds flags on it and stops it.
        server = WebTestData.server;
    }

    private static Main2Activity open() {
        // setup() creates, starts and resumes the activity, so the grid is filled before the
        // instance is returned.
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** The tile names the grid shows, in order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> tiles(Main2Activity a) {
        RecyclerView grid = a.findViewById(R.id.appsRecyclerView);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is bound into a newly created holder of view type 0. The names
            // therefore come from the adapter's data, whichever rows the grid has laid out.
            RecyclerView.ViewHolder h = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(h, i);
            names.add(((TextView) h.itemView.findViewById(R.id.appName)).getText().toString());
        }
        return names;
    }

    private static String started(Main2Activity a) {
        // Consumes the next started intent, so two calls in a row check two separate starts.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void searchFiltersTheNineTilesAndClearsAgain() {
        Main2Activity a = open();
        assertEquals(Arrays.asList("笨神速在线版", "笨神带刷", "笨神专栏", "检验笔记", "笨神答疑",
                "刷题竞赛", "搜题助手", "笨神速Note", "工具箱"), tiles(a));
        EditText search = a.findViewById(R.id.searchEditText);
        View clear = a.findViewById(R.id.clearSearchButton);
        // With an empty query the clear button stays hidden.
        assertEquals(View.GONE, clear.getVisibility());

        search.setText("note");
        // Matching ignores case here: the lower-case query finds the one tile whose name holds
        // "Note", and the clear button appears.
        assertEquals(Arrays.asList("笨神速Note"), tiles(a));
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.setText("考试");
        // A query that no tile name contains leaves the adapter empty.
        assertEquals(0, tiles(a).size());

        // Clearing empties the box, restores all nine tiles and hides the button again.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(9, tiles(a).size());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void aTapOpensTheTileScreenAndCloseOrBackReturnHome() {
        Main2Activity a = open();
        ((EditText) a.findViewById(R.id.searchEditText)).setText("工具");
        // Exactly one of the nine names contains this query. After the looper runs, position 0 is
        // that tile, whose tap should start MiniAppMytools.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = a.findViewById(R.id.appsRecyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the shrink animation
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MiniAppMytools.class.getName(), next.getComponent().getClassName());
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // new one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        a.findViewById(R.id.closeButton).performClick();
        // The close button and a back press each start MainActivity; started() takes one intent
        // per check.
        assertEquals(MainActivity.class.getName(), started(a));
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(a));
    }

    @Test
    public void theTongyiTileNeedsAnActivatedModuleAndTheServersAiFlag() throws Exception {
        server.seed("ai", "true");
        // The flag alone is not enough: without an activation row the grid keeps nine tiles.
        assertEquals(9, tiles(open()).size()); // module not activated

        SyslocalTbReginfo reg = new SyslocalTbReginfo(); // activation, set by this test alone
        reg.setMod_code(AppConfig.model_database_default);
        // The registration code comes from Common.get_regcode for the default module and this
        // context.
        reg.setReg_code(com.bradedor.flashtiku.bll.Common.get_regcode(ctx, AppConfig.model_database_default));
        new DbSyslocalReginfoAction().Add(ctx, reg);
        try {
            List<String> names = tiles(open());
            assertEquals(10, names.size());
            // The extra tile is appended last, at index 9 of ten.
            assertEquals("访问通义", names.get(9));

            server.seed("ai", "false");
            // Each new open asks the server again: a false flag, a stopped server and an error
            // answer each leave nine tiles.
            assertEquals(9, tiles(open()).size());
            server.stop();                                  // no server
            assertEquals(9, tiles(open()).size());
            ServerStandIn.point(ctx);                       // a server without the flag: an error answer (404)
            assertEquals(9, tiles(open()).size());
        } finally { // the databases outlive this test
            // Runs even when an assertion above fails, removing the row by its module and code.
            new DbSyslocalReginfoAction().delRegCode(ctx, reg.getMod_code(), reg.getReg_code());
        }
    }
}
