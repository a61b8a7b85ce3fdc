package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.bll.PersonalNotesJsInterface;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.dbaction.DbPersonalNotesAction;
import com.bradedor.flashtiku.entities.PersonalNotesTbNotes;
import com.bradedor.flashtiku.utils.Common;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import appserver.AppServer;

/** The notes page's server jobs on its bridge: module fee, registration check, edit link. */
@RunWith(RobolectricTestRunner.class)
public class PersonalNotesServerTest {
    private Context ctx;
    private AppServer server;
    private WebView web;
    private PersonalNotesJsInterface bridge;
    /**
     * Counter for callback ids. JUnit makes a new instance for each test method, so every test
     * starts again at cb_1.
     */
    private int seq;

    @Before
    public void setUp() throws Exception {
        ctx = WebTestData.prepare(AppConfig.model_database_default);
        server = WebTestData.server;
        DbHelper.initDbPersonalNotesDb(ctx);
        PersonalNotesActivity a = Robolectric.buildActivity(PersonalNotesActivity.class).setup().get();
        web = a.findViewById(R.id.mywebview1);
        // This is the object the activity itself put on its WebView under "AndroidJsInterface", so
        // calls on it act on that activity's WebView and data, as the page's calls would.
        bridge = (PersonalNotesJsInterface) shadowOf(web).getJavascriptInterface("AndroidJsInterface");
    }

    @After
    public void tearDown() {
        ServerStandIn.freshDatabases();     // no rows of this test left for the next
    }

    /** bridge[method](JSON.stringify(params)) with a new callbackId; the JSON window[callbackId] gets. */
    private JSONObject call(String method, JSONObject params) throws Exception {
        // The id is put into the caller's params object before it is serialised, so the bridge
        // receives it inside the JSON string, as the page would send it.
        String cb = "cb_" + (++seq);
        // getMethod(method, String.class) reaches any bridge method that takes one JSON string. A
        // wrong name throws NoSuchMethodException, and an exception inside the method arrives
        // wrapped in InvocationTargetException.
        PersonalNotesJsInterface.class.getMethod(method, String.class).invoke(bridge, params.put("callbackId", cb).toString());
        return PersonalNotesActivityTest.answer(web, cb);
    }

    private JSONObject sync(String linkUuid) throws Exception {
        return call("syncFromEdit", new JSONObject().put("uuid", linkUuid));
    }

    @Test
    public void theFeeComesFromTheServerAndOpensThePayScreen() throws Exception {
        server.seed("fee", AppConfig.model_myfastnote, "88");
        assertEquals("88", bridge.get_mod_fee_myfastnote());
        bridge.activatePayment("{}");                   // the page's activate button: the pay screen for that fee
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WxpayMyfastnoteActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the module code, the device uuid that WebTestData uses, and the
        // fee exactly as the server gave it.
        assertEquals(Arrays.asList(AppConfig.model_myfastnote, WebTestData.uuid, "88"), Arrays.asList(
                pay.getStringExtra("mod_code"), pay.getStringExtra("my_uuid"), pay.getStringExtra("fee")));
    }

    @Test
    public void thePageWritesARegistrationTheServerHoldsAfterPaying() throws Exception {
        // Both passes run the same steps, and only the server's registration differs. Nothing is
        // written locally in the unpaid pass, so the paid pass also starts unactivated.
        for (boolean paid : new boolean[]{false, true}) {
            if (paid) server.registrations.add(AppConfig.model_myfastnote + "|" + WebTestData.uuid);  // by this test alone
            // the page's showActivation: not activated here, so the server is asked
            assertFalse(call("checkActivation", new JSONObject()).getBoolean("data"));
            // The local registration is written only when the server answers "true". In the unpaid
            // pass it is skipped, so the next check stays false.
            if (bridge.check_web_reg_myfastnote().equals("true")) bridge.do_local_reg_myfastnote();
            assertEquals(paid, call("checkActivation", new JSONObject()).getBoolean("data"));
        }
    }

    @Test
    public void anEditLinkBringsTheWebEditBackIntoTheNote() throws Exception {
        PersonalNotesTbNotes note = new PersonalNotesTbNotes();
        note.setContent_text("before");
        DbPersonalNotesAction notes = new DbPersonalNotesAction();
        notes.insertNote(ctx, note);

        assertEquals("http://" + server.host() + "/myfastnote/index.php/Home/Editor/generate", bridge.getGenerateApiUrl());
        // The note's plain numeric id is sent under the key encrypted_note_id.
        JSONObject r = call("generateEditLinkNative", new JSONObject()
                .put("encrypted_note_id", String.valueOf(note.getId())).put("content", "before"));
        // The whole answer is the assertion message, so a failure shows the server's reply.
        assertEquals(r.toString(), 1, r.getInt("status"));
        String statusUrl = r.getJSONObject("data").getString("status_url");
        // The link id is the last path segment of status_url: for example, a URL ending in
        // /status/abc gives abc.
        String link = statusUrl.substring(statusUrl.lastIndexOf('/') + 1);
        assertEquals("not edited yet", sync(link).getString("msg"));

        // the user saves the note in the web editor
        Common.doPostUrl(r.getJSONObject("data").getString("edit_url"),
                Collections.singletonList(new BasicNameValuePair("content", "edited on the web")));
        // The first sync after the web save reports status 1 and writes the edited text into the
        // stored note.
        assertEquals(1, sync(link).getInt("status"));
        assertEquals("edited on the web", notes.getNoteById(ctx, note.getId()).getContent_text());
        // A second sync for the same link returns status 0 with "already synced", so a confirmed
        // edit is not taken twice.
        r = sync(link);                                 // confirmed: nothing more to take
        assertEquals(0, r.getInt("status"));
        assertEquals("already synced", r.getString("msg"));
    }

    @Test
    public void anErrorAnswerOrNoServerTakesEachCallersOwnErrorPath() throws Exception {
        assertEquals("", bridge.get_mod_fee_myfastnote());     // no fee for the module: the server answers ""
        // With the server stopped, each caller falls back in its own way: null for the fee,
        // "false" for the registration check, and status 0 with the same fixed message for link
        // generation and sync.
        server.stop();
        assertNull(bridge.get_mod_fee_myfastnote());
        assertEquals("false", bridge.check_web_reg_myfastnote());
        JSONObject r = call("generateEditLinkNative", new JSONObject().put("encrypted_note_id", "1").put("content", "x"));
        assertEquals(0, r.getInt("status"));
        assertEquals("服务器无响应", r.getString("msg"));
        assertEquals("服务器无响应", sync("some-link").getString("msg"));
    }
}
