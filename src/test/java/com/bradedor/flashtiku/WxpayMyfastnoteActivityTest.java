/*
 * Checks the screen that activates the notes module, built with the extras the JS bridge puts in.
 * A fee of "0" or "free" must register the module at once and restart the app from the launcher. A
 * paid fee must be shown, and a pay attempt that gets no paid answer must change nothing. Each
 * test starts from a newly copied syslocal database. The pay address and the RxJava hooks are
 * static, so @After puts them back.
 */
package com.bradedor.flashtiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.db.DBBase;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.entities.SyslocalTbReginfo;
import com.lidroid.xutils.db.sqlite.Selector;
import com.yungouos.pay.config.WxPayApiConfig;

import java.io.File;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WxpayMyfastnoteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String wapPayUrl = WxPayApiConfig.wapPayUrl;

    /** The extras PersonalNotesJsInterface.open_wxpay_myfastnote puts in. */
    private ActivityController<WxpayMyfastnoteActivity> open(String fee) {
        Intent intent = new Intent(app, WxpayMyfastnoteActivity.class)
                .putExtra("mod_code", AppConfig.model_myfastnote)
                .putExtra("my_uuid", Common.get_my_uuid(app))
                .putExtra("fee", fee);
        return Robolectric.buildActivity(WxpayMyfastnoteActivity.class, intent).setup();
    }

    /**
     * Registration rows for the notes module; findAll may give null, which counts as 0.
     */
    private int regRows() throws Exception {
        java.util.List<SyslocalTbReginfo> rows = DBBase.configDbSyslocal(app).findAll(
                Selector.from(SyslocalTbReginfo.class).where("mod_code", "=", AppConfig.model_myfastnote));
        return rows == null ? 0 : rows.size();
    }

    @Before
    public void freshSyslocal() {
        // Removing syslocal.db makes initDbSyslocal copy the shipped file again, so each test
        // starts with no registration rows.
        new File(DbConfigDir.getDB_PATH() + "syslocal.db").delete();
        DbHelper.initDbSyslocal(app);
    }

    @After
    public void restore() {
        // Both the Rx scheduler hook and the static pay address outlive a test in the same class
        // loader, so both are reset.
        RxJavaPlugins.reset();
        WxPayApiConfig.wapPayUrl = wapPayUrl;
    }

    @Test
    public void freeOrZeroFeeRegistersTheNotesModuleAndRestartsTheApp() throws Exception {
        assertFalse(Common.is_reg_ok(app, AppConfig.model_myfastnote));
        int rows = 0;
        // The database is not reset between the two fees, so the counts add up: 2 rows after "0",
        // 4 after "free".
        for (String fee : new String[]{"0", "free"}) {
            open(fee);
            rows += 2;
            assertEquals(rows, regRows());
            assertTrue(Common.is_reg_ok(app, AppConfig.model_myfastnote));
            Intent restart = shadowOf(app).getNextStartedActivity();
            assertNotNull(restart);
            assertEquals("com.bradedor.flashtiku.LauncherActivity", restart.getComponent().getClassName());
            // The restart must clear the current task, so the launcher starts over rather than on
            // top of this screen.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
        // the current module is not the one registered
        assertFalse(Common.is_reg_ok(app, Common.getAppCurrModCode(app)));
    }

    @Test
    public void paidFeeIsShownAndPayingWithoutAPaidAnswerActivatesNothing() throws Exception {
        // the billing client asks this machine, where nothing answers
        WxPayApiConfig.wapPayUrl = "http://127.0.0.1:9/pay/wap";
        // Work meant for the io scheduler runs on the calling thread, so payTest's request has
        // ended before the checks.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        WxpayMyfastnoteActivity activity = open("80").get();
        // "80" is shown with two decimals and the 元 sign.
        assertEquals("80.00元", ((TextView) activity.findViewById(R.id.pay_fee)).getText().toString());
        assertEquals(AppConfig.model_myfastnote, ((TextView) activity.findViewById(R.id.my_modcode_txt)).getText().toString());

        activity.payTest(null);
        // Runs what the failed request posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.webView).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(0, regRows());
        assertFalse(Common.is_reg_ok(app, AppConfig.model_myfastnote));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        activity.nopayAction(null);
        // Declining to pay is what closes the screen.
        assertTrue(activity.isFinishing());
    }
}
