package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.config.DbFastnote;
import com.bradedor.flashtiku.config.DbSysdevice;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentTagAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteTagAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.entities.SysdeviceTbUuidInfo;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** The fastnote screen against the app server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppFastnoteTest {
    /**
     * The uuid this device reports; seeds, stored backups and the VIP list are all keyed by it.
     */
    private static final String ME = "member-1";
    private Context ctx;
    private AppServer server;
    private ActivityController<MiniAppFastnote> controller;
    private MiniAppFastnote screen;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = ServerStandIn.point(ctx);
        // the database folder is fixed for the whole sandbox: each test starts from the shipped files
        new File(DbConfigDir.getDB_PATH(), DbFastnote.db_name).delete();
        DbHelper.initDbFastnoteDb(ctx);
        // Runs after the fastnote database reset and before any screen opens, so every request
        // sends this uuid.
        setMyUuid(ME);
        server.seed("document", ME, "d1", "100", "Synced note", "text");
        server.seed("tag", ME, "t1", "110", "tag-1", "work");
        // The tests read back d1's title, t1's tag name and the document uuid held by link dt1.
        server.seed("doctag", ME, "dt1", "120", "d1", "tag-1", "1");
    }

    @After
    public void tearDown() {
        // Every test calls open(); without it controller is null here.
        controller.destroy();
        server.stop();
    }

    /** Opens the screen and waits for its sync to tell of new data. */
    private void open() {
        controller = Robolectric.buildActivity(MiniAppFastnote.class).setup();
        screen = controller.get();
        // This toast marks the end of the sync, after which the three seeded rows are expected
        // locally.
        waitFor(() -> ShadowToast.showedToast("新文档数据更新完毕，刷新后可以查看"));
    }

    @Test
    public void openingSyncsServerRowsAndLoadsTheIndexPage() {
        // With ME listed as VIP before opening, the VIP button becomes activated; the test waits
        // for it because the check finishes after the sync.
        server.vip.add(ME);
        open();
        assertEquals("Synced note", new DbFastnoteDocumentAction().getByDocUuid(ctx, "d1").getTitle());
        assertEquals("work", new DbFastnoteTagAction().getByResUuid(ctx, "t1").getTag_name());
        assertEquals("d1", new DbFastnoteDocumentTagAction().getByResUuid(ctx, "dt1").getDoc_uuid());
        assertEquals("file:///android_asset/pages/fastnote/index.html", lastUrl());
        View vip = screen.findViewById(R.id.vipButton);
        waitFor(vip::isActivated);
    }

    @Test
    public void eachButtonLoadsItsPageOrOpensItsScreen() {
        open();
        // Without a VIP entry the button stays inactive.
        assertFalse(screen.findViewById(R.id.vipButton).isActivated());
        click(R.id.tagsButton);
        assertEquals(UrlConfig.local_fastnote_tag_index_url, lastUrl());
        click(R.id.pageButton);
        assertEquals(UrlConfig.local_fastnote_index_page_url, lastUrl());
        click(R.id.homeButton);
        assertEquals(UrlConfig.local_fastnote_index_url, lastUrl());

        // The first toggle hides the home button and tells the page to hide its buttons; the
        // second shows them and tells the page to show its buttons again.
        click(R.id.toggleBtn);
        assertEquals(View.GONE, screen.findViewById(R.id.homeButton).getVisibility());
        assertEquals("javascript:toggle_fab_container(false);", shadowOf(webView()).getLastEvaluatedJavascript());
        click(R.id.toggleBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.closeButton).getVisibility());
        assertEquals("javascript:toggle_fab_container(true);", shadowOf(webView()).getLastEvaluatedJavascript());

        click(R.id.vipButton);
        // Pressing VIP starts the order screen.
        assertEquals(WebviewFastnoteVipOrder.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(R.id.closeButton);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aValidBackupReplacesTheDatabaseAndReloadsThePage() throws Exception {
        // Stored before opening so the cloud backup card finds it.
        server.backups.put(ME, backupDb("From backup"));
        open();
        // Moves to the tags page first, so the reload to the index URL after restoring shows in
        // lastUrl.
        click(R.id.tagsButton);
        downloadBackup("数据库替换成功");
        assertEquals(List.of("From backup"), localTitles());
        assertEquals(UrlConfig.local_fastnote_index_url, lastUrl());
        // No temporary copy is left after the replacement.
        assertFalse(new File(DbConfigDir.getDB_PATH(), DbFastnote.db_name + ".tmp").exists());
    }

    @Test
    public void anEmptyBackupOrAnErrorAnswerLeavesTheDatabase() throws Exception {
        // A backup with the table but no rows is refused as damaged or invalid, and the local note
        // stays.
        server.backups.put(ME, backupDb());
        open();
        downloadBackup("数据库文件损坏或无效");
        assertEquals(List.of("Synced note"), localTitles());
        assertFalse(new File(DbConfigDir.getDB_PATH(), DbFastnote.db_name + ".tmp").exists());

        server.backups.clear();
        // With no stored backup, the server's error text itself is the toast.
        downloadBackup("no backup for this member");
        assertEquals(List.of("Synced note"), localTitles());
    }

    @Test
    public void aFilePickedOnThePhoneIsImportedOnlyWhenItIsAFastnoteDatabase() throws Exception {
        open();
        File picked = File.createTempFile("picked", ".db");
        // Plain text is refused before it replaces anything.
        Files.write(picked.toPath(), "not a database".getBytes());
        importPicked(picked, Activity.RESULT_OK, "数据库文件损坏或无效");
        assertEquals(List.of("Synced note"), localTitles());
        assertFalse(new File(DbConfigDir.getDB_PATH(), DbFastnote.db_name + ".tmp").exists());

        Files.write(picked.toPath(), backupDb("First picked", "Second picked"));
        // A cancelled picker shows no toast and changes nothing.
        importPicked(picked, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("Synced note"), localTitles());
        click(R.id.tagsButton);
        // The valid file replaces the database with its two rows, and the page goes from the tags
        // page back to the index URL.
        importPicked(picked, Activity.RESULT_OK, "数据库替换成功");
        assertEquals(List.of("First picked", "Second picked"), localTitles());
        assertEquals(UrlConfig.local_fastnote_index_url, lastUrl());
    }

    @Test
    public void deletingTheBackupAndTheOnlineNotes() throws Exception {
        server.backups.put(ME, backupDb("From backup"));
        open();
        confirmCard(R.id.card_delete_backup, "云端备份已删除");
        assertFalse(server.backups.containsKey(ME));
        // Deleting again fails because the backup is already gone.
        confirmCard(R.id.card_delete_backup, "删除失败");

        confirmCard(R.id.card_delete_online_notes, "所有在线笔记已删除");
        // Asks the update-page API directly for this member's documents with client_runtime 0; an
        // empty data array means the server kept none.
        String left = com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_fastnote_document_update_page_api_url,
                List.of(new BasicNameValuePair("my_uuid", ME), new BasicNameValuePair("client_runtime", "0")));
        assertTrue(left, left.contains("\"data\":[]"));
        // showedToast matches any toast since the last reset; without the reset, the failure toast
        // from the second backup delete would satisfy the next wait at once.
        ShadowToast.reset();
        // A uuid the server does not know makes the online delete fail.
        setMyUuid("not-a-member");
        confirmCard(R.id.card_delete_online_notes, "删除失败");
    }

    // ---- helpers

    private void setMyUuid(String uuid) {
        // Deleting and reinitialising the device database leaves the new row as the only uuid.
        new File(DbConfigDir.getDB_PATH(), DbSysdevice.db_name).delete();
        DbHelper.initDbSysdevice(ctx);
        SysdeviceTbUuidInfo row = new SysdeviceTbUuidInfo();
        row.setMy_uuid(uuid);
        new DbSysdeviceUuidInfoAction().add(ctx, row);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView webView() {
        return screen.findViewById(R.id.mywebview1);
    }

    private String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** Database dialog, cloud backup card: its URL asked from the server, then the file downloaded. */
    private void downloadBackup(String toast) {
        click(R.id.databaseButton);
        // The dialog opened by the database button is the latest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.card_cloud_backup).performClick();
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** Database dialog, phone storage card: the system picker answers with the file, or is cancelled. */
    private void importPicked(File file, int result, String toast) {
        ShadowToast.reset();
        click(R.id.databaseButton);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.card_local_storage).performClick();
        // Takes the picker intent the card started for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result carries a file uri as its data, so the import reads the file from disk.
        shadowOf(screen).receiveResult(pick, result, new Intent().setData(Uri.fromFile(file)));
        // Read after the reset above, the latest toast is null when nothing was shown.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Database dialog, a delete card, then "删除" in its confirmation. */
    private void confirmCard(int card, String toast) {
        click(R.id.databaseButton);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(card).performClick();
        // The confirmation is now the latest dialog, and its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast(toast));
    }

    /** A backup database file: tb_fastnote_document with one row for each title. */
    private byte[] backupDb(String... titles) throws Exception {
        File f = File.createTempFile("backup", ".db");
        // The temp file is deleted so openOrCreateDatabase builds a new database at that path
        // instead of opening an empty file.
        f.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        // Only the document table is created, which is enough for the import in these tests to
        // accept the file.
        db.execSQL("CREATE TABLE tb_fastnote_document (id INTEGER PRIMARY KEY AUTOINCREMENT, doc_uuid TEXT,"
                + " create_time INTEGER, update_time INTEGER, member_id INTEGER, content TEXT, title TEXT,"
                + " view_count INTEGER, good_count INTEGER)");
        for (String title : titles) {
            db.execSQL("INSERT INTO tb_fastnote_document (doc_uuid, update_time, title) VALUES (?, 1, ?)",
                    new Object[]{"b-" + title, title});
        }
        db.close();
        return Files.readAllBytes(f.toPath());
    }

    private List<String> localTitles() {
        List<String> titles = new ArrayList<>();
        // Queries the database in place at the moment of the call, so a replacement shows in the
        // next call.
        try (Cursor c = DBBase.configDbFastnote(ctx).getDatabase().rawQuery("SELECT title FROM tb_fastnote_document", null)) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 400 times with 25 ms sleeps, about ten seconds, running the main looper
        // between polls so posted results are handled.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, failing with "timed out" if the condition never held.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
