/*
 * Calls the notes screen's JavaScript bridge the way the page does. Each method is found by name
 * through reflection and given a JSON string carrying a callbackId, and the answer is read back
 * from the last script the bridge evaluated on the WebView. Each test gets fresh syslocal and
 * personal-notes databases and a newly set up PersonalNotesActivity. Helpers answer the bridge's
 * own permission dialog and the system permission prompt, and take activities started for a
 * result. With them, notes, collections, recording, playback, images, activation and error answers
 * are checked end to end.
 */
package com.bradedor.flashtiku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.bll.PersonalNotesJsInterface;
import com.bradedor.flashtiku.bll.PersonalNotesJsInterfaceBak;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DbConfigDir;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The notes page's jobs, called on the bridge the way personal_notes.html calls them. */
@RunWith(RobolectricTestRunner.class)
public class PersonalNotesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PersonalNotesActivity activity;
    private WebView webView;
    /**
     * Typed as Object because its methods are only reached by reflection; errorPaths swaps in
     * other instances.
     */
    private Object bridge;
    /**
     * Counter for callback ids, starting at 0 in each test because JUnit builds a new test
     * instance per test method.
     */
    private int seq;

    @Before
    public void open() {
        // fresh databases, made as LauncherActivity makes them before any screen opens
        new File(DbConfigDir.getDB_PATH() + "personal_notes.db").delete();
        // Both files are removed before initialising, so no rows from earlier tests remain.
        new File(DbConfigDir.getDB_PATH() + "syslocal.db").delete();
        DbHelper.initDbSyslocal(app);
        DbHelper.initDbPersonalNotesDb(app);
        activity = Robolectric.buildActivity(PersonalNotesActivity.class).setup().get();
        webView = activity.findViewById(R.id.mywebview1);
        // The interface registered under the name the page uses.
        bridge = shadowOf(webView).getJavascriptInterface("AndroidJsInterface");
    }

    private Method bridgeMethod(String name, Class<?>... args) throws Exception {
        Method m = bridge.getClass().getMethod(name, args);
        // The page cannot call a method that lacks @JavascriptInterface, so finding such a method
        // fails the test.
        assertNotNull(name + " is not open to the page", m.getAnnotation(JavascriptInterface.class));
        return m;
    }

    /** B[method](JSON.stringify(params)) with a new callbackId; the answer window[callbackId] gets. */
    private JSONObject call(String method, String params) throws Exception {
        String cb = "cb_" + (++seq);
        // Adds the callbackId to the params as the page would; the third call in a test sends
        // cb_3, for example.
        bridgeMethod(method, String.class).invoke(bridge, new JSONObject(params).put("callbackId", cb).toString());
        return answer(cb);
    }

    private JSONObject sync(String method, String params) throws Exception {
        // Synchronous bridge methods return their JSON as the call's result, with no callback.
        return new JSONObject((String) bridgeMethod(method, String.class).invoke(bridge, params));
    }

    private String noArgs(String method) throws Exception {
        // For bridge methods that take no argument and return a string.
        return (String) bridgeMethod(method).invoke(bridge);
    }

    private JSONObject answer(String cb) throws Exception {
        return answer(webView, cb);
    }

    /** The JSON the page's window[cb] gets, once the bridge has called it on this WebView. */
    static JSONObject answer(WebView webView, String cb) throws Exception {
        // The bridge answers by evaluating window['cb']('escaped JSON'), so this prefix is what
        // the wait looks for.
        String head = "window['" + cb + "']('";
        waitFor(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.startsWith(head);
        });
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // After the JSON argument only the closing quote, parenthesis and semicolon may follow.
        assertTrue(js.endsWith("');"));
        // undo the bridge's escaping of the JS string literal, as the page's JSON.parse receives it
        StringBuilder text = new StringBuilder();
        // Copies the characters between the prefix and the final three, dropping one backslash per
        // escape. An escaped n, r or t becomes the control character, and any other escaped
        // character, such as a quote or a backslash, stands for itself.
        for (int i = head.length(); i < js.length() - 3; i++) {
            char c = js.charAt(i);
            if (c == '\\') {
                c = js.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
            }
            text.append(c);
        }
        return new JSONObject(text.toString());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of running the main looper and sleeping 10 ms, about five seconds,
        // returning as soon as the condition holds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static void assertAnswer(int status, String msg, JSONObject r) throws Exception {
        // The whole answer is the failure message, so a wrong status shows what the bridge said.
        assertEquals(r.toString(), status, r.getInt("status"));
        // A null msg skips the message check.
        if (msg != null) assertEquals(msg, r.getString("msg"));
    }

    private int addText(String text) throws Exception {
        // Text notes use msg_type 1. The text goes into the JSON unescaped, so it must hold no
        // quotes or backslashes.
        JSONObject r = call("addNote", "{\"msg_type\":1,\"content\":\"" + text + "\"}");
        assertAnswer(1, "ok", r);
        assertEquals(text, r.getJSONObject("data").getString("content_text"));
        // The new note's id, which later calls use.
        return r.getJSONObject("data").getInt("id");
    }

    private JSONArray notes(String params) throws Exception {
        JSONObject r = call("getNotes", params);
        assertAnswer(1, "ok", r);
        return r.getJSONArray("data");
    }

    private File notesFile(String sub, String name, byte[] bytes) throws Exception {
        // Writes under files/notes/sub, where the bridge's file URLs point; the folder has to
        // exist already.
        File f = new File(app.getFilesDir(), "notes/" + sub + "/" + name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private static File fileOf(String url) {
        assertTrue(url, url.startsWith("file://"));
        // Removes the scheme, leaving the absolute path.
        return new File(url.substring("file://".length()));
    }

    /** The bridge's permission dialog, answered by the user. */
    private void answerDialog(int button) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting makes the next answerDialog wait for a new dialog instead of finding this one.
        ShadowAlertDialog.reset();
    }

    /** The system's permission prompt, answered by the user; the result comes back as the system sends it. */
    private void answerPermission(String permission, boolean grant) {
        // A runtime permission request appears as an activity started for a result, with the
        // requested names in an extra.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[]{permission},
                prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Granted in the application first, so any permission check after the result agrees with
        // it.
        if (grant) shadowOf(app).grantPermissions(permission);
        // The names and grant codes travel in the extras of a permission request result.
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    private Intent startedForResult() throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Taking the intent removes it, so the next call waits for a new start.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void pageLoadsWithTheBridge() {
        assertEquals(UrlConfig.personal_notes_url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getAllowFileAccess());
        assertTrue(bridge instanceof PersonalNotesJsInterface);
    }

    @Test
    public void notesAddListUpdateTopSearchDelete() throws Exception {
        int apple = addText("苹果笔记");
        int pear = addText("香梨笔记");
        // Ids grow with each insert.
        assertTrue(pear > apple);

        JSONArray all = notes("{}");
        assertEquals(2, all.length());
        // The list is newest first: pear, added second, is at index 0.
        assertEquals(pear, all.getJSONObject(0).getInt("id"));
        assertEquals(apple, notes("{\"keyword\":\"苹果\"}").getJSONObject(0).getInt("id"));
        assertEquals(1, notes("{\"keyword\":\"苹果\"}").length());
        // lastId pages back to ids below pear's, leaving only apple.
        JSONArray older = notes("{\"lastId\":" + pear + "}");
        assertEquals(1, older.length());
        assertEquals(apple, older.getJSONObject(0).getInt("id"));
        assertEquals(1, notes("{\"limit\":1}").length());
        // A start date far in the future excludes every note; a range around the present includes
        // both.
        assertEquals(0, notes("{\"startDate\":\"2999-01-01\"}").length());
        assertEquals(2, notes("{\"startDate\":\"2000-01-01\",\"endDate\":\"2999-01-01\"}").length());

        assertAnswer(1, "更新成功", call("updateNote", "{\"id\":" + apple + ",\"content\":\"红苹果\"}"));
        // The keyword search sees the updated text.
        assertEquals("红苹果", notes("{\"keyword\":\"红\"}").getJSONObject(0).getString("content_text"));

        // toggleTop answers synchronously; the note then shows in the top list and reports is_top
        // 1.
        assertAnswer(1, "ok", sync("toggleTop", "{\"id\":" + apple + "}"));
        JSONArray top = call("getTopNotesList", "{}").getJSONArray("data");
        assertEquals(1, top.length());
        assertEquals(apple, top.getJSONObject(0).getInt("id"));
        assertEquals(1, notes("{\"keyword\":\"红\"}").getJSONObject(0).getInt("is_top"));

        JSONObject found = call("fullTextSearch", "{\"keyword\":\"苹果\"}").getJSONObject("data");
        // Full-text search answers a total and items; only apple's text holds the keyword.
        assertEquals(1, found.getLong("total"));
        assertEquals(apple, found.getJSONArray("items").getJSONObject(0).getInt("id"));
        assertEquals(2, call("getNoteCount", "{}").getLong("data"));

        // a photo note: deleting it deletes its file
        File photo = notesFile("images", "p.jpg", new byte[]{1, 2, 3});
        // msg_type 3 with the file URL in extra makes a note tied to the file, which its deletion
        // removes.
        JSONObject added = call("addNote", "{\"msg_type\":3,\"extra\":\"file://" + photo + "\"}");
        int photoId = added.getJSONObject("data").getInt("id");
        assertAnswer(1, "删除成功", call("deleteNote", "{\"id\":" + photoId + "}"));
        assertFalse(photo.exists());
        // Back to the two text notes once the photo note is deleted.
        assertEquals(2, call("getNoteCount", "{}").getLong("data"));

        JSONObject byKeyword = sync("deleteNotesByKeyword", "{\"keyword\":\"香梨\"}");
        assertAnswer(1, null, byKeyword);
        // data is the number of notes deleted, here the one holding the keyword, leaving one note.
        assertEquals(1, byKeyword.getInt("data"));
        assertEquals(1, notes("{}").length());
    }

    @Test
    public void collections() throws Exception {
        JSONObject work = sync("addCollection", "{\"name\":\"工作\"}").getJSONObject("data");
        long workId = work.getLong("id");
        // Names are unique: adding the same name again answers status 0.
        assertAnswer(0, "合集名称已存在", sync("addCollection", "{\"name\":\"工作\"}"));
        long homeId = sync("addCollection", "{\"name\":\"家\"}").getJSONObject("data").getLong("id");
        // Renaming to a taken name fails the same way; a free name succeeds.
        assertAnswer(0, "重命名失败，可能名称已存在", sync("renameCollection", "{\"id\":" + homeId + ",\"newName\":\"工作\"}"));
        assertAnswer(1, null, sync("renameCollection", "{\"id\":" + homeId + ",\"newName\":\"生活\"}"));
        JSONArray list = sync("getCollections", "{}").getJSONArray("data");
        assertEquals(2, list.length());
        assertTrue(list.toString().contains("生活"));

        int note = addText("周报");
        assertAnswer(1, null, sync("assignNoteToCollection", "{\"noteId\":" + note + ",\"collectionId\":" + workId + "}"));
        // An unknown collection id is refused.
        assertAnswer(0, "分配失败，可能合集不存在", sync("assignNoteToCollection", "{\"noteId\":" + note + ",\"collectionId\":999}"));
        assertEquals(workId, sync("getNoteCollection", "{\"noteId\":" + note + "}").getJSONObject("data").getLong("collection_id"));
        assertEquals(workId, call("asyncGetNoteCollection", "{\"noteId\":" + note + "}").getJSONObject("data").getLong("collection_id"));
        // Maps each note id, as a string key, to its collection id.
        assertEquals(workId, sync("debugGetAllNoteCollections", "{}").getJSONObject("data").getLong(String.valueOf(note)));
        // With one note, the first row of the map is that note with its collection.
        JSONObject row = sync("getAllNotesMap", "{}").getJSONArray("data").getJSONObject(0);
        assertEquals(note, row.getInt("id"));
        assertEquals(workId, row.getLong("collection_id"));

        // collectionId 0 takes the note out again
        assertAnswer(1, null, sync("assignNoteToCollection", "{\"noteId\":" + note + "}"));
        assertTrue(sync("getNoteCollection", "{\"noteId\":" + note + "}").getJSONObject("data").isNull("collection_id"));

        // deleting a note drops its link; a link whose note is gone is cleaned
        assertAnswer(1, null, sync("assignNoteToCollection", "{\"noteId\":" + note + ",\"collectionId\":" + workId + "}"));
        assertAnswer(1, "删除成功", call("deleteNote", "{\"id\":" + note + "}"));
        // After the note is deleted, no collection is linked to it.
        assertTrue(call("asyncGetNoteCollection", "{\"noteId\":" + note + "}").getJSONObject("data").isNull("collection_id"));
        int other = addText("待删");
        sync("assignNoteToCollection", "{\"noteId\":" + other + ",\"collectionId\":" + workId + "}");
        // Deleting by keyword leaves this note's link behind, so the cleanup finds exactly one
        // orphan.
        sync("deleteNotesByKeyword", "{\"keyword\":\"待删\"}");
        assertEquals(1, new JSONObject(noArgs("cleanOrphanNoteCollection")).getInt("deleted"));
        assertEquals(0, sync("debugGetAllNoteCollections", "{}").getJSONObject("data").length());

        int kept = addText("留存");
        sync("assignNoteToCollection", "{\"noteId\":" + kept + ",\"collectionId\":" + workId + "}");
        // Deleting a collection removes the links to it as well, leaving one collection and no
        // links.
        assertAnswer(1, null, sync("deleteCollection", "{\"id\":" + workId + "}"));
        assertEquals(1, sync("getCollections", "{}").getJSONArray("data").length());
        assertEquals(0, sync("debugGetAllNoteCollections", "{}").getJSONObject("data").length()); // its links went too
    }

    @Test
    public void recordingAsksForThePermission() throws Exception {
        // refused in the bridge's own dialog, then in the system prompt
        bridgeMethod("startRecord", String.class).invoke(bridge, "{\"callbackId\":\"r1\"}");
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertAnswer(0, "录音权限被拒绝", answer("r1"));
        bridgeMethod("startRecord", String.class).invoke(bridge, "{\"callbackId\":\"r2\"}");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        answerPermission(Manifest.permission.RECORD_AUDIO, false);
        assertAnswer(0, "录音权限被拒绝", answer("r2"));

        // granted: the recording starts; stopped at once it is too short and its file goes
        bridgeMethod("startRecord", String.class).invoke(bridge, "{\"callbackId\":\"r3\"}");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        answerPermission(Manifest.permission.RECORD_AUDIO, true);
        // Once the permission is granted, recording starts.
        assertAnswer(1, "录音开始", answer("r3"));
        assertAnswer(0, "录音太短", call("stopRecord", "{}"));
        // Stopping at once answers too short and leaves no aud_ file in notes/audios.
        assertEquals(0, new File(app.getFilesDir(), "notes/audios").list((d, n) -> n.startsWith("aud_")).length);
        // A second stop finds no recording running.
        assertAnswer(0, "录音未开始", call("stopRecord", "{}"));

        // once granted, no more asking
        assertAnswer(1, "录音开始", call("startRecord", "{}"));
    }

    @Test
    public void playback() throws Exception {
        File audio = notesFile("audios", "a.m4a", new byte[]{1, 2, 3, 4});
        // Registers a 10000 ms duration for the file so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The shared start of the params; each call closes it with or without a position.
        String url = "{\"url\":\"file://" + audio + "\"";

        assertEquals("started", call("playAudio", url + "}").getString("action"));
        assertAnswer(1, "已暂停", call("pauseAudio", "{}"));
        // Pause and resume each succeed once, and a repeat answers status 0 because the player is
        // not in the state needed.
        assertAnswer(0, "播放器未处于播放状态", call("pauseAudio", "{}"));
        assertAnswer(1, "已继续", call("resumeAudio", "{}"));
        assertAnswer(0, "播放器未处于暂停状态", call("resumeAudio", "{}"));
        assertAnswer(1, "ok", call("seekAudio", url + ",\"position\":2.5}"));
        assertAnswer(1, "已重放", call("rewindAudio", "{}"));
        assertEquals("stopped", call("stopAudio", "{}").getString("action"));
        // After stop no player remains, so seeking answers status 0.
        assertAnswer(0, "播放器未初始化", call("seekAudio", url + ",\"position\":1}"));

        ShadowMediaPlayer[] last = new ShadowMediaPlayer[1];
        // Captures the shadow of the next player created.
        ShadowMediaPlayer.setCreateListener((p, s) -> last[0] = s);
        call("playAudio", url + "}");
        // Invoking the completion listener plays the track to its end.
        last[0].invokeCompletionListener();   // played to its end: the player is let go
        assertEquals(ShadowMediaPlayer.State.END, last[0].getState());

        // An empty file and a missing file are each refused before playback.
        assertAnswer(0, "文件为空", call("playAudio", "{\"url\":\"file://" + notesFile("audios", "e.m4a", new byte[0]) + "\"}"));
        assertTrue(call("playAudio", "{\"url\":\"file:///nowhere.m4a\"}").getString("msg").startsWith("文件不存在"));
    }

    @Test
    public void theOlderBridgeHandsNoteTextToThePageIntact() throws Exception {
        PersonalNotesJsInterfaceBak older = new PersonalNotesJsInterfaceBak(activity);
        older.setWebView(webView);
        older.addNote("{\"content\":\"C:\\\\new\",\"callbackId\":\"old1\"}");
        assertEquals("C:\\new", answer("old1").getJSONObject("data").getString("content_text"));
    }

    @Test
    public void imagesPhotoAndQrScan() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2};
        // Sent as a data URL the way the page sends it; the saved file must hold exactly the
        // decoded bytes.
        JSONObject up = call("uploadImage", "{\"base64\":\"data:image/png;base64,"
                + Base64.encodeToString(png, Base64.NO_WRAP) + "\",\"mimeType\":\"image/png\"}");
        assertAnswer(1, "ok", up);
        File uploaded = fileOf(up.getJSONObject("data").getString("url"));
        assertTrue(uploaded.getName().endsWith(".png"));
        assertArrayEquals(png, Files.readAllBytes(uploaded.toPath()));

        // photo: the camera app writes where the FileProvider uri points
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        bridgeMethod("takePhoto", String.class).invoke(bridge, "{\"callbackId\":\"p1\"}");
        Intent camera = startedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to a FileProvider uri under the app's authority.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bradedor.flashtiku.fileprovider", out.getAuthority());
        // Writes the file as the camera would, named by the uri's last segment in notes/images.
        File shot = notesFile("images", out.getLastPathSegment(), new byte[]{7, 7});
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The answer's URL points at that same file.
        assertEquals(shot, fileOf(answer("p1").getJSONObject("data").getString("url")));

        // picked image: copied into the notes' images
        Uri picked = Uri.parse("content://gallery/7");
        // The content resolver serves these two bytes for the picked uri.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{5, 6}));
        bridgeMethod("selectImages", String.class).invoke(bridge, "{\"callbackId\":\"s1\"}");
        Intent chooser = startedForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The copy holds the picked content.
        File copy = fileOf(answer("s1").getJSONArray("data").getString(0));
        assertArrayEquals(new byte[]{5, 6}, Files.readAllBytes(copy.toPath()));

        bridgeMethod("scanQRCode", String.class).invoke(bridge, "{\"callbackId\":\"q1\"}");
        Intent scan = startedForResult();
        assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's text comes back under QRScanActivity.RESULT_KEY and is answered as data.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(QRScanActivity.RESULT_KEY, "hello"));
        JSONObject qr = answer("q1");
        assertAnswer(1, null, qr);
        assertEquals("hello", qr.getString("data"));
        bridgeMethod("scanQRCode", String.class).invoke(bridge, "{\"callbackId\":\"q2\"}");
        // A cancelled scan answers status 0.
        shadowOf(activity).receiveResult(startedForResult(), Activity.RESULT_CANCELED, null);
        assertAnswer(0, "用户取消或扫码失败", answer("q2"));
    }

    @Test
    public void cameraRefused() throws Exception {
        bridgeMethod("takePhoto", String.class).invoke(bridge, "{\"callbackId\":\"c1\"}");
        // Passing the dialog but refusing the prompt refuses the photo; refusing the dialog for
        // scanning refuses at once.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        answerPermission(Manifest.permission.CAMERA, false);
        assertAnswer(0, "相机权限被拒绝", answer("c1"));
        bridgeMethod("scanQRCode", String.class).invoke(bridge, "{\"callbackId\":\"c2\"}");
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertAnswer(0, "相机权限被拒绝", answer("c2"));
        // Neither the camera nor the scanner was started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult()); // no camera, no scanner
    }

    @Test
    public void activationAndHome() throws Exception {
        // Without a local registration, both checks answer false.
        assertFalse(call("checkActivation", "{}").getBoolean("data"));
        assertEquals("false", noArgs("is_local_reg_myfastnote"));

        // The fee string and the module code are passed on to the pay screen.
        bridgeMethod("open_wxpay_myfastnote", String.class).invoke(bridge, "80");
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(WxpayMyfastnoteActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(AppConfig.model_myfastnote, pay.getStringExtra("mod_code"));
        assertEquals("80", pay.getStringExtra("fee"));

        // Registering locally turns both checks true.
        bridgeMethod("do_local_reg_myfastnote").invoke(bridge);
        assertEquals("true", noArgs("is_local_reg_myfastnote"));
        assertTrue(call("checkActivation", "{}").getBoolean("data"));

        bridgeMethod("openHome", String.class).invoke(bridge, "{}");
        // openHome starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorPaths() throws Exception {
        // An id of 0 and a missing id both count as invalid; an unknown id is reported as not
        // found.
        assertAnswer(0, "无效的笔记ID", call("deleteNote", "{\"id\":0}"));
        assertAnswer(0, "无效的笔记ID", call("updateNote", "{\"content\":\"x\"}"));
        assertAnswer(0, "笔记不存在", call("updateNote", "{\"id\":999,\"content\":\"x\"}"));
        assertAnswer(0, "base64 数据为空", call("uploadImage", "{\"base64\":\"\"}"));
        // A blank keyword is refused, while a missing one answers a message starting with the
        // prefix checked below.
        assertAnswer(0, "关键词不能为空", call("fullTextSearch", "{\"keyword\":\" \"}"));
        assertTrue(call("fullTextSearch", "{}").getString("msg").startsWith("处理失败"));

        // a bridge whose host never called setActivity
        PersonalNotesJsInterface orphan = new PersonalNotesJsInterface(activity);
        orphan.setWebView(webView);
        bridge = orphan;
        // Jobs that need an Activity, picking images and asking for a permission, answer status 0.
        assertAnswer(0, "Activity 未设置，请调用 setActivity()", call("selectImages", "{}"));
        assertAnswer(0, "Activity未设置，无法申请权限", call("startRecord", "{}"));

        // and one without a WebView: the page cannot be answered
        bridge = new PersonalNotesJsInterface(activity);
        // Invoked directly, because answer() would wait for a script that never comes.
        bridgeMethod("getNoteCount", String.class).invoke(bridge, "{\"callbackId\":\"x\"}");
        waitFor(() -> "无法回调前端".equals(ShadowToast.getTextOfLatestToast()));
    }
}
